/*
 * Checks single GameView rules by calling its methods directly, without starting the app or its
 * frame loop. Before each check, course() resets the static screen size, track and distance, sets
 * an empty 313 by 4 tile map and one blank 40 by 16 image for every hazard picture, and has
 * initLevel lay out track 1. Each check then sets the fields it needs on the player, the rivals or
 * the track items. It asserts what one call such as sortRanking, landActor, drawTraps, onCommand,
 * resolvePlayerCollision or updateEnemies leaves behind.
 */
package unnamed;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The race rules the jobs rest on, on track 1's course built by initLevel (no app running). */
@RunWith(RobolectricTestRunner.class)
public class RaceTestRulesTest {
   /**
    * JUnit builds a new instance for each test method, so every check gets a fresh GameView.
    */
   private final GameView view = new GameView();

   @Before
   public void course() {
      // These fields are static, so resetting them here keeps one check's values from leaking into
      // the next.
      GameHud.screenWidth = 360;
      GameHud.screenHeight = 640;
      GameHud.track = 1;
      GameView.distanceTravelled = 0;
      view.mapHeight = 4;
      view.mapWidth = 313;
      // Each of the 313 columns holds mapHeight + 1 entries.
      view.tiles = new short[view.mapWidth][view.mapHeight + 1];
      view.cloudImage = Image.createImage(40, 16, Bitmap.Config.ARGB_8888);
      // All the hazard and spike pictures share the one blank image.
      view.hazardImage = view.spikeImageA = view.spikeImageB = view.spikeImageC = view.cloudImage;
      view.initLevel();
   }

   @Test
   public void rankIsThePlayersPlaceByDistance() {
      // Rivals at 500, 900 and 100 against the player at 700 give the order rival 1, player, rival
      // 0, rival 2, which is rank 2. The player's entry in rankOrder is Layout.smallGapB.
      System.arraycopy(new int[]{500, 900, 100}, 0, view.enemyProgress, 0, 3);
      GameView.distanceTravelled = 700;
      view.sortRanking();
      assertArrayEquals(new int[]{1, Layout.smallGapB, 0, 2}, view.rankOrder);
      assertEquals(2, view.computeRank());
      // At 1000 the player leads for rank 1, and at 50 it trails all three for rank 4.
      GameView.distanceTravelled = 1000;
      view.sortRanking();
      assertEquals(1, view.computeRank());
      GameView.distanceTravelled = 50;
      view.sortRanking();
      assertEquals(4, view.computeRank());
   }

   @Test
   public void aPitDropsACarRunningIntoItsRowAndPushesAsideOneAlreadyThere() {
      // The pit goes into column 40, entry 1. The car is set 10 units into row 41 at speed 20 with
      // the gas held.
      view.tiles[40][1] = (short) Layout.iconBase12;
      LayoutData car = view.player;
      car.frameIndex = 41 * Layout.cellHeight + 10;
      car.offsetX = 20;
      GameView.distanceTravelled = 5000;
      view.scrollY = -3000;
      view.speedKeys = Layout.gasFlag;
      view.landActor(car, Layout.smallGapB);
      // landActor pulls the car back 10 units to the row's edge and stops it. Distance and scroll
      // both move by those 10 (5000 → 5010, -3000 → -2990), one fuelStep is taken from the full
      // tank, and the gas flag is cleared.
      assertEquals("stopped on the row's edge", 41 * Layout.cellHeight, car.frameIndex);
      assertEquals(0, car.offsetX);
      assertFalse("recovering", car.flipped);
      assertEquals(5010, GameView.distanceTravelled);
      assertEquals(-2990, view.scrollY);
      assertEquals(Layout.maxWidth - Layout.fuelStep, view.timeLeft);
      assertEquals("the gas is let go", 0, view.speedKeys);

      // Second case: a car already flipped and 50 into row 40 is pushed aside to cellSize +
      // halfCellSize, keeping its speed 20 and its flipped flag.
      car.flipped = true;
      car.offsetX = 20;
      car.frameIndex = 40 * Layout.cellHeight + 50;
      view.landActor(car, Layout.smallGapB);
      assertEquals(Layout.cellSize + Layout.halfCellSize, car.tileX);
      assertEquals(20, car.offsetX);
      assertTrue(car.flipped);
   }

   @Test
   public void fuelAndNitroPickupsAreCapped() {
      // drawTraps and drawNitros draw as they test for pickups, so they need a renderer, a sprite
      // sheet and a Graphics on an off-screen image.
      GameHud.renderer = new Renderer(GameHud.screenWidth, GameHud.screenHeight);
      view.spriteSheet = Image.createImage(203, 73, Bitmap.Config.ARGB_8888);
      Graphics g = Image.createImage(GameHud.screenWidth, GameHud.screenHeight, Bitmap.Config.ARGB_8888).getGraphics();
      LayoutData car = view.player;
      // frameIndex + scrollY then equals the car's tileY, which puts the three items right on top
      // of the car.
      view.scrollY = car.tileY - car.frameIndex;
      for (LayoutData item : new LayoutData[]{view.platforms[0], view.platforms[1], view.tallPlatforms[0]}) {
         item.tileX = car.tileX;
         item.frameIndex = car.frameIndex;
      }
      // Five below full plus two cans would overflow the tank. The tank stops at Layout.maxWidth
      // and the nitro count stays at Layout.maxNitro, yet all three items are still taken.
      view.timeLeft = Layout.maxWidth - 5;
      GameView.nitroCount = Layout.maxNitro;
      view.drawTraps(g);
      view.drawNitros(g);
      assertEquals("the tank holds no more than full", Layout.maxWidth, view.timeLeft);
      assertEquals(Layout.maxNitro, GameView.nitroCount);
      assertFalse("taken", view.platforms[0].flipped || view.platforms[1].flipped || view.tallPlatforms[0].flipped);
      view.timeLeft = 100;
      view.platforms[2].tileX = car.tileX;
      view.platforms[2].frameIndex = car.frameIndex;
      view.drawTraps(g);
      // From 100, one can adds its full 2 * fuelStep because nothing needs capping.
      assertEquals(100 + 2 * Layout.fuelStep, view.timeLeft);
   }

   @Test
   public void lettingGoOfGasOrLeftKeepsOnlyTheOtherKeyOfThePair() {
      // menuMode is set to 4, the mode a running race uses.
      GameHud.menuMode = 4;
      view.speedKeys = Layout.brakeFlag;
      view.steerKeys = (byte) Layout.rightFlag;
      // Commands 1 and 2 let go of gas and left, and each clears only its own bit, so the brake
      // and right set above survive. Commands 6 and 5 then let go of those two.
      view.onCommand(1);
      view.onCommand(2);
      assertEquals("the brake stays held", Layout.brakeFlag, view.speedKeys);
      assertEquals("right stays held", Layout.rightFlag, view.steerKeys);
      view.onCommand(6);
      view.onCommand(5);
      assertEquals(0, view.speedKeys + view.steerKeys);
   }

   @Test
   public void runningIntoARivalTakesItsSpeedLessFive() {
      LayoutData car = view.player;
      Enemy rival = view.enemies[0];
      rival.tileX = car.tileX;
      rival.tileY = car.tileY - rival.tileHeight;
      rival.offsetX = 12;
      car.offsetX = 18;
      // The rival sits right ahead of the car, one tileHeight up. Hitting it at 18 against its 12
      // drops the car to 12 - 5 = 7, and the rival goes on at 13.
      view.resolvePlayerCollision();
      assertEquals(7, car.offsetX);
      assertEquals(13, rival.offsetX);
   }

   @Test
   public void rivalsBesideOilStepAwayFromItsMiddle() {
      Obstacle oil = view.hazards[0];
      // The oil is made visible in lane 1, and every rival is put level with it.
      oil.visibleFlag = true;
      oil.tileX = view.laneX[1];
      for (Enemy e : view.enemies) {
         e.tileY = oil.tileY;
         e.offsetX = 12;
         // Every rival is at speed 12, far down the track.
         e.frameIndex = 100 * Layout.cellHeight;
      }
      // Rival 0 sits 10 right of lane 0, left of the oil. Rival 1 keeps lane 2, right of the oil.
      // Rival 2 is moved a full screen height away.
      view.enemies[0].tileX = view.laneX[0] + 10;
      view.enemies[2].tileY += GameHud.screenHeight;
      view.updateEnemies();
      // One update steps each nearby rival 4 away from the oil's middle. Rival 0 goes from
      // laneX[0] + 10 to + 6, rival 1 from laneX[2] to + 4, and rival 2 stays put.
      assertEquals("left of it: further left", view.laneX[0] + 10 - 4, view.enemies[0].tileX);
      assertEquals("right of it: further right", view.laneX[2] + 4, view.enemies[1].tileX);
      assertEquals("far from it: stays", view.laneX[3], view.enemies[2].tileX);
   }
}
