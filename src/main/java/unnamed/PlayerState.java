/*
 * Lifecycle of the wrapped MediaPlayer, where several states share one mode: Prepared, Paused and
 * PlaybackCompleted all report 300, and Idle and Error both report 100.
 */
package unnamed;

/**
 * States of an AudioPlayer's android.media.MediaPlayer, each with the player mode that
 * getState reports for it.
 */
enum PlayerState {
    /** Created, not prepared yet. */
    Idle(100),
    Prepared(300),
    Started(400),
    /** Stopped at the current position. */
    Paused(300),
    PlaybackCompleted(300),
    /** The MediaPlayer failed and was released; the player can still be closed. */
    Error(100),
    /** Closed. */
    End(0);

    final int mode;

    PlayerState(int mode) {
        this.mode = mode;
    }
}
