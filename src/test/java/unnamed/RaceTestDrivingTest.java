/*
 * Plays one race under the app loop and checks, in order, that the rivals advance, the buttons
 * steer and change speed, items placed by ahead act when the car reaches them, and the HUD, fuel
 * and nitro bars redraw from the values set. Each step starts from the car and view state the step
 * before left, so the steps must keep this order. Pixels are read back from the canvas buffer and
 * compared with the sky colour at (10, 10), which tells a drawn bar from an empty one.
 */
package unnamed;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.RaceTestSupport.hold;

/**
 * Race job 2: the on-screen buttons drive the car, a tap on it fires a nitro, the rivals race, the
 * track's pickups, oil and spikes act, and the HUD and the view follow.
 */
@RunWith(RobolectricTestRunner.class)
public class RaceTestDrivingTest {

   /**
    * Masks off alpha so colours compare as plain RGB.
    */
   private static int pixel(int x, int y) {
      return GameCanvas.instance.getBuffer().target.getBitmap().getPixel(x, y) & 0xFFFFFF;
   }

   /** Puts a track item just ahead of the player's nose, in its lane. */
   private static void ahead(LayoutData item, GameView view) {
      item.tileX = view.player.tileX;
      // Places the item offsetX + 10 short of the player's frameIndex. That is close enough that
      // the checks below see it act after one frame.
      item.frameIndex = view.player.frameIndex - view.player.offsetX - 10;
   }

   @Test
   public void buttonsNitroRivalsItemsHudAndScroll() {
      RaceTestSupport.toCarChoice();
      GameView view = RaceTestSupport.startRace();
      LayoutData car = view.player;
      App.frames(20);
      for (int i = 0; i < 3; i++) {
         // After 20 frames, each of the three rivals' progress must be over 100.
         assertTrue("rival " + i + " races", view.enemyProgress[i] > 100);
      }
      int x = car.tileX;
      // hold(i, n) spans n frames in all. Four frames of right move the car four steps of
      // Layout.spacingSmall, and four of left bring it back to x.
      hold(3, 4);
      assertEquals("right", x + 4 * Layout.spacingSmall, car.tileX);
      hold(2, 4);
      assertEquals("left", x, car.tileX);

      int scroll = view.scrollY;
      int y = car.tileY;
      // Twenty frames of gas give speed 20, one step per frame, and five frames of brake bring it
      // down to 15.
      hold(0, 20);
      assertEquals("gas", 20, car.offsetX);
      hold(1, 5);
      assertEquals("brake", 15, car.offsetX);
      // The camera must move by exactly the distance covered since before the gas. tileY, the
      // car's screen row, must not move.
      assertEquals("the view scrolls with the car", GameView.distanceTravelled, view.scrollY - scroll);
      assertEquals(y, car.tileY);

      ahead(view.hazards[0], view);
      App.frames(Layout.bounceFrames);
      // After Layout.bounceFrames frames on oil the speed must be under 11, more than four below
      // the 15 the brake left.
      assertTrue("oil slows the car while it bounces", car.offsetX < 15 - 4);

      ahead(view.tallPlatforms[0], view);
      App.frames(1);
      assertEquals("a nitro bottle picked up", 1, GameView.nitroCount);
      int speed = car.offsetX;
      // The tap lands 17 and 30 pixels inside the player's sprite, the same point the car-choice
      // check reads.
      App.tap(GameView.playerScreenX + 17, GameView.playerScreenY + 30);
      assertTrue("a tap on the car fires it", view.boostActive);
      // A fired nitro adds 4 to the speed and uses up the one bottle.
      assertEquals(speed + 4, car.offsetX);
      assertEquals(0, GameView.nitroCount);

      App.RecordingFont font = App.record();
      // timeLeft is the tank the fuel bars draw. It is set to full here and fuelTick is zeroed
      // before the recorded frame.
      view.fuelTick = 0;
      view.timeLeft = Layout.maxWidth;
      GameView.nitroCount = 1;
      App.frames(1);
      // The clock shows elapsedTicks / 20 as 00: and two digits, so 140 ticks show 00:07.
      int clock = view.elapsedTicks / 20;
      assertTrue(font.drawn.toString(), font.shows("Time") && font.shows("00:" + clock / 10 + clock % 10));
      // The speedometer shows offsetX times 20, so a speed of 19 reads 380.
      assertTrue(font.shows("Speed") && font.drawn.contains(Integer.toString(car.offsetX * 20)));
      // The rank is drawn as separate texts around a slash: levelCount before it and the field
      // size 4 after it.
      int slash = font.drawn.indexOf("/");
      assertEquals("rank", Integer.toString(view.levelCount), font.drawn.get(slash - 1));
      assertEquals("4", font.drawn.get(slash + 1));
      int sky = pixel(10, 10);
      // The fifth fuel bar's x: bars start at Layout.barHeight and step rowHeight - 5 apart, so
      // the fifth is four steps in, plus 15 into the bar.
      int fifthBar = Layout.barHeight + 4 * (Layout.rowHeight - 5) + 15;
      assertNotEquals("a full tank shows five bars", sky, pixel(fifthBar, Layout.labelWidth + 5));
      assertNotEquals("a nitro bar", sky, pixel(Layout.dialogHeight + 5, Layout.dialogMargin + 5));
      // At 250 the tank shows only four bars, and with no nitro the nitro bar is gone, so both
      // sampled points must now match the sky.
      view.timeLeft = 250;
      GameView.nitroCount = 0;
      App.frames(1);
      assertEquals("four bars", sky, pixel(fifthBar, Layout.labelWidth + 5));
      assertEquals(sky, pixel(Layout.dialogHeight + 5, Layout.dialogMargin + 5));

      view.fuelTick = 0;
      ahead(view.platforms[0], view);
      App.frames(1);
      // The check expects exactly 250 plus one can's 2 * Layout.fuelStep, with fuelTick reset to 0
      // just before the frame.
      assertEquals("a fuel can", 250 + 2 * Layout.fuelStep, view.timeLeft);

      ahead(view.spikesB[0], view);
      App.frames(1);
      // Spikes bring the car to speed 0 within one frame.
      assertEquals("spikes stop it", 0, car.offsetX);

      // The rivals change lanes as they go.
      App.until(() -> view.enemies[0].lane != 1 || view.enemies[1].lane != 2 || view.enemies[2].lane != 3, 200);
   }
}
