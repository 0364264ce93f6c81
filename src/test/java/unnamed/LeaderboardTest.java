/*
 * Drives the full app against LeaderboardServer on a loopback port, passing its /scores URL as
 * descriptor properties, and reads what the screens draw through a RecordingFont. One test seeds
 * the server over plain HTTP and opens the online list from the menu, then stops the server to see
 * the failure message. The other fakes the end of a race through GameHud's name entry and checks
 * the submitted score both on the server and on screen. The http helper talks to the same URL
 * directly, so the assertions compare what the app shows with the server's own state.
 */
package unnamed;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.LeaderboardServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The online leaderboard against the stand-in server on loopback: the list shown from the menu,
 * and a score submitted after a race.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

   private HttpServer server;
   private String url;

   @Before
   public void startServer() throws Exception {
      // Port 0 picks a free port, and the URL is built from the port actually bound.
      server = LeaderboardServer.start(0);
      url = "http://127.0.0.1:" + server.getAddress().getPort() + "/scores";
   }

   @After
   public void stopServer() {
      server.stop(0);
   }

   /** Plays the app to the main menu and records the texts drawn from then on. */
   private App.RecordingFont toMenu() {
      // The game keeps its menu state and name entry (with the HUD it reads the online list
      // from) in statics, which outlive the other test in this JVM; a new process starts without.
      GameScreen.currentState = 0;
      GameHud.gameLoader = null;
      App.toMenu("LEADER-BOARD-URL", url, "LEADER-BOARD-ENABLE", "true");
      // Waits until the menu has laid out its rows, since tapRow reads buttonY.
      App.until(() -> GameScreen.currentState == 0 && GameCanvas.buttonY != null, 50);
      return App.record();
   }

   /** Taps a row of the menu on screen. */
   private static void tapRow(int row) {
      // x 180 and two pixels below a row's top edge land inside that row.
      App.tap(180, GameCanvas.buttonY[row] + 2);
   }

   /**
    * A tap whose press starts a request: that frame's paint comes before any answer can, so the
    * texts drawn in it are returned.
    */
   private static String tapStartingRequest(App.RecordingFont font, int x, int y) {
      // Cleared first, so the returned text comes only from the press frame.
      font.drawn.clear();
      InputQueue.push(1, 0, x, y);
      App.frames(1);
      // Taken before the release frame runs, so an answer arriving later cannot replace the
      // connecting text in the result.
      String drawn = font.drawn.toString();
      InputQueue.push(3, 0, x, y);
      App.frames(1);
      return drawn;
   }

   @Test
   public void onlineScoresShowTheServersListOrTheMessage() throws Exception {
      // Seeded before the app starts, so the list the app fetches already holds two entries.
      http("POST", "name=ANNA&score=1500");
      http("POST", "name=BOB&score=900");
      App.RecordingFont font = toMenu();

      tapRow(1); // High Scores
      assertEquals(8, GameScreen.currentState);
      // The press frame must already show the connecting text, since no answer can have arrived
      // yet.
      String drawn = tapStartingRequest(font, 180, GameCanvas.buttonY[1] + 2); // Online Scores
      assertEquals(7, GameScreen.currentState);
      assertTrue(drawn, drawn.contains("Connecting."));

      // Polls up to 100 frames for both entries to be drawn; listStatus is only checked after the
      // answer has been shown.
      App.until(() -> font.shows("ANNA") && font.shows("1500") && font.shows("BOB") && font.shows("900"), 100);
      assertEquals("YES", LeaderboardClient.listStatus);

      // With the server down, the message instead.
      server.stop(0);
      App.key(29); // back to the local/online choice
      assertEquals(8, GameScreen.currentState);
      tapRow(1);
      // Cleared so the list drawn earlier cannot satisfy the checks below.
      font.drawn.clear();
      App.until(() -> font.shows("Could not connect"), 100);
      // The earlier list must not be drawn again once the fetch fails.
      assertFalse(font.shows("ANNA"));
   }

   @Test
   public void scoreSubmittedAfterARaceReachesTheServerAndIsListed() throws Exception {
      App.RecordingFont font = toMenu();
      tapRow(0); // Play
      // Play plus two frames must give GameHud.gameLoader a value, since toMenu cleared it and the
      // lines below use it.
      App.frames(2);
      // The race ends and the player enters a name: the name entry hands it to addScore.
      GameHud.totalScore = 1234L;
      GameHud.gameLoader.startEntry(1234L);
      GameHud.gameLoader.playerName = "ANNA";
      GameHud.gameLoader.addScore("ANNA", 1234L, 0);
      assertEquals(11, GameHud.menuMode);
      App.frames(1);
      // The frame after addScore must draw the question whether to submit online.
      assertTrue(font.shows("Submit score online?"));

      // Yes is the bottom-left soft key, 20 pixels in from the left and bottom edges.
      String drawn = tapStartingRequest(font, 20, GameHud.screenHeight - 20); // Yes
      assertTrue(drawn, drawn.contains("Connecting."));

      App.until(() -> GameHud.menuMode == 9, 100);
      // The server lists one tab-separated name and score per line, so this single line means
      // exactly one submission.
      assertEquals("ANNA\t1234\n", http("GET", null));
      assertEquals("YES", LeaderboardClient.confirmed);
      font.drawn.clear();
      App.frames(1);
      // The frame after the answer must draw the list including the new entry.
      assertTrue(font.drawn.toString(), font.shows("ANNA") && font.shows("1234"));
   }

   /** One request to the stand-in from the test itself; returns the answer body. */
   private String http(String method, String form) throws Exception {
      // The test's own HttpURLConnection, independent of the app's client, so the server's state
      // is read directly.
      HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
      conn.setRequestMethod(method);
      if (form != null) {
         // setDoOutput makes the connection send the form as the request body.
         conn.setDoOutput(true);
         try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
         }
      }
      // Any status other than 200 fails the test before the body is read.
      assertEquals(200, conn.getResponseCode());
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      try (InputStream in = conn.getInputStream()) {
         in.transferTo(body);
      }
      return body.toString(StandardCharsets.UTF_8);
   }
}
