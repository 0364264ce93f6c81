package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class NameEntryTypingTest {

   static GameView race() throws Exception {
      Field f = ScreenManager.class.getDeclaredField("screens");
      f.setAccessible(true);
      return (GameView) ((BaseScreen[]) f.get(GameScreen2.instance.screenManager))[2];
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
      System.out.println("XX gas at " + gx + "," + gy + " base " + Layout.baseOffsetX);
      InputQueue.push(1, 0, gx, gy);
      for (int i = 0; i < 400 && GameHud.startTick == 0; i++) {
         App.frames(1);
         if (i % 20 == 0) System.out.println("XX " + i + " dist " + GameView.distanceTravelled + " fuel " + v.timeLeft + " speed " + v.player.offsetX);
      }
      System.out.println("XX startTick " + GameHud.startTick + " dist " + GameView.distanceTravelled);
      v.timeLeft = 0;
      InputQueue.push(3, 0, gx, gy);
      for (int i = 0; i < 200 && GameHud.menuMode == 4; i++) App.frames(1);
      System.out.println("XX mode " + GameHud.menuMode + " total " + GameHud.frameTick);
   }
}
