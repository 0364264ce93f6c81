/*
 * Per-menu selection record owned by a ScrollMenu; reset clears text and sets slot, state, first,
 * anchor, row and column to -1 and selection, flags, count, delay and mode to 0.
 */
package unnamed;

public class MenuState {
   public byte selection;
   public String text;
   public int row;
   public int column;
   public byte flags;
   public byte slot;
   public int state;
   public int first;
   public int count;
   public int anchor;
   public int delay;
   public int mode;
   final ScrollMenu owner;

   public MenuState(ScrollMenu owner) {
      this.owner = owner;
      this.reset();
   }

   public void reset() {
      this.text = null;
      this.selection = 0;
      this.flags = 0;
      this.slot = -1;
      this.state = -1;
      this.first = -1;
      this.count = 0;
      this.anchor = -1;
      this.delay = 0;
      this.row = -1;
      this.column = -1;
      this.mode = 0;
   }
}
