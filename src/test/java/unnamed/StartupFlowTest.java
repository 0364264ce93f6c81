/*
 * Starts with the client logo on and the multi-language locale, then follows GameFlow.mode through
 * the logo (3), splash (2), language list (1), sound prompt (5) and title (4). Tapping the fourth
 * language row picks German. The prompt, title and main menu texts are then checked in German
 * through a recording font.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Client logo, splash, language list, sound prompt and title, in the chosen language. */
@RunWith(RobolectricTestRunner.class)
public class StartupFlowTest {

   @Test
   public void logoSplashLanguageSoundTitleMenu() {
      App.start("Client-Logo-Enabled", "true", "Locale", "multi");
      App.until(() -> GameCanvas.gameStarted, 30);
      assertEquals("client logo first", 3, GameFlow.mode);
      // Allows up to 300 frames for each timed screen to give way to the next.
      App.until(() -> GameFlow.mode != 3, 300);
      assertEquals("then the splash", 2, GameFlow.mode);
      App.until(() -> GameFlow.mode != 2, 300);
      assertEquals("then the language list", 1, GameFlow.mode);

      App.RecordingFont font = App.record();
      App.frames(1);
      for (String language : new String[]{"ENGLISH", "ITALIANO", "ESPAÑOL", "DEUTSCH", "FRANÇAIS", "PORTUGUÊS (BRASIL)"}) {
         assertTrue(language, font.shows(language));
      }
      // Row 3 is DEUTSCH in the order listed above.
      App.tap(100, GameCanvas.buttonY[3] + 2);
      assertEquals("a tap picks the row, then the sound prompt", 5, GameFlow.mode);
      font.drawn.clear();
      App.frames(1);
      assertTrue("the prompt is in German", font.shows("Ton einschalten?"));

      // A tap in the lower right corner answers no at the sound prompt.
      App.tap(GameHud.screenWidth - 10, GameHud.screenHeight - 10);
      assertFalse("no turns sound off", GameCanvas.soundOn);
      assertEquals("then the title", 4, GameFlow.mode);
      // The title's prompt text must appear within 25 frames.
      App.until(() -> font.shows("Tippen zum Starten"), 25);

      // A mid-screen tap leaves the title for the main menu.
      App.tap(180, 320);
      font.drawn.clear();
      App.frames(1);
      assertTrue("the menu is in German", font.shows("SPIELEN"));
   }
}
