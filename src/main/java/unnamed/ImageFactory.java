/*
 * Turns asset files into game resources: decoded Images, square sprite strips, glyph atlases
 * rendered from TrueType fonts, string tables and raw track maps. getImage keeps decoded images in
 * a static map until finishLoading clears it. loadSprites falls back to that map when no matching
 * font file exists, while glyph atlases never enter it. Every loader reports a missing or
 * unreadable asset as UncheckedIOException.
 */
package unnamed;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Loads the game's resources by number from the app's assets: images (img/id.png), sprite sheets,
 * the fonts' glyph sheets (fonts/id.ttf), string tables (strings/code.txt) and track maps
 * (maps/id.bin). Images decoded since the last finishLoading are shared.
 */
public class ImageFactory {
   /**
    * Decoded images by asset id. Only getImage fills this map and only finishLoading empties it.
    */
   private static final HashMap<Integer, Image> batch = new HashMap<Integer, Image>();

   private static AssetManager assets() {
      return Bridge.getActivity().getAssets();
   }

   /** A missing asset is an UncheckedIOException: the game's callers catch what they can. */
   private static byte[] read(String path) {
      // try-with-resources closes the asset stream even when a read fails. The whole file is
      // copied into memory in 4 KB chunks until read reports no more bytes.
      try (InputStream in = assets().open(path)) {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buffer = new byte[4096];
         for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
         }
         return out.toByteArray();
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   public static Image getImage(int id) {
      // A hit returns the very Image object handed out before for that id. A miss decodes
      // img/<id>.png and stores the result.
      Image image = batch.get(id);
      if (image == null) {
         byte[] data = read("img/" + id + ".png");
         image = new Image(BitmapFactory.decodeByteArray(data, 0, data.length));
         batch.put(id, image);
      }
      return image;
   }

   public static void finishLoading() {
      // Images already returned stay usable; only the sharing ends, so the next getImage for an id
      // decodes a fresh copy.
      batch.clear();
   }

   /**
    * A font sheet when fonts/id.ttf exists, else the sprites of img/id.png: a row of squares as
    * high as the image, one frame each.
    */
   public static Sprite[] loadSprites(int id) {
      String[] fonts;
      try {
         fonts = assets().list("fonts");
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
      // The match is on the exact file name, so id 5 matches only "5.ttf" and not "15.ttf".
      for (String name : fonts) {
         if (name.equals(id + ".ttf")) {
            return glyphSheet(id);
         }
      }
      Image image = getImage(id);
      // Frames are squares whose side is the image height, so the count is width / height rounded
      // down. A 100×32 image gives 3 sprites, and its last 4 columns are never used.
      int side = image.getHeight();
      Sprite[] sprites = new Sprite[image.getWidth() / side];
      for (int i = 0; i < sprites.length; i++) {
         sprites[i] = new Sprite(image, i * side, 0, side, side, 1);
      }
      return sprites;
   }

   /** Text size and colour of each font sheet: the colours tell a menu's selected row apart. */
   private static int[] fontStyle(int id) {
      // Index 0 goes to Paint.setTextSize and index 1 to Paint.setColor as an ARGB value. Ids
      // without a case get size 18.
      switch (id) {
      case 6144:
         return new int[]{16, 0xFFFFD040};
      case 21504:
         return new int[]{14, 0xFFC8F0FF};
      case 45056:
         return new int[]{16, 0xFF90D0FF};
      case 46080:
         return new int[]{16, 0xFFFFFFFF};
      default:
         return new int[]{18, 0xFFFFFFFF};
      }
   }

   private static Sprite[] glyphSheet(int id) {
      int[] style = fontStyle(id);
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setTypeface(Typeface.createFromAsset(assets(), "fonts/" + id + ".ttf"));
      paint.setTextSize(style[0]);
      paint.setColor(style[1]);
      Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
      // ascent is negative in FontMetricsInt, so descent - ascent is the full line height. With
      // ascent -15 and descent 4, the atlas is 19 pixels tall.
      int height = metrics.descent - metrics.ascent;
      // Glyphs stand apart in the atlas, so that a glyph reaching past its advance stays clear
      // of its neighbours.
      int gap = style[0] / 2;
      // Widths are rounded advances, at least 1, so every glyph Sprite and the atlas have a
      // positive width. total reserves each glyph's width plus one gap.
      int[] widths = new int[Font.CHAR_COUNT];
      int total = 0;
      for (int i = 0; i < widths.length; i++) {
         widths[i] = Math.max(1, Math.round(paint.measureText(String.valueOf((char) (Font.FIRST_CHAR + i)))));
         total += widths[i] + gap;
      }
      // The atlas fits exactly: drawing starts at x = gap and each step adds width + gap, so the
      // last glyph ends at total.
      Bitmap atlas = Bitmap.createBitmap(total, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(atlas);
      Image image = new Image(atlas);
      Sprite[] glyphs = new Sprite[widths.length];
      int x = gap;
      for (int i = 0; i < widths.length; i++) {
         // Drawing at y = -ascent places the baseline so the font's ascent reaches row 0. Glyph i
         // is the character Font.FIRST_CHAR + i.
         canvas.drawText(String.valueOf((char) (Font.FIRST_CHAR + i)), x, -metrics.ascent, paint);
         glyphs[i] = new Sprite(image, x, 0, widths[i], height, 1);
         x += widths[i] + gap;
      }
      return glyphs;
   }

   public static ResourceLoader loadStrings(int code) {
      return new ResourceLoader(new String(read("strings/" + code + ".txt"), StandardCharsets.UTF_8));
   }

   /** Puts the track map id in the controller's byte stream, at its start. */
   public static void seekLevel(int id) {
      // Replaces the controller's stream with the whole map file and rewinds readPos, so the next
      // read begins at byte 0.
      GameController.recordStream = read("maps/" + id + ".bin");
      GameController.readPos = 0;
   }
}
