/*
 * Drives the pause menu of a running race by tapping its rows at GameCanvas.buttonY and watching
 * GameHud.menuMode, GameView.menuSlot and GameCanvas.soundOn. The race is paused two ways, by race
 * button 5 and by pausing the activity itself. Each must leave the race frozen until row 0 resumes
 * it. The last part opens the quit question from row 3, answers No, and then answers Yes.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.RaceTestSupport.app;

/**
 * Race job 3: the pause button and the app paused during the race open the pause menu, which
 * resumes, toggles sound, shows help and, asked to quit, returns to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class RaceTestPauseTest {

   private static void tapRow(int row) {
      // x 180 is mid-screen, and 2 pixels below the row's top lands inside the row.
      App.tap(180, GameCanvas.buttonY[row] + 2);
   }

   @Test
   public void pauseMenuResumesTogglesSoundHelpsAndQuits() {
      RaceTestSupport.toCarChoice();
      GameView view = RaceTestSupport.startRace();
      // Ten frames of gas first get the car moving, so the distance checks can tell a frozen race
      // from a running one.
      RaceTestSupport.hold(0, 10);
      RaceTestSupport.press(5);
      RaceTestSupport.release(5);
      assertEquals("the pause button", 2, GameHud.menuMode);
      int distance = GameView.distanceTravelled;
      App.frames(5);
      // Five frames spent in the pause menu must leave distanceTravelled unchanged.
      assertEquals("the race stands still", distance, GameView.distanceTravelled);

      App.RecordingFont font = App.record();
      tapRow(1);
      App.frames(1);
      // Row 1 toggles the sound, and the frame after redraws the row's label.
      assertFalse(GameCanvas.soundOn);
      assertTrue("sound off", font.shows("Sound: Off"));
      tapRow(1);
      assertTrue("and on again", GameCanvas.soundOn);
      tapRow(2);
      font.drawn.clear();
      App.frames(1);
      assertEquals("help", 2, GameView.menuSlot);
      assertTrue(font.shows("GOAL"));
      App.tap(340, 620); // Back
      assertEquals(0, GameView.menuSlot);
      tapRow(0);
      assertEquals("resumed", 4, GameHud.menuMode);
      App.frames(2);
      // Two frames after resuming, the car, still at its speed, must have moved on.
      assertTrue(GameView.distanceTravelled > distance);

      // The app paused while the brake is held: the pause menu, and nothing held on resuming.
      RaceTestSupport.press(1);
      int speed = view.player.offsetX;
      app.pause();
      // Pausing the activity opens the pause menu, and resuming the activity keeps that menu open
      // rather than going straight back into the race.
      assertEquals(2, GameHud.menuMode);
      app.resume();
      App.frames(1);
      assertEquals(2, GameHud.menuMode);
      tapRow(0);
      App.frames(5);
      assertEquals(4, GameHud.menuMode);
      // Five race frames later the speed equals the speed when the brake was pressed, so no pedal
      // was left held.
      assertEquals("no pedal held after the pause", speed, view.player.offsetX);

      RaceTestSupport.press(5);
      RaceTestSupport.release(5);
      tapRow(3);
      font.drawn.clear();
      App.frames(1);
      assertEquals(3, GameView.menuSlot);
      assertTrue(font.shows("Quit the race?"));
      App.tap(340, 620); // No
      assertEquals(0, GameView.menuSlot);
      tapRow(3);
      App.tap(20, 620); // Yes
      // Yes quits to screen mode 1 with GameScreen.currentState back at 0.
      assertEquals("the main menu", 1, GameCanvas.instance.screenManager.getMode());
      assertEquals(0, GameScreen.currentState);
   }
}
