/*
 * Static helpers the game tests share for driving the app under Robolectric. start builds and sets
 * up the activity with intent extras, frames advances the main looper by whole frame times, and
 * until interleaves frames with real sleeps until a condition holds. Input goes in either as touch
 * events pushed into InputQueue or as game keys handed straight to the screen manager, and each is
 * followed by frames so the game loop consumes it. toTitle and toMenu build on start; record swaps
 * a RecordingFont into GameCanvas.font, so it must run after start has created the canvas and its
 * sheets.
 */
package unnamed;

import android.content.Intent;
import android.os.Looper;

import com.javaground.android.AndroidBridgeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the app in Robolectric and plays frames, taps and keys. */
final class App {
   private App() {
   }

   /** Starts the activity with descriptor properties given as name, value pairs. */
   static ActivityController<AndroidBridgeActivity> start(String... properties) {
      Intent intent = new Intent(Intent.ACTION_MAIN);
      // Properties come as name, value pairs; an odd count reads past the end and throws
      // ArrayIndexOutOfBoundsException.
      for (int i = 0; i < properties.length; i += 2) {
         intent.putExtra(properties[i], properties[i + 1]);
      }
      // setup takes the activity through create, start and resume to visible, so the game loop is
      // running when this returns.
      return Robolectric.buildActivity(AndroidBridgeActivity.class, intent).setup();
   }

   static void frames(int n) {
      // Casting before multiplying keeps a large n from overflowing int; looper time moves by n
      // whole frame times with no real waiting.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) n * GameController.FRAME_MS));
   }

   /** Plays frames, waiting a little real time between them, until the condition holds. */
   static void until(BooleanSupplier condition, int maxFrames) {
      for (int i = 0; i < maxFrames && !condition.getAsBoolean(); i++) {
         frames(1);
         try {
            // Real time between frames lets work done off the main looper progress while the
            // simulated clock advances.
            Thread.sleep(25);
         } catch (InterruptedException e) {
            throw new AssertionError(e);
         }
      }
      // Checked once more after the loop, so a condition reached on the last frame passes and one
      // never reached fails with the frame count.
      if (!condition.getAsBoolean()) {
         throw new AssertionError("condition not reached in " + maxFrames + " frames");
      }
   }

   /** Starts the app and plays it up to the title screen (no client logo, English). */
   static ActivityController<AndroidBridgeActivity> toTitle(String... properties) {
      // The default pairs go first and the caller's after them; since putExtra overwrites, a
      // caller passing the same name overrides the default.
      String[] all = new String[properties.length + 4];
      System.arraycopy(new String[]{"Client-Logo-Enabled", "false", "Locale", "en"}, 0, all, 0, 4);
      System.arraycopy(properties, 0, all, 4, properties.length);
      ActivityController<AndroidBridgeActivity> app = start(all);
      // Up to 400 frames are allowed for loading before mode 5 must be reached; the key is only
      // sent after that.
      until(() -> GameFlow.mode == 5, 400);
      key(27);
      return app;
   }

   /** From the title screen to the main menu. */
   static ActivityController<AndroidBridgeActivity> toMenu(String... properties) {
      ActivityController<AndroidBridgeActivity> app = toTitle(properties);
      // A tap at 180, 320 on the title opens the main menu, as MainMenuTest asserts.
      tap(180, 320);
      return app;
   }

   /** A touch press and release at x, y, each taking a frame. */
   static void tap(int x, int y) {
      // Press (1) and release (3) each get their own frame, so the game sees them in separate
      // updates.
      InputQueue.push(1, 0, x, y);
      frames(1);
      InputQueue.push(3, 0, x, y);
      frames(1);
   }

   /** A game key as the screens get it, then a frame. */
   static void key(int gameKey) {
      // Bypasses InputQueue and Android key events, going straight to the screen manager.
      GameCanvas.instance.screenManager.keyPressed(gameKey);
      frames(1);
   }

   static ShadowLooper looper() {
      return shadowOf(Looper.getMainLooper());
   }

   /** The game's font, recording every text drawn with it. */
   static class RecordingFont extends Font {
      final List<String> drawn = new ArrayList<>();

      @Override
      public void drawString(Graphics g, String s, int x, int y, int anchor) {
         // Every string is recorded before drawing, nulls included; shows skips the nulls.
         drawn.add(s);
         super.drawString(g, s, x, y, anchor);
      }

      boolean shows(String text) {
         for (String s : drawn) {
            if (s != null && s.contains(text)) {
               return true;
            }
         }
         return false;
      }
   }

   /** Puts a recording font in place of the game's; the texts of the next frames land in it. */
   static RecordingFont record() {
      RecordingFont font = new RecordingFont();
      // The large sheet is taken so the recorded text is measured and drawn as the game's own font
      // would draw it.
      font.setSheet(GameCanvas.sheetLarge);
      GameCanvas.font = font;
      return font;
   }
}
