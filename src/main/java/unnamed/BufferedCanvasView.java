/*
 * Double buffer for a canvas view: drawing goes into an off-screen RGB_565 bitmap sized to the
 * view, and present copies that bitmap onto the surface in one locked pass. getBuffer creates or
 * resizes the bitmap, so it has to run before present, which reads the buffer directly.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public class BufferedCanvasView extends CanvasView {
   private Image buffer;
   private Canvas canvas;
   boolean fullScreen;
   private Rect clipRect;

   protected BufferedCanvasView(boolean flag) {
      this.fullScreen = flag;
      this.clipRect = new Rect();
      Bridge.register(this);
   }

   /**
    * Keeps the current bitmap when the size already matches; otherwise recycles the old bitmap's
    * pixels before allocating its replacement, so a resize does not hold two buffers at once.
    */
   private void ensureBuffer(int w, int h) {
      if (this.buffer != null) {
         if (this.buffer.getWidth() == w && this.buffer.getHeight() == h) {
            return;
         }

         this.buffer.getBitmap().recycle();
      }

      this.buffer = Image.createImage(w, h, Bitmap.Config.RGB_565);
   }

   protected Graphics getBuffer() {
      // The buffer is rebuilt whenever the view size no longer matches, e.g. a 320x240 buffer on a
      // view that is now 240x320 is replaced.
      if (this.buffer == null || this.buffer.getHeight() != this.getHeight() || this.buffer.getWidth() != this.getWidth()) {
         this.ensureBuffer(this.getWidth(), this.getHeight());
      }

      return this.buffer.getGraphics();
   }

   public void present() {
      SurfaceHolder holder = Bridge.getSurfaceHolder();
      if (holder != null) {
         // lockCanvas can return null when no surface is available; the frame is then skipped
         // rather than posted.
         this.canvas = holder.lockCanvas();
         if (this.canvas != null) {
            this.canvas.drawBitmap(this.buffer.getBitmap(), 0.0F, 0.0F, null);
            holder.unlockCanvasAndPost(this.canvas);
         }
      }

   }
}
