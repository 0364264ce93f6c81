/*
 * Wraps one android.media.MediaPlayer for a TempFilePlayer. Each constructor creates the player
 * through createPlayer, which also records the looper that callbacks arrive on and attaches one
 * PlayerEventListener for completion, error and seek events. It then sets the source and prepares
 * synchronously; on an IOException the player is released before IllegalArgumentException is
 * thrown. start applies any position the owner recorded in mediaTime, waiting up to 500 ms for the
 * seek when it can. The PlayerState field moves through Idle, Prepared, Started, Paused and End
 * and backs getState.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;

import java.io.IOException;

/**
 * The handle of a TempFilePlayer: plays a raw resource, a file or an http URL with an
 * android.media.MediaPlayer. The MediaPlayer is prepared when the handle is made; a source that
 * cannot be opened throws IllegalArgumentException. pause stops playback at the current position.
 */
class AudioPlayer implements PlayerHandle {
    /** Longest wait for a seek to finish before playback starts anyway. */
    private static final long SEEK_WAIT_MS = 500;

    /** The player in use; null once released. */
    MediaPlayer mediaPlayer;

    /**
     * Labelled with the resource id or path this handle was built for.
     */
    final PlayerEvents eventDispatcher;

    /**
     * start arms it before seeking and waits on it afterwards.
     */
    final SeekWaiter seekWaiter = new SeekWaiter();

    /**
     * Holds the pending seek position in mediaTime, which start consumes.
     */
    private final TempFilePlayer owner;

    /** The looper the MediaPlayer reports its events on. */
    private Looper callbackLooper;

    private PlayerState state = PlayerState.Idle;

    AudioPlayer(TempFilePlayer owner, String contentType, int resourceId) {
        this.owner = owner;
        eventDispatcher = new PlayerEvents("raw resource " + resourceId);
        // A raw resource lives inside the APK rather than in its own file, so it is opened as a
        // descriptor with an offset and a length.
        AssetFileDescriptor afd = Bridge.getActivity().getResources().openRawResourceFd(resourceId);
        try {
            try {
                // The finally closes the descriptor whether or not setDataSource throws.
                createPlayer().setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            prepare();
        } catch (IOException e) {
            // Releases the partly built player so a failed handle holds no native player;
            // mediaPlayer is null afterwards.
            releaseResources();
            throw new IllegalArgumentException("cannot open raw resource " + resourceId, e);
        }
    }

    /**
     * @param path a file path or an http URL
     */
    AudioPlayer(TempFilePlayer owner, String contentType, String path) {
        this.owner = owner;
        eventDispatcher = new PlayerEvents(path);
        try {
            createPlayer().setDataSource(path);
            // prepare is synchronous, so for an http path this constructor blocks the calling
            // thread until the stream is ready.
            prepare();
        } catch (IOException e) {
            releaseResources();
            throw new IllegalArgumentException("cannot open " + path, e);
        }
    }

    private MediaPlayer createPlayer() {
        mediaPlayer = new MediaPlayer();
        // On a thread without a looper, MediaPlayer delivers callbacks on the main looper; start
        // compares against this looper to decide whether it may block.
        callbackLooper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        PlayerEventListener listener = new PlayerEventListener(this);
        mediaPlayer.setOnCompletionListener(listener);
        mediaPlayer.setOnErrorListener(listener);
        mediaPlayer.setOnSeekCompleteListener(listener);
        return mediaPlayer;
    }

    private void prepare() throws IOException {
        mediaPlayer.prepare();
        state = PlayerState.Prepared;
    }

    void setState(PlayerState state) {
        this.state = state;
    }

    void releaseResources() {
        if (mediaPlayer != null) {
            // Nulling the field makes start and pause return false afterwards, and makes a second
            // call here do nothing.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Maps the what code of an error callback to text; any code other than the two named cases
     * becomes, for example, "media error 5".
     */
    String errorMessage(int what) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                return "media server died";
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                return "unknown media error";
            default:
                return "media error " + what;
        }
    }

    public int getState() {
        // Returns the numeric mode of the PlayerState, not the enum itself.
        return state.mode;
    }

    public void close() {
        releaseResources();
        state = PlayerState.End;
    }

    /**
     * Starts playback, first seeking to the position the owner recorded, if any.
     *
     * @param loop whether to loop for ever
     * @return false when there is no MediaPlayer to start
     */
    public boolean start(boolean loop) {
        if (mediaPlayer == null) {
            return false;
        }
        // -1 means no seek is pending; 0 or more is a position in milliseconds.
        if (owner.mediaTime >= 0) {
            seekWaiter.begin();
            mediaPlayer.seekTo((int) owner.mediaTime);
            // Cleared at once, so the seek applies to this start only; a later start does not seek
            // again.
            owner.mediaTime = -1;
            // The seek reports on callbackLooper, so only another thread can wait for it.
            if (Looper.myLooper() != callbackLooper) {
                try {
                    // Waits at most 500 ms; if the seek has not finished by then, playback starts
                    // anyway.
                    seekWaiter.await(SEEK_WAIT_MS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the caller and carries on starting playback.
                    Thread.currentThread().interrupt();
                }
            }
        }
        mediaPlayer.setLooping(loop);
        mediaPlayer.start();
        state = PlayerState.Started;
        return true;
    }

    /**
     * Stops playback at the current position.
     *
     * @return false when the player was not playing
     */
    public boolean pause() {
        // Prepared, paused or released players are left alone and report false.
        if (mediaPlayer == null || state != PlayerState.Started) {
            return false;
        }
        mediaPlayer.pause();
        state = PlayerState.Paused;
        return true;
    }
}
