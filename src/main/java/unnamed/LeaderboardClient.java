/*
 * Keeps one pending score between addToHighScores and the next request, which takes and clears it
 * before a daemon thread makes a single HTTP exchange. The body, or null for any failure, returns
 * through a Handler on the main looper to apply. apply rebuilds entries and the static status
 * strings, and only then is the caller's callback run. listStatus, confirmed and lastName are
 * static, so every instance shares them.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import main.GameMIDlet;

/**
 * Client of the online leaderboard at GameMIDlet.leaderboardUrl. A GET there answers the best
 * scores, one "name TAB score" line each, best first; a POST of the form fields name and score
 * stores one score and answers the new list the same way. Requests run on a background thread and
 * their results are applied on the main thread.
 */
public class LeaderboardClient {

    /** String id of the text shown when the server cannot be reached or answers an error. */
    static final int NO_CONNECTION_TEXT = 73;
    /** Rows kept from an answer; the server sends at most this many. */
    static final int MAX_ENTRIES = 10;
    /**
     * Used for both the connect and the read timeout, so a silent server fails each phase after 8
     * s.
     */
    static final int TIMEOUT_MS = 8000;

    /** "YES" once a list came back, else the message to show instead of it. */
    public static String listStatus = "";
    /** "YES" once the last submitted score was accepted. */
    public static String confirmed = "";
    /** Name of the last score handed to addToHighScores. */
    public static String lastName = "";

    /**
     * Always MAX_ENTRIES slots: apply fills the first entryCount and sets the rest to null.
     */
    public HighScoreRecord[] entries = new HighScoreRecord[MAX_ENTRIES];
    public int entryCount;
    /** The last answer of the server as text, or the error message. */
    String answer;

    private String pendingName;
    private String pendingScore;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    GameHud hud;

    public LeaderboardClient(GameHud hud) {
        this.hud = hud;
    }

    /** Opens a submission: drops any score not yet sent. */
    public void beginSubmission() {
        pendingName = null;
        pendingScore = null;
    }

    /**
     * Holds a score for sending. The next request, started by LeaderboardPage.start (posted so
     * that it sees this score) or by endSubmission(), sends it and gets the new list back.
     */
    public void addToHighScores(String name, String score) {
        lastName = name;
        confirmed = "";
        pendingName = name;
        pendingScore = score;
    }

    /** Closes a submission: sends the held score, if any. */
    public void endSubmission() {
        if (pendingName != null) {
            request(null);
        }
    }

    /**
     * Sends the held score, or else asks for the list, on a background thread. The result and
     * then done are run on the main thread.
     */
    void request(final Runnable done) {
        // The held score is taken and cleared before the thread starts, so it is sent once. A
        // score added while this request runs waits for the next request.
        final String name = pendingName;
        final String score = pendingScore;
        pendingName = null;
        pendingScore = null;
        final String url = GameMIDlet.leaderboardUrl;
        Thread worker = new Thread(new Runnable() {
            public void run() {
                String body = null;
                try {
                    // Any exception, a timeout or a bad URL included, becomes a null body and so
                    // takes the failure branch of apply.
                    body = exchange(url, name, score);
                } catch (Exception e) {
                    body = null;
                }
                final String result = body;
                mainHandler.post(new Runnable() {
                    public void run() {
                        // name != null marks this as a submission. done runs after apply, so it
                        // reads the fresh answer.
                        apply(result, name != null);
                        if (done != null) {
                            done.run();
                        }
                    }
                });
            }
        }, "leaderboard");
        // Daemon, so a request still waiting does not keep the VM from exiting.
        worker.setDaemon(true);
        worker.start();
    }

    /** One HTTP exchange; returns the answer body, or null on any error status. */
    static String exchange(String url, String name, String score) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            // Only a submission writes a body; without a name the connection stays a plain GET.
            if (name != null) {
                byte[] form = ("name=" + URLEncoder.encode(name, "UTF-8") + "&score=" + URLEncoder.encode(score, "UTF-8")).getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The fixed length sets Content-Length from the encoded form, and it must match
                // the bytes written below.
                conn.setFixedLengthStreamingMode(form.length);
                OutputStream out = conn.getOutputStream();
                out.write(form);
                out.close();
            }
            // Any status other than 200 counts as failure and yields null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder text = new StringBuilder();
            String line;
            // readLine drops CR and LF endings, and each line is rejoined with '\n', so apply can
            // split on '\n' whatever line endings the server sends.
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            reader.close();
            return text.toString();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Takes an answer on the main thread: fills entries and sets listStatus to "YES" (and confirmed,
     * for a submission), or on a failed request empties entries and sets listStatus to the
     * no-connection text.
     */
    void apply(String body, boolean submitted) {
        // On failure confirmed is not touched, so after addToHighScores has reset it, it stays
        // empty.
        if (body == null) {
            // No list is kept, so the message is shown alone.
            for (int i = 0; i < entries.length; ++i) {
                entries[i] = null;
            }
            entryCount = 0;
            answer = GameCanvas.resourceLoader.getString(NO_CONNECTION_TEXT);
            // answer is null when the string table lacks the id, and listStatus then becomes
            // empty.
            listStatus = answer != null ? answer : "";
            return;
        }
        ArrayList<HighScoreRecord> rows = new ArrayList<HighScoreRecord>();
        String[] lines = body.split("\n");
        // Parsing stops once MAX_ENTRIES rows are kept, so any further lines from the server are
        // ignored.
        for (int i = 0; i < lines.length && rows.size() < MAX_ENTRIES; ++i) {
            // The last tab splits the name from the score, so a name may itself hold tabs. A line
            // without a tab (-1) or with an empty name (0) is skipped.
            int tab = lines[i].lastIndexOf('\t');
            if (tab <= 0) {
                continue;
            }
            try {
                HighScoreRecord row = new HighScoreRecord();
                // For "abc\t 1200 " the score is 1200 after trim and the name is "abc"; the name
                // is never trimmed.
                row.score = Long.parseLong(lines[i].substring(tab + 1).trim());
                row.name = lines[i].substring(0, tab);
                rows.add(row);
            } catch (NumberFormatException e) {
                // A line without a number is skipped.
            }
        }
        for (int i = 0; i < entries.length; ++i) {
            entries[i] = i < rows.size() ? rows.get(i) : null;
        }
        entryCount = rows.size();
        answer = body;
        if (submitted) {
            confirmed = "YES";
        }
        listStatus = "YES";
    }
}
