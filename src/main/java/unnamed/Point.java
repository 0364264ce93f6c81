/*
 * Mutable pair of integer coordinates, written together through set.
 */
package unnamed;

/**
 * A screen position.
 */
public class Point {
   public int x;
   public int y;

   public void set(int x, int y) {
      this.x = x;
      this.y = y;
   }
}
