/*
 * Turns phone keypad presses into characters by multi-tap. Pressing the same digit key again while
 * the 750 ms timeout is still positive advances through that key's characters, and a different key
 * starts over at its first one. handleKey maps each press through mapKey and swallows a printable
 * result into currentChar, returning 0; other keys come back unchanged. tick, called with the
 * elapsed time, counts the timeout down and moves the current character, repeat flag and key into
 * the prev fields that getPrevChar and isPrevShift return, so callers read those after tick.
 */
package unnamed;

public class T9Input {
   private static final String[] KEY_CHARS = new String[]{"0", "111", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
   private boolean pending;
   private int lastKey;
   private int cycleIndex;
   private int prevKey;
   public int timeout;
   private int caseMode;
   private char currentChar;
   private boolean repeatFlag;
   private int prevCaseMode;
   private char prevChar;
private boolean prevShift;
/**
 * volatile, so a change made from another thread is seen by the next tick or handleKey.
 */
private volatile boolean enabled = false;
public boolean keyChanged = false;

   private int mapKey(int gameKey) {
      // ASCII '*' raises caseMode and yields 0, and '#' becomes a space; both end any open cycle.
      if(gameKey == 42) {
         this.advanceCase();
         this.cycleIndex = 0;
         this.timeout = 0;
         gameKey = 0;
      } else if(gameKey == 35) {
         gameKey = 32;
         this.cycleIndex = 0;
         this.timeout = 0;
      } else if(gameKey >= 48 && gameKey <= 57) {
         String chars = KEY_CHARS[gameKey - 48];
         // Example: three presses of '2' within the timeout give 'a', 'b', 'c'. A fourth gives '2'
         // and a fifth wraps back to 'a'.
         if(gameKey == this.lastKey && this.timeout > 0) {
            ++this.cycleIndex;
            if(this.cycleIndex >= chars.length()) {
               this.cycleIndex = 0;
            }

            // prevKey holds lastKey as of the last tick, so repeatFlag marks the same key
            // continuing its cycle across ticks.
            if(this.prevKey == gameKey) {
               this.repeatFlag = true;
            }
         } else {
            this.lastKey = gameKey;
            this.cycleIndex = 0;
            this.keyChanged = true;
         }

         gameKey = chars.charAt(this.cycleIndex);
         this.timeout = 750;
      } else {
         this.cycleIndex = 0;
         this.timeout = 0;
      }

      return gameKey;
   }

   private void advanceCase() {
      ++this.caseMode;
      // caseMode is capped at 1, the value reset also sets.
      if(this.caseMode > 0) {
         this.caseMode = 1;
      }

      this.pending = false;
   }

   public void tick(int deltaTime) {
      if(this.enabled) {
         // timeout can go below zero; only a positive value keeps the cycle open. Example: from
         // 750 with 100 ms ticks, it reaches -50 after eight ticks.
         if(this.timeout > 0) {
            this.timeout -= deltaTime;
         }

         this.prevCaseMode = this.caseMode;
         this.prevChar = this.currentChar;
         this.currentChar = 0;
         this.prevShift = this.repeatFlag;
         this.repeatFlag = false;
         this.keyChanged = false;
         this.prevKey = this.lastKey;
      }

   }

   public int handleKey(int gameKey) {
      int transformedKey = gameKey;
      if(gameKey != 0 && this.enabled) {
         transformedKey = this.mapKey(gameKey);
         if(transformedKey >= 32 && transformedKey <= 127 || transformedKey == 8 || transformedKey == 10) {
            this.currentChar = (char)transformedKey;
            // Lowercase letters become uppercase when caseMode is 1, e.g. 'b' (98) becomes 'B'
            // (66).
            if(this.currentChar >= 97 && this.currentChar <= 122 && this.caseMode == 1) {
               this.currentChar -= 32;
            }

            if(this.timeout <= 0) {
               this.pending = false;
            }

            transformedKey = 0;
         }
      }

      return transformedKey;
   }

   public void reset() {
      this.pending = false;
      this.keyChanged = false;
      this.lastKey = 0;
      this.cycleIndex = 0;
      this.prevKey = 0;
      this.caseMode = 1;
      this.currentChar = 0;
      this.repeatFlag = false;
      this.prevCaseMode = 1;
      this.prevChar = 0;
      this.prevShift = false;
   }

   public char getPrevChar() {
      return this.prevChar;
   }

   public boolean isPrevShift() {
      return this.prevShift;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
      this.reset();
   }
}
