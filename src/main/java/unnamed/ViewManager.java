/*
 * Keeps one manager per host and switches the activity between the game canvas view and overlay
 * screens. The first CanvasView shown is installed as the activity's content; later CanvasViews
 * only tell that first view it is shown again, after any overlay is hidden. Any other widget is
 * treated as an OverlayScreen: the current overlay, or else the game view, is told it is hidden
 * before the new overlay shows.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

public class ViewManager {
   private static ViewManager instance = null;
   private GameAppBase host;
   private CanvasView gameView;
   private OverlayScreen overlay;

   private ViewManager() {
      Bridge.register(this);
   }

   public static ViewManager forHost(GameAppBase host) {
      // A call with a different host discards the old instance and builds a fresh one for the new
      // host.
      if (instance != null && instance.getHost() != host) {
         instance = null;
      }

      if (instance == null) {
         instance = new ViewManager();
         instance.setHost(host);
      }

      return instance;
   }

   private GameAppBase getHost() {
      return this.host;
   }

   public void show(Widget widget) {
      if (widget instanceof CanvasView) {
         if (this.overlay != null) {
            this.overlay.hide();
            this.overlay = null;
         }

         CanvasView canvasView = (CanvasView)widget;
         if (this.gameView == null) {
            this.gameView = canvasView;
            AndroidBridgeActivity activity = Bridge.getActivity();
            activity.setCanvas(canvasView);
            activity.setContentView(Bridge.getView());
         } else {
            this.gameView.onShown();
         }
      } else {
         if (this.overlay != null) {
            this.overlay.hide();
         } else if (this.gameView != null) {
            this.gameView.onHidden();
         }

         this.overlay = (OverlayScreen)widget;
         this.overlay.show();
      }

   }

   public void setHost(GameAppBase host) {
      this.host = host;
   }
}
