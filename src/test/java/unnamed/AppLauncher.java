/*
 * Runs as a JUnit test only so that Robolectric provides an Android environment. It reads the
 * script, output directory and properties from system properties and starts the app. For each step
 * it feeds input, advances frames and writes the game's back buffer as stepNN.png. A leading "wait
 * 25" is always prepended, so the first picture shows the app after startup. Steps use the same
 * App helpers as the tests, and the picture is read from GameCanvas.instance, which start must
 * have created.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.javaground.android.AndroidBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README): launches the app in Robolectric, plays the input script in
 * -Dscript and writes the screen after each step as a PNG into -Dout. Script steps, separated by
 * ';': "wait N" (N frames of real time), "tap X Y", "press X Y", "release X Y", "key CODE" (an
 * Android key code, 4 is Back), "pause", "resume". -Dprops="Name=value,..." sets descriptor
 * properties. Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

   @Test
   public void run() throws IOException {
      String script = System.getProperty("script", "").trim();
      File out = new File(System.getProperty("out", "target/screens"));
      out.mkdirs();
      String props = System.getProperty("props", "").trim();
      // Splitting on '=' or ',' turns "A=1,B=2" into A, 1, B, 2, the pair layout App.start
      // expects; a value holding either character would break the pairing.
      ActivityController<AndroidBridgeActivity> app = App.start(props.isEmpty() ? new String[0] : props.split("[=,]"));
      // split drops trailing empty strings, so a trailing ';' is harmless, but an empty step in
      // the middle trims to "" and falls to the default branch.
      String[] steps = (script.isEmpty() ? "wait 25" : "wait 25;" + script).split(";");
      for (int i = 0; i < steps.length; i++) {
         // Trimming first keeps split from giving an empty first word for a step with leading
         // spaces.
         String[] w = steps[i].trim().split("\\s+");
         switch (w[0]) {
            case "wait":
               for (int n = Integer.parseInt(w[1]); n > 0; n--) {
                  App.frames(1);
                  // Each frame of looper time is paired with the same amount of real time, so
                  // background work keeps pace with the simulated clock.
                  sleep(GameController.FRAME_MS);
               }
               break;
            case "tap":
               App.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
               break;
            case "press":
            case "release":
               InputQueue.push(w[0].equals("press") ? 1 : 3, 0, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
               App.frames(1);
               break;
            case "key":
               // A real Android key event sent through the activity, unlike App.key, so Back (4)
               // goes through the activity's own key handling.
               app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, Integer.parseInt(w[1])));
               App.frames(2);
               break;
            case "pause":
               // No frame is played here; the picture for this step shows the buffer as it was
               // last drawn.
               app.pause();
               break;
            case "resume":
               app.resume();
               App.frames(1);
               break;
            default:
               throw new IllegalArgumentException("unknown step: " + steps[i]);
         }
         // Two digits keep the names sorting in step order for up to 100 steps.
         File png = new File(out, String.format("step%02d.png", i));
         try (FileOutputStream f = new FileOutputStream(png)) {
            GameCanvas.instance.getBuffer().target.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, f);
         }
         System.out.println("[launcher] step " + i + " '" + steps[i].trim() + "' -> " + png);
      }
   }

   private static void sleep(int ms) {
      try {
         Thread.sleep(ms);
      } catch (InterruptedException e) {
         throw new AssertionError(e);
      }
   }
}
