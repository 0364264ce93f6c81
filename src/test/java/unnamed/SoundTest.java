/*
 * Checks two layers of audio under Robolectric's shadow MediaPlayer. The first check opens players
 * through MediaCache for a packaged resource, a file and a network locator, and reaches the
 * android MediaPlayer inside each through TempFilePlayer's private handle to see it play and loop.
 * It also checks that a player made from a stream keeps one temporary file in the cache's media
 * folder only while it is open. The second check runs the app to the title and watches the game's
 * SoundPlayer slots as the sound prompt and the menu's sound row switch sound on and off.
 */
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
    /**
     * Created in setUp so that getCacheDir gives a real folder for the files written here.
     */
    private AndroidBridgeActivity activity;

    @Before
    public void setUp() {
        // Robolectric's MediaPlayer plays any source as 200 ms of media.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        activity = Robolectric.buildActivity(AndroidBridgeActivity.class).create().get();
    }

    /** The android.media.MediaPlayer behind a player from MediaCache. */
    private static MediaPlayer mediaPlayerOf(MediaPlayer2 player) throws Exception {
        // Reading handle works only on a TempFilePlayer, so the lookup fails if MediaCache returns
        // any other kind of player.
        Field handle = TempFilePlayer.class.getDeclaredField("handle");
        handle.setAccessible(true);
        return ((AudioPlayer) handle.get(player)).mediaPlayer;
    }

    @Test
    public void openedPlayersStartLoopAndClose() throws Exception {
        File file = new File(activity.getCacheDir(), "tone.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Four bytes are enough, because the shadow player treats any source as 200 ms of
            // media.
            out.write(new byte[] {'R', 'I', 'F', 'F'});
        }
        String[] locators = {"apk://res/raw/snd10240.wav", "file://" + file.getPath(),
                "http://127.0.0.1:8642/tone.wav"};
        for (String locator : locators) {
            MediaPlayer2 player = MediaCache.openPlayer(locator);
            // A loop count of -1 loops without end, which shows as isLooping on the MediaPlayer.
            player.setLoopCount(-1);
            player.start();
            MediaPlayer mp = mediaPlayerOf(player);
            assertTrue(locator, mp.isPlaying());
            assertTrue(locator, mp.isLooping());
            // getState reports 400 while started and 0 once closed, the same for each of the three
            // locators.
            assertEquals(locator, 400, player.getState());
            player.close();
            assertEquals(locator, 0, player.getState());
        }

        File mediaDir = new File(activity.getCacheDir(), "racer/media");
        MediaPlayer2 temp = MediaCache.createTempPlayer(new ByteArrayInputStream(new byte[] {1, 2, 3}), "wav");
        // The stream is copied into one file under racer/media in the cache directory, and close
        // deletes it, leaving the folder empty.
        assertEquals(1, mediaDir.listFiles().length);
        temp.close();
        assertEquals(0, mediaDir.listFiles().length);
    }

    /** The MediaPlayer of the game's sound slot. */
    private static MediaPlayer slot(int i) throws Exception {
        Field field = GameCanvas.class.getDeclaredField("soundManager");
        field.setAccessible(true);
        // players is read from the running GameCanvas's private soundManager field.
        return mediaPlayerOf(((SoundPlayer) field.get(GameCanvas.instance)).players[i]);
    }

    /** Sound chosen at the prompt plays; the menu's sound row turns it off, and then nothing plays. */
    @Test
    public void promptAndMenuSwitchTheGameSounds() throws Exception {
        App.toTitle();
        for (int i = 0; i < 5; i++) {
            // All five slots hold a player once the title is reached.
            assertTrue("slot " + i, slot(i) != null);
        }
        assertTrue("yes at the sound prompt plays the click", slot(0).isPlaying());
        App.frames(10);
        // The click has stopped ten frames later.
        assertFalse(slot(0).isPlaying());

        // A mid-screen tap leaves the title for the main menu, whose row 2 is the sound toggle.
        App.tap(180, 320);
        App.frames(10);
        App.tap(180, GameCanvas.buttonY[2] + 2); // Sound: On -> off
        assertFalse(GameCanvas.soundOn);
        GameCanvas.instance.playKeySound((byte) 0);
        // With sound off, a key sound leaves slot 0 silent.
        assertFalse(slot(0).isPlaying());
        App.tap(180, GameCanvas.buttonY[2] + 2); // Sound: Off -> on plays sound 3
        assertTrue(slot(3).isPlaying());
    }
}
