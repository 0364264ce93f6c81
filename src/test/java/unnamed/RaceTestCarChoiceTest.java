/*
 * Drives one race start from end to end through the shared helpers. RaceTestSupport.toCarChoice
 * opens the car choice, App.key and App.tap move the selection, and the Start tap runs the loading
 * splash one frame at a time before the first race frames are checked. The steps must stay in this
 * order, because each assertion reads static GameHud and GameView state left by the step before
 * it.
 */
package unnamed;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Race job 1: the car choice, then the loading splash that loads the race art and starts the track. */
@RunWith(RobolectricTestRunner.class)
public class RaceTestCarChoiceTest {

   @Test
   public void carChoiceThenLoadingStartsTheTrack() {
      GameView view = RaceTestSupport.toCarChoice();
      assertEquals(0, GameHud.car);
      // Key 5 steps right and key 2 steps left. With four cars, two lefts from car 1 go 1 → 0 → 3,
      // and one right from 3 goes back to 0.
      App.key(5);
      assertEquals("right", 1, GameHud.car);
      App.key(2);
      App.key(2);
      assertEquals("left wraps to the last car", 3, GameHud.car);
      App.key(5);
      assertEquals("right wraps to the first", 0, GameHud.car);
      for (int car = 3; car >= 0; car--) {
         // Cards sit Layout.bottomOffset apart, and 33 pixels in from a card's corner lands inside
         // it, so car 3 is tapped at carCardsX + 33 + 3 * bottomOffset.
         App.tap(GameView.carCardsX + 33 + Layout.bottomOffset * car, GameView.carCardsY + 33);
         assertEquals("a tap on car " + car, car, GameHud.car);
      }
      // This leaves car 2 chosen, and the pixel check at the end compares against car 2.
      App.tap(GameView.carCardsX + 33 + Layout.bottomOffset * 2, GameView.carCardsY + 33);

      App.tap(20, 620); // Start
      assertTrue("the loading splash runs", GameHud.ready);
      // Right after the Start tap the splash has run step 1 and stands at step 2. The sky image
      // only arrives after one more frame.
      assertEquals(2, GameHud.loadingStep);
      assertNotNull("step 1 loaded the buttons", GameView.hudSprites);
      assertNull(view.skyImage);
      App.frames(1);
      assertNotNull("step 3 the sky", view.skyImage);
      // Allows up to 40 frames for the splash to finish loading and hand over to the track.
      App.until(() -> !GameHud.ready, 40);
      assertEquals(4, GameHud.menuMode);
      assertEquals(1, GameHud.track);
      assertNotNull("the track's map", view.tiles);
      assertNotNull(view.hazardImage);

      // levelStarted stays false through the countdown, and up to 45 more frames are allowed to
      // wait it out.
      assertFalse("countdown first", view.levelStarted);
      App.until(() -> view.levelStarted, 45);
      for (Enemy e : view.enemies) {
         assertTrue(e.offsetX >= 10 && e.offsetX <= 16);
      }
      // The chosen car is the one on the track (the screen keeps 5 or 6 bits a colour).
      Bitmap screen = GameCanvas.instance.getBuffer().target.getBitmap();
      // Car 2's icon lies at column 2 * iconOffsetX on the sprite sheet. The same point, 17 and 30
      // pixels in, is read from the player's sprite on screen.
      int want = view.spriteSheet.getBitmap().getPixel(2 * Layout.iconOffsetX + 17, 30);
      int got = screen.getPixel(GameView.playerScreenX + 17, GameView.playerScreenY + 30);
      // Shifts 0, 8 and 16 pick out the low three bytes, so alpha is ignored, and each colour
      // channel may differ by at most 7.
      for (int shift = 0; shift < 24; shift += 8) {
         assertTrue(Math.abs((want >> shift & 255) - (got >> shift & 255)) < 8);
      }
   }
}
