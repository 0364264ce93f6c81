/*
 * Static registry linking the game runtime to Android. The activity stores itself and its
 * SurfaceView through setActivity, register keeps the last BufferedCanvasView passed to it, and
 * other code reads them back through the getters. Every getter returns null until its value is
 * set, and getSurfaceHolder checks for that.
 */
package unnamed;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.javaground.android.AndroidBridgeActivity;

/**
 * Where the phone-runtime classes find the Android side: the running activity and the view the
 * canvas draws into.
 */
public class Bridge {
   private static AndroidBridgeActivity activity;
   private static SurfaceView view;
   private static BufferedCanvasView canvas;

   public static void setActivity(AndroidBridgeActivity host, SurfaceView hostView) {
      activity = host;
      view = hostView;
   }

   /**
    * Parts of the bridge announce themselves here. Only the canvas is kept, for the activity to
    * hand it the hardware keys; fonts and the view manager need nothing from the bridge.
    */
   public static void register(Object part) {
      if (part instanceof BufferedCanvasView) {
         // A later canvas replaces the earlier one; nothing in this class clears it.
         canvas = (BufferedCanvasView) part;
      }
   }

   public static AndroidBridgeActivity getActivity() {
      return activity;
   }

   public static SurfaceView getView() {
      return view;
   }

   public static SurfaceHolder getSurfaceHolder() {
      return view == null ? null : view.getHolder();
   }

   public static BufferedCanvasView getCanvas() {
      return canvas;
   }
}
