/*
 * Plays a race to a finish, then starts the app twice more to check how Play offers saved
 * progress, reading the saved track straight from record1 in the app's files dir. startAndPlay
 * ends the previous activity and resets the static state the game keeps, so each start begins like
 * a fresh launch while the files persist. The finish is forced by holding gas and moving
 * distanceTravelled close to the end rather than driving the whole track.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Saved progress: a top-two finish saves the next track; the next start's Play asks whether to
 * start anew at track 1 or to continue at the saved track.
 */
@RunWith(RobolectricTestRunner.class)
public class NameEntrySavedRoundTest {

   private ActivityController<AndroidBridgeActivity> app;

   /** Ends any running start, starts the app anew and taps Play; returns the texts drawn then. */
   private String startAndPlay() {
      if (app != null) {
         // The previous activity is ended before a new start; its files remain, which the
         // saved-progress checks depend on.
         app.pause().stop().destroy();
      }
      // These statics outlive the activity, so they are cleared to the values a new process would
      // start with.
      GameHud.gameLoader = null;
      GameScreen.currentState = 0;
      app = ScoresTableTest.toMenu();
      App.RecordingFont font = App.record();
      App.tap(180, GameCanvas.buttonY[0] + 2); // Play
      return font.drawn.toString();
   }

   private static int savedTrack() throws Exception {
      // The saved track is the first int of record1, read big-endian through DataInputStream.
      try (DataInputStream in = new DataInputStream(new FileInputStream(new File(Bridge.getActivity().getFilesDir(), "record1")))) {
         return in.readInt();
      }
   }

   @Test
   public void savedTrackIsOfferedToContinueOrToRestartAtTrackOne() throws Exception {
      startAndPlay();
      assertEquals(21, GameHud.menuMode);
      // The third car, which the continued game later reports as car 2.
      App.tap(215, 445); // the third car
      App.tap(20, 620); // Start
      App.until(() -> GameHud.menuMode == 4 && !GameHud.ready, 100);
      GameView view = NameEntryTypingTest.race();
      App.until(() -> view.levelStarted, 100);
      // The press is pushed without a release, so the gas stays held.
      InputQueue.push(1, 0, GameView.menuX[0] + 5, GameView.menuY[0] + 5); // gas held
      App.until(() -> view.player.offsetX > 0, 10);
      // Puts the run 200 units short of Layout.baseOffsetX, so the finish comes within the 200
      // frames allowed.
      GameView.distanceTravelled = Layout.baseOffsetX - 200; // the lead, near the finish
      App.until(() -> GameHud.menuMode == 18, 200);
      App.tap(20, 620); // Continue: results
      App.tap(20, 620); // Continue: next track, progress saved
      long total = GameHud.totalScore;
      assertTrue(total > 0);
      // Finishing track 1 must have saved 2, the next track.
      assertEquals(2, savedTrack());

      String drawn = startAndPlay();
      assertEquals(15, GameHud.menuMode);
      assertTrue(drawn, drawn.contains("Start a new game?"));
      // No keeps the saved game: the same track, car and total score must come back.
      App.tap(340, 620); // No: continue
      App.until(() -> GameHud.menuMode == 4 && !GameHud.ready, 100);
      App.RecordingFont font = App.record();
      App.frames(1);
      assertTrue(font.drawn.toString(), font.drawn.contains("Track 2"));
      assertEquals(2, GameHud.track);
      assertEquals(2, GameHud.car);
      assertEquals(total, GameHud.totalScore);

      startAndPlay();
      assertEquals(15, GameHud.menuMode);
      // Yes starts over: track 1 and a score of 0, with record1 rewritten to 1.
      App.tap(20, 620); // Yes: a new game
      assertEquals(21, GameHud.menuMode);
      assertEquals(1, GameHud.track);
      assertEquals(0, GameHud.totalScore);
      assertEquals(1, savedTrack());
   }
}
