/*
 * Holds the shared state of a game media player and fixes the order of its lifecycle steps;
 * subclasses supply onOpen, onStart, onStop, onClose and getState. start throws once the player is
 * closed, runs onOpen exactly once before the first onStart, and cancels any pending resume. stop
 * calls onStop only while the player is started. pausePlayback and resumePlayback pair up through
 * the paused flag, so a resume restarts only what a pause stopped.
 */
package unnamed;

/**
 * Base of the game's media players: keeps the loop count and the position asked for by a seek,
 * and drives the lifecycle steps onOpen, onStart, onStop and onClose that a subclass fills in.
 * getState returns the player's mode: 0 closed, 100 no usable player, 300 ready or stopped,
 * 400 started.
 */
public abstract class BasePlayer implements MediaPlayer2 {
    /** Mode of a closed player. */
    static final int CLOSED = 0;
    /** Mode of a started player. */
    static final int STARTED = 400;

    /** Number of times a start plays the media; -1 loops for ever. */
    protected int loopCount = 1;

    /** Position in milliseconds the next start plays from; -1 when no seek is pending. */
    protected long mediaTime = -1;

    /**
     * In this class it is used only to name the player in exception messages.
     */
    protected final int id;

    /**
     * Set by the first start so onOpen runs only once; close does not reset it.
     */
    private boolean opened;

    /** Set while playback is held by pausePlayback. */
    private boolean paused;

    protected BasePlayer(String contentType, int id) {
        this.id = id;
    }

    /**
     * Records the position the next start plays from; the handle seeks to it when it starts.
     */
    protected void setMediaTime(long milliseconds) {
        if (getState() == CLOSED) {
            throw new IllegalStateException("player " + id + " is closed");
        }
        // Negative values clamp to 0: setMediaTime(-50) records 0, not the -1 that means no
        // pending seek.
        mediaTime = Math.max(0, milliseconds);
    }

    /**
     * Checks a loop count before it is taken: -1 or a positive count.
     */
    protected void applyLoopCount(int count) {
        // Rejects 0 and anything below -1: -1, 1 and 5 pass, while 0 and -3 throw. It only checks;
        // loopCount is not written here.
        if (count == 0 || count < -1) {
            throw new IllegalArgumentException("loop count " + count);
        }
    }

    /** Runs once, before the first start. */
    protected abstract void onOpen();

    protected abstract void onStart();

    protected abstract void onStop();

    protected abstract void onClose();

    public void start() {
        if (getState() == CLOSED) {
            throw new IllegalStateException("player " + id + " is closed");
        }
        if (!opened) {
            opened = true;
            onOpen();
        }
        // A fresh start cancels a pending resume, so a later resumePlayback does nothing.
        paused = false;
        onStart();
    }

    /** Stops playback at the current position; a later start goes on from there. */
    public void stop() {
        // An explicit stop also cancels a pending resume.
        paused = false;
        if (getState() == STARTED) {
            onStop();
        }
    }

    public void close() {
        paused = false;
        onClose();
    }

    /** Stops a started player and remembers to start it again in resumePlayback. */
    public void pausePlayback() {
        if (getState() == STARTED) {
            onStop();
            paused = true;
        }
    }

    public void resumePlayback() {
        // Does nothing unless pausePlayback actually stopped a started player.
        if (paused) {
            paused = false;
            onStart();
        }
    }
}
