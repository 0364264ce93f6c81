/*
 * Starts the activity and runs frames to watch the loading steps count up to 20 and then clear,
 * after which the startup flow's first mode runs. It then pauses the activity and checks that the
 * flow's elapsed counter stays still while frames are asked for and real time passes. Finally it
 * checks that the counter moves again within five frames of resuming.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

   /** The activity starts the game: 20 loading steps, then the startup flow's first screen. */
   @Test
   public void startsLoadsAndPausesResumes() throws InterruptedException {
      ActivityController<AndroidBridgeActivity> app = App.start();
      App.frames(10);
      // Ten frames in, the loader is between steps 10 and 19. Twelve more finish all 20 steps and
      // reset loadingStep to 0.
      assertTrue(GameHud.loadingStep >= 10 && GameHud.loadingStep < 20);
      App.frames(12);
      assertTrue(GameCanvas.gameStarted);
      assertEquals(0, GameHud.loadingStep);
      // String 22 being present shows the text resources are loaded.
      assertNotNull(GameCanvas.resourceLoader.getString(22));
      assertEquals(3, GameFlow.mode);
      assertEquals(0, GameCanvas.instance.screenManager.getMode());

      GameFlow flow = GameCanvas.instance.startupFlow;
      app.pause();
      int elapsed = flow.elapsed;
      // Sleeping 30 ms lets real time pass as well as the five frames asked for.
      Thread.sleep(30);
      App.frames(5);
      assertEquals("no frame runs while paused", elapsed, flow.elapsed);
      app.resume();
      App.until(() -> flow.elapsed > elapsed, 5);
      // The activity is still live after the pause and the resume.
      assertFalse(app.get().isFinishing());
   }
}
