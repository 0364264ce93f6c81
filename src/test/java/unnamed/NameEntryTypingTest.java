/*
 * Plays the app to a race end without a finish, opens name entry through Save Score and types on
 * the on-screen keypad. It checks the typed name after each step, the blinking cursor, and the
 * stored result. race reads the screen manager's private screens array by reflection, and tapKey
 * maps a keypad character to its button slot. The test is one sequence, where each assertion
 * depends on the name and state the step before left.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Name entry after a race: multi-tap typing on the on-screen keypad, the cursor, the commit. */
@RunWith(RobolectricTestRunner.class)
public class NameEntryTypingTest {

   /** The race screen the screen manager runs. */
   static GameView race() throws Exception {
      // screens is private, so it is read by reflection; entry 2 must be a GameView or the cast
      // fails.
      Field f = ScreenManager.class.getDeclaredField("screens");
      f.setAccessible(true);
      return (GameView) ((BaseScreen[]) f.get(GameCanvas.instance.screenManager))[2];
   }

   /** Taps a key of the on-screen keypad: a digit or '#'. */
   static void tapKey(char c) {
      // '#' is slot 16, '0' slot 15, and '1' to '9' slots 6 to 14; for example '2' gives 2 - 1 + 6
      // = 7.
      int slot = c == '#' ? 16 : c == '0' ? 15 : c - '1' + 6;
      // 25 pixels in from the slot's top-left corner lands inside its button.
      App.tap(GameCanvas.buttonX[slot] + 25, GameCanvas.buttonYPos[slot] + 25);
   }

   static String typed() {
      return GameHud.gameLoader.playerName;
   }

   @Test
   public void keypadTypesByMultiTapAndSaveStoresTheName() throws Exception {
      App.toMenu("LEADER-BOARD-ENABLE", "false");
      App.until(() -> GameCanvas.buttonY != null, 50);
      App.tap(180, GameCanvas.buttonY[0] + 2); // Play
      App.until(() -> GameHud.menuMode == 21, 50);
      App.tap(20, 620); // Start
      App.until(() -> GameHud.menuMode == 4 && !GameHud.ready, 100);
      GameView view = race();
      App.until(() -> view.levelStarted, 100);
      // Gas held until the race scores, then the tank runs dry: the race ends without a finish.
      InputQueue.push(1, 0, GameView.menuX[0] + 5, GameView.menuY[0] + 5);
      // Gas is held until the race has scored, so there is a score to save.
      App.until(() -> GameHud.trackScore > 0, 400);
      // Zeroing timeLeft ends the race without a finish.
      view.timeLeft = 0;
      App.until(() -> GameHud.menuMode == 19, 200);
      App.tap(20, 620); // Continue: results
      assertEquals(22, GameHud.menuMode);
      App.tap(340, 620); // Save Score
      assertEquals(7, GameHud.menuMode);
      // The score of 100 is the one the saved row shows at the end.
      assertEquals(100, GameHud.gameLoader.initialScore);

      // With no name, Save is not offered and the left soft key does nothing.
      App.frames(1);
      assertEquals(-1, GameHud.leftSoftIndex);
      App.tap(20, 620);
      assertEquals(7, GameHud.menuMode);
      // A name starting with a space is not stored: the entry starts over.
      tapKey('#');
      tapKey('2');
      // '#' gives a space and one '2' gives 'A', so the name starts with a space.
      assertEquals(" A", typed());
      App.tap(20, 620);
      App.frames(1);
      assertEquals(7, GameHud.menuMode);
      // The rejected name is cleared, and record1 must not have been written.
      assertEquals("", typed());
      File record = new File(Bridge.getActivity().getFilesDir(), "record1");
      assertFalse(record.exists());

      // Repeated presses cycle the key's letters (upper case), a pause starts a new letter, '#' is a space.
      tapKey('2');
      // Two presses of '2' cycle A to B; '3' right after adds a new letter because it is another
      // key.
      tapKey('2');
      assertEquals("B", typed());
      tapKey('3');
      assertEquals("BD", typed());
      // Waiting 800 ms of real time starts a new letter on the same key, so the next '3' adds a
      // second D instead of turning D into E.
      Thread.sleep(800);
      tapKey('3');
      tapKey('#');
      // Four presses of '7' cycle to S.
      for (int i = 0; i < 4; i++) {
         tapKey('7');
      }
      assertEquals("BDD S", typed());
      // The cursor blinks.
      boolean[] seen = new boolean[2];
      App.until(() -> {
         // Records each cursor state seen across frames; up to 60 frames are allowed to see it
         // both on and off.
         seen[Screen.cursorVisible ? 1 : 0] = true;
         return seen[0] && seen[1];
      }, 60);

      App.RecordingFont font = App.record();
      App.tap(20, 620); // Save
      App.frames(2);
      // Saving leaves name entry for the scores table, which draws the row as name, comma and
      // score.
      assertEquals(6, GameScreen.currentState);
      assertTrue(record.exists());
      String rows = font.drawn.toString();
      assertTrue(rows, rows.contains("BDD S, 100"));
   }
}
