/*
 * Checks data loaded by numeric id, after a created activity has set up the runtime. Every string
 * table with a code from 44033 to 44038 must hold each id in DRAWN. Track map 14336 must have four
 * columns, with fixed outer tiles and edge pieces kept away from its last rows.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The data the game loads by number: string tables and track maps. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
   /** Every string id the screens draw, as menu rows, soft keys, titles and texts. */
   static final int[] DRAWN = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 16, 18, 19, 20, 21, 22, 25, 26,
         27, 28, 29, 30, 31, 33, 38, 39, 40, 41, 43, 44, 45, 46, 47, 48, 50, 51, 53, 55, 56, 58, 59, 60, 61, 63,
         64, 68, 69, 73, 74, 75, 76, 78, 79, 80, 81, 82, 83, 84};

   @Before
   public void setUp() {
      Robolectric.buildActivity(AndroidBridgeActivity.class).create();
   }

   @Test
   public void everyLanguageHasEveryDrawnString() {
      // Walks the code range inclusively; a missing id fails with both the code and the id in the
      // message.
      for (int code = 44033; code <= 44038; code++) {
         ResourceLoader strings = ImageFactory.loadStrings(code);
         for (int id : DRAWN) {
            assertNotNull("language " + code + " lacks string " + id, strings.getString(id));
         }
      }
   }

   @Test
   public void trackMapHasItsRowsVergesAndEdgePieces() {
      GameHud hud = new GameHud();
      // The HUD with a fresh DataReader is installed as BaseScreen.sharedData before loadMap,
      // which the test expects to read through it.
      hud.reader = new DataReader();
      BaseScreen.sharedData = hud;
      GameView view = new GameView();
      view.loadMap(14336);
      assertEquals(4, view.mapHeight);
      assertTrue("rows reach the course length", view.mapWidth > Layout.topBarHeight);
      int edges = 0;
      // Rows run to mapWidth and columns to mapHeight: every row has 1 in column 0 and 4 in column
      // 3, and the edge pieces sit in columns 1 and 2.
      for (int row = 0; row < view.mapWidth; row++) {
         assertEquals(1, view.tiles[row][0]);
         assertEquals(4, view.tiles[row][3]);
         short left = view.tiles[row][1];
         short right = view.tiles[row][2];
         // A row counts as an edge when its left column holds one of three left pieces or its
         // right column one of three right pieces.
         if (left == Layout.iconBase12 || left == Layout.unit11 || left == Layout.unit10
               || right == Layout.iconBase8 || right == Layout.unit7 || right == Layout.unit5) {
            edges++;
            // No edge piece may lie in the last 12 rows, which the message calls the start.
            assertTrue("the start is clear", row < view.mapWidth - 12);
         }
      }
      // At least one edge piece must exist, so a map of plain rows fails.
      assertTrue(edges > 0);
   }
}
