/*
 * Describes a row of equal-width frames inside a shared Image by its source offset, whole size and
 * frame count, and draws one frame at a time. tinted bakes a colour overlay into a new image of
 * its own.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * A strip of equal frames cut from an image, side by side from (srcX, srcY).
 */
public class Sprite {
   private final Image image;
   private final int srcX;
   private final int srcY;
   private final int frames;
   /** Size of the whole strip. */
   public final int pixelWidth;
   public final int pixelHeight;

   public Sprite(Image image, int srcX, int srcY, int width, int height, int frames) {
      this.image = image;
      this.srcX = srcX;
      this.srcY = srcY;
      this.pixelWidth = width;
      this.pixelHeight = height;
      this.frames = frames;
   }

   public int frameWidth(int frame) {
      // Integer division: a 96-wide strip of 4 frames gives 24-pixel frames.
      return pixelWidth / frames;
   }

   public int frameHeight(int frame) {
      return pixelHeight;
   }

   /** Draws the frame with its top-left corner at x, y. */
   public void draw(Graphics g, int x, int y, int frame) {
      int w = frameWidth(frame);
      // The frame number wraps modulo frames, so frame 5 of a 4-frame strip draws frame 1, from
      // srcX + 24 in a 96-wide strip.
      g.drawRegion(image, srcX + (frame % frames) * w, srcY, w, pixelHeight, x, y, 0);
   }

   /** A copy with the colour laid at half strength over every drawn pixel. */
   public Sprite tinted(int rgb) {
      Bitmap bitmap = Bitmap.createBitmap(pixelWidth, pixelHeight, Bitmap.Config.ARGB_8888);
      Paint paint = new Paint();
      // OR forces the alpha byte to 0x80, so rgb is taken as 0xRRGGBB. SRC_ATOP keeps transparent
      // pixels transparent.
      paint.setColorFilter(new PorterDuffColorFilter(0x80000000 | rgb, PorterDuff.Mode.SRC_ATOP));
      new Canvas(bitmap).drawBitmap(Bitmap.createBitmap(image.getBitmap(), srcX, srcY, pixelWidth, pixelHeight), 0, 0, paint);
      return new Sprite(new Image(bitmap), 0, 0, pixelWidth, pixelHeight, frames);
   }
}
