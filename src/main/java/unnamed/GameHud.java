/*
 * Holds static game-wide state (screen size, menu and race flags, scores, shared images, timer and
 * random generator) and draws common chrome: the background frame and the soft-key labels. init
 * loads the default strings and shared images and creates the helper objects the menus use.
 * drawSoftKeys also records in leftSoftIndex and rightSoftIndex which string ids ended up at the
 * left and right edges.
 */
package unnamed;

import main.GameMIDlet;

public class GameHud {
   public static byte bannerHeight;
   public static byte fontHeight;
   public static byte cursor;
   public static byte activeScreen;
   public static byte menuMode;
   public static byte phase;
   public static short screenWidth;
   public static short screenHeight;
   public static int soundItem;
   public static int spare;
   public static boolean paused;
   public static long totalScore;
   public static long trackScore;
   public static boolean loading;
   public static boolean ready;
   public static Image arrowImage;
   public static Image headerImage;
   public static FrameTimer timer;
   public static NameEntryScreen gameLoader;
   public LeaderboardClient leaderboard;
   public static String[] labels;
   public DataReader reader;
   public static int leftSoftIndex;
   public static int rightSoftIndex;
   /**
    * Ten ids, the same five repeated in the second half.
    */
   public int[] trackStrips = new int[]{14337, 15361, 16385, 17409, 18433, 14337, 15361, 16385, 17409, 18433};
   public static int paintedMenuState;
   public static Renderer renderer;
   public static int track;
   public static int car;
   public static byte layoutMode = 0;
   public static short loadingStep = 0;
   public static String lastText = "";
   public GameCanvas canvas;
   public static XorShiftRandom rng = new XorShiftRandom();
   public static boolean debugFlag = false;
   /** Frames the connecting page has been drawn; it animates the page. */
   public static int frameCounter;
   /** Raised when the menu enters a page through its back key. */
   public static boolean redrawPending;
   /** Presses counted on the online pages; cleared when they are left. */
   public static int pressCount;
   /** The race's focused menu row; -1 once the race runs again. */
   public static int focusIndex;

   public GameHud() {
      this.canvas = GameCanvas.instance;
   }

   public static int randomRange(int lo, int hi) {
      int v = rng.nextInt();
      // Returns a value in lo to hi: the remainder modulo the span hi + 1 - lo lies strictly
      // between minus and plus the span, and abs makes it 0 to span - 1, e.g. lo 3, hi 5, v -7
      // gives abs(-7 % 3) + 3 = 4. A span of zero makes the modulus throw ArithmeticException.
      return Math.abs(v % (hi + 1 - lo)) + lo;
   }

   public static void drawBackground(Graphics g) {
      g.setColor(1973790);
      g.fillRect(0, 0, screenWidth, screenHeight);
      g.setColor(15714418);
      // Two vertical border lines, each inset by Layout.labelOffset from its side of the screen.
      g.drawRect(Layout.labelOffset - Layout.borderWidth, 0, Layout.borderWidth, screenHeight);
      g.drawRect(screenWidth - Layout.labelOffset, 0, Layout.borderWidth, screenHeight);
      // The header goes last so it overlays the border lines at the top.
      g.drawImage(headerImage, 0, 0, 20);
   }

   public static int pickBound(int a, int b) {
      int r = rng.nextInt();
      int v = Math.abs(r % (b + 1 - a)) + a;
      // Draws as randomRange does, then snaps to a or b: values below the integer midpoint give a,
      // the rest b; e.g. a 0, b 3 has midpoint 1, so 0 gives 0 and 1 to 3 give 3.
      return v < (b + a) / 2 ? a : b;
   }

   public void drawBox(Graphics g, int x, int y, int width, int height, int fntId) {
      g.setColor(0);
      GameCanvas.fillPanel(g, x, y, width, height);
      g.setColor(0);
      GameCanvas.drawPanel(g, x, y, width, height);
   }

   public void drawSoftKeys(int leftLabelIdx, int rightLabelIdx, Graphics g, boolean withBox) {
      // Resets the clip to the full screen, since earlier drawing may have narrowed it.
      g.setClip(0, 0, screenWidth, screenHeight);
      // rightResId is drawn at the left edge, leftResId at the right edge
      int leftResId = rightLabelIdx;
      int rightResId = leftLabelIdx;
      // By default leftLabelIdx ends up at the left edge and rightLabelIdx at the right;
      // motoKeysEnabled swaps the two sides.
      if (GameMIDlet.motoKeysEnabled) {
         leftResId = leftLabelIdx;
         rightResId = rightLabelIdx;
      }

      GameCanvas.font.setSheet(GameCanvas.sheetLarge);
      // Labels sit one line of the large sheet plus 4 pixels above the bottom edge.
      int softkeysY = screenHeight - GameCanvas.font.measureHeight("A") - 4;
      // A side is skipped when its id is -1 or its string is null.
      if (rightResId != -1) {
         if (GameCanvas.resourceLoader.getString(rightResId) != null) {
            String lblLeft = GameCanvas.resourceLoader.getString(rightResId);
            if (withBox) {
               // The box is the label width plus 9 pixels (5 inset, 4 spare), starts 2 pixels
               // above the text and is bannerHeight + 4 tall.
               this.drawBox(g, 0, softkeysY - 2, GameCanvas.font.stringWidth(lblLeft) + 5 + 4, bannerHeight + 4, 0);
               GameCanvas.font.drawString(g, lblLeft, 5, softkeysY, 20);
            } else {
               GameCanvas.font.drawString(g, lblLeft, 5, softkeysY, 20);
            }
         }
      }

      if (leftResId != -1) {
         if (GameCanvas.resourceLoader.getString(leftResId) != null) {
            String lblRight = GameCanvas.resourceLoader.getString(leftResId);
            if (withBox) {
               this.drawBox(g, screenWidth - 5 - 4 - GameCanvas.font.stringWidth(lblRight), softkeysY - 2, GameCanvas.font.stringWidth(lblRight) + 5 + 4, bannerHeight + 4, 0);
               GameCanvas.font.drawString(g, lblRight, screenWidth - 5, softkeysY, 24);
            } else {
               GameCanvas.font.drawString(g, lblRight, screenWidth - 5, softkeysY, 24);
            }
         }
      }

      // Records the ids shown at the left and right edges, in that order, after any swap.
      leftSoftIndex = rightResId;
      rightSoftIndex = leftResId;
   }

   /**
    * Load order matters: strings come before images. Exceptions are swallowed, so fields after the
    * failing step stay unset. Images and renderer are reused once set, while leaderboard and
    * reader are rebuilt on every call.
    */
   public void init() {
      try {
         loading = false;
         phase = 0;
         timer = new FrameTimer();
         // Strings for code 44034 load first, and the canvas language is set to the same code.
         GameCanvas.resourceLoader = ImageFactory.loadStrings(44034);
         this.canvas.setLanguage(44034);
         // The name entry screen is created once and kept across init calls.
         if (gameLoader == null) {
            gameLoader = new NameEntryScreen(this.canvas, this);
         }

         this.leaderboard = new LeaderboardClient(this);
         if (arrowImage == null) {
            arrowImage = ImageFactory.getImage(34816);
         }

         if (headerImage == null) {
            headerImage = ImageFactory.getImage(7168);
         }

         this.reader = new DataReader();
         if (renderer == null) {
            // The renderer is sized from screenWidth and screenHeight as they are at the first
            // init that creates it; later size changes do not rebuild it.
            renderer = new Renderer(screenWidth, screenHeight);
         }

         ImageFactory.finishLoading();
      } catch (Exception e) {
         ;
      }

   }
}
