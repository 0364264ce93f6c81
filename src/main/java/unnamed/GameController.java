/*
 * Runs a frame loop on the main looper's Handler: run calls update, renders into the buffer,
 * presents, then posts itself again every FRAME_MS while runState is 1. Lifecycle calls turn into
 * numbered events: the first onShown sends 0, later ones resume with 2 and 5, and onHidden sends
 * 1, which stops the loop; only setRunState(1) or resumeCanvas starts it again. keyPressed sets
 * bits in pendingKeys, updateFrame moves them to frameKeys, and isKeyDown tests them. Records are
 * files in the activity's files directory, and static cursors over the shared arrays read and
 * write big-endian ints, longs and length-prefixed UTF-8 strings.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The game canvas's base: the frame loop (update, render, present) run on the main looper, the
 * lifecycle events, the hardware key state and the record store with its byte stream.
 */
public class GameController extends BufferedCanvasView implements Runnable {
   /** Milliseconds between frames. */
   public static final int FRAME_MS = 40;

   /** The byte stream read by readNextByte and the read helpers: a record or a level. */
   public static byte[] recordStream;
   /**
    * Index of the next byte readNextByte returns; callers set it together with recordStream, and a
    * read past the end throws ArrayIndexOutOfBoundsException.
    */
   public static int readPos;
   /** The buffer filled by the write helpers. */
   public static byte[] writeBuffer;
   /**
    * Next free index in writeBuffer; the buffer never grows, so the caller must allocate it large
    * enough before writing.
    */
   public static int writePos;

   protected final GameAppBase app;
   private final Handler handler = new Handler(Looper.getMainLooper());
   private boolean started;
   private int runState;
   /**
    * Bit n set means game key n was pressed since the last updateFrame.
    */
   private int pendingKeys;
   private int frameKeys;

   protected GameController(GameAppBase app) {
      super(true);
      this.app = app;
   }

   public void update() {
   }

   public void render(Graphics g) {
   }

   /** One frame; it schedules the next while the run state is 1. */
   public void run() {
      if (runState != 1) {
         return;
      }
      update();
      render(getBuffer());
      present();
      // Posting from inside run keeps a single chain of frames, which setRunState breaks by
      // removing the pending callback.
      handler.postDelayed(this, FRAME_MS);
   }

   /** 1 runs the frame loop, anything else stops it. */
   public void setRunState(int state) {
      runState = state;
      // Removing any pending frame first means a second setRunState(1) cannot start a second chain
      // that would run frames twice as often.
      handler.removeCallbacks(this);
      if (state == 1) {
         // Posting instead of calling run directly makes the first frame run on the next pass of
         // the main looper.
         handler.post(this);
      }
   }

   public void resumeCanvas() {
      setRunState(1);
   }

   /** Events: 0 start, 1 pause, 2 resume, 3 destroy, 5 sound allowed. Pause and destroy stop the loop. */
   public void onSystemEvent(int eventType) {
      // Events 0, 2 and 5 leave the run state as it is here, so resuming does not by itself
      // restart frames.
      if (eventType == 1 || eventType == 3) {
         setRunState(0);
      }
   }

   public void handleEvent(int eventType) {
      onSystemEvent(eventType);
   }

   public void pause() {
      handleEvent(1);
   }

   public void resume() {
      handleEvent(2);
      handleEvent(5);
   }

   /** State 3 ends the game and the app; others are passed on as events. */
   public void setGameState(int state) {
      // State 3 first goes out as the destroy event, which stops the loop before the app quits.
      handleEvent(state);
      if (state == 3) {
         app.quit(false);
      }
   }

   @Override
   public void onShown() {
      if (started) {
         resume();
      } else {
         started = true;
         handleEvent(0);
      }
   }

   @Override
   public void onHidden() {
      pause();
   }

   /** Back (-9 in KeyMap) is game key 15; other keys have no game key. */
   @Override
   public void keyPressed(int keyCode) {
      if (keyCode == -9) {
         // Bit 15 is 0x8000.
         pendingKeys |= 1 << 15;
      }
   }

   /** The keys pressed since the last frame become this frame's keys. */
   public void updateFrame() {
      // Keys pressed after this call wait for the next updateFrame, and a press is kept even if
      // the key is already released.
      frameKeys = pendingKeys;
      pendingKeys = 0;
   }

   public boolean isKeyDown(byte key) {
      // After a back press and updateFrame, isKeyDown(15) tests 0x8000 & 0x8000 and returns true.
      return (frameKeys & (1 << key)) != 0;
   }

   public int getDisplayWidth() {
      return getWidth();
   }

   public int getDisplayHeight() {
      return getHeight();
   }

   /** While the game confirms a choice (menu mode 10) waiting input is dropped. */
   public void handleConfirm() {
      while (InputQueue.hasEvent()) {
      }
   }

   private static File recordFile(int id) {
      Activity activity = Bridge.getActivity();
      return new File(activity.getFilesDir(), "record" + id);
   }

   /** The saved record, or null when there is none. */
   public byte[] readRecord(int id) {
      File file = recordFile(id);
      if (!file.exists()) {
         return null;
      }
      byte[] data = new byte[(int) file.length()];
      try (FileInputStream in = new FileInputStream(file)) {
         int n = 0;
         while (n < data.length) {
            // read may return fewer bytes than asked, so the offset grows until the whole array is
            // filled.
            n += in.read(data, n, data.length - n);
         }
         return data;
      } catch (IOException e) {
         // A failed read returns the same null as a missing record.
         return null;
      }
   }

   public void saveRecord(int id, byte[] data) {
      try (FileOutputStream out = new FileOutputStream(recordFile(id))) {
         out.write(data);
      } catch (IOException e) {
         System.out.println("Unable to save record " + id + ": " + e);
      }
   }

   public static byte readNextByte() {
      return recordStream[readPos++];
   }

   public static int readInt() {
      int value = 0;
      for (int i = 0; i < 4; i++) {
         // Each byte is masked with 255 so its sign does not spread, and bytes go in high first:
         // 00 00 01 FF gives 511.
         value = value << 8 | readNextByte() & 255;
      }
      return value;
   }

   public static long readLong() {
      // The low half is masked so a negative int does not fill the upper 32 bits: high 1 and low
      // -1 give 0x1FFFFFFFF.
      return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL;
   }

   /** A two-byte length, then the UTF-8 bytes. */
   public static String readString() {
      // Java evaluates left to right, so the first byte read is the high byte of the length, which
      // ranges from 0 to 65535.
      int length = (readNextByte() & 255) << 8 | readNextByte() & 255;
      String s = new String(recordStream, readPos, length, StandardCharsets.UTF_8);
      readPos += length;
      return s;
   }

   public static void writeInt(int value) {
      for (int shift = 24; shift >= 0; shift -= 8) {
         // Shifts of 24, 16, 8 and 0 write the high byte first, the order readInt expects.
         writeBuffer[writePos++] = (byte) (value >> shift);
      }
   }

   public static void writeLong(long value) {
      writeInt((int) (value >> 32));
      writeInt((int) value);
   }

   public static void writeString(String s) {
      byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
      // The byte length goes into two bytes, high first, the layout readString reads back.
      writeBuffer[writePos++] = (byte) (bytes.length >> 8);
      writeBuffer[writePos++] = (byte) bytes.length;
      System.arraycopy(bytes, 0, writeBuffer, writePos, bytes.length);
      writePos += bytes.length;
   }
}
