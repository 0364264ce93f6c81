/*
 * Mutable cursor and scroll record for one ScrollMenu: which entry is hovered, pressed or acted
 * on, plus a count and the scroll position, all cleared together by reset.
 */
package unnamed;

public class CursorState {
   public int count;
   public int action;
   public int hovered;
   public int pressed;
   public String label;
   public int offset;
   public int scroll;
   final ScrollMenu owner;

   public CursorState(ScrollMenu owner) {
      this.owner = owner;
      this.label = null;
      this.reset();
   }

   /**
    * -1 means none for action, hovered and pressed. label is not touched.
    */
   public void reset() {
      this.count = 0;
      this.action = -1;
      this.hovered = -1;
      this.pressed = -1;
      this.scroll = 0;
      this.offset = 0;
   }
}
