/*
 * Shows wrapped text in a fixed number of visible lines and scrolls it one line at a time. setText
 * turns <br> into line breaks, wraps the message into a TextBlock and decides whether scrolling is
 * needed; scroll moves scrollOffset between 0 and minus the overflow height, keeping canScrollUp
 * and canScrollDown in step. draw clips to the visible lines, draws the text shifted by
 * scrollOffset plus any arrows, and publishes the arrow hit positions to GameCanvas. setText has
 * to run before draw, which uses the TextBlock it creates.
 */
package unnamed;

public class TextScroller {
   public boolean canScrollUp;
   public boolean canScrollDown;
   private TextBlock textLayout;
   private int visibleLines = 8;
   int lineHeight = 0;
   int scrollOffset = 0;
   private boolean scrollable = false;
   private GameCanvas host;
   public Region textBounds;
   public Region arrowBounds;
   public int margin;
   public boolean finished;

   public TextScroller(GameCanvas canvas) {
      this.host = canvas;
      this.textBounds = new Region();
      this.arrowBounds = new Region();
      // Margin is 30 on screens at least 240 wide, else 20; the text width comes from a fixed 320
      // rather than the screen width, e.g. margin 30 gives 260.
      if (GameHud.screenWidth >= 240) {
         this.margin = 30;
      } else {
         this.margin = 20;
      }

      this.textBounds.width = 320 - this.margin * 2;
      this.reset();
      this.finished = false;
   }

   public void reset() {
      this.scrollOffset = 0;
      this.scrollable = false;
      this.finished = false;
   }

   public void drawArrow(Graphics g, int x, int y, boolean facingLeft) {
      // the arrow image holds two frames side by side; clip to one of them
      g.setClip(x, y, GameHud.arrowImage.getWidth() >> 1, GameHud.arrowImage.getHeight());
      if (facingLeft) {
         g.drawImage(GameHud.arrowImage, x, y, 20);
      } else {
         // The right-facing arrow is shifted left by half the image width so its second frame
         // lands inside the clip.
         g.drawImage(GameHud.arrowImage, x - (GameHud.arrowImage.getWidth() >> 1), y, 20);
      }

   }

   public void draw(Graphics g, int y, boolean b) {
      // h uses the measured lineHeight and h2 uses GameHud.fontHeight; the down arrow is placed
      // with h2 and its hit box with h.
      int h = this.lineHeight * this.visibleLines;
      int h2 = GameHud.fontHeight * this.visibleLines;
      // (screenWidth - width) >> 1 centres the text box, e.g. screen 320 with width 260 starts at
      // 30.
      int startX = GameHud.screenWidth - this.textBounds.width >> 1;
      GameCanvas.font.setSheet(GameCanvas.sheetLarge);
      g.setClip(startX, y, this.textBounds.width, GameCanvas.font.getHeight() * this.visibleLines);
      // scrollOffset is zero or negative, so the text moves up beneath the fixed clip as it
      // scrolls down.
      this.textLayout.draw(g, (GameHud.screenWidth >> 1) - (this.textBounds.width >> 1), y + this.scrollOffset, 4);
      if (b) {
         if (this.canScrollUp) {
            // The up arrow sits two arrow heights above the text top; the down arrow sits 8 pixels
            // below the visible lines.
            this.drawArrow(g, GameHud.screenWidth - (GameHud.arrowImage.getWidth() >> 1) >> 1, y - (GameHud.arrowImage.getHeight() << 1) + 0, true);
         }

         if (this.canScrollDown) {
            this.drawArrow(g, GameHud.screenWidth - (GameHud.arrowImage.getWidth() >> 1) >> 1, y + h2 + 8, false);
         }
      }

      // The hit boxes for slotTwo and slotThree are updated on every draw, even when b is false or
      // the arrows are hidden.
      GameCanvas.buttonX[GameCanvas.slotTwo] = (GameHud.screenWidth - (GameHud.arrowImage.getWidth() >> 2) >> 1) - (GameCanvas.hitWidth >> 1);
      GameCanvas.buttonYPos[GameCanvas.slotTwo] = y - (GameHud.arrowImage.getHeight() << 1) - (GameCanvas.hitHeight >> 1);
      GameCanvas.buttonX[GameCanvas.slotThree] = (GameHud.screenWidth - (GameHud.arrowImage.getWidth() >> 2) >> 1) - (GameCanvas.hitWidth >> 1);
      GameCanvas.buttonYPos[GameCanvas.slotThree] = y + h - (GameHud.arrowImage.getHeight() >> 1) - (GameCanvas.hitHeight >> 1);
   }

   public void setText(String msg, int n, boolean addPadding) {
      if (addPadding) {
         // Padding narrows the text to 320 minus five margins instead of two, e.g. margin 30 gives
         // 170 rather than 260.
         this.textBounds.width = 320 - this.margin * 5;
      } else {
         this.textBounds.width = 320 - this.margin * 2;
      }

      this.visibleLines = n;
      // The first call creates the TextBlock; later calls reset the scroll state and the block for
      // reuse.
      if (this.textLayout == null) {
         this.textLayout = new TextBlock(this.host);
      } else {
         this.reset();
         this.textLayout.reset();
      }

      GameCanvas.font.setSheet(GameCanvas.sheetLarge);
      this.lineHeight = GameCanvas.font.getHeight();
      StringBuffer processed = new StringBuffer(msg);
      StringUtil.replace(processed, "<br>", "\n");
      this.textLayout.wrap(GameCanvas.font, processed.toString(), this.textBounds.width);
      // Scrolling is needed only when the wrapped lines exceed visibleLines; new text always
      // starts at the top with just the down direction open.
      if (GameCanvas.font.getHeight() * this.textLayout.getLineCount() > GameCanvas.font.getHeight() * this.visibleLines) {
         this.scrollable = true;
         this.canScrollUp = false;
         this.canScrollDown = true;
      } else {
         this.scrollable = false;
         this.canScrollUp = false;
         this.canScrollDown = false;
      }

   }

   public void scroll(boolean up) {
      if (this.scrollable) {
         if (up) {
            if (this.canScrollUp) {
               // Scrolling up adds one line; reaching 0 clamps there and turns off the up
               // direction.
               this.scrollOffset += this.lineHeight;
               if (this.scrollOffset >= 0) {
                  this.scrollOffset = 0;
                  this.canScrollDown = true;
                  this.canScrollUp = false;
               } else {
                  this.canScrollUp = true;
                  this.canScrollDown = true;
               }
            }
         } else {
            // hTextArea is the overflow height, e.g. 12 lines, 8 visible and lineHeight 15 give
            // 60, so offsets run from 0 down to -60 in four steps.
            int hTextArea = this.lineHeight * (this.textLayout.getLineCount() - this.visibleLines);
            if (this.canScrollDown) {
               this.scrollOffset -= this.lineHeight;
               if (this.scrollOffset <= -hTextArea) {
                  this.canScrollDown = false;
                  this.canScrollUp = true;
               } else {
                  this.canScrollUp = true;
                  this.canScrollDown = true;
               }
            }
         }
      }

   }
}
