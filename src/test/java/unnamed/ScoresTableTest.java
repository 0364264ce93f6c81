/*
 * Enters twelve scores through gameLoader and checks the High Scores page lists the top ten in
 * falling order. It then destroys the activity, starts it again, and checks the same table is read
 * back. toMenu and highScores are shared with ScoresFullTableTest.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

/** The local table: sorted, at most 10 rows, shown from the main menu, kept in record 1. */
@RunWith(RobolectricTestRunner.class)
public class ScoresTableTest {

   static ActivityController<AndroidBridgeActivity> toMenu() {
      // Starts with the leader board turned off and waits for the main menu with its buttons laid
      // out.
      ActivityController<AndroidBridgeActivity> app = App.toMenu("LEADER-BOARD-ENABLE", "false");
      App.until(() -> GameScreen.currentState == 0 && GameCanvas.buttonY != null, 50);
      return app;
   }

   /** Opens High Scores from the main menu and returns the texts its page draws. */
   static String highScores() {
      // Row 1 of the main menu opens High Scores. Recording starts before the frame, so only that
      // page's texts are returned.
      App.tap(180, GameCanvas.buttonY[1] + 2);
      App.RecordingFont font = App.record();
      App.frames(1);
      return font.drawn.toString();
   }

   @Test
   public void tableIsSortedKeepsTenAndIsReadBackOnTheNextStart() {
      ActivityController<AndroidBridgeActivity> app = toMenu();
      GameHud.gameLoader.startEntry(0);
      long[] scores = {500, 1500, 200, 900, 1200, 300, 1100, 700, 100, 800, 1000, 50};
      for (int i = 0; i < scores.length; i++) {
         GameHud.gameLoader.addScore("P" + i, scores[i], 0);
      }
      // These are the ten highest of the twelve in falling order; 100 and 50 drop off.
      String table = "P1, 1500, P4, 1200, P6, 1100, P10, 1000, P3, 900, P9, 800, P7, 700, P0, 500, P5, 300, P2, 200";
      App.tap(340, 620); // Menu: from the table the entry showed to the main menu
      assertTrue(highScores().contains(table));

      app.pause().stop().destroy();
      // The static loader and state are cleared, so the table seen after the restart must come
      // back from record 1.
      GameHud.gameLoader = null;
      GameScreen.currentState = 0;
      toMenu();
      assertTrue(highScores().contains(table));
   }
}
