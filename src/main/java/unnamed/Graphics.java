/*
 * Draws onto an Image's bitmap through a Canvas built over it. One Paint is shared by all calls,
 * so color and fill or stroke style carry from one call to the next. The constructor saves an
 * unclipped canvas state, and setClip returns to that state before it applies a new clip.
 * drawImage and drawRegion turn the anchored point into a top-left corner with anchorX and
 * anchorY, then copy pixels at the same size.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The phone runtime's drawing calls over an Android Canvas. Anchors: HCENTER 1, VCENTER 2, LEFT 4,
 * RIGHT 8, TOP 16, BOTTOM 32; with no horizontal or vertical part, left or top is meant.
 */
public class Graphics {
   public static final int HCENTER = 1;
   public static final int VCENTER = 2;
   public static final int RIGHT = 8;
   public static final int BOTTOM = 32;

   private final Canvas canvas;
   final Image target;
   private final Paint paint = new Paint();
   private final Rect src = new Rect();
   private final Rect dst = new Rect();

   Graphics(Image target) {
      this.target = target;
      this.canvas = new Canvas(target.getBitmap());
      // setClip's restore undoes this save every time, and the save that follows keeps one saved
      // state in place.
      canvas.save();
   }

   public Canvas getCanvas() {
      return canvas;
   }

   public void setColor(int rgb) {
      // The OR sets alpha to 255, so drawing is always opaque whatever the high byte of rgb holds.
      paint.setColor(0xFF000000 | rgb);
   }

   public void setColor(int r, int g, int b) {
      // Components are packed as 0xRRGGBB: (255, 128, 0) becomes 0xFF8000.
      setColor(r << 16 | g << 8 | b);
   }

   public void fillRect(int x, int y, int w, int h) {
      paint.setStyle(Paint.Style.FILL);
      canvas.drawRect(x, y, x + w, y + h, paint);
   }

   /** The outline covers w + 1 by h + 1 pixels, as in the phone runtime. */
   public void drawRect(int x, int y, int w, int h) {
      paint.setStyle(Paint.Style.STROKE);
      // The half-pixel offset centers the stroke on pixel centers, so w = 10 covers x through x +
      // 10.
      canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, paint);
   }

   public void drawLine(int x1, int y1, int x2, int y2) {
      canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
   }

   /** Replaces the clip; it does not intersect with the previous one. */
   public void setClip(int x, int y, int w, int h) {
      canvas.restore();
      canvas.save();
      canvas.clipRect(x, y, x + w, y + h);
   }

   public void drawImage(Image image, int x, int y, int anchor) {
      drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), x, y, anchor);
   }

   /** Copies the source rectangle to the anchored point; a missing image draws nothing. */
   public void drawRegion(Image image, int srcX, int srcY, int w, int h, int x, int y, int anchor) {
      if (image == null) {
         return;
      }
      x = anchorX(x, w, anchor);
      y = anchorY(y, h, anchor);
      src.set(srcX, srcY, srcX + w, srcY + h);
      dst.set(x, y, x + w, y + h);
      // src and dst have the same size, so the bitmap is copied without scaling.
      canvas.drawBitmap(image.getBitmap(), src, dst, null);
   }

   static int anchorX(int x, int w, int anchor) {
      if ((anchor & HCENTER) != 0) {
         // HCENTER is checked first and wins over RIGHT; for example w = 20 and x = 100 give 90.
         return x - w / 2;
      }
      // LEFT (4) has no branch of its own and gives the same result as no horizontal flag.
      return (anchor & RIGHT) != 0 ? x - w : x;
   }

   static int anchorY(int y, int h, int anchor) {
      if ((anchor & VCENTER) != 0) {
         return y - h / 2;
      }
      // With BOTTOM, h = 16 and y = 50 give a top of 34.
      return (anchor & BOTTOM) != 0 ? y - h : y;
   }
}
