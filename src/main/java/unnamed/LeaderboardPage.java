/*
 * Runs one leaderboard round for the UI through three fields. start sets running and clears
 * finished and content, then a main-thread post issues the client request. The request's callback
 * copies the answer into content and swaps running for finished. If running is cleared from
 * outside before the post or the callback runs, both return early and content stays null.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * The connecting page of the online leaderboard. start() sends the score held by the leaderboard
 * client, or else asks for the list, off the main thread, while paint() shows "connecting" with
 * running dots and a back soft key. GameScreen shows the list itself once finished; after a
 * submission (nextState 12) the game view is moved to the online list, menu mode 9.
 */
public class LeaderboardPage {

    /** String id of the "connecting" text. */
    static final int CONNECTING_TEXT = 76;

    /** The GameScreen state this page is shown for. */
    public static int menuState;
    /** 12 when the next start follows a score submission from the game view. */
    public static int nextState;

    public boolean finished;
    public boolean running;
    /** The server's answer text, or the error message. */
    public String content;
    GameHud hud;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LeaderboardPage(GameHud hud) {
        this.hud = hud;
    }

    /**
     * The request is started from a post on the main thread, so a score handed to
     * leaderboard.addToHighScores right after this call goes out with it, and its answer is
     * the list. Back (running cleared) before the answer drops the result; a held score is sent
     * only after a submission (nextState 12).
     */
    public void start() {
        // nextState is consumed here, so only the first start after it was set to 12 counts as a
        // submission.
        final boolean submit = nextState == 12;
        nextState = 0;
        finished = false;
        running = true;
        content = null;
        mainHandler.post(new Runnable() {
            public void run() {
                // A score held after back, or before a plain list request, is dropped.
                if (!running || !submit) {
                    hud.leaderboard.beginSubmission();
                }
                if (!running) {
                    return;
                }
                // This callback runs on the main thread after the client's apply, so answer
                // already holds the new body or the error text.
                hud.leaderboard.request(new Runnable() {
                    public void run() {
                        if (!running) {
                            return;
                        }
                        content = hud.leaderboard.answer;
                        running = false;
                        finished = true;
                        if (submit && GameHud.menuMode == 12) {
                            GameHud.menuMode = 9;
                        }
                    }
                });
            }
        });
    }

    /** Draws the connecting text with one to three dots, a step every few frames, and back. */
    public void paint(Graphics g) {
        // Each paint advances the shared frame counter, which drives the dot cycle below.
        GameHud.frameCounter++;
        String text = GameCanvas.resourceLoader.getString(CONNECTING_TEXT);
        GameCanvas.font.setSheet(GameCanvas.sheetLarge);
        // Left-aligned at the position the full text would be centred at, so the dots don't
        // move the text.
        int x = GameHud.screenWidth - GameCanvas.font.stringWidth(text + "...") >> 1;
        // Counter values 0–3 give one dot, 4–7 give two and 8–11 give three, and then the cycle
        // repeats.
        int dots = (GameHud.frameCounter >> 2) % 3 + 1;
        GameCanvas.font.drawString(g, text + "...".substring(0, dots), x, (GameHud.screenHeight >> 1) - GameHud.bannerHeight, 20);
        hud.drawSoftKeys(-1, 10, g, true);
    }
}
