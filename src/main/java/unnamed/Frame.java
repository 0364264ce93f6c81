/*
 * One cut of an effect sheet: the source rectangle within the sheet, and the offset dx, dy from
 * the owner's position at which it is drawn.
 */
package unnamed;

/**
 * A cut of an effect sheet and where it is drawn relative to its owner.
 */
public class Frame {
   public int srcX;
   public int srcY;
   public int width;
   public int height;
   public int dx;
   public int dy;
}
