package unnamed;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NameEntryTypingTest {

   static GameView race() throws Exception {
      Field f = ScreenManager.class.getDeclaredField("screens");
      f.setAccessible(true);
      return (GameView) ((BaseScreen[]) f.get(GameScreen2.instance.screenManager))[2];
   }

   static void shot(String n) throws Exception {
      try (FileOutputStream f = new FileOutputStream("/tmp/ne/" + n + ".png")) {
         GameScreen2.instance.getBuffer().target.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, f);
      }
   }

   /** Taps a key of the on-screen keypad: a digit or '#'. */
   static void tapKey(char c) {
      int slot = c == '#' ? 16 : c == '0' ? 15 : c - '1' + 6;
      App.tap(GameScreen2.buttonX[slot] + 25, GameScreen2.buttonYPos[slot] + 25);
   }

   @Test
   public void explore() throws Exception {
      App.toMenu("LEADER-BOARD-ENABLE", "false");
      App.until(() -> GameScreen2.buttonY != null, 50);
      App.tap(180, GameScreen2.buttonY[0] + 2);
      App.until(() -> GameHud.menuMode == 21, 50);
      App.tap(20, 620);
      App.until(() -> GameHud.menuMode == 4 && !GameHud.ready, 100);
      GameView v = race();
      App.until(() -> v.levelStarted, 100);
      int gx = GameView.menuX[0] + 5, gy = GameView.menuY[0] + 5;
      InputQueue.push(1, 0, gx, gy);
      App.until(() -> GameHud.startTick > 0, 400);
      v.timeLeft = 0;
      InputQueue.push(3, 0, gx, gy);
      App.until(() -> GameHud.menuMode == 19, 200);
      shot("a19");
      App.tap(20, 620);
      shot("a22");
      App.tap(340, 620);
      App.frames(2);
      shot("a7");
      System.out.println("XX mode " + GameHud.menuMode + " total " + GameHud.frameTick);
      tapKey('2'); tapKey('2');
      shot("b");
      tapKey('3');
      Thread.sleep(800);
      tapKey('3'); tapKey('#'); tapKey('7'); tapKey('7'); tapKey('7'); tapKey('7');
      App.frames(1);
      shot("c");
      System.out.println("XX name '" + GameHud.gameLoader.playerName + "'");
      App.tap(20, 620);
      App.frames(3);
      shot("d");
      System.out.println("XX state " + GameScreen.currentState + " mode " + GameScreen2.instance.screenManager.getMode());
   }
}
