/*
 * Walks the shared app to the race through its real input paths. toCarChoice starts the app and
 * taps Play, and startRace taps Start and waits out the splash and countdown. press, release and
 * hold touch race buttons through InputQueue, each running a frame so the touch is handled. The
 * calls must come in that order, since startRace expects the car choice open and the button
 * helpers expect a running race.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Test helper for the race: reaches the race screen, its buttons and the start of a race. */
final class RaceTestSupport {
   /** The running app, as toCarChoice started it. */
   static ActivityController<AndroidBridgeActivity> app;

   private RaceTestSupport() {
   }

   /** The race screen the screen manager runs (screen 2). */
   static GameView race() {
      try {
         // screens is private, so it is read by reflection. A missing field fails the check as an
         // AssertionError.
         Field f = ScreenManager.class.getDeclaredField("screens");
         f.setAccessible(true);
         return (GameView) ((BaseScreen[]) f.get(GameCanvas.instance.screenManager))[2];
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }

   /** From a fresh start to the car choice (mode 21) through the main menu's Play. */
   static GameView toCarChoice(String... properties) {
      app = App.toMenu(properties);
      // The Play tap reads row 0's y, so it first waits until buttonY is set.
      App.until(() -> GameCanvas.buttonY != null, 50);
      App.tap(180, GameCanvas.buttonY[0] + 2);
      App.until(() -> GameHud.menuMode == 21, 50);
      return race();
   }

   /** From the car choice: Start, the loading splash and the countdown, up to the race running. */
   static GameView startRace() {
      App.tap(20, 620);
      GameView view = race();
      // Waits for mode 4 with the loading splash done, then for the countdown to end.
      App.until(() -> GameHud.menuMode == 4 && !GameHud.ready, 100);
      App.until(() -> view.levelStarted, 100);
      return view;
   }

   /** Touches the middle of race button i (0 gas, 1 brake, 2 left, 3 right, 5 pause). */
   static void press(int i) {
      // Type 1 is the press and type 3 the release, both 30 pixels into the button from its
      // corner.
      InputQueue.push(1, 0, GameView.menuX[i] + 30, GameView.menuY[i] + 30);
      App.frames(1);
   }

   static void release(int i) {
      InputQueue.push(3, 0, GameView.menuX[i] + 30, GameView.menuY[i] + 30);
      App.frames(1);
   }

   /** Holds race button i for n frames. */
   static void hold(int i, int n) {
      press(i);
      // press and release each run one frame, so n - 1 frames between them give n frames in all.
      App.frames(n - 1);
      release(i);
   }

}
