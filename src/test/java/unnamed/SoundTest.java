package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.javaground.android.AndroidBridgeActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The media chain: players opened through MediaCache, and the game's sound slots.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    private AndroidBridgeActivity activity;

    @Before
    public void setUp() {
        // Robolectric's MediaPlayer plays any source as 200 ms of media.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        activity = Robolectric.buildActivity(AndroidBridgeActivity.class).create().get();
    }

    /** The android.media.MediaPlayer behind a player from MediaCache. */
    private static MediaPlayer mediaPlayerOf(MediaPlayer2 player) throws Exception {
        Field handle = TempFilePlayer.class.getDeclaredField("handle");
        handle.setAccessible(true);
        return ((AudioPlayer) handle.get(player)).mediaPlayer;
    }

    @Test
    public void openedPlayersStartLoopAndClose() throws Exception {
        File file = new File(activity.getCacheDir(), "tone.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {'R', 'I', 'F', 'F'});
        }
        String[] locators = {"apk://res/raw/snd10240.wav", "file://" + file.getPath(),
                "http://127.0.0.1:8642/tone.wav"};
        for (String locator : locators) {
            MediaPlayer2 player = MediaCache.openPlayer(locator);
            player.setLoopCount(-1);
            player.start();
            MediaPlayer mp = mediaPlayerOf(player);
            assertTrue(locator, mp.isPlaying());
            assertTrue(locator, mp.isLooping());
            assertEquals(locator, 400, player.getState());
            player.close();
            assertEquals(locator, 0, player.getState());
        }

        File mediaDir = new File(activity.getCacheDir(), "racer/media");
        MediaPlayer2 temp = MediaCache.createTempPlayer(new ByteArrayInputStream(new byte[] {1, 2, 3}), "wav");
        assertEquals(1, mediaDir.listFiles().length);
        temp.close();
        assertEquals(0, mediaDir.listFiles().length);
    }

    @Test
    public void soundSlotsPlayOnlyWhileEnabled() throws Exception {
        SoundPlayer sounds = new SoundPlayer(null, 2);
        sounds.load(0, 10240, 1, 1);
        sounds.load(1, 12345, 1, 1);
        assertTrue(sounds.isLoaded(0));
        assertFalse(sounds.isLoaded(1));
        MediaPlayer mp = mediaPlayerOf(sounds.players[0]);

        sounds.play(0, 0);
        assertTrue(mp.isPlaying());
        assertTrue(sounds.isPlaying(0));
        sounds.stop(-1);
        assertFalse(mp.isPlaying());

        sounds.setEnabled(false);
        sounds.play(0, 0);
        assertFalse(mp.isPlaying());
        sounds.play(1, 0);
    }
}
