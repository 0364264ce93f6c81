/*
 * Takes one app start through the title, the main menu's rows, help, about, high scores and the
 * exit prompt, asserting state numbers and the texts a RecordingFont catches. The steps depend on
 * each other: each page is left with back before the next row is tapped. The sound toggle carries
 * over. Menu input arrives three ways: touch taps, game keys through App.key, and Android Back key
 * events through back.
 */
package unnamed;

import android.view.KeyEvent;

import com.javaground.android.AndroidBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The title, the main menu's rows and pages, and leaving the game (one app run). */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

   private static void tapRow(int row) {
      // Two pixels below a row's top edge lands inside it; buttonY is only set once the menu is
      // laid out.
      App.tap(180, GameCanvas.buttonY[row] + 2);
   }

   private static void back(ActivityController<AndroidBridgeActivity> app) {
      // A real Back key event goes through the activity, unlike App.key, and gets two frames to
      // take effect.
      app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      App.frames(2);
   }

   @Test
   public void menuRowsPagesAndExit() {
      // With the leaderboard off, the high scores row must open the local table, which is checked
      // further down.
      ActivityController<AndroidBridgeActivity> app = App.toTitle("LEADER-BOARD-ENABLE", "false");
      assertEquals("one locale skips the language list", 4, GameFlow.mode);
      App.tap(180, 320);
      assertEquals("a tap on the title opens the main menu", 1, GameCanvas.instance.screenManager.getMode());
      App.RecordingFont font = App.record();
      // One frame with the font recording catches every row the menu draws.
      App.frames(1);
      for (String row : new String[]{"PLAY", "HIGH SCORES", "SOUND: ON", "HELP", "ABOUT", "EXIT"}) {
         assertTrue(row, font.shows(row));
      }

      // Two downs from the top row put the cursor on 2 and one up brings it to 1; the tap on row 2
      // then acts on that row whatever the cursor says.
      App.key(6);
      App.key(6);
      assertEquals("down moves the selection", 2, GameHud.cursor);
      App.key(1);
      assertEquals(1, GameHud.cursor);
      tapRow(2);
      font.drawn.clear();
      App.frames(1);
      assertTrue("the sound row flips", font.shows("SOUND: OFF"));

      tapRow(3);
      assertEquals("help page", 2, GameScreen.currentState);
      int top = GameCanvas.instance.textScroller.scrollOffset;
      // A tap 5 pixels inside slotThree's button scrolls the help down, which lowers scrollOffset;
      // game key 1 must then bring it back to the same top.
      App.tap(GameCanvas.buttonX[GameCanvas.slotThree] + 5, GameCanvas.buttonYPos[GameCanvas.slotThree] + 5);
      assertTrue("the down arrow scrolls the help", GameCanvas.instance.textScroller.scrollOffset < top);
      App.key(1);
      assertEquals(top, GameCanvas.instance.textScroller.scrollOffset);
      back(app);
      assertEquals(0, GameScreen.currentState);

      tapRow(4);
      font.drawn.clear();
      App.frames(1);
      assertEquals("about page", 3, GameScreen.currentState);
      assertTrue("about shows the version", font.shows("1.0.0"));
      back(app);

      tapRow(1);
      assertEquals("without the leaderboard, high scores are the local table", 6, GameScreen.currentState);
      back(app);
      assertEquals(0, GameScreen.currentState);

      back(app);
      // Back on the main menu opens the exit prompt; the bottom-right tap answers no and the
      // bottom-left tap yes.
      assertEquals("Back on the main menu asks to exit", 4, GameScreen.currentState);
      App.tap(GameHud.screenWidth - 10, GameHud.screenHeight - 10);
      assertEquals("no returns", 0, GameScreen.currentState);
      back(app);
      App.tap(10, GameHud.screenHeight - 10);
      assertTrue("yes ends the app", app.get().isFinishing());
   }
}
