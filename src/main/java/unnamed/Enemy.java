/*
 * Plain data for one rival car, extending LayoutData with public fields that other code reads and
 * writes directly.
 */
package unnamed;

/**
 * A rival car: its lane, lane-change period and step, whether it is steering, and its speed gap to
 * the player at the start.
 */
public class Enemy extends LayoutData {
   public int lane;
   public int lastStep;
   public int stepPeriod;
   public boolean steering;
   public int gapToPlayer;
}
