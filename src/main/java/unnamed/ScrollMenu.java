/*
 * Runs a vertically scrolling list menu for several menu screens: a shared pool of entries
 * (items), one state record per screen (slots), and a window of up to visibleCount entry indices
 * mapped to on-screen rows. allocate must run first to build the arrays. setItemData then loads a
 * screen's entries and links, setItemLayout positions the rows and window, moveUp and moveDown
 * shift the selection and window, and renderPage or renderOverlay draw the result. Geometry comes
 * from GameHud statics, while font sheets and button coordinates are written into shared
 * GameCanvas statics that other code also reads.
 */
package unnamed;

public class ScrollMenu
{
  public int slotCount;
  public Region frame;
  public int itemCount;
  public CursorState[] items;
  public MenuState[] slots;
  /**
   * Entry index shown on each window row, -1 for an empty row; its length is the visibleCount
   * allocate used.
   */
  public int[] windowIndices;
  /**
   * Screen coordinates of each window row, written by setItemLayout and set to (-1, -1) by
   * clearWindow.
   */
  public Point[] rowPositions;
  /**
   * Only mode 0 lets moveUp, moveDown and setItemLayout act; setMode accepts 0 or 1.
   */
  public int mode;
  public int visibleCount;
  /**
   * Set together with hasScrollUp by updateScroll when a screen holds more than 6 entries, and
   * read by renderItems to draw the arrows.
   */
  boolean hasScrollDown;
  public byte scrollStepA;
  public byte scrollStepB;
  public boolean wrap;
  public Region overlayFrame;
  /**
   * Right shift applied to the rounded banner height in layoutFrame to get the gap between rows.
   */
  public int shiftValue;
  /**
   * Rows actually laid out for the current screen, at most visibleCount; moveDown reads the bottom
   * row through it.
   */
  public int visibleRows;
  public Image background;
  public Image iconA;
  public Image iconB;
  public Image iconC;
  public Image iconD;
  public Image iconE;
  public Image bannerImage;
  public Image footerImage;
  boolean hasScrollUp;
  /**
   * Captured once at construction, so a later change to GameCanvas.instance is not seen here.
   */
  GameCanvas owner = GameCanvas.instance;

  GameHud host;
  /**
   * Static, so every menu shares these three; of them only titleOffset is assigned in this class.
   */
  public static int titleX;
  public static int titleWidth;
  public static int titleOffset;

    public ScrollMenu(GameHud host)
    {
        this.host = host;

        this.items = null;  
        this.slots = null;  
        this.windowIndices = null;  
        this.rowPositions = null;  
        this.mode = 0;
        this.visibleCount = 6;
        this.wrap = true;
        // Taller screens get half the rounded banner height as row gap in layoutFrame, shorter
        // ones a quarter.
        if (GameHud.screenHeight > 220)  
            this.shiftValue = 1;  
        else
            this.shiftValue = 2;
        
        // No arrays exist yet, so this only clears visibleRows.
        reset();
        
        titleOffset = 4;
        this.overlayFrame = new Region();
        // Sets the shared font sheet before measuring, so the centring below uses the small
        // sheet's height.
        GameCanvas.font.setSheet(GameCanvas.sheetSmall);  
        // Places the overlay 10 pixels in from the left and centred vertically on one text line,
        // with width and height 0.
        this.overlayFrame.setBounds(Layout.borderWidth,
        		(GameHud.screenHeight - GameCanvas.font.getHeight()) >> 1, 0, 0);
    }
  /**
   * Rebuilds one screen's window from its stored top row. A top of 0 is replaced by selection - 5,
   * clamped at 0, which puts the selection on the sixth row: selection 8 gives top 3 and rows 3 to
   * 8. Only the first min(visibleCount, itemCount) rows are written.
   */
  void updateScroll(int paramInt)
  {
    this.hasScrollUp = false;
    this.hasScrollDown = false;
    if (this.slots[paramInt].mode == 0) {
      this.slots[paramInt].mode = this.slots[paramInt].selection - 5;
    }
    if (this.slots[paramInt].mode < 0) {
      this.slots[paramInt].mode = 0;
    }
    // flags is the entry count stored by setItemData, so arrows appear only for seven or more
    // entries.
    if (this.slots[paramInt].flags > 6) {
      this.hasScrollUp = true;
      this.hasScrollDown = true;
    }
    for (int i = 0; (i < this.visibleCount) && (i < this.itemCount); i++) {
      this.windowIndices[i] = (this.slots[paramInt].mode + i);
    }
  }

    /**
     * frame is created by allocate, which must run first. With bannerHeight 15, shiftValue 1 and 4
     * items: bh 16, gap 8, height 3 * 8 + 16 + 4 * 16 = 104; on a 320-pixel screen the cap is 320
     * - 28 = 292 and y = (320 - 104) >> 1 = 108.
     */
    public void layoutFrame(int nItems)
    {
        this.frame.reset();  
        if (nItems > this.visibleCount)  
            nItems = this.visibleCount;
        
        int bh = GameHud.bannerHeight;  
        if (bh % 2 != 0)  
            bh++;
        
        int gap = bh >> this.shiftValue;
        int banner = GameHud.bannerHeight;
        // twice the banner height rounded down to an even value
        int margin = (banner % 2 != 0 ? banner - 1 : banner) * 2; 
        if (margin % 2 != 0) {
            margin--;
        }
        
        this.frame.x = 0;  
        this.frame.width = GameHud.screenWidth;  
        // Item rows plus the gaps between them plus one extra bh.
        this.frame.height = (nItems - 1) * gap + (bh + nItems * bh);
        
        if (this.frame.height > GameHud.screenHeight - margin)  
        {
            this.frame.height = (GameHud.screenHeight - margin);
        }
        
        if (this.frame.height % 2 != 0) {
            this.frame.height -= 1;  
        }
        
        // Shift binds looser than subtraction, so this is (screenHeight - height) >> 1, centring
        // the frame.
        this.frame.y = (GameHud.screenHeight - this.frame.height >> 1); 
    }
  /**
   * Acts in mode 0 only. selection is the chosen entry, flags the shown entry count and mode the
   * window top. Past the last visible row the window scrolls so the selection sits on the bottom
   * row. At the end, wrap returns to entry 0.
   */
  public void moveDown(int paramInt)
  {
    if (this.mode == 0)
    {
      if (this.slots[paramInt].selection < this.slots[paramInt].flags - 1)
      {
        this.slots[paramInt].selection += 1;
        // windowIndices[visibleRows - 1] is the bottom visible entry, so visibleRows must be at
        // least 1, as setItemLayout leaves it for a non-empty list.
        if (this.slots[paramInt].selection > this.windowIndices[(this.visibleRows - 1)])
        {
          // With 6 visible rows, moving to entry 6 gives a top of 1 and window rows 1 to 6; rows
          // past the entry count become -1.
          int mode1 = this.slots[paramInt].selection - (this.visibleRows - 1);
          this.slots[paramInt].mode = mode1;
          for (int i = 0; i < this.visibleCount; i++)
          {
            if (mode1 + i < this.slots[paramInt].flags)
              this.windowIndices[i] = (mode1 + i);
            else {
              this.windowIndices[i] = -1;
            }
          }
          return;
        }
      }
      else if (this.wrap)
      {
        this.slots[paramInt].selection = 0;
        this.slots[paramInt].mode = 0;
        // Rows are refilled from entry 0, capped by both visibleCount and itemCount.
        for (int i = 0; (i < this.visibleCount) && (i < this.itemCount); i++)
        {
          this.windowIndices[i] = i;
        }
      }
    }
  }

    /**
     * Acts in mode 0 only. Moving above the window's first row makes the new selection the top:
     * with 6 rows and at least 8 entries, top 3 and selection 3 become selection 2 with rows 2 to
     * 7, and rows past the entry count become -1.
     */
    public void moveUp(int stateIdx)
    {
        if (this.mode != 0) {
            return;
        }
        MenuState state = this.slots[stateIdx];

        if (state.selection > 0) {
            state.selection -= 1;

            if (state.selection < this.windowIndices[0])
            {
                byte newTop = state.selection;
                state.mode = newTop;

                for (int i = 0; i < this.visibleCount; i++) {
                    if (newTop + i < state.flags)
                    {
                        this.windowIndices[i] = (newTop + i);
                    } else
                    {
                        this.windowIndices[i] = -1;
                    }
                }
            }
            return;
        }

        // At entry 0, with more than one entry and wrap on, the selection jumps to the last entry.
        if ((state.flags > 1) && (this.wrap))
        {
            state.selection = (byte)(state.flags - 1);

            // The window moves only when the last entry lies past the laid-out rows. The top
            // becomes last - 5, clamped at 0, and rows are filled backwards from the last entry:
            // with 10 entries and 6 rows, selection 9, top 4, rows 4 to 9.
            if (state.selection > this.visibleRows - 1)
            {
                byte newTop = state.selection;
                state.mode = state.selection - 5;

                if (state.mode < 0) {
                    state.mode = 0;
                }

                int idx = newTop;
                for (int i = this.visibleCount - 1; i >= 0; i--)
                {
                    this.windowIndices[i] = idx;
                    idx--;
                }
            }
        }
    }
  /**
   * Lays out screen paramInt1 for paramInt2 entries of the action list paramArrayOfInt. The -1
   * count matches the entries setItemData drops, so row k lines up with the k-th stored item. A
   * null list hides nothing; otherwise it must hold at least paramInt2 entries.
   */
  public void setItemLayout(int paramInt1, int[] paramArrayOfInt, int paramInt2)
  {
    // Runs before the range checks, so the window is rebuilt even when the method then returns
    // early.
    updateScroll(paramInt1);

    if ((paramInt1 < 0) || (paramInt1 >= slotCount) || (paramInt2 <= 0) || (paramInt2 > itemCount)) {
      return;
    }
    int spacingHalf = GameHud.bannerHeight; 
    if (spacingHalf % 2 != 0) {
      spacingHalf++;
    }
    // entries marked -1 are not shown
    int hiddenItems = 0;
    if (paramArrayOfInt != null)
    {
      for (int k = 0; k < paramInt2; k++) {
        if (paramArrayOfInt[k] == -1) {
          hiddenItems++;
        }
      }
    }
    // Capped at visibleCount, so any further entries are reached by scrolling instead of getting
    // rows.
    int renderedItems = paramInt2 - hiddenItems;
    if (renderedItems > this.visibleCount) {
      renderedItems = this.visibleCount;
    }
    switch (this.mode)
    {
    case 0:
      this.visibleRows = renderedItems;

      int startY;

      if ((GameHud.activeScreen == 2) && (!NameEntryScreen.entryDone))
      {
        // On screen 2 before name entry finishes, the centred block includes a three-quarter
        // spacingHalf gap per row; both forms are (screenHeight - block) >> 1 because the shift
        // binds last.
        startY = GameHud.screenHeight - (GameHud.bannerHeight * renderedItems + ((spacingHalf >> 1) + (spacingHalf >> 2)) * renderedItems) >> 1;
      }
      else {
        // Example: a 320-pixel screen, bannerHeight 15 and 4 rows give (320 - 60) >> 1 = 130.
        startY = GameHud.screenHeight - GameHud.bannerHeight * renderedItems >> 1;
      }

      boolean overflowing = false; 
      // A block taller than the screen starts one banner down. overflowing is set only when the
      // start was also below fontHeight, and then button slotSeventeen is placed at top centre and
      // slotEighteen at bottom centre.
      if (startY <= 0) {
        if (startY < GameHud.fontHeight) {
          overflowing = true;
        }

        startY = GameHud.bannerHeight;
      }

      for (int k = 0; k < renderedItems; k++) {
        this.items[k].scroll = 10;
        this.items[k].offset = startY;
        // Same value on every pass: a quarter of the screen width.
        GameCanvas.scrollOffset = (GameHud.screenWidth >> 2);
        GameCanvas.buttonY[k] = this.items[k].offset;

        if (overflowing) {
          GameCanvas.buttonYPos[GameCanvas.slotEighteen] = (GameHud.screenHeight - GameHud.bannerHeight);
          GameCanvas.buttonX[GameCanvas.slotEighteen] = (GameHud.screenWidth >> 1);

          GameCanvas.buttonYPos[GameCanvas.slotSeventeen] = (GameHud.bannerHeight >> 1);
          GameCanvas.buttonX[GameCanvas.slotSeventeen] = (GameHud.screenWidth >> 1);
        }

        this.rowPositions[k].x = this.items[k].scroll;
        this.rowPositions[k].y = this.items[k].offset;

        // With spacingHalf 16 the step is 16 + 8 + 4 = 28 on screens over 145 pixels and 16 + 8 +
        // 1 - 1 = 24 otherwise, so the example rows sit at 130, 158, 186 and 214.
        startY += (GameHud.screenHeight <= 145 ? (spacingHalf >> 1) + (spacingHalf >> 4) - 1 : (spacingHalf >> 1) + (spacingHalf >> 2)) + spacingHalf;
      }
      break;
    default:
      break;
    }
  }

  /**
   * Loads screen paramInt1: title string id paramInt2, anchor paramInt3, entry count paramInt4,
   * next menu paramInt5, parent menu paramInt6 and soft-key ids paramInt7 and paramInt8. Entries
   * whose action is -1 are dropped and the rest packed into items in order, each taking the
   * next-menu id at the same source index of paramArrayOfInt2.
   */
  public void setItemData(int paramInt1, int[] paramArrayOfInt1, int[] paramArrayOfInt2, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8)
  {
    if ((paramInt1 < 0) || (paramInt1 >= slotCount)) {
      return;
    }
    // The window and every item are cleared first, so nothing from the previous screen stays.
    clearWindow();
    for (int i = 0; i < itemCount; i++) {
      items[i].reset();
    }
    slots[paramInt1].first = paramInt2;
    slots[paramInt1].anchor = paramInt3;
    slots[paramInt1].column = paramInt7;
    slots[paramInt1].row = paramInt8;

    // A selection outside 0 to paramInt4 - 1 is reset to the first entry.
    if ((slots[paramInt1].selection < 0) || (slots[paramInt1].selection >= paramInt4)) {
      slots[paramInt1].selection = 0;
    }
    int j = 0;
    int k = 0;
    if (paramArrayOfInt1 != null)
    {
      for (int i = 0; i < paramInt4; i++) {
        if (paramArrayOfInt1[i] != -1)
        {
          items[k].action = paramArrayOfInt1[i];

          if ((paramArrayOfInt2 != null) && (i < paramArrayOfInt2.length)) {
            items[k].hovered = paramArrayOfInt2[i];
          }
          k++;
          // Once items is full, any further entries keep overwriting the last item.
          if (k >= items.length)
            k = items.length - 1;
        }
        else {
          j++;
        }
      }
    }
    else {
      // A null list marks every item -2, which both list renderers read as an empty menu.
      for (int i = this.itemCount - 1; i >= 0; i--) {
        this.items[i].action = -2;
      }
    }
    // Stored as a byte, so counts above 127 wrap negative.
    if (paramArrayOfInt1 != null)
      slots[paramInt1].flags = (byte)(paramInt4 - j);
    else {
      slots[paramInt1].flags = 0;
    }
    slots[paramInt1].slot = (byte)paramInt5;  
    slots[paramInt1].state = paramInt6;
  }

  /**
   * frame.y is set even when paramInt is -1 and nothing is drawn. Screen 2 draws a title and the
   * shared menu, 3 draws textBlock text, and the others draw the list.
   */
  public void renderOverlay(Graphics paramGraphics, int paramInt) {
    frame.y = 60;
    if (paramInt == -1) {
      return;
    }
    paramGraphics.setColor(1515804);
    paramGraphics.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
    paramGraphics.setClip(0, 0, GameHud.screenWidth, GameHud.screenHeight);

    // Screen 2's title goes at x labelOffset, 15 pixels above the middle of the header image.
    if (paramInt == 2) {
      GameHud.drawBackground(paramGraphics);
      if (slots[paramInt].first != -1) {
        GameCanvas.font.setSheet(GameCanvas.sheetSmall);
        GameCanvas.font.drawString(paramGraphics, GameCanvas.resourceLoader.getString(slots[paramInt].first), Layout.labelOffset, (GameHud.headerImage.getHeight() >> 1) - 15, 20);
      }

      owner.textScroller.draw(paramGraphics, this.frame.y + 25, true);
      paramGraphics.setClip(0, 0, GameHud.screenWidth, GameHud.screenHeight);
    }
    else if (paramInt == 3) {
      paramGraphics.setColor(1515804);
      paramGraphics.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
      GameHud.drawBackground(paramGraphics);

      GameCanvas.font.setSheet(GameCanvas.sheetExtra);
      GameCanvas.textBlock.draw(paramGraphics, titleOffset + 5, titleX + (titleWidth - GameCanvas.font.stringWidth("A") * GameCanvas.textBlock.getLineCount() >> 2), 17);
    }
    else {
      GameHud.drawBackground(paramGraphics);

      // Publishes the selection to GameView before the rows are drawn.
      GameView.menuState = this.slots[paramInt].selection;

      int count = this.visibleRows;
      int i = 0;

      if (this.items[0].action == -2) {
        count = 0;
      }
      // Stops at the first empty row or the first entry whose action is -1.
      while ((i < count) && (this.windowIndices[i] != -1) && (this.items[this.windowIndices[i]].action != -1))
      {
        int item = this.windowIndices[i];

        GameCanvas.font.setSheet(GameCanvas.sheetSmall);
        if ((this.items[item].action != -1) && (this.items[item].action != -2))
        {
          String name = GameCanvas.resourceLoader.getString(this.items[item].action);

          // The selected entry uses the small sheet and every other entry the huge one, both
          // centred on the screen width.
          if (this.slots[paramInt].selection == item) {
            GameCanvas.font.setSheet(GameCanvas.sheetSmall);
            GameCanvas.font.drawString(paramGraphics, name, GameHud.screenWidth >> 1, this.rowPositions[i].y, 17);
          }
          else {
            GameCanvas.font.setSheet(GameCanvas.sheetHuge);
            GameCanvas.font.drawString(paramGraphics, name, GameHud.screenWidth >> 1, this.rowPositions[i].y, 17);
          }
        }
        i++;
      }
    }
    if (paramInt == 2) {
      host.drawSoftKeys(slots[paramInt].column, slots[paramInt].row, paramGraphics, true);
    } else {
      host.drawSoftKeys(slots[paramInt].column, slots[paramInt].row, paramGraphics, true);
    }
    paramGraphics.setClip(0, 0, GameHud.screenWidth, GameHud.screenHeight);
  }
  /**
   * A per-entry next menu takes priority over the slot's, and -1 means none. selection must be below
   * itemCount.
   */
  public boolean canSelect(int paramInt) {
    return (this.items[this.slots[paramInt].selection].hovered != -1) || (this.slots[paramInt].slot != -1);
  }

  public boolean canGoBack(int paramInt) {
    return this.slots[paramInt].state != -1;
  }

  /**
   * Uses canSelect's rule, so it returns a value other than -1 exactly when canSelect is true.
   */
  public int nextMenu(int paramInt) {
    return this.items[this.slots[paramInt].selection].hovered != -1 ? this.items[this.slots[paramInt].selection].hovered : this.slots[paramInt].slot != -1 ? this.slots[paramInt].slot : -1;
  }

  public int parentMenu(int paramInt)
  {
    // Returns the stored parent id, which is -1 when there is none.
    return this.slots[paramInt].state != -1 ? this.slots[paramInt].state : -1;
  }

  /**
   * Counts above 10 are ignored and there is no lower bound. The window arrays keep the length
   * allocate gave them, and loops over visibleCount index them.
   */
  public void setVisibleCount(int paramInt) {
    if (paramInt > 10) {
      return;
    }
    this.visibleCount = paramInt;
  }

  /**
   * Only 0 and 1 are accepted; any other value leaves the mode unchanged.
   */
  public void setMode(int paramInt) {
    if ((paramInt >= 2) || (paramInt < 0)) {
      return;
    }
    this.mode = paramInt;
  }

    /**
     * Draws the list screen: background, plus banner and footer on screens taller than 145 pixels,
     * then each window row. The selected row gets iconA at the left edge and huge-sheet text 10
     * pixels right of its row x; other rows use the small sheet at x 10. All text is upper-cased.
     */
    public void renderItems(Graphics g, int stateIdx)
    {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);

        g.drawImage(this.background, GameHud.screenWidth >> 1, GameHud.screenHeight >> 1, 0x3);

        if (GameHud.screenHeight > 145)
        {
            g.drawImage(this.bannerImage, GameHud.screenWidth >> 1, this.bannerImage.getHeight() >> 1, 0x3);
            g.drawImage(this.footerImage, GameHud.screenWidth >> 1, (this.footerImage.getHeight() >> 1) + 10, 0x3);
        }

        // Publishes the selection through GameHud.cursor.
        GameHud.cursor = this.slots[stateIdx].selection;

        int count = this.visibleRows;
        if (this.items[0].action == -2)
            count = 0;

        int i = 0;
        while ((i < count) && (this.windowIndices[i] != -1) && (this.items[this.windowIndices[i]].action != -1))
        {
            int item = this.windowIndices[i];
            GameCanvas.font.setSheet(GameCanvas.sheetHuge);

            if ((this.items[item].action != -1) && (this.items[item].action != -2))
            {
                String text = GameCanvas.resourceLoader.getString(this.items[item].action);

                if (this.slots[stateIdx].selection == item)
                {
                    g.drawImage(this.iconA, 0, this.rowPositions[i].y - this.iconC.getHeight() / 4 + 3, 20);
                    GameCanvas.font.drawString(g, text.toUpperCase(), this.rowPositions[i].x + 10, this.rowPositions[i].y, 20);
                }
                else
                {
                    GameCanvas.font.setSheet(GameCanvas.sheetSmall);
                    GameCanvas.font.drawString(g, text.toUpperCase(), 10, this.rowPositions[i].y, 20);
                }
            }
            i++;
        }

        int arrowNeededH;
        int clipX;
        int clipY;

        // The up arrow sits two arrow heights plus half a banner above the first row, clipped to
        // the left half of the arrow's width; except on screens 2 and 3, button slotTwo is moved
        // near it.
        if (this.hasScrollUp)
        {
            arrowNeededH = this.rowPositions[0].y - ((GameHud.arrowImage.getHeight() << 1) + (GameHud.bannerHeight >> 1));

            clipX = this.rowPositions[0].x - (GameHud.arrowImage.getWidth() >> 1);
            clipY = arrowNeededH;

            g.setClip(clipX, clipY, (GameHud.arrowImage.getWidth() >> 1), GameHud.arrowImage.getHeight());
            g.drawImage(GameHud.arrowImage, this.rowPositions[0].x, arrowNeededH, 17);

            if ((stateIdx != 2) && (stateIdx != 3))
            {
                GameCanvas.buttonX[GameCanvas.slotTwo] = this.rowPositions[0].x - (GameHud.arrowImage.getWidth() << 1);
                GameCanvas.buttonYPos[GameCanvas.slotTwo] = this.rowPositions[0].y - (GameHud.arrowImage.getHeight() << 2);
            }
        }

        if (this.hasScrollDown)
        {
            // Measured from the last window row, which has coordinates once setItemLayout has laid
            // out visibleCount rows.
            int lastY = this.rowPositions[(this.visibleCount - 1)].y;

            arrowNeededH = lastY + GameHud.bannerHeight + (GameHud.arrowImage.getHeight() >> 1) + (GameHud.bannerHeight >> 1);

            clipX = this.rowPositions[0].x - (GameHud.arrowImage.getWidth() >> 1);
            clipY = arrowNeededH;

            // The clip set for an arrow is still in force when the method returns.
            g.setClip(clipX, clipY, (GameHud.arrowImage.getWidth() >> 1), GameHud.arrowImage.getHeight());
            g.drawImage(GameHud.arrowImage, this.rowPositions[0].x - (GameHud.arrowImage.getWidth() >> 1), arrowNeededH, 17);

            if ((stateIdx != 2) && (stateIdx != 3))
            {
                GameCanvas.buttonX[GameCanvas.slotThree] = this.rowPositions[0].x - (GameHud.arrowImage.getWidth() << 1);
                GameCanvas.buttonYPos[GameCanvas.slotThree] = (clipY + GameHud.arrowImage.getHeight());
            }
        }
    }

  /**
   * Fills the screen and sets frame.y to 60 even when paramInt is -1, then draws by screen number:
   * 2 and 3 the scrolling text, 4, 9 and 10 the text block, any other the list through
   * renderItems. Soft keys follow, and the title string goes last at y 3 after the clip is reset.
   */
  public void renderPage(Graphics paramGraphics, int paramInt)
  {
    paramGraphics.setColor(2434341);
    paramGraphics.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
    frame.y = 60;
    if (paramInt == -1) {
      return;
    }
    if ((paramInt == 2) || (paramInt == 3)) {
      GameHud.drawBackground(paramGraphics);

      GameCanvas.font.setSheet(GameCanvas.sheetExtra);
      owner.textScroller.draw(paramGraphics, this.frame.y + 20, true);
      paramGraphics.setClip(0, 0, GameHud.screenWidth, GameHud.screenHeight);
    }  else if ((paramInt == 4) || (paramInt == 9) || (paramInt == 10)) {
      GameHud.drawBackground(paramGraphics);

      // The third argument is titleX plus a quarter of what titleWidth leaves after one character
      // width per line: titleX 0, width 200, character width 8 and 5 lines give (200 - 40) >> 2 =
      // 40.
      GameCanvas.textBlock.draw(paramGraphics, titleOffset + 5, titleX + (titleWidth - GameCanvas.font.stringWidth("A") * GameCanvas.textBlock.getLineCount() >> 2), 17);
    }  else {
      GameHud.drawBackground(paramGraphics);

      renderItems(paramGraphics, paramInt);
    }
    host.drawSoftKeys(slots[paramInt].column, slots[paramInt].row, paramGraphics, true);

    if (slots[paramInt].first != -1) {
      paramGraphics.setClip(0, 0, GameHud.screenWidth, GameHud.screenHeight);
      GameCanvas.font.setSheet(GameCanvas.sheetSmall);
      GameCanvas.font.drawString(paramGraphics, GameCanvas.resourceLoader.getString(slots[paramInt].first), Layout.labelOffset, 3, 20);
    }
  }

    /**
     * Drops every row position, item and menu state and the arrays themselves; the null checks let
     * it run again or before allocate. frame and the images are left alone.
     */
    public void destroy()
    {
        int i;

        if (this.windowIndices != null) {
            this.windowIndices = null;
        }

        if (this.rowPositions != null) {
            i = this.visibleCount - 1;

            while (i >= 0) {
                this.rowPositions[i] = null;
                i--;
            }
            this.rowPositions = null;
        }

        if (this.items != null) {
            i = this.itemCount - 1;

            while (i >= 0) {
                if (this.items[i] != null) {
                    this.items[i] = null;
                }
                i--;
            }
            this.items = null;
        }

        if (this.slots != null) {
            i = this.slotCount - 1;

            while (i >= 0) {
                if (this.slots[i] != null) {
                    this.slots[i] = null;
                }
                i--;
            }
            this.slots = null;
        }
    }
  /**
   * A zero count leaves the current arrays in place. visibleCount returns to 6, and the static
   * GameCanvas.buttonY is replaced with a new array of that length.
   */
  public void allocate(int paramInt1, int paramInt2) {
    if ((paramInt1 == 0) || (paramInt2 == 0)) {
      return;
    }
    // Old arrays are dropped before new ones are built.
    destroy();
    frame = new Region();
    // Set before sizing, so the window arrays and GameCanvas.buttonY get 6 entries here.
    visibleCount = 6;
    windowIndices = new int[visibleCount];

    rowPositions = new Point[visibleCount];
    GameCanvas.buttonY = new int[visibleCount];
    for (int i = this.visibleCount - 1; i >= 0; i--) {
      rowPositions[i] = new Point();
    }

    this.itemCount = paramInt1;
    this.items = new CursorState[this.itemCount];

    for (int i = this.itemCount - 1; i >= 0; i--) {
      // Each item and menu state is built with a reference back to this menu.
      this.items[i] = new CursorState(this);
    }

    this.slotCount = paramInt2;
    this.slots = new MenuState[this.slotCount];

    for (int i = this.slotCount - 1; i >= 0; i--) {
      this.slots[i] = new MenuState(this);
    }

    // Marks every new window row empty and resets each item and menu state.
    reset();
  }

  /**
   * Empties the window; rowPositions must exist alongside windowIndices, as allocate builds both.
   */
  void clearWindow() {
    for (int i = this.visibleCount - 1; i >= 0; i--) {
      this.windowIndices[i] = -1;
      this.rowPositions[i].set(-1, -1);
    }
    this.visibleRows = 0;
  }

    /**
     * Loads only missing sheets. Both are static fields of GameCanvas.
     */
    public void ensureResources()
    {
        if (GameCanvas.sheetSmall == null) {
            GameCanvas.sheetSmall = ImageFactory.loadSprites(6144);
        }
        if (GameCanvas.sheetHuge == null)
            GameCanvas.sheetHuge = ImageFactory.loadSprites(46080);
    }
  /**
   * Called from the constructor before any arrays exist, so each part checks for null first.
   */
  public void reset() {
    if (windowIndices != null) {
      clearWindow();
    }
    visibleRows = 0;

    if (items != null) {
      for (int i = this.itemCount - 1; i >= 0; i--) {
        items[i].reset();
      }
    }

    if (slots != null)
      for (int i = this.slotCount - 1; i >= 0; i--)
        slots[i].reset();
  }

  public void onEnter()
  {
  }

    /**
     * Loads each image only when its field is null. An exception from any load ends the sequence
     * with nothing reported, so later fields stay null until the next call.
     */
    public void loadImages()
    {
        try
        {
            if (this.background == null) {
                this.background = ImageFactory.getImage(5120);
            }

            if (this.footerImage == null) {
                this.footerImage = ImageFactory.getImage(5126);
            }

            if (this.bannerImage == null) {
                this.bannerImage = ImageFactory.getImage(5127);
            }

            if (this.iconA == null) {
                this.iconA = ImageFactory.getImage(5125);
            }

            if (this.iconB == null) {
                this.iconB = ImageFactory.getImage(5122);
            }

            if (this.iconC == null) {
                this.iconC = ImageFactory.getImage(5124);
            }

            if (this.iconD == null) {
                this.iconD = ImageFactory.getImage(5121);
            }

            if (this.iconE == null) {
                this.iconE = ImageFactory.getImage(5123);
            }

            if (GameCanvas.sheetHuge == null) {
                GameCanvas.sheetHuge = ImageFactory.loadSprites(46080);
            }

            if (GameCanvas.sheetSmall == null)
                GameCanvas.sheetSmall = ImageFactory.loadSprites(6144);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Drops the background, the five icons and both shared sheets, keeping bannerImage and
     * footerImage. The sheets are GameCanvas statics, so every user loses them until
     * ensureResources or loadImages reloads them.
     */
    public void releaseImages()
    {
        if (this.background != null) {
            this.background = null;
        }

        GameCanvas.sheetSmall = null;

        if (GameCanvas.sheetHuge != null) {
            GameCanvas.sheetHuge = null;
        }

        if (this.iconA != null) {
            this.iconA = null;
        }

        if (this.iconB != null) {
            this.iconB = null;
        }

        if (this.iconC != null) {
            this.iconC = null;
        }

        if (this.iconD != null) {
            this.iconD = null;
        }

        if (this.iconE != null) {
            this.iconE = null;
        }

        if (GameCanvas.sheetHuge != null)
            GameCanvas.sheetHuge = null;
    }
}
