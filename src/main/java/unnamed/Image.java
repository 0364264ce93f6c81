/*
 * Wraps an Android Bitmap as an image whose width and height come straight from the bitmap. Each
 * getGraphics call builds a new Graphics with its own Canvas drawing into that same bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * An image over an Android Bitmap.
 */
public class Image {
   private final Bitmap bitmap;

   Image(Bitmap bitmap) {
      this.bitmap = bitmap;
   }

   public static Image createImage(int width, int height, Bitmap.Config config) {
      return new Image(Bitmap.createBitmap(width, height, config));
   }

   /** A fresh Graphics with no clip. */
   public Graphics getGraphics() {
      return new Graphics(this);
   }

   public Bitmap getBitmap() {
      return bitmap;
   }

   public int getWidth() {
      return bitmap.getWidth();
   }

   public int getHeight() {
      return bitmap.getHeight();
   }
}
