/*
 * Passes input from the UI side to the game loop through a synchronized FIFO. push appends an
 * event, and hasEvent dequeues one into a current slot that the getters read until the next
 * hasEvent.
 */
package unnamed;

import java.util.ArrayDeque;

/**
 * Input events from the activity's view, taken one per frame. Type 1 is a touch press, 3 a
 * release, 0 a key press; touches and keys are only queued while enabled.
 */
public class InputQueue {
   private static final ArrayDeque<int[]> events = new ArrayDeque<int[]>();
   private static boolean touchEnabled;
   private static boolean keysEnabled;
   private static int[] current = new int[4];

   public static synchronized void push(int type, int key, int x, int y) {
      // An event of a disabled kind is dropped at once, not held until it is enabled.
      if (type == 0 ? keysEnabled : touchEnabled) {
         events.add(new int[]{type, key, x, y});
      }
   }

   public static void enableTouch(boolean enabled) {
      touchEnabled = enabled;
   }

   public static void enableKeys(boolean enabled) {
      keysEnabled = enabled;
   }

   /** Takes the next event, which the getters then describe; false when none is waiting. */
   public static synchronized boolean hasEvent() {
      int[] next = events.poll();
      if (next == null) {
         return false;
      }
      current = next;
      return true;
   }

   public static int getEventType() {
      return current[0];
   }

   public static byte getKey() {
      // Only the low 8 bits survive the byte cast, so a key of 300 reads back as 44.
      return (byte) current[1];
   }

   public static int getX() {
      return current[2];
   }

   public static int getY() {
      return current[3];
   }
}
