/*
 * Draws into a 100x100 ARGB Image through its Graphics, after a created activity has set up the
 * runtime, and checks the result by reading pixels back with at. setUp paints the whole image
 * white, so any non-white pixel comes from the draw under test. The tests cover anchored
 * drawImage, setClip replacing rather than intersecting, Font measuring and right-anchored
 * drawing, TextBlock wrapping, and Sprite frame sizes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.javaground.android.AndroidBridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The phone runtime's drawing over Android: anchors, clips, the sheet font, text blocks, sprites. */
@RunWith(RobolectricTestRunner.class)
public class DrawingTest {
   private Image screen;
   private Graphics g;

   @Before
   public void setUp() {
      Robolectric.buildActivity(AndroidBridgeActivity.class).create();
      screen = Image.createImage(100, 100, Bitmap.Config.ARGB_8888);
      g = screen.getGraphics();
      g.setColor(0xFFFFFF);
      g.fillRect(0, 0, 100, 100);
   }

   private int at(int x, int y) {
      // Alpha is masked off, so colours compare as 0xRRGGBB.
      return screen.getBitmap().getPixel(x, y) & 0xFFFFFF;
   }

   @Test
   public void imagesLandByAnchor() {
      Image red = Image.createImage(10, 10, Bitmap.Config.ARGB_8888);
      red.getBitmap().eraseColor(Color.RED);
      // With anchor 3 the 10x10 image must end up centred on 50, 50, covering 45..54 both ways, so
      // 44 lies outside and 54 is the last pixel inside.
      g.drawImage(red, 50, 50, 3);
      assertEquals(0xFF0000, at(45, 45));
      assertEquals(0xFFFFFF, at(44, 50));
      assertEquals(0xFF0000, at(54, 54));
      // With anchor 24 the image's top-right corner sits at 100, 0: columns 90..99, so 95 is red
      // and 89 stays white.
      g.drawImage(red, 100, 0, 24);
      assertEquals(0xFF0000, at(95, 5));
      assertEquals(0xFFFFFF, at(89, 5));
      // With anchor 33 the bottom edge sits at y 100, centred on x 20: rows 90..99 and columns
      // 15..24, so row 89 stays white.
      g.drawImage(red, 20, 100, 33);
      assertEquals(0xFF0000, at(15, 90));
      assertEquals(0xFFFFFF, at(15, 89));
   }

   @Test
   public void clipReplacesThePreviousClip() {
      g.setClip(0, 0, 10, 10);
      // If clips intersected, this second clip would leave nothing drawable; the fill must show
      // exactly x 50 and up.
      g.setClip(50, 0, 50, 100);
      g.setColor(0, 0, 255);
      g.fillRect(0, 0, 100, 100);
      assertEquals(0xFFFFFF, at(5, 5));
      assertEquals(0xFFFFFF, at(49, 50));
      assertEquals(0x0000FF, at(50, 50));
   }

   @Test
   public void fontMeasuresAndTextWrapsToAWidth() {
      Font font = new Font();
      font.setSheet(ImageFactory.loadSprites(36864));
      int a = font.charWidth('A');
      assertTrue(a > 0 && font.getHeight() > 10);
      // A string's width must equal the sum of its char widths, with no added spacing.
      assertEquals(a + font.charWidth('W'), font.stringWidth("AW"));

      TextBlock block = new TextBlock(null);
      String text = "one two three four five six";
      // One pixel wider than "one two three" holds three words per line, so the six words must
      // make two lines.
      block.wrap(font, text, font.stringWidth("one two three") + 1);
      assertEquals(2, block.getLineCount());
      assertTrue(block.getTextWidth() <= font.stringWidth("one two three"));
      // A newline forces a break even when the width would fit the whole text.
      block.wrap(font, "one\ntwo", 1000);
      assertEquals(2, block.getLineCount());
      // A word with no space to break at is split across lines; with room for about four letters,
      // ten letters need three lines.
      block.wrap(font, "abcdefghij", font.stringWidth("abcd"));
      assertEquals("a word wider than the block is cut", 3, block.getLineCount());

      // The background is turned black, so the glyph's pixels are the only non-black ones.
      g.setColor(0);
      g.fillRect(0, 0, 100, 100);
      font.drawString(g, "W", 100, 0, 24);
      int right = 0;
      // Scans columns from the right within the text's height and stops at the first column with
      // any lit pixel.
      for (int x = 99; x >= 0 && right == 0; x--) {
         for (int y = 0; y < font.getHeight(); y++) {
            if (at(x, y) != 0) {
               right = x;
            }
         }
      }
      // The rightmost lit column must lie within one 'A' width left of x 100, so the text ends at
      // the anchor rather than past it.
      assertTrue("right-anchored text ends at x", right > 100 - a && right < 100);
   }

   @Test
   public void spriteSheetsCutIntoFrames() {
      Sprite[] buttons = ImageFactory.loadSprites(39936);
      // The sheet must cut into five frames, each 64x64.
      assertEquals(5, buttons.length);
      for (Sprite button : buttons) {
         assertEquals(64, button.frameWidth(0));
         assertEquals(64, button.frameHeight(0));
      }
      Sprite tinted = buttons[3].tinted(0x0000FF);
      assertEquals(64, tinted.pixelWidth);
      // A 100x20 region cut into 4 frames gives frames 25 pixels wide at full height.
      Sprite strip = new Sprite(screen, 0, 0, 100, 20, 4);
      assertEquals(25, strip.frameWidth(2));
      assertEquals(20, strip.frameHeight(2));
   }
}
