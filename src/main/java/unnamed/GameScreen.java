/*
 * Drives the front-end menu. switchState loads a ScrollMenu page for a numbered state, paintLayer
 * draws that page or the leaderboard page, and onAction turns key codes into scrolling, selection
 * or going back. The current state lives in the static currentState and is copied to
 * LeaderboardPage.menuState on every switch. setActive(false) drops the menu and leaderboard page
 * and onFocusChange(false) rebuilds them, so switchState and the key handlers assume a rebuild has
 * run since the last deactivation. The play actions release menu images and move on through
 * setStage.
 */
package unnamed;

import main.GameMIDlet;

// ===============================================================================
// GameScreen - extends BaseScreen
//
// ===============================================================================
public class GameScreen extends BaseScreen {

    /**
     * Static, so it outlives a rebuilt screen; onFocusChange reloads whatever state this holds.
     */
    public static int currentState;
    int previousState;
    ScrollMenu menuManager;
    LeaderboardPage leaderboardPage;
    /**
     * Taken from the shared object when the screen is built, and handed to the menu and
     * leaderboard page when they are created.
     */
    GameHud hud = (GameHud) getSharedObject();
    GameCanvas canvas;

    public GameScreen() {
        renderState.frameDelay = 70L;
        renderState.loop = true;
        canvas = GameCanvas.instance;
        // Each new screen starts with the cursor at 0; onFocusChange copies it into the current
        // slot's selection.
        GameHud.cursor = 0;
    }

    @Override
    public void onCommand(int command) {
        // Any command stops menu scrolling by zeroing both step values.
        menuManager.scrollStepA = 0;
        menuManager.scrollStepB = 0;
    }

    /**
     * A target of -1 means start over: both states become 0 and the slot is reloaded. When
     * forceLoad is set, the target's menu slot is reset before its page data is written.
     */
    void switchState(int target, boolean forceLoad) {
        if (target == -1) {
            previousState = currentState = target = 0;
            forceLoad = true;
        }

        previousState = currentState;
        currentState = target;
        menuManager.setVisibleCount(6);
        menuManager.setMode(0);
        if (forceLoad) // Load the menu
        {
            menuManager.slots[target].reset();
        }

        LeaderboardPage.menuState = target;
        switch (target) {
            case 0:
                // With upsell on, the main menu has one extra item, 28, whose group entry is 10,
                // the state in which applySelection opens the upsell URL. The two lists are
                // otherwise the same.
                if (GameMIDlet.upsellActive) {
                    int items[] = {
                        22, 27, GameHud.soundItem, 25, 26, 28, 29
                    };

                    // itemGroups lines up with items by index. Each entry is a state number this
                    // switch handles, or -1 for the first item.
                    int itemGroups[] = {
                        -1, 8, 0, 2, 3, 10, 4
                    };

                    // The second item's group is the two-choice state 8 only when leaderboards are
                    // enabled and a URL is set; otherwise it goes straight to state 6.
                    if (GameMIDlet.leaderboardEnabled.equals("true") && GameMIDlet.leaderboardUrl != null && !GameMIDlet.leaderboardUrl.equals("")) {
                        itemGroups[1] = 8;
                    } else {
                        itemGroups[1] = 6;
                    }

                    int count = items.length;

                    menuManager.layoutFrame(count);
                    menuManager.setItemData(target, items, itemGroups, -1, -1, count, -1, -1, -1, -1);
                    menuManager.setItemLayout(target, items, count);
                    canvas.playKeySound((byte) 0);

                } else {
                    int items[] = {
                        22, 27, GameHud.soundItem, 25, 26, 29
                    };

                    int itemGroups[] = {
                        -1, 8, 0, 2, 3, 4
                    };

                    // Same leaderboard check as in the upsell branch above.
                    if (GameMIDlet.leaderboardEnabled.equals("true") && GameMIDlet.leaderboardUrl != null && !GameMIDlet.leaderboardUrl.equals("")) {
                        itemGroups[1] = 8;
                    } else {
                        itemGroups[1] = 6;
                    }

                    int count = items.length;

                    menuManager.layoutFrame(count);
                    menuManager.setItemData(target, items, itemGroups, -1, -1, count, -1, -1, -1, -1);
                    menuManager.setItemLayout(target, items, count);
                    canvas.playKeySound((byte) 0);
                }
                break;

            case 6:
                canvas.stopSounds();
                leaderboardPage.finished = true;
                // The not-true and the null cases get the same page data.
                if (GameMIDlet.leaderboardEnabled != null) {
                    if (GameMIDlet.leaderboardEnabled.equals("true")) {
                        menuManager.setItemData(target, null, null, 56, -1, 0, -1, 8, -1, 10);
                    } else {
                        menuManager.setItemData(target, null, null, 27, -1, 0, -1, 0, -1, 10);
                    }
                } else {
                    menuManager.setItemData(target, null, null, 27, -1, 0, -1, 0, -1, 10);
                }
                break;

            case 7:
                canvas.stopSounds();
                menuManager.setItemData(target, null, null, 59, -1, 0, -1, 8, -1, 10);
                // Starts the leaderboard page; paintLayer draws it until its finished flag is set.
                leaderboardPage.start();
                break;

            case 8:
                canvas.stopSounds();
                // A two-item choice menu whose group entries are states 6 and 7.
                int items[] = {
                    56, 59
                };

                int itemGroups[] = {
                    6, 7
                };
                int count = items.length;
                menuManager.layoutFrame(count);
                menuManager.setItemData(target, items, itemGroups, -1, -1, count, -1, 0, -1, 10);
                menuManager.setItemLayout(target, items, count);
                break;

            case 10:
                String creditsStr = GameCanvas.resourceLoader.getString(51);
                canvas.stopSounds();
                // Text is wrapped to the screen width minus four title offsets. The title box is
                // then twice the width of A times the line count, plus two offsets, and is centred
                // against screenHeight. Example: width 176, offset 4, A width 8 and 3 lines give a
                // wrap width of 160 and a titleWidth of 56, and height 208 gives titleX 76.
                GameCanvas.textBlock.wrap(GameCanvas.font, creditsStr, GameHud.screenWidth - (ScrollMenu.titleOffset << 2));
                ScrollMenu.titleWidth = (GameCanvas.font.stringWidth("A") * GameCanvas.textBlock.getLineCount() << 1) + (ScrollMenu.titleOffset << 1);
                ScrollMenu.titleX = GameHud.screenHeight - ScrollMenu.titleWidth >> 1;
                menuManager.setItemData(target, null, null, 28, -1, 0, -1, 0, 11, 12);
                break;

            case 2:
                canvas.stopSounds();
                // Lines per page are the usable height (screen minus 30) divided by a line pitch
                // of font height plus a quarter, less one line. Example: height 208 and font
                // height 16 give 178 / 20 = 8, then 7.
                int linesPerPage = ((GameHud.screenHeight - 30) / (GameHud.fontHeight + (GameHud.fontHeight >> 2))) - 1;
                System.out.println("maxLines :- " + linesPerPage);
                String helpText = GameCanvas.resourceLoader.getString(61);
                canvas.textScroller.setText(helpText, linesPerPage, false);
                menuManager.setItemData(target, null, null, 25, -1, 0, -1, 0, -1, 10);
                break;

            case 3:
                canvas.stopSounds();
                String infoStr = GameCanvas.resourceLoader.getString(38) + "\n" + GameCanvas.resourceLoader.getString(39) + GameMIDlet.appVersion + "\n" + GameCanvas.resourceLoader.getString(40);
                // Same formula as state 2 but without taking off a line, so height 208 and font
                // height 16 give 8.
                linesPerPage = ((GameHud.screenHeight - 30) / (GameHud.fontHeight + (GameHud.fontHeight >> 2)));
                canvas.textScroller.setText(infoStr, linesPerPage, false);
                menuManager.setItemData(target, null, null, 26, -1, 0, -1, 0, -1, 10);
                break;

            case 4:
                canvas.stopSounds();
                // Same wrapping and centring as state 10, but with no title resource (-1).
                GameCanvas.textBlock.wrap(GameCanvas.font, GameCanvas.resourceLoader.getString(33), GameHud.screenWidth - (ScrollMenu.titleOffset << 2));
                ScrollMenu.titleWidth = (GameCanvas.font.stringWidth("A") * GameCanvas.textBlock.getLineCount() << 1) + (ScrollMenu.titleOffset << 1);
                ScrollMenu.titleX = GameHud.screenHeight - ScrollMenu.titleWidth >> 1;
                menuManager.setItemData(target, null, null, -1, -1, 0, -1, 0, 11, 12);
                break;
        }
    }

    @Override
    public void paintLayer(Graphics g) {
        // The whole screen is cleared to the background colour every frame before the state is
        // drawn.
        g.setColor(1515804);
        g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
        switch (currentState) {
            case 6:
            case 7:
                // States 6 and 7 draw the leaderboard page until it finishes, then hand drawing to
                // the loader.
                if (!leaderboardPage.finished) {
                    leaderboardPage.paint(g);
                } else {
                    GameHud.gameLoader.paintHighScores(g, currentState);
                }
                break;

            default:
                menuManager.renderPage(g, currentState);
                break;
        }
        // Records for GameHud which state was drawn last.
        GameHud.paintedMenuState = currentState;
    }

    @Override
    public void setActive(boolean status) {
        System.out.println("In suspend");

        // Deactivating drops the menu and leaderboard page. onFocusChange(false) rebuilds them.
        if (!status) {
            menuManager = null;
            leaderboardPage = null;
        }
    }

    // ===============================================================================
    // onFocusChange - overrides BaseScreen, reloads the menu resources
    //
    // ===============================================================================
    @Override
    public void onFocusChange(boolean status) {
        // Menu and leaderboard page are recreated only if dropped. Any exception is caught and
        // ignored, so the steps after it are skipped.
        if (!status) {
            try {
                if (canvas.startupFlow != null) {
                    canvas.startupFlow = null;
                    System.out.println("Logo null");
                }

                if (menuManager == null) {
                    menuManager = new ScrollMenu(hud);
                }

                if (leaderboardPage == null) {
                    leaderboardPage = new LeaderboardPage(hud);
                }

                menuManager.loadImages();

                GameCanvas.sheetLarge = ImageFactory.loadSprites(36864);
                GameCanvas.sheetExtra = ImageFactory.loadSprites(45056);
                menuManager.allocate(10, 12);

                // Page data is rebuilt without resetting the slot, then the saved cursor is
                // restored as the selection.
                switchState(currentState, false);
                menuManager.slots[currentState].selection = GameHud.cursor;
            } catch (Exception ex) {

            }
        }
    }

    @Override
    protected void onAction(int action) {
        int key = action;
        // Key 15 is handled exactly like 29; both reach handleConfirm.
        if (key == 15) {
            key = 29;
        }
        switch (key) {
            case 1:
            case 18:
                {
                    // States 2 and 3 are text pages, so up and down scroll the text instead of
                    // moving the menu.
                    if (currentState == 2 || currentState == 3) {
                        canvas.textScroller.scroll(true);
                    } else {
                        menuManager.moveUp(currentState);
                    }
                    break;
                }
            case 6:
            case 24:
                {
                    if (currentState == 2 || currentState == 3) {
                        canvas.textScroller.scroll(false);
                    } else {
                        menuManager.moveDown(currentState);
                    }
                    break;
                }
            case 21:
                {
                    // Key 21 does nothing in states 9, 4 and 10. Key 27 below selects in every
                    // state, so those pages respond only to 27.
                    if (currentState == 9 || currentState == 4 || currentState == 10) {
                    } else {
                        applySelection();
                    }
                    break;
                }
            case 2:
            case 20:
                {
                    switch(currentState) {}
                    break;
                }
            case 5:
            case 22:
                {
                    switch(currentState) {}
                    break;
                }
            case 29:
                {
                    handleConfirm();
                    break;
                }
            case 27:
                {
                    applySelection();
                    break;
                }
        }
    }

    void handleConfirm() {
        // On the main menu, when its slot count is not -1, this key opens state 4 instead of going
        // back; selecting in state 4 calls GameCanvas.destroy.
        if ((menuManager.slots[currentState]).count != -1 && currentState == 0) {
            switchState(4, false);
        } else if (menuManager.canGoBack(currentState)) {
            // Resets the frame counter and the leaderboard page content before entering the parent
            // state, so it starts fresh.
            GameHud.frameCounter = 0;
            leaderboardPage.finished = false;
            leaderboardPage.content = null;
            GameHud.redrawPending = true;
            switchState(menuManager.parentMenu(currentState), false);
            GameHud.activeScreen = 1;
        }
    }

    /**
     * Stores the canvas's selected index in the slot as a byte, so it is kept unchanged only
     * within 0 to 127. The action is then run, and the menu may move to the next state.
     */
    void applySelection() {
        (menuManager.slots[currentState]).selection = (byte) GameCanvas.selectedIndex;
        switch (currentState) {
            case 0:
                // Actions -1 and -2 do nothing here, but the next-menu check below still runs.
                if (menuManager.items[(menuManager.slots[currentState]).selection].action != -1
                        && menuManager.items[(menuManager.slots[currentState]).selection].action != -2) {
                    switch (menuManager.items[(menuManager.slots[currentState]).selection].action) {
                        case 19:
                            {
                                // The sound item switches between 19 and 20 each time. State 0
                                // builds its list from GameHud.soundItem, so the next rebuild
                                // shows the other item.
                                GameHud.soundItem = 20;
                                GameCanvas.soundOn = false;
                                canvas.stopSounds();
                                break;
                            }
                        case 20:
                            {
                                GameHud.soundItem = 19;
                                GameCanvas.soundOn = true;
                                canvas.stopSounds();
                                canvas.playKeySound((byte) 3);
                                break;
                            }
                        case 22:
                            {
                                GameHud.activeScreen = 2;
                                GameHud.gameLoader.prepare();
                                // Track 1 resets the car and timers directly; any other track sets
                                // menu mode 15 and marks the game not ready.
                                if (GameHud.track != 1) {
                                    GameHud.menuMode = 15;
                                    GameHud.ready = false;
                                } else {
                                    GameHud.track = 1;
                                    GameHud.car = 0;
                                    GameView.resetTimers();
                                }
                                // In both play actions, menu images are released and sounds
                                // stopped before the stage switch.
                                menuManager.releaseImages();
                                canvas.stopSounds();
                                setStage(2, true);
                                break;
                            }
                        case 32:
                            {
                                GameHud.gameLoader.prepare();
                                GameHud.ready = true;
                                GameHud.menuMode = 10;

                                menuManager.releaseImages();
                                canvas.stopSounds();
                                setStage(2, true);
                                break;
                            }
                    }
                    break;
                }

                break;
            case 4:
                // Setting state 0 here means the next-menu check below looks at state 0, not 4.
                currentState = 0;
                GameCanvas.destroy();
                break;
            case 10:
                // Yes opens the download page, then the main menu shows as after No.
                GameMIDlet.getInstance().platformRequest(GameMIDlet.upsellUrl);
                handleConfirm();
                // Returning here skips the next-menu check, because handleConfirm has already
                // changed the state.
                return;

            default:
                break;
        }
        if (menuManager.canSelect(currentState)) // load the selected menu item
        {
            int menuTarget = menuManager.nextMenu(currentState);
            // forceLoad is true only when moving to a different state, so reselecting the current
            // state leaves its slot as it was.
            switchState(menuTarget, (menuTarget != currentState));
        }
    }
}
