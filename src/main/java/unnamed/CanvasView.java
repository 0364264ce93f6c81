/*
 * Base widget for screens drawn into Bridge's SurfaceView. It reports the view's size and offers
 * empty hooks for being shown, being hidden and receiving keys, which subclasses override.
 */
package unnamed;

/**
 * A widget drawn into the bridge's view. Its size is the view's; before the view is laid out it is
 * the display's.
 */
public class CanvasView extends Widget {

   @Override
   public int getWidth() {
      // Both sizes read from Bridge, so setActivity must have run first; a width of 0, as before
      // the first layout pass, falls back to the display width.
      int w = Bridge.getView().getWidth();
      return w > 0 ? w : Bridge.getActivity().getResources().getDisplayMetrics().widthPixels;
   }

   @Override
   public int getHeight() {
      int h = Bridge.getView().getHeight();
      return h > 0 ? h : Bridge.getActivity().getResources().getDisplayMetrics().heightPixels;
   }

   /** Called when the view shows this canvas. */
   public void onShown() {
   }

   /** Called when another widget covers this canvas. */
   public void onHidden() {
   }

   /** A hardware key, as KeyMap translates it. */
   public void keyPressed(int keyCode) {
   }
}
