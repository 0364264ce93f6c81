/*
 * Wraps Graphics.drawRegion with an off-screen test against a fixed screen size.
 */
package unnamed;

/**
 * Draws parts of images and track strips onto a screen of the given size, skipping parts wholly
 * off it. Every caller passes transform 0 and anchor 1; the region's top-left lands at x, y.
 */
public class Renderer {
   private final int width;
   private final int height;

   public Renderer(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public void drawRegion(Graphics g, Image image, int x, int y, int srcX, int srcY, int w, int h, int transform, int anchor) {
      // Draws only when the destination rectangle overlaps the screen. On a 240-wide screen, a
      // 16-wide region at x = -16 is skipped, while at x = -15 it is drawn.
      if (x < width && y < height && x + w > 0 && y + h > 0) {
         g.drawRegion(image, srcX, srcY, w, h, x, y, 0);
      }
   }

   public void drawRegion(Graphics g, Level level, int x, int y, int srcX, int srcY, int w, int h, int transform, int anchor) {
      // level.image must already have been set by Level.load.
      drawRegion(g, level.image, x, y, srcX, srcY, w, h, transform, anchor);
   }
}
