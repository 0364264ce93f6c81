/*
 * Greedy word wrapper. wrap splits text into lines that fit a pixel width, using the font's
 * measurements, and records the widest line. draw lays the lines out at a fixed line height, with
 * optional alignment per line.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A block of text wrapped to a width, drawn line under line. Lines break at spaces, at '\n', or
 * inside a word too long for the width.
 */
public class TextBlock {
   private final ArrayList<String> lines = new ArrayList<String>();
   private Font font;
   private int textWidth;
   private int lineHeight;

   public TextBlock(GameCanvas host) {
   }

   public void reset() {
      lines.clear();
      textWidth = 0;
   }

   public void wrap(Font font, String text, int width) {
      reset();
      this.font = font;
      this.lineHeight = font.getHeight();
      // The -1 limit keeps trailing empty strings, so a text ending in '\n' gets an empty last
      // line.
      for (String paragraph : text.split("\n", -1)) {
         String line = "";
         for (String word : paragraph.split(" ")) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (font.stringWidth(candidate) <= width) {
               line = candidate;
               continue;
            }
            if (line.length() > 0) {
               addLine(line);
            }
            // A word wider than the line is cut at the longest prefix that fits, but never shorter
            // than one character, so the loop always advances. If 4 characters of "abcdefghij"
            // fit, it yields "abcd" and "efgh", and "ij" starts the next line.
            while (font.stringWidth(word) > width && word.length() > 1) {
               int n = word.length() - 1;
               while (n > 1 && font.stringWidth(word.substring(0, n)) > width) {
                  n--;
               }
               addLine(word.substring(0, n));
               word = word.substring(n);
            }
            line = word;
         }
         addLine(line);
      }
   }

   private void addLine(String line) {
      lines.add(line);
      textWidth = Math.max(textWidth, font.stringWidth(line));
   }

   public int getLineCount() {
      return lines.size();
   }

   /** The widest line. */
   public int getTextWidth() {
      return textWidth;
   }

   public int getLineHeight() {
      return lineHeight;
   }

   /**
    * The block's top-left is x, y; with HCENTER or RIGHT in the anchor each line is centred or
    * right-aligned within the widest line.
    */
   public void draw(Graphics g, int x, int y, int anchor) {
      for (int i = 0; i < lines.size(); i++) {
         String line = lines.get(i);
         int lineX = x;
         if ((anchor & Graphics.HCENTER) != 0) {
            // Offsets are measured against the widest line. With textWidth 100 and a 60-wide line,
            // HCENTER shifts the line by 20 and RIGHT by 40.
            lineX += (textWidth - font.stringWidth(line)) / 2;
         } else if ((anchor & Graphics.RIGHT) != 0) {
            lineX += textWidth - font.stringWidth(line);
         }
         font.drawString(g, line, lineX, y + i * lineHeight, 20);
      }
   }
}
