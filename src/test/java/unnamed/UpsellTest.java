/*
 * Checks that, with upsell enabled, tapping the Full Game row and then Yes starts a view intent
 * for the configured URL and returns to the main menu.
 */
package unnamed;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Full Game row: Yes on its page opens the Upsell-URL and the main menu shows again. */
@RunWith(RobolectricTestRunner.class)
public class UpsellTest {

   @Test
   public void yesOpensTheUpsellUrl() {
      ActivityController<?> app = App.toMenu("Upsell-Enabled", "true", "Wap-Type", "2", "Upsell-URL", "http://127.0.0.1:9/buy");
      // Taps 2 pixels below the y position stored for button index 5, which the next assertion
      // expects to open the Full Game page.
      App.tap(180, GameCanvas.buttonY[5] + 2);
      assertEquals("the Full Game page", 10, GameScreen.currentState);
      // Taps near the bottom-left corner, where the test expects the Yes choice to be.
      App.tap(10, GameHud.screenHeight - 10);
      // Robolectric records started activities instead of launching them, so the URL is never
      // fetched.
      Intent opened = shadowOf(app.get()).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, opened.getAction());
      assertEquals("http://127.0.0.1:9/buy", opened.getDataString());
      assertEquals("the main menu is back", 0, GameScreen.currentState);
   }
}
