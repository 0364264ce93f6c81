/*
 * Builds a text buffer from a T9Input. Each key first reports the time since the previous key to
 * the input, and the character it yields is then appended or written over the last one.
 */
package unnamed;

/**
 * Text entry by multi-tap (T9Input). Keys come in through handleCommand: digits and '#' type,
 * the left soft key (27) ends the entry.
 */
public class Screen {
   /** The entry's blinking cursor. */
   public static boolean cursorVisible;
   /** Set to make the next key start a new character instead of cycling the last one. */
   public boolean startNewCharacter;
   private final T9Input input = new T9Input();
   private final StringBuffer text = new StringBuffer();
   private boolean started;
   private boolean active;
   private long lastKeyTime;

   public Screen(GameCanvas canvas) {
   }

   /** Starts a new entry holding s. */
   public void setText(String s) {
      text.setLength(0);
      text.append(s);
      started = true;
      active = true;
      input.setEnabled(true);
   }

   /** True once an entry has been started. */
   public boolean hasTextInput() {
      return started;
   }

   /** False once the entry has been ended. */
   public boolean isActive() {
      return active;
   }

   public String getInputText() {
      return text.toString();
   }

   /** The text the entry ended with. */
   public String getPendingText() {
      return text.toString();
   }

   public void handleCommand(int key) {
      if (key == 27) {
         active = false;
         return;
      }
      if (startNewCharacter) {
         input.reset();
         startNewCharacter = false;
      }
      long now = System.currentTimeMillis();
      // The elapsed time is capped at 1000 ms before the int cast, so the first key, while
      // lastKeyTime is still 0, cannot overflow.
      input.tick((int) Math.min(now - lastKeyTime, 1000));
      lastKeyTime = now;
      input.handleKey(key);
      input.tick(0);
      char c = input.getPrevChar();
      // A zero char means the key produced nothing to add.
      if (c != 0) {
         // When isPrevShift is true, the character replaces the last one, so repeated taps cycle
         // in place. On empty text it is appended instead.
         if (input.isPrevShift() && text.length() > 0) {
            text.setCharAt(text.length() - 1, c);
         } else {
            text.append(c);
         }
      }
   }
}
