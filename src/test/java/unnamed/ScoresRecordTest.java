/*
 * Writes a record 1 by hand with DataOutputStream, lets a NameEntryScreen read it, and has that
 * screen write it back for a byte-for-byte comparison. Building the screen loads track, total and
 * car into GameHud. saveScores then writes the record1 file under the activity's files directory.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Record 1's layout: int track, long total, int car, then 10 slots of (two-byte length and UTF-8
 * name, long score, int level), in a 512-byte record.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoresRecordTest {

   @Test
   public void recordIsReadBackAndWrittenFieldForField() throws Exception {
      App.start();
      App.until(() -> GameHud.gameLoader != null, 50);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(3);
      out.writeLong(12345678901L);
      out.writeInt(2);
      String[] names = {"ANNA", "BOB"};
      for (int i = 0; i < 10; i++) {
         // Unused slots hold an empty name with score 0 and level 0. writeUTF puts the two-byte
         // length before each name.
         out.writeUTF(i < names.length ? names[i] : "");
         // ANNA gets 900 at level 7 and BOB gets 400 at level 6.
         out.writeLong(i < names.length ? 900 - i * 500 : 0);
         out.writeInt(i < names.length ? 7 - i : 0);
      }
      // The record is zero-padded to the full 512 bytes, and saveScores must reproduce the padding
      // as well.
      byte[] record = Arrays.copyOf(bytes.toByteArray(), 512);
      GameCanvas.instance.saveRecord(1, record);

      NameEntryScreen screen = new NameEntryScreen(GameCanvas.instance, GameHud.gameLoader.gameState);
      assertEquals(3, GameHud.track);
      assertEquals(12345678901L, GameHud.totalScore);
      assertEquals(2, GameHud.car);
      File file = new File(Bridge.getActivity().getFilesDir(), "record1");
      // The file is deleted first, so the bytes read next can only come from saveScores.
      file.delete();
      screen.saveScores();
      assertArrayEquals(record, Files.readAllBytes(file.toPath()));
   }
}
