/*
 * Routes key and paint calls to whichever of three screen slots is active. It registers itself and
 * the HUD in BaseScreen's static fields.
 */
package unnamed;

/**
 * Holds the screens by id and the shared HUD, switches between them and hands the active one its
 * keys and paints.
 */
public class ScreenManager {
   private final BaseScreen[] screens = new BaseScreen[3];
   private int active = -1;
   private boolean suspended;

   public ScreenManager() {
      // The field is static, so the most recently built manager is the one all screens see.
      BaseScreen.screenManager = this;
   }

   /** The HUD becomes the screens' shared object. */
   public void addHud(int id, GameHud hud) {
      BaseScreen.sharedData = hud;
   }

   public void addScreen(int id, BaseScreen screen, RenderState state) {
      screens[id] = screen;
      if (state != null) {
         // The given state is copied into the screen's own renderState; null leaves that state as
         // it is.
         screen.renderState.copyFrom(state);
      }
   }

   public void showScreen(int id, boolean active) {
      setScreenActive(id, active);
   }

   /** The old screen is left (setActive(false)) and the new one entered (onFocusChange(false)). */
   public void setScreenActive(int id, boolean activate) {
      // -1 means no screen has been active yet. Keys, paints and suspend need an active screen
      // first.
      if (this.active != -1) {
         screens[this.active].setActive(false);
      }
      this.active = id;
      screens[id].onFocusChange(false);
   }

   public void keyPressed(int key) {
      screens[active].onAction(key);
   }

   public void keyReleased(int key) {
      screens[active].onCommand(key);
   }

   public void paint(Graphics g) {
      if (!suspended) {
         screens[active].paintLayer(g);
      }
   }

   /** The active screen is told it lost focus (onFocusChange(true)) and stops painting. */
   public void suspend() {
      suspended = true;
      screens[active].onFocusChange(true);
   }

   public void resume() {
      // Painting restarts, but the screen is not told that it regained focus.
      suspended = false;
   }

   public int getMode() {
      return active;
   }
}
