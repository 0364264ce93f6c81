/*
 * Holds one score-table row; clear resets it to an empty name and zeros.
 */
package unnamed;

/**
 * One row of a score table.
 */
public class HighScoreRecord {
   public String name;
   public long score;
   public int level;

   public void clear() {
      name = "";
      score = 0;
      level = 0;
   }
}
