/*
 * Draws text with one sprite per character. glyph maps a char to its sheet index by subtracting
 * 32, and stringWidth sums the glyph widths. drawString anchors the whole string once, then places
 * glyphs left to right. A sheet must be set before any measuring or drawing.
 */
package unnamed;

/**
 * The game's bitmap font: a sheet of glyph sprites, one per character from 32 to 255 (see
 * ImageFactory.loadSprites). Other characters are drawn as '?'.
 */
public class Font {
   static final int FIRST_CHAR = 32;
   static final int CHAR_COUNT = 224;
   private Sprite[] sheet;

   /** A released sheet (null) leaves the current one. */
   public void setSheet(Sprite[] sheet) {
      if (sheet != null) {
         this.sheet = sheet;
      }
   }

   private Sprite glyph(char c) {
      int i = c - FIRST_CHAR;
      // 'A' (65) gives index 33; a char below 32 or above 255 falls back to the '?' glyph at index
      // 31.
      return sheet[i >= 0 && i < CHAR_COUNT ? i : '?' - FIRST_CHAR];
   }

   public int getHeight() {
      // The first glyph's height stands for the whole sheet.
      return sheet[0].pixelHeight;
   }

   /** Every text is one line high. */
   public int measureHeight(String s) {
      return getHeight();
   }

   public int charWidth(char c) {
      return glyph(c).pixelWidth;
   }

   public int stringWidth(String s) {
      int w = 0;
      for (int i = 0; i < s.length(); i++) {
         w += charWidth(s.charAt(i));
      }
      return w;
   }

   /** A null text draws nothing. */
   public void drawString(Graphics g, String s, int x, int y, int anchor) {
      if (s == null) {
         return;
      }
      // The x anchor depends on the total width, so the whole string is measured before the first
      // glyph is drawn.
      x = Graphics.anchorX(x, stringWidth(s), anchor);
      y = Graphics.anchorY(y, getHeight(), anchor);
      for (int i = 0; i < s.length(); i++) {
         Sprite glyph = glyph(s.charAt(i));
         glyph.draw(g, x, y, 0);
         x += glyph.pixelWidth;
      }
   }
}
