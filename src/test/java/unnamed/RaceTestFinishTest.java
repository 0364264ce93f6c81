/*
 * Finishes three races on the running app, each through finish. finish sets the rivals' progress
 * and the player's distance just short of the line, waits for the finish mode, then reads the
 * results page back through a recording font. Continue after a first place moves on to track 2.
 * Retry after a last place restarts track 2 with its points taken back. Save Score, or winning
 * track 10, reaches name entry mode 7 with the total handed to gameLoader.initialScore.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Race job 4: the finish and its results; a top-two place moves on a track, any other replays it,
 * and leaving with a total, or finishing track 10, opens the name entry.
 */
@RunWith(RobolectricTestRunner.class)
public class RaceTestFinishTest {

   /** Brings the car over the line in first place, or last, and plays on to the results. */
   private static void finish(GameView view, boolean first, App.RecordingFont font) {
      for (int i = 0; i < Layout.nRunners; i++) {
         // Rivals at 0 leave the player first, while rivals at baseOffsetX + 100 are past the
         // line, leaving the player fourth of four.
         view.enemyProgress[i] = first ? 0 : Layout.baseOffsetX + 100;
      }
      view.player.offsetX = 10;
      // The car starts 25 short of the line at speed 10, so it crosses within the 10 frames
      // allowed below.
      GameView.distanceTravelled = Layout.baseOffsetX - 25;
      App.until(() -> GameHud.menuMode != 4, 10);
      // Mode 18 follows a first place and mode 19 any other place. From either, Continue leads to
      // results mode 22.
      assertEquals(first ? 18 : 19, GameHud.menuMode);
      App.tap(20, 620); // Continue
      assertEquals("results", 22, GameHud.menuMode);
      font.drawn.clear();
      // The list is cleared and one frame drawn, so the labels looked up come only from the
      // results page.
      App.frames(1);
      int clock = view.elapsedTicks / 20;
      assertTrue(font.drawn.toString(), font.shows("Race Results") && font.shows("Time") && font.shows(":" + clock / 10 + clock % 10));
      // Each value is drawn as its own text right after its label, so indexOf(label) + 1 finds it.
      assertEquals(first ? "1" : "4", font.drawn.get(font.drawn.indexOf("Rank") + 1));
      assertEquals(Long.toString(GameHud.totalScore), font.drawn.get(font.drawn.indexOf("Total") + 1));
   }

   @Test
   public void topTwoMovesOnOthersReplayAndTotalsGoToTheNameEntry() {
      RaceTestSupport.toCarChoice("ROUND-SAVING", "false");
      GameView view = RaceTestSupport.startRace();
      App.RecordingFont font = App.record();
      finish(view, true, font);
      long total = GameHud.totalScore;
      // The total is kept so the Retry below can be checked to restore exactly this value.
      assertTrue(total > 0);
      App.tap(20, 620); // Continue
      assertEquals("the next track", 2, GameHud.track);
      assertEquals(4, GameHud.menuMode);
      // The next track starts again from distance 0 and waits out its own countdown.
      assertEquals(0, GameView.distanceTravelled);
      App.until(() -> view.levelStarted, 45);

      finish(view, false, font);
      App.tap(20, 620); // Retry
      assertEquals("the same track again", 2, GameHud.track);
      assertEquals("its points are taken back", total, GameHud.totalScore);
      assertEquals(4, GameHud.menuMode);
      assertFalse(view.levelStarted);
      App.until(() -> view.levelStarted, 45);

      finish(view, false, font);
      App.tap(340, 620); // Save Score
      assertEquals("the name entry", 7, GameHud.menuMode);
      assertEquals(GameHud.totalScore, GameHud.gameLoader.initialScore);

      App.tap(340, 620); // Menu
      // Screen mode 1 is the main menu, as the pause test also checks.
      assertEquals(1, GameCanvas.instance.screenManager.getMode());
      App.frames(2);
      App.tap(180, GameCanvas.buttonY[0] + 2); // Play
      assertEquals(21, GameHud.menuMode);
      RaceTestSupport.startRace();
      // Setting track 10 makes this win the last track. Continue then opens the name entry and
      // resets track to 1.
      GameHud.track = 10;
      finish(view, true, font);
      App.tap(20, 620); // Continue
      assertEquals("after track 10, the name entry", 7, GameHud.menuMode);
      assertEquals(1, GameHud.track);
      assertEquals(GameHud.totalScore, GameHud.gameLoader.initialScore);
   }
}
