/*
 * Owns one MediaPlayer2 per slot and remembers, for each channel, which slot last played there, so
 * starting a sound stops the other sound on its channel. load opens each player through MediaCache
 * and turns runtime failures into a log line. Every playback method checks the slot for null
 * first.
 */
package unnamed;

import android.util.Log;

import java.util.Arrays;

/**
 * The game's sound slots: each slot holds a player for one raw wav resource (res/raw/snd<id>.wav).
 * A sound that cannot be opened leaves its slot unloaded, and playing an unloaded slot does nothing.
 * Sounds play on channels: a channel plays one sound at a time.
 */
public class SoundPlayer {
    private static final String TAG = "SoundPlayer";

    /** The player of each slot; null while the slot is not loaded. */
    final MediaPlayer2[] players;

    /** The slot last played on each channel, -1 for none. */
    private final int[] onChannel;

    private boolean enabled = true;

    /**
     * @param owner the game canvas the sounds belong to
     * @param slots number of sound slots
     */
    public SoundPlayer(GameController owner, int slots) {
        players = new MediaPlayer2[slots];
        // There is one channel entry per slot, so channel numbers must stay below the slot count.
        onChannel = new int[slots];
        Arrays.fill(onChannel, -1);
    }

    public boolean isLoaded(int slot) {
        return players[slot] != null;
    }

    /** Whether the sound last played on the channel is still playing. */
    public boolean isPlaying(int channel) {
        int slot = onChannel[channel];
        // stop does not clear a channel's entry, so this check relies on the player's state.
        return slot != -1 && players[slot] != null && players[slot].getState() == BasePlayer.STARTED;
    }

    /**
     * Opens sound id into the slot, replacing the slot's earlier sound.
     *
     * @param loops times each play plays the sound; -1 loops for ever
     * @param priority the sound's priority; Android mixes all players, so this port cuts no
     *                 sound for another and does not use it
     */
    public void load(int slot, int id, int loops, int priority) {
        // The old sound is closed before the new one is tried, so a failed load leaves the slot
        // empty rather than holding the old sound.
        if (players[slot] != null) {
            players[slot].close();
            players[slot] = null;
        }
        MediaPlayer2 player = null;
        try {
            player = MediaCache.openPlayer("apk://res/raw/snd" + id + ".wav");
            player.setLoopCount(loops);
            // The slot is filled only after setLoopCount succeeds, and a player opened before a
            // failure is closed.
            players[slot] = player;
        } catch (RuntimeException e) {
            if (player != null) {
                player.close();
            }
            Log.w(TAG, "sound " + id + " not loaded", e);
        }
    }

    /**
     * Plays the slot's sound from its start on the channel, stopping the channel's other sound,
     * unless sound is disabled or the slot is not loaded.
     */
    public void play(int channel, int slot) {
        MediaPlayer2 player = players[slot];
        if (!enabled || player == null) {
            return;
        }
        int previous = onChannel[channel];
        // Replaying the same slot does not stop it first; seekTo(0) restarts it from the
        // beginning.
        if (previous != -1 && previous != slot && players[previous] != null) {
            players[previous].stop();
        }
        onChannel[channel] = slot;
        player.seekTo(0);
        player.start();
    }

    /**
     * Stops the slot's sound, or every sound for slot -1.
     */
    public void stop(int slot) {
        // Unloaded slots are skipped, so stop does nothing for a slot that holds no player.
        for (int i = 0; i < players.length; i++) {
            if ((slot == -1 || slot == i) && players[i] != null) {
                players[i].stop();
            }
        }
    }

    /** While disabled, play does nothing. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
