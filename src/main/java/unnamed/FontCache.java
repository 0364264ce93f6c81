/*
 * Wraps an Android Paint configured from integer face, style and size codes, and caches one
 * instance per code combination so repeated lookups share the same Paint. obtain and getDefault
 * key the static cache by OR-ing the three codes; the constructor maps each code onto the Paint
 * and keeps the raw codes for equals, hashCode and toString. The measuring methods reuse
 * per-instance metrics and bounds objects, so each call overwrites what the previous call left in
 * them.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public final class FontCache {
   /**
    * Keyed by the bitwise OR of the face, style and size codes.
    */
   private static IntHashMap cache = new IntHashMap(5);
   private String description;
   private Paint paint;
   private int face;
   private int style;
   private int size;
   private Paint.FontMetricsInt metrics;
   private Rect bounds;
   private char[] charBuffer;

   private FontCache(int type, int style, int size) {
      this.paint = new Paint();
      // Face must be set before style, because setStyle builds its typeface from the one setFace
      // installed.
      this.setFace(type);
      this.setStyle(style);
      this.setSize(size);
      this.face = type;
      this.style = style;
      this.size = size;
      this.metrics = new Paint.FontMetricsInt();
      this.bounds = new Rect();
      this.charBuffer = new char[1];
      Bridge.register(this);
   }

   public static FontCache obtain(int face, int style, int size) {
      // The key is the OR of the three codes, e.g. face 32, style 1, size 16 gives key 49.
      int num = face | style | size;
      FontCache font = (FontCache)cache.get(num);
      if (font == null) {
         font = new FontCache(face, style, size);
         cache.put(num, font);
      }

      return font;
   }

   public static FontCache getDefault() {
      // Key 0 is the key obtain(0, 0, 0) uses as well, so both calls return the same instance.
      FontCache font = (FontCache)cache.get(0);
      if (font == null) {
         font = new FontCache(0, 0, 0);
         cache.put(0, font);
      }

      return font;
   }

   private void setFace(int fontFaceSystem) {
      // Only codes 0, 32 and 64 are accepted; any other face throws, so obtain with an unknown
      // face creates and caches nothing.
      switch(fontFaceSystem) {
      case 0:
         this.paint.setTypeface(Typeface.SERIF);
         break;
      case 32:
         this.paint.setTypeface(Typeface.MONOSPACE);
         break;
      case 64:
         this.paint.setTypeface(Typeface.SANS_SERIF);
         break;
      default:
         throw new IllegalArgumentException("Font face is not a known type");
      }

   }

   private void setStyle(int fontStyleSystem) {
      // Style 0 re-creates the typeface as normal. Otherwise value 4 underlines, 1 means bold and
      // 2 italic; e.g. style 3 becomes Typeface style 3, bold italic, while style 4 alone only
      // underlines.
      if (fontStyleSystem == 0) {
         this.paint.setTypeface(Typeface.create(this.paint.getTypeface(), 0));
      } else {
         if ((fontStyleSystem & 4) == 4) {
            this.paint.setUnderlineText(true);
         }

         boolean isBoldStyle = (fontStyleSystem & 1) == 1;
         boolean isItalicStyle = (fontStyleSystem & 2) == 2;
         if (isBoldStyle && isItalicStyle) {
            this.paint.setTypeface(Typeface.create(this.paint.getTypeface(), 3));
         } else if (isBoldStyle) {
            this.paint.setTypeface(Typeface.create(this.paint.getTypeface(), 1));
         } else if (isItalicStyle) {
            this.paint.setTypeface(Typeface.create(this.paint.getTypeface(), 2));
         }
      }

   }

   /**
    * Names a single style value; combined values such as 3 fall through to STYLE_PLAIN.
    */
   private String styleName(int value) {
      String str;
      switch(value) {
      case 1:
         str = "STYLE_BOLD";
         break;
      case 2:
         str = "STYLE_ITALIC";
         break;
      case 4:
         str = "STYLE_UNDERLINED";
         break;
      default:
         str = "STYLE_PLAIN";
      }

      return str;
   }

   /**
    * Any size other than 0 or 16, including 8, is reported as SIZE_SMALL.
    */
   private String sizeName(int value) {
      String str;
      switch(value) {
      case 0:
         str = "SIZE_MEDIUM";
         break;
      case 16:
         str = "SIZE_LARGE";
         break;
      default:
         str = "SIZE_SMALL";
      }

      return str;
   }

   private String faceName(int value) {
      String str;
      switch(value) {
      case 32:
         str = "FACE_MONOSPACE";
         break;
      case 64:
         str = "FACE_PROPORTIONAL";
         break;
      default:
         str = "FACE_SYSTEM";
      }

      return str;
   }

   private void setSize(int fontSizeSystem) {
      // Codes map to text sizes 8 to 12, 0 to 16 and 16 to 22 pixels; any other code leaves the
      // Paint's default size.
      if (fontSizeSystem == 8) {
         this.paint.setTextSize(12.0F);
      } else if (fontSizeSystem == 0) {
         this.paint.setTextSize(16.0F);
      } else if (fontSizeSystem == 16) {
         this.paint.setTextSize(22.0F);
      }

   }

   /**
    * Uses Paint's char-array getTextBounds, where j is a character count from index i; the result
    * is the ink width, which can be narrower than the advance width.
    */
   public int measureWidth(char[] str, int i, int j) {
      this.paint.getTextBounds(str, i, j, this.bounds);
      return this.bounds.width();
   }

   /**
    * Equality compares only the three codes, matching the codes hashCode combines.
    */
   public boolean equals(Object obj) {
      boolean flag = false;
      if (obj != null && obj instanceof FontCache) {
         if (((FontCache)obj).face != this.face) {
            return false;
         }

         if (((FontCache)obj).style != this.style) {
            return false;
         }

         if (((FontCache)obj).size != this.size) {
            return false;
         }

         flag = true;
      }

      return flag;
   }

   public int getAscent() {
      // Paint metrics give ascent as a negative offset above the baseline, so negating it yields a
      // positive height.
      this.paint.getFontMetricsInt(this.metrics);
      return -this.metrics.ascent;
   }

   public int getHeight() {
      // Line height is descent minus the negative ascent plus leading, e.g. ascent -15, descent 4,
      // leading 1 gives 20.
      this.paint.getFontMetricsInt(this.metrics);
      return this.metrics.descent - this.metrics.ascent + this.metrics.leading;
   }

   protected Paint getPaint() {
      return this.paint;
   }

   public int hashCode() {
      return this.face | this.style | this.size;
   }

   public String toString() {
      // Built once and cached; the three codes it reads are set only in the constructor.
      if (this.description == null) {
         StringBuilder buf = new StringBuilder();
         buf.append("Font.getFont(");
         buf.append("Font.").append(this.faceName(this.face));
         buf.append(", ");
         buf.append("Font.").append(this.styleName(this.style));
         buf.append(", ");
         buf.append("Font.").append(this.sizeName(this.size));
         buf.append(")");
         this.description = buf.toString();
      }

      return this.description;
   }
}
