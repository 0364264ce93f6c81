/*
 * Fills the local table through gameLoader with ten scores from 100 to 1000, offers three more at
 * 50, 100 and 150, and then reads the High Scores page from the main menu. Only 150 gets in. 50 is
 * below the lowest, and a tie at 100 does not count as higher. 150 pushes T1's 100 out, leaving
 * the table ending at HIGH.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** A full table takes only a score higher than its lowest, which it then replaces. */
@RunWith(RobolectricTestRunner.class)
public class ScoresFullTableTest {

   @Test
   public void fullTableTakesOnlyAHigherScore() {
      ScoresTableTest.toMenu();
      GameHud.gameLoader.startEntry(0);
      for (int i = 1; i <= 10; i++) {
         GameHud.gameLoader.addScore("T" + i, i * 100, 0);
      }
      GameHud.gameLoader.addScore("LOW", 50, 0);
      GameHud.gameLoader.addScore("TIE", 100, 0);
      GameHud.gameLoader.addScore("HIGH", 150, 0);
      App.tap(340, 620); // Menu: from the table the entry showed to the main menu
      String drawn = ScoresTableTest.highScores();
      assertTrue(drawn, drawn.contains("T10, 1000, T9, 900, T8, 800, T7, 700, T6, 600, T5, 500, T4, 400, T3, 300, T2, 200, HIGH, 150, Menu"));
   }
}
