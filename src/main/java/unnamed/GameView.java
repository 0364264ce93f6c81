/*
 * Runs one race screen: each frame it updates and draws the player's car and the rival cars on a
 * vertically scrolling tile map, plus the menu, results and score screens picked by
 * GameHud.menuMode. paintLayer is the frame entry: while GameHud.ready is set it plays the loading
 * splash, which ends by calling startLevel, and otherwise it runs updateLevel and then drawScreen.
 * onAction forwards key codes: mode 2 goes to the pause-menu code and every other mode to
 * handleKeyPress, while onCommand clears held keys on release. Every car keeps a world y in
 * frameIndex that shrinks as it advances, and scrollY maps that to the screen. startLevel must run
 * loadLevel before initLevel, because lanes, course length and pickups come from the new map;
 * replays call resetLevel alone.
 */
package unnamed;

import main.GameMIDlet;

public class GameView
        extends BaseScreen {

    /**
     * Pause menu, shared by every instance through this static field. onFocusChange(false) builds
     * it and setActive(false) drops it. handleMenuKey, showMenu, handleMenuSelect and drawScreen
     * call it directly, so it must be built before mode 2 is entered.
     */
    public static ScrollMenu menuManager;
    /**
     * Id of the pause menu now shown. showMenu sets it and fills menus 0, 2 and 3. handleMenuKey
     * treats menu 2 as scrolling text instead of a list, and drawScreen draws the race behind
     * menus 1 and 3.
     */
    public static int menuSlot;
    public static int menuState;
    /**
     * Tile strip for the current track, replaced on each loadLevel. drawTiles copies map cells
     * from it.
     */
    public static Level currentLevel;
    /**
     * Nitros the player holds. drawNitros adds one per pickup and caps the count at
     * Layout.maxNitro, key 21 spends one during the race, and resetLevel sets it back to 0.
     */
    public static int nitroCount;
    /**
     * Distance the player has covered, in world pixels. The race counts as finished once this
     * reaches Layout.baseOffsetX. Many steps test that limit to switch from scrolling the camera
     * to moving the car on screen, and to freeze the rank.
     */
    public static int distanceTravelled;
    /**
     * The HUD sprite sizes below are read from hudSprites frames by loadHudSprites and only serve
     * to place the sprites in menuX and menuY.
     */
    public static int hudHeight;
    public static int timerWidth;
    public static int timerHeight;
    public static int topMargin;
    public static int rightMargin;
    public static int barWidth;
    public static int barHeight;
    /**
     * Loaded once by handleLoad at loading step 1. hudSpritesTinted holds a tinted(255) copy of
     * each sprite at the same index, and drawHudSprites draws those copies.
     */
    public static Sprite hudSprites[];
    public static Sprite hudSpritesTinted[];
    static int centerOffsetX;
    static int centerOffsetY;
    /**
     * Where drawMainMenu last drew the car strip, rewritten every time the main menu is painted.
     */
    public static int carCardsX;
    public static int carCardsY;
    /**
     * Screen position where drawPlayer last drew the car. It is set only on frames where the car
     * is drawn, so it keeps its old value on blink frames.
     */
    public static int playerScreenX;
    public static int playerScreenY;
    public static int hudWidth;
    /**
     * Screen positions of six HUD sprite slots, filled by loadHudSprites. Slot numbers do not
     * match sprite numbers; drawHudSprites holds the pairing.
     */
    public static int menuX[] =
            new int[6],
            menuY[] = new int[6];
    public static int menuSpacing = 10;
    public static int menuGap = 50;
    int previousMenu;

    /**
     * Set once playLoadSound has fired at loading step 10, so the sound plays only one time; no
     * method here clears it.
     */
    public boolean gameOverSent;
    public boolean playerDead;
    /**
     * The player's car. tileX and tileY are its screen position, frameIndex its world y, offsetX
     * its speed and offsetY its recovery counter. flipped is true while it takes input. speed
     * counts down a bounce, and repeatCount and duration shift the shape drawActorShadow draws
     * during that bounce.
     */
    LayoutData player;
    /**
     * Race frames counted from the end of the countdown until the finish. drawHud and drawResults
     * show it as minutes and seconds, at 20 ticks a second.
     */
    public int elapsedTicks;
    /**
     * Road limits: xPos is the left edge and zPos the width, both set by initLevel. landActor,
     * moveEnemy and applySteerKeys keep cars inside this span.
     */
    PositionedEntity worldBounds;
    /**
     * Menu and result images, loaded per mode by loadScreenImages.
     */
    public Image backgroundImage;
    public Image titleImage;
    public Image resultImageA;
    public Image resultImageB;
    public Image resultImageC;
    public Image spareImage;
    /**
     * The player's place, 1 for first. drawHud refreshes it from computeRank each frame until the
     * finish and then leaves it frozen. The results logic treats 1 and 2 as a top-two finish.
     */
    public int levelCount;
    /**
     * loadMap stores the tiles per map row in mapHeight and the number of rows in mapWidth.
     * mapColumns and mapPixelHeight are derived from these two.
     */
    public int mapHeight;
    public int mapWidth;
    public int mapVersion;
    /**
     * loadMap sets this to the tiles per row. initLevel then overwrites it with that count times
     * Layout.cellSize, and drawTiles stops its column loop at it.
     */
    public int mapColumns;
    public int mapPixelHeight;
    /**
     * Tile ids by [row][column], with row 0 at the top of the map. drawTiles copies tile n from
     * the strip at x (n - 1) * cellSize. Each row has one spare column beyond the tiles that are
     * read.
     */
    public short[][] tiles;
    /**
     * Second per-cell layer, read by loadMap after tiles, with one column fewer.
     */
    public short[][] tileFlags;
    /**
     * Road width, 2 * cellSize - 4, set by initLevel. It is used for worldBounds.zPos, for lane
     * spacing and for the cloud widths.
     */
    public int laneWidth;
    /**
     * Held gas and brake flags. handleKeyPress ORs them in, onCommand removes them, and
     * applySpeedKeys applies them every frame. A wall drop for the player, the finish and empty
     * fuel clear the whole field.
     */
    public int speedKeys;
    /**
     * True from the end of the 40-frame countdown until the finish or empty fuel. Spikes and
     * hazards are checked only while it is set, and drawGame uses its fall to pick the race
     * outcome.
     */
    public boolean levelStarted;
    /**
     * Countdown frame, 0 to 40, advanced by drawGame before the start and read by drawDeathEffect.
     */
    public int deathFrame;
    public boolean leftHeld;
    public boolean rightHeld;
    /**
     * Positions of the two cloud images. hudBar starts just above the screen and is drawn by
     * drawCloudsBack near the finish. timerBar starts near the bottom and is drawn by
     * drawCloudsFront near the start. Both move down with the player's speed.
     */
    LayoutData hudBar;
    LayoutData timerBar;
    /**
     * Race images, loaded by loadScreenImages in mode 4 (and three of them by handleLoad step 3),
     * and dropped by releaseImages.
     */
    public Image skyImage;
    public Image spriteSheet;
    public Image altSheet;
    public Image cloudImage;
    public Image winImage;
    public Image hudPanel;
    public Image effectSheet;
    public Image unusedImage;
    public Image deathSheet;
    public Image hazardImage;
    public Image extraImage;
    public Image rankSheet;
    public Image spikeImageB;
    public Image menuSheet;
    public Image spikeImageC;
    public Image spikeImageA;
    /**
     * Frame counter that advances lapsStart every Layout.frameDelay frames in drawGame. lapsSaved
     * keeps lapsStart from a top-two finish, and a replay copies it back.
     */
    public int trapFrame;
    public int lapsStart;
    public int lapsSaved;
    /**
     * Vertical map offset: a world y plus scrollY gives the screen y. resetLevel starts it at
     * -(mapPixelHeight - screenHeight) so the bottom of the map fills the screen. drawBackground
     * adds the player's speed on each race frame before the finish.
     */
    public int scrollOffsetY;
    public int scrollY;
    /**
     * Steering keys are accepted only while this is set; resetLevel sets it.
     */
    public boolean inputEnabled;
    public byte moveDirection;
    public byte steerKeys;
    /**
     * fuelTick counts frames up to limit. timeLeft is the fuel: it drops by Layout.fuelStep each
     * time the count passes limit, rises with fuel pickups, and is capped at Layout.maxWidth.
     */
    public int limit;
    public int fuelTick;
    public int timeLeft;
    /**
     * How many entries of platforms drawTraps walks; resetLevel sets 7 on every track.
     */
    public int trapCount;
    /**
     * Frames into the current nitro boost; updateBoost ends the boost at Layout.frameDelay * 3.
     */
    public int boostTimer;
    public int nitroItemCount;
    /**
     * Index into frames for the flame drawn under the car during a boost; handleKeyPress restarts
     * it at 0 for each nitro.
     */
    public int boostFrame;
    public boolean boostActive;
    /**
     * Set when a spike stops a moving player; updateLevel clears it after 10 frames.
     */
    public boolean playerBlinking;
    public int playerBlinkCount;
    /**
     * Horizontal offset of the splash bar, computed by drawIntroFade from the loading step.
     */
    int fadeLevel;
    /**
     * Extra downward shift for the lower part of the main menu: 25 on screens up to 427 pixels
     * high, otherwise 0.
     */
    int levelOffsetY;
    /**
     * Rival cars, indexed from 0 to Layout.nRunners - 1. In routines shared with the player, the
     * player is passed as index Layout.smallGapB, which also marks it in rankOrder. Enemy objects
     * are passed where a LayoutData is expected, as in landActor.
     */
    Enemy[] enemies = new Enemy[Layout.nRunners];
    /**
     * platforms holds fuel pickups and tallPlatforms holds nitro pickups. Each stays collectable
     * while its flipped is true, and resetLevel places them per track.
     */
    LayoutData[] platforms = new LayoutData[7];
    LayoutData[] tallPlatforms = new LayoutData[5];
    /**
     * Boost flame frames from initLevel, of which four are filled; drawPlayer reads the one at
     * boostFrame.
     */
    Frame[] frames = new Frame[Layout.nRanks];
    /**
     * Spike obstacles. resetLevel fills spikesB on tracks 1, 5, 6 and 10, spikesC on 2, 4, 7 and
     * 9, and spikesA on 3 and 8. drawSpikesA draws spikesB, drawSpikesB draws spikesC, and
     * drawSpikesC draws spikesA.
     */
    Obstacle[] spikesA = new Obstacle[Layout.nSpikesA];
    Obstacle[] spikesB = new Obstacle[Layout.nSpikesB];
    Obstacle[] spikesC = new Obstacle[Layout.nSpikesC];
    /**
     * Obstacles that start a bounce and slow any car touching them. Their visibleFlag is set while
     * drawing and steers enemies in updateEnemies on the next update.
     */
    Obstacle[] hazards = new Obstacle[Layout.maxHazards];
    /**
     * World pixels each enemy has covered, the enemy counterpart of distanceTravelled.
     */
    public int enemyProgress[] = new int[3];
    /**
     * Runner ids from first place to last; sortRanking reorders it on each drawn race frame.
     */
    public int rankOrder[] = new int[Layout.nRanks];
    /**
     * Left x of each lane, laneX[i] = worldBounds.xPos + laneWidth * i / 4 + 1. zoneOf splits the
     * road at these values, and enemies steer onto them.
     */
    public int laneX[] = new int[Layout.nLanes];
    public boolean messageShown = false;
    /**
     * Shared GameHud object, used for soft keys, the leaderboard, the map reader and the track
     * strips.
     */
    GameHud game = (GameHud) getSharedObject();
    GameCanvas canvas;
    LeaderboardPage leaderboardPage;

    /**
     * Field initializers, including game from getHost(), run before this body, so game is already
     * set when LeaderboardPage is built. Starts on the main menu, mode 21.
     */
    public GameView() {
        renderState.enabled = true;
        GameHud.menuMode = 21;
        // canvas is read from the static GameCanvas.instance, so that instance must exist before
        // this view is built.
        canvas = GameCanvas.instance;
        leaderboardPage = new LeaderboardPage(game);
        resetTimers();
    }

    /**
     * Draws five of the tinted HUD sprites at the slots that loadHudSprites computes. The slots
     * are recomputed on every call, so they follow the current screen size. Sprite 0 goes to slot
     * 2, 1 to slot 3, 3 to slot 0, 2 to slot 1 and 4 to slot 5; slot 4 gets no sprite here.
     * hudSprites must already be loaded by handleLoad step 1.
     */
    public static void drawHudSprites(Graphics g) {
        loadHudSprites();
        g.setColor(255, 255, 255);
        hudSpritesTinted[0].draw(g, menuX[2], menuY[2], 0);
        hudSpritesTinted[1].draw(g, menuX[3], menuY[3], 0);
        hudSpritesTinted[3].draw(g, menuX[0], menuY[0], 0);
        hudSpritesTinted[2].draw(g, menuX[1], menuY[1], 0);
        hudSpritesTinted[4].draw(g, menuX[5], menuY[5], 0);
        if (!GameCanvas.clickHandled && GameCanvas.clickHandled) {
            hudSprites[0].draw(g, menuX[0] - (timerWidth - hudHeight >> 1), menuY[0] - (timerHeight - hudWidth >> 1), 0);
        }
        if (GameCanvas.clickHandled) {
        }
    }

    /**
     * Places the HUD slots against the screen edges using sprite frame sizes. Slots 2 and 3 sit in
     * the bottom-left and bottom-right corners, slots 1 and 0 on the left and right edges above
     * them, slot 4 at the origin, and slot 5 at the right edge, barHeight pixels down. For
     * example, on a 240 by 320 screen where sprite 1's frame is 30 wide and 40 high, slot 3 is at
     * (200, 290).
     */
    public static void loadHudSprites() {
        hudWidth = hudSprites[1].frameWidth(1);
        hudHeight = hudSprites[1].frameHeight(1);
        topMargin = hudSprites[0].frameWidth(0);
        rightMargin = hudSprites[2].frameHeight(2);
        barWidth = hudSprites[4].frameHeight(4);
        barHeight = hudSprites[4].frameWidth(4);
        timerHeight = hudSprites[4].frameWidth(4);
        timerWidth = hudSprites[4].frameHeight(4);
        centerOffsetX = (hudSprites[3].pixelWidth - hudSprites[3].pixelWidth) / 2;
        centerOffsetY = (hudSprites[3].pixelHeight - hudSprites[3].pixelHeight) / 2;
        if (GameHud.screenHeight < 428) {
            menuX[1] = 0;
            menuY[1] = GameHud.screenHeight - topMargin - hudSprites[2].frameWidth(2);
            menuX[0] = GameHud.screenWidth - rightMargin;
            menuY[0] = GameHud.screenHeight - topMargin - hudSprites[2].frameWidth(2);
        } else {
            menuX[1] = 0;
            menuY[1] = GameHud.screenHeight - topMargin - hudSprites[2].frameWidth(2);
            menuX[0] = GameHud.screenWidth - rightMargin;
            menuY[0] = GameHud.screenHeight - topMargin - hudSprites[2].frameWidth(2);
        }
        menuX[2] = 0;
        menuY[2] = GameHud.screenHeight - hudWidth;
        menuX[3] = GameHud.screenWidth - hudHeight;
        menuY[3] = GameHud.screenHeight - hudWidth;
        menuX[4] = 0;
        menuY[4] = 0;
        menuX[5] = GameHud.screenWidth - barWidth;
        menuY[5] = barHeight + 0;
    }

    /**
     * totalScore is the total kept across tracks and trackScore is the current track's share; both
     * start at 0.
     */
    public static void resetTimers() {
        GameHud.totalScore = 0L;
        GameHud.trackScore = 0L;
    }

    /**
     * Draws the cloud image for the end of the course, at timerBar's x and hudBar's y. Until the
     * finish it moves the clouds down by the player's speed each frame, so they scroll in with the
     * road. drawBackground calls it once distanceTravelled is within one screen of
     * Layout.baseOffsetX and ignores the return value.
     */
    public boolean drawCloudsBack(Graphics g) {
        hudBar.visibleFlag = true;
        if (distanceTravelled < Layout.baseOffsetX) {
            hudBar.tileY += player.offsetX;
        }
        g.drawImage(cloudImage, timerBar.tileX, hudBar.tileY, 20);
        return false;
    }

    /**
     * Key release. During the race, each released key removes its flag from speedKeys or
     * steerKeys, using the same key-code pairs as handleKeyPress. Gas and left are removed only if
     * their bit is set; right and brake are subtracted whenever the field holds anything other
     * than 0 or 1.
     */
    @Override
    public void onCommand(int key) {
        switch (GameHud.menuMode) {
            case 4:
                switch (key) {
                    case 1:
                    case 18:
                        if ((speedKeys & Layout.gasFlag) != 0) {
                            speedKeys -= Layout.gasFlag;
                        }
                        break;
                    case 2:
                    case 20:
                        if ((steerKeys & Layout.leftFlag) != 0) {
                            steerKeys -= Layout.leftFlag;
                        }
                        break;
                    case 5:
                    case 22:
                        if (steerKeys != 1 && steerKeys != 0) {
                            steerKeys -= Layout.rightFlag;
                        }
                        break;
                    case 6:
                    case 24:
                        if (speedKeys != 1 && speedKeys != 0) {
                            speedKeys -= Layout.brakeFlag;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tests one car against every enemy except index self. It returns side-contact flags, or 0 on
     * a rear-end contact. A rear-end contact needs x overlap and the car's top, raised by the
     * speed difference, inside the band 2 * tinyGapB tall at the enemy's bottom. For example, a
     * player at speed 12 behind an enemy at 10 is checked 2 pixels higher; on contact it drops to
     * speed 5 and the enemy goes to 11.
     */
    public int collidePlatform(LayoutData layoutData, int self) {
        int flags = 0;
        for (int i = 0; i < Layout.nRunners; ++i) {
            if (i != self) {
                int speedDiff = Math.abs(layoutData.offsetX - enemies[i].offsetX);
                if (layoutData.tileX <= enemies[i].tileX + enemies[i].tileWidth && layoutData.tileX + layoutData.tileWidth >= enemies[i].tileX
                        && layoutData.tileY - speedDiff <= enemies[i].tileY + enemies[i].tileHeight && layoutData.tileY - speedDiff >= enemies[i].tileY + enemies[i].tileHeight - (Layout.tinyGapB << 1)) {
                    layoutData.offsetX = enemies[i].offsetX - 5;
                    enemies[i].offsetX++;
                    // When the slowdown reaches 0 or below, the player is held at 0 and the enemy
                    // ahead gains 2 more. For any other runner whose blocker then has speed 0: a
                    // finished runner gives the blocker speed 10 and sits just below it, and an
                    // unfinished one restarts at speed 2 in the lane across the road from the
                    // blocker.
                    if (layoutData.offsetX <= 0) {
                        if (self == Layout.smallGapB) {
                            layoutData.offsetX = 0;
                        }
                        if (self == Layout.smallGapB) {
                            enemies[i].offsetX += 2;
                        }
                        if (enemies[i].offsetX == 0 && self != Layout.smallGapB) {
                            if (enemyProgress[self] >= Layout.baseOffsetX) {
                                enemies[i].offsetX = 10;
                                layoutData.tileY = enemies[i].tileY + enemies[i].tileHeight;
                            } else {
                                layoutData.offsetX = 2;
                                int zone = zoneOf(enemies[i].tileX);
                                if (zone != 2 && zone != 3) {
                                    layoutData.tileX = laneX[2];
                                } else {
                                    layoutData.tileX = laneX[1];
                                }
                            }
                        }
                    }
                    return 0;
                }
                // Side contacts count only when the vertical spans overlap by more than the 2 *
                // tinyGapB band. stateG marks an enemy overlapping from the left and stateH one
                // from the right; both can be set at once.
                if (layoutData.tileY < enemies[i].tileY + enemies[i].tileHeight - (Layout.tinyGapB << 1) && layoutData.tileY + layoutData.tileHeight - (Layout.tinyGapB << 1) > enemies[i].tileY) {
                    if (layoutData.tileX <= enemies[i].tileX + enemies[i].tileWidth && layoutData.tileX > enemies[i].tileX) {
                        flags |= Layout.stateG;
                    }
                    if (layoutData.tileX + layoutData.tileWidth >= enemies[i].tileX && layoutData.tileX <= enemies[i].tileX) {
                        flags |= Layout.stateH;
                    }
                }
            }
        }
        return flags;
    }

    /**
     * Advances the bounce on even countdown values. While speed is at least half of
     * Layout.bounceFrames, repeatCount and duration drop by Layout.flagE; below half they climb
     * back. With bounceFrames 10 and flagE 1, counts 10, 8 and 6 subtract and 4 and 2 add, leaving
     * -1, until updateLevel zeroes both offsets when the count runs out.
     */
    public void bounceActor(LayoutData layoutData, int x, int y) {
        if (layoutData.speed >= Layout.bounceFrames / 2 && layoutData.speed % 2 == 0) {
            layoutData.repeatCount -= Layout.flagE;
            if (layoutData.speed % 2 == 0) {
                layoutData.duration -= Layout.flagE;
            }
        } else if (layoutData.speed < Layout.bounceFrames / 2 && layoutData.speed % 2 == 0) {
            layoutData.repeatCount += Layout.flagE;
            if (layoutData.speed % 2 == 0) {
                layoutData.duration += Layout.flagE;
            }
        }
    }

    /**
     * Draws five 1-pixel columns centred on tileX + repeatCount, starting 3, 2, 1, 2 and 3 pixels
     * below tileY + duration, so the middle columns reach highest. It uses whatever colour is
     * already set on g. It is skipped on every third recovery frame, the same blink drawPlayer
     * uses. While the car bounces at nonzero speed, the columns are shortened by duration.
     */
    public void drawActorShadow(LayoutData layoutData, Graphics g) {
        if (layoutData.flipped || layoutData.offsetY % 3 != 0) {
            int lift;
            if (layoutData.offsetX != 0 && layoutData.animated) {
                lift = layoutData.duration;
            } else {
                lift = 0;
            }
            g.fillRect(layoutData.tileX + layoutData.repeatCount - 2, layoutData.tileY + layoutData.duration + 3, 1, Layout.iconOffsetY - 4 - lift);
            g.fillRect(layoutData.tileX + layoutData.repeatCount - 1, layoutData.tileY + layoutData.duration + 2, 1, Layout.iconOffsetY - 2 - lift);
            g.fillRect(layoutData.tileX + layoutData.repeatCount, layoutData.tileY + layoutData.duration + 1, 1, Layout.iconOffsetY - 2 - lift);
            g.fillRect(layoutData.tileX + layoutData.repeatCount + 1, layoutData.tileY + layoutData.duration + 2, 1, Layout.iconOffsetY - 2 - lift);
            g.fillRect(layoutData.tileX + layoutData.repeatCount + 2, layoutData.tileY + layoutData.duration + 3, 1, Layout.iconOffsetY - 4 - lift);
        }
    }

    @Override
    public void paintLayer(Graphics g) {
        // Any exception during a frame is dropped, so that frame simply ends where it failed.
        try {
            // ready false means the game is running; ready true means the loading splash, which
            // drawIntroFade ends by clearing ready.
            if (!GameHud.ready) {
                GameHud.timer.update();
                updateLevel();
                drawScreen(g);
            } else {
                drawIntroFade(g);
                // drawIntroFade has just advanced loadingStep, so each loading step runs on its
                // own frame. Step 1 loads the HUD sprites and step 3 loads the sky, sprite sheet
                // and clouds. Step 3 is reached only if the splash image is more than 10 pixels
                // wider than the bar; otherwise the splash finishes first.
                handleLoad(GameHud.loadingStep, 4);
                // Reaching loading step 10 plays the load sound, and gameOverSent keeps it from
                // playing on later splashes.
                if (GameHud.loadingStep == 10 && !gameOverSent) {
                    GameHud.gameLoader.playLoadSound();
                    gameOverSent = true;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws ten map rows, starting one row above the row at the top of the screen, over the
     * columns from firstColumn. drawBackground passes offsetX 0, so left is -cellSize and column c
     * lands at x = c * cellSize. For example, with cellHeight 16 and scrollY -1000, firstRow is
     * 62, rows 61 to 70 are drawn, and row 61 starts at y -24. Every track case draws the same
     * region of currentLevel.
     */
    public void drawTiles(Graphics g, int offsetX, int offsetY) {
        int left = offsetX > -Layout.cellSize ? -Layout.cellSize : offsetX;
        int firstColumn;
        if (offsetX < 0) {
            firstColumn = -(offsetX / Layout.cellSize);
        } else {
            firstColumn = 0;
        }
        int firstRow;
        if (offsetY < 0) {
            firstRow = -(offsetY / Layout.cellHeight);
        } else {
            firstRow = 1;
        }
        if (firstColumn > 1) {
            firstColumn--;
        }
        for (int column = firstColumn; column <= Layout.smallGapA + firstColumn && column < mapColumns; column++) {
            // the last map row differs for tall screens on the first track
            for (int row = firstRow - 1; row <= firstRow + 8 && row < mapPixelHeight
                    && (GameHud.screenHeight >= 220 && (GameHud.track == 1 || GameHud.track == 6) ? row != 313 : row != 312); row++) {
                int srcX = (tiles[row][column] - 1) * Layout.cellSize;
                int x = (column + 1) * Layout.cellSize + left + 0;
                int y = Layout.cellHeight * row + offsetY;
                switch (GameHud.track) {
                    case 1:
                    case 6:
                        GameHud.renderer.drawRegion(g, currentLevel, x, y, srcX, 0, Layout.cellSize, Layout.cellHeight, 0, 1);
                        break;
                    case 2:
                    case 7:
                        GameHud.renderer.drawRegion(g, currentLevel, x, y, srcX, 0, Layout.cellSize, Layout.cellHeight, 0, 1);
                        break;
                    case 3:
                    case 8:
                        GameHud.renderer.drawRegion(g, currentLevel, x, y, srcX, 0, Layout.cellSize, Layout.cellHeight, 0, 1);
                        break;
                    case 4:
                    case 9:
                        GameHud.renderer.drawRegion(g, currentLevel, x, y, srcX, 0, Layout.cellSize, Layout.cellHeight, 0, 1);
                        break;
                    case 5:
                    case 10:
                        GameHud.renderer.drawRegion(g, currentLevel, x, y, srcX, 0, Layout.cellSize, Layout.cellHeight, 0, 1);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Draws wrapped text with soft keys 11 and 12, and writes the box size into ScrollMenu's
     * static titleWidth and titleX. titleWidth is twice the text height plus two margins, and
     * titleX centres the box against screenHeight. For example, two 10-pixel lines and titleOffset
     * 8 give titleWidth 56; on a 320-pixel screen titleX is 132, and the text starts at 132 + (56
     * - 20) / 4 = 141.
     */
    public void drawMessage(Graphics g, String s) {
        GameCanvas.textBlock.wrap(GameCanvas.font, s, GameHud.screenWidth - (ScrollMenu.titleOffset << 1));
        GameCanvas.font.setSheet(GameCanvas.sheetLarge);
        ScrollMenu.titleWidth = (GameCanvas.font.measureHeight("A") * GameCanvas.textBlock.getLineCount() << 1) + (ScrollMenu.titleOffset << 1);
        ScrollMenu.titleX = GameHud.screenHeight - ScrollMenu.titleWidth >> 1;
        GameCanvas.textBlock.draw(g, ScrollMenu.titleOffset, ScrollMenu.titleX + (ScrollMenu.titleWidth - GameCanvas.font.measureHeight("A") * GameCanvas.textBlock.getLineCount() >> 2), 17);
        game.drawSoftKeys(11, 12, g, true);
    }

    /**
     * Enemy version of landActor, with two differences: it runs only before the enemy finishes,
     * and it first looks two rows ahead to edge away from tiles there. row is the map row the
     * enemy's world y reaches after this frame's move, and the column is tileX / cellHeight. The
     * look-ahead moves the enemy 3 pixels left of a right-side tile when its right edge is in zone
     * 3, or 3 pixels right of a left-side tile when it is in zone 0. It undoes the move if
     * checkEnemyCollision reports contact on the side it moved toward.
     */
    public void moveEnemy(Enemy enemy, int index) {
        int row = (enemy.frameIndex - enemy.offsetX) / Layout.cellHeight;
        if (this.enemyProgress[index] <= Layout.baseOffsetX) {
            if (this.tiles[row - 2][enemy.tileX / Layout.cellHeight] != Layout.iconBase12 && this.tiles[row - 2][enemy.tileX / Layout.cellHeight] != Layout.unit11) {
                if ((this.tiles[row - 2][enemy.tileX / Layout.cellHeight] == Layout.iconBase8 || this.tiles[row - 2][enemy.tileX / Layout.cellHeight] == Layout.unit7)
                        && this.zoneOf(enemy.tileX + enemy.tileWidth - 1) == 3) {
                    enemy.tileX -= 3;
                    if (this.checkEnemyCollision(enemy, index) == Layout.stateG) {
                        enemy.tileX += 3;
                    }
                }
            } else if (this.zoneOf(enemy.tileX) == 0) {
                enemy.tileX += 3;
                if (this.checkEnemyCollision(enemy, index) == Layout.stateH) {
                    enemy.tileX -= 3;
                }
            }
            // Checks the row the move reaches and the row below it, stopping before row
            // Layout.topBarHeight. Left-side tiles (iconBase12, unit11, unit10) keep the car at x
            // >= cellSize + halfCellSize. Right-side tiles (iconBase8, unit7, unit5) keep its
            // right edge halfCellSize inside the road's right edge.
            for (int i = 0; i <= 1 && row + i < Layout.topBarHeight; ++i) {
                short tile = this.tiles[row + i][enemy.tileX / Layout.cellHeight];
                if (tile == Layout.iconBase12 && enemy.tileX < Layout.cellSize + Layout.halfCellSize - 1) {
                    // The wall drop happens only on the first row checked, and only when this
                    // frame's move crosses from row + 1 into row: frameIndex is at or past (row +
                    // 1) * cellHeight, while frameIndex minus the speed is not. Otherwise the car
                    // is just pushed back beside the tile.
                    if (enemy.frameIndex - enemy.offsetX >= (row + 1) * Layout.cellHeight || enemy.frameIndex < (row + 1) * Layout.cellHeight || i != 0) {
                        enemy.tileX = Layout.cellSize + Layout.halfCellSize;
                        break;
                    }
                    // For the player, the car stops exactly on the row boundary, and the camera
                    // and distance take only that partial advance. For example, frameIndex 100,
                    // speed 10 and cellHeight 16 give row 5, boundary 96 and a drop of 4.
                    if (index == Layout.smallGapB) {
                        int frameIndex = enemy.frameIndex;
                        row++;
                        int drop = frameIndex - row * Layout.cellHeight;
                        enemy.offsetX = 0;
                        enemy.frameIndex -= drop;
                        this.scrollY += drop;
                        distanceTravelled = drop + distanceTravelled;
                        player.flipped = false;
                        this.speedKeys = 0;
                        break;
                    }
                    // An enemy stops on the boundary too, moves its screen y up by the drop and
                    // adds the drop to its progress. Clearing flipped starts the 10-count recovery
                    // in updateEnemies.
                    int drop = enemy.frameIndex - (row + 1) * Layout.cellHeight;
                    enemy.offsetX = 0;
                    enemy.frameIndex -= drop;
                    enemy.tileY -= drop;
                    this.enemyProgress[index] = drop + this.enemyProgress[index];
                    enemy.flipped = false;
                }
                if ((tile == Layout.unit11 || tile == Layout.unit10) && enemy.tileX < Layout.cellSize + Layout.halfCellSize) {
                    enemy.tileX = Layout.cellSize + Layout.halfCellSize;
                    break;
                }
                // Right-side tiles follow the same rule as the left case, with the car's last
                // pixel tested against worldBounds.xPos + zPos - halfCellSize + 1.
                if (tile == Layout.iconBase8 && enemy.tileX + enemy.tileWidth - 1 > this.worldBounds.xPos + this.worldBounds.zPos - Layout.halfCellSize + 1) {
                    if (enemy.frameIndex - enemy.offsetX >= (row + 1) * Layout.cellHeight || enemy.frameIndex < (row + 1) * Layout.cellHeight || i != 0) {
                        enemy.tileX = this.worldBounds.xPos + this.worldBounds.zPos - Layout.halfCellSize - enemy.tileWidth + 2;
                        break;
                    }
                    if (index == Layout.smallGapB) {
                        int frameIndex = enemy.frameIndex;
                        row++;
                        int drop = frameIndex - row * Layout.cellHeight;
                        enemy.offsetX = 0;
                        enemy.frameIndex -= drop;
                        this.scrollY += drop;
                        distanceTravelled = drop + distanceTravelled;
                        player.flipped = false;
                        this.speedKeys = 0;
                        break;
                    }
                    int drop = enemy.frameIndex - (row + 1) * Layout.cellHeight;
                    enemy.offsetX = 0;
                    enemy.tileY -= drop;
                    enemy.frameIndex -= drop;
                    this.enemyProgress[index] = drop + this.enemyProgress[index];
                    enemy.flipped = false;
                }
                if ((tile == Layout.unit7 || tile == Layout.unit5) && enemy.tileX + enemy.tileWidth > this.worldBounds.xPos + this.worldBounds.zPos - Layout.halfCellSize + 1) {
                    enemy.tileX = this.worldBounds.xPos + this.worldBounds.zPos - Layout.halfCellSize - enemy.tileWidth + 2;
                    break;
                }
            }
            // Final clamp into worldBounds. The right clamp returns at once, so the left clamp is
            // skipped after it.
            if (enemy.tileX + enemy.tileWidth >= this.worldBounds.xPos + this.worldBounds.zPos) {
                enemy.tileX = this.worldBounds.xPos + this.worldBounds.zPos - enemy.tileWidth;
                return;
            }
            if (enemy.tileX <= this.worldBounds.xPos) {
                enemy.tileX = this.worldBounds.xPos;
            }
        }
    }

    /**
     * Same bounce step as bounceActor, applied to an Enemy.
     */
    public void bounceEnemy(Enemy enemy, int x, int y) {
        if (enemy.speed >= Layout.bounceFrames / 2 && enemy.speed % 2 == 0) {
            enemy.repeatCount -= Layout.flagE;
            if (enemy.speed % 2 == 0) {
                enemy.duration -= Layout.flagE;
            }
        } else if (enemy.speed < Layout.bounceFrames / 2 && enemy.speed % 2 == 0) {
            enemy.repeatCount += Layout.flagE;
            if (enemy.speed % 2 == 0) {
                enemy.duration += Layout.flagE;
            }
        }
    }

    /**
     * Enemy counterpart of drawActorShadow, with identical geometry and the same blink rule.
     */
    public void drawEnemyShadow(Enemy enemy, Graphics g) {
        if (enemy.flipped || enemy.offsetY % 3 != 0) {
            int duration;
            if (enemy.offsetX != 0 && enemy.animated) {
                duration = enemy.duration;
            } else {
                duration = 0;
            }
            g.fillRect(enemy.tileX + enemy.repeatCount - 2, enemy.tileY + enemy.duration + 3, 1, Layout.iconOffsetY - 4 - duration);
            g.fillRect(enemy.tileX + enemy.repeatCount - 1, enemy.tileY + enemy.duration + 2, 1, Layout.iconOffsetY - 2 - duration);
            g.fillRect(enemy.tileX + enemy.repeatCount, enemy.tileY + enemy.duration + 1, 1, Layout.iconOffsetY - 2 - duration);
            g.fillRect(enemy.tileX + enemy.repeatCount + 1, enemy.tileY + enemy.duration + 2, 1, Layout.iconOffsetY - 2 - duration);
            g.fillRect(enemy.tileX + enemy.repeatCount + 2, enemy.tileY + enemy.duration + 3, 1, Layout.iconOffsetY - 4 - duration);
        }
    }

    /**
     * Dropping the menu and leaderboard page here relies on onFocusChange(false) to rebuild them
     * before use. menuManager is static and shared by every instance.
     */
    @Override
    public void setActive(boolean b) {
        if (!b) {
            if (menuManager != null) {
                menuManager = null;
            }
            if (this.leaderboardPage != null) {
                this.leaderboardPage = null;
            }
        }
    }

    /**
     * True when the car overlaps the region in x and the region's middle line, y + height / 2,
     * lies strictly inside the car's world span from frameIndex to frameIndex + tileHeight - 1.
     * For example, a region at y 500 and 20 high has its middle line at 510; a 20-high car at 505
     * spans 505 to 524 and is hit.
     */
    public boolean actorHitsRegion(LayoutData layoutData, int x, int y, int width, int height) {
        return layoutData.tileX < x + width && layoutData.tileX + layoutData.tileWidth > x
                ? layoutData.frameIndex < (height >> 1) + y && layoutData.frameIndex + layoutData.tileHeight - 1 > (height >> 1) + y : false;
    }

    /**
     * Reports whether stepping sideways would put the car inside a neighbour whose screen span
     * overlaps its own vertically. The step matches the moves that call it: Layout.spacingSmall
     * for the player and 3 for an enemy. When the player is blocked by an enemy, it is also set
     * flush against that enemy's side. For any index other than the player, the player is checked
     * as well.
     */
    public boolean blockedSideways(LayoutData layoutData, int self, boolean toLeft) {
        int step;
        if (self == Layout.smallGapB) {
            step = Layout.spacingSmall;
        } else {
            step = 3;
        }
        for (int i = 0; i < Layout.nRunners; ++i) {
            if (i != self && layoutData.tileY <= enemies[i].tileY + enemies[i].tileHeight && layoutData.tileY + layoutData.tileHeight >= enemies[i].tileY) {
                if (toLeft) {
                    if (layoutData.tileX - step <= enemies[i].tileX + enemies[i].tileWidth && layoutData.tileX - step >= enemies[i].tileX) {
                        if (self == Layout.smallGapB) {
                            layoutData.tileX = enemies[i].tileX + enemies[i].tileWidth;
                        }
                        return true;
                    }
                } else if (layoutData.tileX + layoutData.tileWidth + step >= enemies[i].tileX && layoutData.tileX + step <= enemies[i].tileX) {
                    if (self == Layout.smallGapB) {
                        layoutData.tileX = enemies[i].tileX - layoutData.tileWidth;
                    }
                    return true;
                }
            }
        }
        if (self != Layout.smallGapB && layoutData.tileY <= this.player.tileY + this.player.tileHeight && layoutData.tileY + layoutData.tileHeight >= this.player.tileY) {
            if (toLeft) {
                if (layoutData.tileX - step <= this.player.tileX + this.player.tileWidth && layoutData.tileX - step > this.player.tileX) {
                    return true;
                }
            } else if (layoutData.tileX + layoutData.tileWidth + step >= this.player.tileX && step + layoutData.tileX <= this.player.tileX) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enemy counterpart of actorHitsRegion, using the same middle-line test.
     */
    public boolean enemyHitsRegion(Enemy enemy, int x, int y, int width, int height) {
        return enemy.tileX < x + width && enemy.tileX + enemy.tileWidth > x
                ? enemy.frameIndex < (height >> 1) + y && enemy.frameIndex + enemy.tileHeight - 1 > (height >> 1) + y : false;
    }

    /**
     * Enemy counterpart of blockedSideways. steerEnemyToLane calls it with the enemy's own index,
     * so the 3-pixel step and the check against the player apply.
     */
    public boolean enemyBlockedSideways(Enemy enemy, int self, boolean toLeft) {
        int step;
        if (self == Layout.smallGapB) {
            step = Layout.spacingSmall;
        } else {
            step = 3;
        }
        for (int i = 0; i < Layout.nRunners; ++i) {
            if (i != self && enemy.tileY <= enemies[i].tileY + enemies[i].tileHeight && enemy.tileY + enemy.tileHeight >= enemies[i].tileY) {
                if (toLeft) {
                    if (enemy.tileX - step <= enemies[i].tileX + enemies[i].tileWidth && enemy.tileX - step >= enemies[i].tileX) {
                        if (self == Layout.smallGapB) {
                            enemy.tileX = enemies[i].tileX + enemies[i].tileWidth;
                        }
                        return true;
                    }
                } else if (enemy.tileX + enemy.tileWidth + step >= enemies[i].tileX && enemy.tileX + step <= enemies[i].tileX) {
                    if (self == Layout.smallGapB) {
                        enemy.tileX = enemies[i].tileX - enemy.tileWidth;
                    }
                    return true;
                }
            }
        }
        if (self != Layout.smallGapB && enemy.tileY <= this.player.tileY + this.player.tileHeight && enemy.tileY + enemy.tileHeight >= this.player.tileY) {
            if (toLeft) {
                if (enemy.tileX - step <= this.player.tileX + this.player.tileWidth && enemy.tileX - step > this.player.tileX) {
                    return true;
                }
            } else if (enemy.tileX + enemy.tileWidth + step >= this.player.tileX && step + enemy.tileX <= this.player.tileX) {
                return true;
            }
        }
        return false;
    }

    /**
     * Race update, run only in mode 4, before drawing. Enemies move first, then the player, and
     * only then does scrollWorld turn every speed into progress and screen movement, so collisions
     * use screen positions from the previous frame's scroll. The bounce countdown, kept in the
     * speed field, runs from Layout.bounceFrames toward 0 while animated is set; at 0 it resets
     * the offsets and goes back to bounceFrames.
     */
    void updateLevel() {
        switch (GameHud.menuMode) {
            case 4:
                this.updateEnemies();
                for (int i = 0; i < Layout.nRunners; ++i) {
                    if (this.enemies[i].animated && this.enemies[i].speed != 0) {
                        this.bounceEnemy(this.enemies[i], this.enemies[i].tileX, this.enemies[i].tileY);
                        this.enemies[i].speed--;
                    } else if (this.enemies[i].speed <= 0) {
                        this.enemies[i].repeatCount = 0;
                        this.enemies[i].duration = 0;
                        this.enemies[i].speed = Layout.bounceFrames;
                        this.enemies[i].animated = false;
                    }
                }
                this.updatePlayer();
                if (this.player.animated && this.player.speed != 0) {
                    this.bounceActor(this.player, this.player.tileX, this.player.tileY);
                    this.player.speed--;
                } else if (this.player.speed <= 0) {
                    this.player.repeatCount = 0;
                    this.player.duration = 0;
                    this.player.speed = Layout.bounceFrames;
                    this.player.animated = false;
                }
                this.scrollWorld();
                // Fuel drops by Layout.fuelStep once every limit + 2 frames. With limit 30,
                // fuelTick climbs from 1 to 31 over 31 frames, and the 32nd frame resets it and
                // charges the fuel.
                if (fuelTick > limit) {
                    fuelTick = 0;
                    timeLeft -= Layout.fuelStep;
                } else {
                    fuelTick++;
                }
                if (timeLeft <= 0) {
                    timeLeft = 0;
                }
                if (playerBlinking) {
                    playerBlinkCount++;
                    if (playerBlinkCount >= 10) {
                        playerBlinking = false;
                        playerBlinkCount = 0;
                    }
                }
                // The race clock runs only between the end of the countdown and the finish.
                if (this.levelStarted && distanceTravelled < Layout.baseOffsetX) {
                    this.elapsedTicks++;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns this frame's speeds into progress. Each enemy's world y drops by its own speed, and
     * its screen y moves by the player's speed minus its own, so a faster enemy climbs the screen;
     * for example, player speed 12 and enemy speed 10 move the enemy 2 pixels down. After the
     * finish the camera stops, so the player's speed counts as 0 here and drawBackground moves the
     * player instead.
     */
    public void scrollWorld() {
        for (int i = 0; i < Layout.nRunners; ++i) {
            this.enemyProgress[i] += this.enemies[i].offsetX;
            this.enemies[i].frameIndex -= this.enemies[i].offsetX;
            int playerSpeed = distanceTravelled >= Layout.baseOffsetX ? 0 : this.player.offsetX;
            this.enemies[i].tileY = playerSpeed - this.enemies[i].offsetX + this.enemies[i].tileY;
        }
        if (this.player.offsetX > 0) {
            distanceTravelled += this.player.offsetX;
            this.player.frameIndex -= this.player.offsetX;
            // Once the player is past a tenth of the course plus one frame of speed, this track's
            // trackScore becomes 100. drawGame adds any fuel bonus to it and adds it to totalScore
            // when the race ends.
            if (distanceTravelled >= Layout.baseOffsetX / 10 + this.player.offsetX) {
                GameHud.trackScore = 100L;
            }
        }
    }

    /**
     * Player step in a fixed order: held keys change speed and x, collisions push the car, the
     * boost decays, and landActor applies walls, drops and road edges last, so it sees the final
     * x. While flipped is false the recovery counter rises. At 10 the car is back in control,
     * stopped, and placed on laneX[1] or laneX[2] depending on which half of the screen it is in.
     */
    public void updatePlayer() {
        this.applySpeedKeys();
        this.applySteerKeys();
        this.resolvePlayerCollision();
        this.updateBoost();
        this.landActor(this.player, Layout.smallGapB);
        if (!this.player.flipped) {
            this.player.offsetY++;
        }
        if (this.player.offsetY == 10) {
            this.player.offsetY = 0;
            this.player.flipped = true;
            this.player.offsetX = 0;
            if (this.player.tileX < GameHud.screenWidth >> 1) {
                this.player.tileX = this.laneX[1];
            } else {
                this.player.tileX = this.laneX[2];
            }
        }
    }

    /**
     * A boost lasts Layout.frameDelay * 3 frames and then clears Layout.boostLevel. Outside a
     * boost, a speed above Layout.rowOffset falls by one per frame, which lets the +4 from a nitro
     * wear off.
     */
    public void updateBoost() {
        if (boostActive) {
            boostTimer++;
            if (boostTimer >= Layout.frameDelay * 3) {
                boostTimer = 0;
                Layout.boostLevel = 0;
                boostActive = false;
            }
        } else if (this.player.offsetX > Layout.rowOffset) {
            this.player.offsetX--;
        }
    }

    /**
     * Reacts to collidePlatform's flags. Contact on both sides costs 5 speed, and each side then
     * pushes the player spacingSmall + 1 pixels away and costs 2 more. With both flags set at
     * speed 10, the speed goes to 5, then 3, then 1, and the two pushes cancel. A rear-end contact
     * returns 0 and was already handled inside collidePlatform.
     */
    public void resolvePlayerCollision() {
        int collision = this.collidePlatform(this.player, Layout.smallGapB);
        if ((Layout.stateG & collision) != 0 && (Layout.stateH & collision) != 0) {
            this.player.offsetX = this.player.offsetX - 5;
            if (this.player.offsetX <= 0) {
                this.player.offsetX = 0;
            }
        }
        if ((Layout.stateG & collision) != 0) {
            this.player.tileX += Layout.spacingSmall + 1;
            this.player.offsetX = this.player.offsetX - 2;
            if (this.player.offsetX <= 0) {
                this.player.offsetX = 0;
            }
        }
        if ((collision & Layout.stateH) != 0) {
            this.player.tileX -= Layout.spacingSmall + 1;
            this.player.offsetX = this.player.offsetX - 2;
            if (this.player.offsetX <= 0) {
                this.player.offsetX = 0;
            }
        }
    }

    /**
     * Applies the held speed keys, one unit per flag per frame. speedKeys must hold only
     * combinations of brakeFlag and gasFlag, with brakeFlag the larger value. Any other nonzero
     * remainder never reaches 0, and the loop would not end. Braking stops at 0 and accelerating
     * stops at Layout.rowTotal. Either one resets moveDirection.
     */
    public void applySpeedKeys() {
        int request = this.speedKeys;
        while (request != 0) {
            if (request >= Layout.brakeFlag) {
                if (this.player.offsetX > 0) {
                    this.player.offsetX--;
                    moveDirection = 0;
                }
                request -= Layout.brakeFlag;
                continue;
            }
            if (request >= Layout.gasFlag) {
                if (this.player.offsetX < Layout.rowTotal) {
                    this.player.offsetX++;
                    moveDirection = 0;
                }
                request -= Layout.gasFlag;
            }
        }
    }

    /**
     * Applies the held steering flags, shifting the player Layout.spacingSmall pixels per flag per
     * frame unless blockedSideways says no. steerKeys must only hold combinations of rightFlag and
     * leftFlag, with rightFlag the larger; a remainder smaller than leftFlag would keep the loop
     * running. Near an edge of worldBounds the player snaps onto the edge instead of stepping.
     */
    public void applySteerKeys() {
        int request = this.steerKeys;
        while (request != 0) {
            int width = this.worldBounds.zPos;
            int left = this.worldBounds.xPos;
            if (request >= Layout.rightFlag) {
                if (this.player.tileX < left + width - this.player.tileWidth - Layout.spacingSmall) {
                    if (!this.blockedSideways(this.player, Layout.smallGapB, false)) {
                        this.player.tileX = this.player.tileX + Layout.spacingSmall;
                    }
                } else {
                    this.player.tileX = width + left - this.player.tileWidth;
                }
                request -= Layout.rightFlag;
            } else if (request >= Layout.leftFlag) {
                if (this.player.tileX > Layout.spacingSmall + left) {
                    if (!this.blockedSideways(this.player, Layout.smallGapB, true)) {
                        this.player.tileX = this.player.tileX - Layout.spacingSmall;
                    }
                } else {
                    this.player.tileX = left;
                }
                request -= Layout.leftFlag;
            }
            if (request == 0) {
                break;
            }
        }
    }

    /**
     * Enemy step. The first pass sets each enemy's speed and target lane; the second handles
     * hazards, walls and recovery. The second pass runs once per enemy for every hazard slot, so
     * landActor, moveEnemy and the recovery count run once per slot each frame; with two slots,
     * the 10-count recovery takes 5 frames.
     */
    public void updateEnemies() {
        for (int i = 0; i < Layout.nRunners; ++i) {
            this.updateEnemyAi(this.enemies[i], i);
            this.updateEnemyWander(this.enemies[i], i);
        }
        for (int i = 0; i < Layout.nRunners; ++i) {
            for (int j = 0; j < Layout.nHazards; ++j) {
                if (this.hazards[j].visibleFlag) {
                    // An enemy within maxBarWidth / 3 vertically of a visible hazard sidesteps 4
                    // pixels away from the hazard's middle and is edge-checked again.
                    if (Math.abs(this.enemies[i].tileY - this.hazards[j].tileY) < Layout.maxBarWidth / 3) {
                        if (this.enemies[i].tileX > this.hazards[j].tileX + (this.hazards[j].tileWidth >> 1)) {
                            this.enemies[i].tileX += 4;
                            this.landActor(this.enemies[i], i);
                            this.moveEnemy(this.enemies[i], i);
                        } else {
                            this.enemies[i].tileX -= 4;
                            this.landActor(this.enemies[i], i);
                            this.moveEnemy(this.enemies[i], i);
                        }
                    }
                    // Near a visible hazard, a slow enemy gets a fresh random speed from 10 to 15,
                    // or one more if it matches the previous enemy's, and the hazard is hidden.
                    // Hiding it lets the check just below run the wall checks in the same pass.
                    if (this.enemies[i].offsetX < 6 || this.enemies[i].offsetX == 0) {
                        this.enemies[i].offsetX = GameHud.randomRange(10, 15);
                        this.enemies[i].gapToPlayer = this.player.offsetX - this.enemies[i].offsetX;
                        if (i > 0 && this.enemies[i].offsetX == this.enemies[i - 1].offsetX) {
                            this.enemies[i].offsetX++;
                        }
                        this.hazards[j].visibleFlag = false;
                    }
                }
                if (!this.hazards[j].visibleFlag) {
                    this.landActor(this.enemies[i], i);
                    this.moveEnemy(this.enemies[i], i);
                }
                // Recovery runs only before the finish. The counter rises while flipped is false,
                // and at 10 the enemy regains control at a speed between unit10Alt and unit10Alt +
                // tinyGapB, placed in lane 1 or 2. A finished enemy keeps offsetY at 1, which
                // drawEnemies never treats as a blink frame.
                if (this.enemyProgress[i] < Layout.baseOffsetX) {
                    if (!this.enemies[i].flipped) {
                        this.enemies[i].offsetY++;
                    }
                    if (this.enemies[i].offsetY == 10) {
                        this.enemies[i].offsetY = 0;
                        this.enemies[i].flipped = true;
                        this.enemies[i].offsetX = GameHud.randomRange(Layout.unit10Alt, Layout.unit10Alt + Layout.tinyGapB);
                        if (this.enemies[i].tileX < GameHud.screenWidth >> 1) {
                            this.enemies[i].tileX = this.laneX[1];
                        } else {
                            this.enemies[i].tileX = this.laneX[2];
                        }
                    }
                } else {
                    this.enemies[i].offsetY = 1;
                }
            }
        }
    }

    /**
     * Returns the player's 1-based place: the slot of Layout.smallGapB in rankOrder, plus one. For
     * rankOrder {1, smallGapB, 0, 2} it returns 2. If the player is missing from rankOrder it
     * returns Layout.nRanks + 1.
     */
    public int computeRank() {
        int n;
        for (n = 0; n < Layout.nRanks && this.rankOrder[n] != Layout.smallGapB; ++n) {
        }
        ++n;
        return n;
    }

    /**
     * Orders rankOrder by distance, farthest first, taking the player's distance from
     * distanceTravelled and each enemy's from enemyProgress. Each slot i is compared with every
     * later slot and swapped when the later one is farther, so after pass i, slot i holds the
     * leader of the rest; distances {100, 300, 200, 50} end as {300, 200, 100, 50}. Equal
     * distances are never swapped.
     */
    public void sortRanking() {
        final int[] array = new int[Layout.nRanks];
        for (int i = 0; i < Layout.nRanks; ++i) {
            if (this.rankOrder[i] == Layout.smallGapB) {
                array[i] = distanceTravelled;
            } else {
                array[i] = this.enemyProgress[this.rankOrder[i]];
            }
        }
        for (int i = 0; i < Layout.nRanks; ++i) {
            for (int j = Layout.nRanks - 1; j > i; --j) {
                if (array[i] < array[j]) {
                    final int distance = array[i];
                    array[i] = array[j];
                    array[j] = distance;
                    final int racer = this.rankOrder[i];
                    this.rankOrder[i] = this.rankOrder[j];
                    this.rankOrder[j] = racer;
                }
            }
        }
    }

    /**
     * Track 0 is treated as track 1. Tracks 6 to 10 load their own trackStrips entry but the same
     * maps as tracks 1 to 5.
     */
    public void loadLevel() {
        currentLevel = new Level();
        if (GameHud.track == 0) {
            GameHud.track = 1;
        }
        // Loads the strip that drawTiles copies from, before the map cells are read.
        currentLevel.load(game.trackStrips[GameHud.track - 1], null);
        switch (GameHud.track) {
            case 1:
            case 6:
                System.out.println("Level 01 Load");
                // Each pair of tracks reads its map from a fixed offset in the level data. A track
                // outside 1 to 10 reads no map.
                this.loadMap(14336);
                break;
            case 2:
            case 7:
                System.out.println("Level 02 Load");
                this.loadMap(15360);
                break;
            case 3:
            case 8:
                System.out.println("Level 03 Load");
                this.loadMap(16384);
                break;
            case 4:
            case 9:
                System.out.println("Level 04 Load");
                this.loadMap(17408);
                break;
            case 5:
            case 10:
                System.out.println("Level 05 Load");
                this.loadMap(18432);
                break;
            default:
                break;
        }
    }

    /**
     * Sets up what the track needs after loadMap and before racing: mapColumns and mapPixelHeight
     * in pixels, the boost flame frames, the road, the lanes and the course length, then
     * resetLevel. resetLevel reads image sizes, so loadScreenImages must already have run in mode
     * 4.
     */
    public void initLevel() {
        this.mapColumns = this.mapHeight * Layout.cellSize;
        this.mapPixelHeight = this.mapWidth * Layout.cellHeight;
        // Flame frames: source x and size in effectSheet, plus dx and dy offsets from the car's
        // left edge and bottom. They grow from 8 by 8 to 10 by 20.
        this.frames[0] = new Frame();
        this.frames[0].srcX = 2;
        this.frames[0].srcY = 0;
        this.frames[0].width = 8;
        this.frames[0].height = 8;
        this.frames[0].dx = 3;
        this.frames[0].dy = -1;
        this.frames[1] = new Frame();
        this.frames[1].srcX = 10;
        this.frames[1].srcY = 0;
        this.frames[1].width = 10;
        this.frames[1].height = 15;
        this.frames[1].dx = 1;
        this.frames[1].dy = -1;
        this.frames[2] = new Frame();
        this.frames[2].srcX = 20;
        this.frames[2].srcY = 0;
        this.frames[2].width = 10;
        this.frames[2].height = 20;
        this.frames[2].dx = 1;
        this.frames[2].dy = -1;
        this.frames[3] = new Frame();
        this.frames[3].srcX = 30;
        this.frames[3].srcY = 0;
        this.frames[3].width = 10;
        this.frames[3].height = 20;
        this.frames[3].dx = 1;
        this.frames[3].dy = -1;
        // For example, cellSize 32 gives laneWidth 60, a road from x 34 to 94, and the first four
        // lanes at 35, 50, 65 and 80.
        this.laneWidth = (Layout.cellSize << 1) - 4;
        if (this.worldBounds == null) {
            this.worldBounds = new PositionedEntity();
        }
        if (this.player == null) {
            this.player = new LayoutData();
        }
        this.worldBounds.xPos = Layout.cellSize + 2;
        this.worldBounds.yPos = 0;
        this.worldBounds.zPos = this.laneWidth;
        for (int i = 0; i < Layout.nLanes; ++i) {
            this.laneX[i] = this.worldBounds.xPos + (this.laneWidth * i >> 2) + 1;
        }
        // Course length, kept in the static Layout.baseOffsetX: the pixel height of
        // Layout.topBarHeight rows, minus one and a half screens and Layout.rowOffset. With 320
        // rows of 16 pixels, a 320-pixel screen and rowOffset 8, it is 5120 - 488 = 4632.
        final int n = GameHud.screenHeight + Layout.rowOffset + (GameHud.screenHeight >> 1);
        Layout.baseOffsetX = Layout.topBarHeight * Layout.cellHeight - n;
        this.lapsStart = 0;
        this.lapsSaved = 0;
        this.resetLevel();
    }

    /**
     * Puts every runner, obstacle and pickup back at its start for the current track without
     * reloading the map, so replays can call it alone. The camera starts at the map's bottom:
     * mapPixelHeight 5120 and a 320-pixel screen give scrollY -4800. Runners begin at the same
     * world and screen y near the screen bottom, the player in lane 0 and enemy i in lane i + 1,
     * so laneX needs more entries than there are enemies.
     */
    public void resetLevel() {
        this.elapsedTicks = 0;
        this.scrollOffsetY = 0;
        this.scrollY = -(this.mapPixelHeight - GameHud.screenHeight);
        this.inputEnabled = true;
        this.playerBlinking = false;
        this.playerBlinkCount = 0;
        GameHud.trackScore = 0L;
        this.player.tileWidth = Layout.iconOffsetX;
        this.player.tileHeight = Layout.iconOffsetY;
        this.player.tileX = this.laneX[0];
        this.player.tileY = GameHud.screenHeight - Layout.cellHeight - 1;
        this.player.offsetX = 0;
        distanceTravelled = 0;
        this.player.frameIndex = this.mapPixelHeight - Layout.cellHeight - 1;
        for (int i = 0; i < Layout.nRunners; ++i) {
            this.enemies[i] = new Enemy();
            this.enemies[i].tileWidth = Layout.iconOffsetX2;
            this.enemies[i].tileHeight = Layout.iconOffsetY2;
            this.enemies[i].lane = i;
            // Enemy i picks a new lane each time its progress passes a multiple of 800 + 100 * i
            // pixels; see updateEnemyWander.
            this.enemies[i].stepPeriod = i * 100 + 800;
            this.enemies[i].offsetX = 0;
            if (i >= 0) {
                this.enemies[i].tileX = this.laneX[i + 1];
                this.enemies[i].lane = i + 1;
            }
            this.enemies[i].tileY = this.player.tileY;
            this.enemyProgress[i] = 0;
            this.enemies[i].visibleFlag = true;
            this.enemies[i].flipped = true;
            this.enemies[i].lastStep = 0;
            this.enemies[i].steering = false;
            this.enemies[i].frameIndex = this.player.frameIndex;
        }
        this.moveDirection = 0;
        if (this.hudBar == null) {
            this.hudBar = new LayoutData();
        }
        this.hudBar.tileX = GameHud.screenHeight - this.cloudImage.getWidth() >> 1;
        this.hudBar.tileY = -this.cloudImage.getHeight();
        this.hudBar.tileWidth = this.laneWidth + 8;
        this.hudBar.tileHeight = 5;
        if (this.timerBar == null) {
            this.timerBar = new LayoutData();
        }
        this.timerBar.tileX = GameHud.screenWidth - this.cloudImage.getWidth() >> 1;
        this.timerBar.tileY = GameHud.screenHeight - Layout.cellHeight - 5;
        this.timerBar.tileWidth = this.laneWidth + 8;
        this.timerBar.tileHeight = 5;
        this.player.flipped = true;
        this.levelStarted = false;
        this.steerKeys = 0;
        this.deathFrame = 0;
        // Fuel starts full at Layout.maxWidth and drains every limit + 2 frames; see updateLevel.
        this.limit = 30;
        this.timeLeft = Layout.maxWidth;
        this.fuelTick = 0;
        Layout.boostLevel = 0;
        this.boostTimer = 0;
        nitroCount = 0;
        this.trapFrame = 0;
        // The initial order is the player, then enemies 0, 1 and 2; sortRanking reorders it once
        // racing begins.
        this.rankOrder[0] = Layout.smallGapB;
        this.rankOrder[1] = 0;
        this.rankOrder[2] = 1;
        this.rankOrder[3] = 2;
        // Hazards are spread one screen height apart in world y, the first 97 rows plus 12 pixels
        // above the map's bottom. With 16-pixel rows and a 5120-pixel map, hazard 0 sits at y
        // 3556.
        for (int i = 0; i < Layout.nHazards; ++i) {
            this.hazards[i] = new Obstacle();
            this.hazards[i].tileX = GameHud.randomRange(this.laneX[1], this.laneX[2]);
            this.hazards[i].tileY = GameHud.screenHeight >> 1;
            this.hazards[i].tileWidth = this.hazardImage.getWidth();
            this.hazards[i].tileHeight = this.hazardImage.getHeight();
            this.hazards[i].frameIndex = this.mapPixelHeight - Layout.cellHeight * 97 - GameHud.screenHeight * i - 12;
            this.hazards[i].visibleFlag = false;
        }
        // Spike sets per track, each starting 227 rows above the map's bottom and placed one
        // screen apart, filled into the array that drawBackground draws for that track.
        switch (GameHud.track) {
            case 1:
            case 6: {
                for (int i = 0; i < Layout.nSpikesB; ++i) {
                    this.spikesB[i] = new Obstacle();
                    this.spikesB[i].tileX = GameHud.randomRange(this.laneX[1], this.laneX[2]);
                    this.spikesB[i].tileY = GameHud.screenHeight >> 1;
                    this.spikesB[i].tileWidth = this.spikeImageB.getWidth();
                    this.spikesB[i].tileHeight = this.spikeImageB.getHeight();
                    this.spikesB[i].frameIndex = this.mapPixelHeight - Layout.cellHeight * 227 - GameHud.screenHeight * i - 12;
                    this.spikesB[i].visibleFlag = false;
                }
                break;
            }
            case 2:
            case 7: {
                for (int i = 0; i < Layout.nSpikesC; ++i) {
                    this.spikesC[i] = new Obstacle();
                    this.spikesC[i].tileX = GameHud.randomRange(this.laneX[1], this.laneX[2]);
                    this.spikesC[i].tileY = GameHud.screenHeight >> 1;
                    this.spikesC[i].tileWidth = this.spikeImageC.getWidth();
                    this.spikesC[i].tileHeight = this.spikeImageC.getHeight();
                    this.spikesC[i].frameIndex = this.mapPixelHeight - Layout.cellHeight * 227 - GameHud.screenHeight * i - 12;
                    this.spikesC[i].visibleFlag = false;
                }
                break;
            }
            case 3:
            case 8: {
                for (int i = 0; i < Layout.nSpikesA; ++i) {
                    this.spikesA[i] = new Obstacle();
                    this.spikesA[i].tileX = GameHud.randomRange(this.laneX[1], this.laneX[2]);
                    this.spikesA[i].tileY = GameHud.screenHeight >> 1;
                    this.spikesA[i].tileWidth = this.spikeImageA.getWidth();
                    this.spikesA[i].tileHeight = this.spikeImageA.getHeight();
                    this.spikesA[i].frameIndex = this.mapPixelHeight - Layout.cellHeight * 227 - GameHud.screenHeight * i - 12;
                    this.spikesA[i].visibleFlag = false;
                }
                break;
            }
            case 4:
            case 9: {
                for (int i = 0; i < Layout.nSpikesB; ++i) {
                    this.spikesC[i] = new Obstacle();
                    this.spikesC[i].tileX = GameHud.randomRange(this.laneX[1], this.laneX[2]);
                    this.spikesC[i].tileY = GameHud.screenHeight >> 1;
                    this.spikesC[i].tileWidth = this.spikeImageC.getWidth();
                    this.spikesC[i].tileHeight = this.spikeImageC.getHeight();
                    this.spikesC[i].frameIndex = this.mapPixelHeight - Layout.cellHeight * 227 - GameHud.screenHeight * i - 12;
                    this.spikesC[i].visibleFlag = false;
                }
                break;
            }
            case 5:
            case 10: {
                for (int i = 0; i < Layout.nSpikesB; ++i) {
                    this.spikesB[i] = new Obstacle();
                    this.spikesB[i].tileX = GameHud.randomRange(this.laneX[1], this.laneX[2]);
                    this.spikesB[i].tileY = GameHud.screenHeight >> 1;
                    this.spikesB[i].tileWidth = this.spikeImageB.getWidth();
                    this.spikesB[i].tileHeight = this.spikeImageB.getHeight();
                    this.spikesB[i].frameIndex = this.mapPixelHeight - Layout.cellHeight * 227 - GameHud.screenHeight * i - 12;
                    this.spikesB[i].visibleFlag = false;
                }
                break;
            }
            default:
                break;
        }
        // Pickup placement per track. Every world y is Layout.baseOffsetX minus some number of
        // rows, and frameIndex shrinks as cars advance, so a larger multiplier sits farther along
        // the course.
        switch (GameHud.track) {
            case 1:
            case 6: {
                trapCount = 7;
                for (int i = 0; i < trapCount; ++i) {
                    this.platforms[i] = new LayoutData();
                    this.platforms[i].tileY = 0;
                    this.platforms[i].offsetX = 0;
                    this.platforms[i].tileWidth = Layout.hintWidth;
                    this.platforms[i].tileHeight = Layout.hintOffset;
                    this.platforms[i].flipped = true;
                }
                this.platforms[0].tileX = this.laneX[1];
                this.platforms[0].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 8;
                this.platforms[1].tileX = this.laneX[2];
                this.platforms[1].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 75;
                this.platforms[2].tileX = this.laneX[2];
                this.platforms[2].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 143;
                this.platforms[3].tileX = this.laneX[1];
                this.platforms[3].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 169;
                this.platforms[4].tileX = this.laneX[1] + 1;
                this.platforms[4].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 212;
                this.platforms[5].tileX = this.laneX[2] + 1;
                this.platforms[5].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 240;
                this.platforms[6].tileX = this.laneX[1] + 1;
                this.platforms[6].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 281;
                nitroItemCount = 5;
                for (int i = 0; i < nitroItemCount; ++i) {
                    this.tallPlatforms[i] = new LayoutData();
                    this.tallPlatforms[i].tileY = 0;
                    this.tallPlatforms[i].offsetX = 0;
                    this.tallPlatforms[i].tileWidth = Layout.textOffset;
                    this.tallPlatforms[i].tileHeight = Layout.textOffsetB;
                    this.tallPlatforms[i].flipped = true;
                }
                this.tallPlatforms[0].tileX = this.laneX[2];
                this.tallPlatforms[0].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 42;
                this.tallPlatforms[1].tileX = this.laneX[1];
                this.tallPlatforms[1].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 100;
                this.tallPlatforms[2].tileX = this.laneX[2];
                this.tallPlatforms[2].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 180;
                this.tallPlatforms[3].tileX = this.laneX[1];
                this.tallPlatforms[3].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 223;
                this.tallPlatforms[4].tileX = this.laneX[1];
                this.tallPlatforms[4].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 261;
                break;
            }
            case 2:
            case 7: {
                trapCount = 7;
                for (int i = 0; i < trapCount; ++i) {
                    this.platforms[i] = new LayoutData();
                    this.platforms[i].tileY = 0;
                    this.platforms[i].offsetX = 0;
                    this.platforms[i].tileWidth = Layout.hintWidth;
                    this.platforms[i].tileHeight = Layout.hintOffset;
                    this.platforms[i].flipped = true;
                }
                this.platforms[0].tileX = this.laneX[1] + 1;
                this.platforms[0].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 25;
                this.platforms[1].tileX = this.laneX[1] + 1;
                this.platforms[1].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 80;
                this.platforms[2].tileX = this.laneX[2] + 1;
                this.platforms[2].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 135;
                this.platforms[3].tileX = this.laneX[1] + 1;
                this.platforms[3].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 155;
                this.platforms[4].tileX = this.laneX[1] + 1;
                this.platforms[4].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 175;
                this.platforms[5].tileX = this.laneX[1] + 1;
                this.platforms[5].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 215;
                this.platforms[6].tileX = this.laneX[2] + 1;
                this.platforms[6].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 255;
                nitroItemCount = 5;
                for (int i = 0; i < nitroItemCount; ++i) {
                    this.tallPlatforms[i] = new LayoutData();
                    this.tallPlatforms[i].tileY = 0;
                    this.tallPlatforms[i].offsetX = 0;
                    this.tallPlatforms[i].tileWidth = Layout.textOffset;
                    this.tallPlatforms[i].tileHeight = Layout.textOffsetB;
                    this.tallPlatforms[i].flipped = true;
                }
                this.tallPlatforms[0].tileX = this.laneX[2];
                this.tallPlatforms[0].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 25;
                this.tallPlatforms[1].tileX = this.laneX[1];
                this.tallPlatforms[1].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 120;
                this.tallPlatforms[2].tileX = this.laneX[2];
                this.tallPlatforms[2].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 170;
                this.tallPlatforms[3].tileX = this.laneX[1];
                this.tallPlatforms[3].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 235;
                this.tallPlatforms[4].tileX = this.laneX[2];
                this.tallPlatforms[4].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 280;
                break;
            }
            case 3:
            case 8: {
                trapCount = 7;
                for (int i = 0; i < trapCount; ++i) {
                    this.platforms[i] = new LayoutData();
                    this.platforms[i].tileY = 0;
                    this.platforms[i].offsetX = 0;
                    this.platforms[i].tileWidth = Layout.hintWidth;
                    this.platforms[i].tileHeight = Layout.hintOffset;
                    this.platforms[i].flipped = true;
                }
                this.platforms[0].tileX = this.laneX[2] + 1;
                this.platforms[0].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 30;
                this.platforms[1].tileX = this.laneX[1] + 1;
                this.platforms[1].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 105;
                this.platforms[2].tileX = this.laneX[2] + 1;
                this.platforms[2].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 170;
                this.platforms[3].tileX = this.laneX[1] + 1;
                this.platforms[3].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 195;
                this.platforms[4].tileX = this.laneX[1] + 1;
                this.platforms[4].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 245;
                this.platforms[5].tileX = this.laneX[2] + 1;
                this.platforms[5].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 280;
                nitroItemCount = 5;
                for (int i = 0; i < nitroItemCount; ++i) {
                    this.tallPlatforms[i] = new LayoutData();
                    this.tallPlatforms[i].tileY = 0;
                    this.tallPlatforms[i].offsetX = 0;
                    this.tallPlatforms[i].tileWidth = Layout.textOffset;
                    this.tallPlatforms[i].tileHeight = Layout.textOffsetB;
                    this.tallPlatforms[i].flipped = true;
                }
                this.tallPlatforms[0].tileX = this.laneX[1];
                this.tallPlatforms[0].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 55;
                this.tallPlatforms[1].tileX = this.laneX[1];
                this.tallPlatforms[1].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 120;
                this.tallPlatforms[2].tileX = this.laneX[2];
                this.tallPlatforms[2].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 160;
                this.tallPlatforms[3].tileX = this.laneX[1];
                this.tallPlatforms[3].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 205;
                this.tallPlatforms[4].tileX = this.laneX[2];
                this.tallPlatforms[4].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 255;
                break;
            }
            case 4:
            case 9: {
                trapCount = 7;
                for (int i = 0; i < trapCount; ++i) {
                    this.platforms[i] = new LayoutData();
                    this.platforms[i].tileY = 0;
                    this.platforms[i].offsetX = 0;
                    this.platforms[i].tileWidth = Layout.hintWidth;
                    this.platforms[i].tileHeight = Layout.hintOffset;
                    this.platforms[i].flipped = true;
                }
                this.platforms[0].tileX = this.laneX[2] + 1;
                this.platforms[0].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 35;
                this.platforms[1].tileX = this.laneX[1] + 1;
                this.platforms[1].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 105;
                this.platforms[2].tileX = this.laneX[2] + 1;
                this.platforms[2].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 170;
                this.platforms[3].tileX = this.laneX[1] + 1;
                this.platforms[3].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 195;
                this.platforms[4].tileX = this.laneX[1] + 1;
                this.platforms[4].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 245;
                this.platforms[5].tileX = this.laneX[2] + 1;
                this.platforms[5].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 280;
                nitroItemCount = 5;
                for (int i = 0; i < nitroItemCount; ++i) {
                    this.tallPlatforms[i] = new LayoutData();
                    this.tallPlatforms[i].tileY = 0;
                    this.tallPlatforms[i].offsetX = 0;
                    this.tallPlatforms[i].tileWidth = Layout.textOffset;
                    this.tallPlatforms[i].tileHeight = Layout.textOffsetB;
                    this.tallPlatforms[i].flipped = true;
                }
                this.tallPlatforms[0].tileX = this.laneX[0];
                this.tallPlatforms[0].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 55;
                this.tallPlatforms[1].tileX = this.laneX[0];
                this.tallPlatforms[1].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 120;
                this.tallPlatforms[2].tileX = this.laneX[0];
                this.tallPlatforms[2].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 160;
                this.tallPlatforms[3].tileX = this.laneX[3];
                this.tallPlatforms[3].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 215;
                this.tallPlatforms[4].tileX = this.laneX[3];
                this.tallPlatforms[4].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 255;
                break;
            }
            case 5:
            case 10: {
                trapCount = 7;
                for (int i = 0; i < trapCount; ++i) {
                    this.platforms[i] = new LayoutData();
                    this.platforms[i].tileY = 0;
                    this.platforms[i].offsetX = 0;
                    this.platforms[i].tileWidth = Layout.hintWidth;
                    this.platforms[i].tileHeight = Layout.hintOffset;
                    this.platforms[i].flipped = true;
                }
                this.platforms[0].tileX = this.laneX[2] + 1;
                this.platforms[0].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 35;
                this.platforms[1].tileX = this.laneX[2] + 1;
                this.platforms[1].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 105;
                this.platforms[2].tileX = this.laneX[1] + 1;
                this.platforms[2].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 170;
                this.platforms[3].tileX = this.laneX[2] + 1;
                this.platforms[3].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 195;
                this.platforms[4].tileX = this.laneX[1] + 1;
                this.platforms[4].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 245;
                this.platforms[5].tileX = this.laneX[1] + 1;
                this.platforms[5].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 280;
                nitroItemCount = 5;
                for (int i = 0; i < nitroItemCount; ++i) {
                    this.tallPlatforms[i] = new LayoutData();
                    this.tallPlatforms[i].tileY = 0;
                    this.tallPlatforms[i].offsetX = 0;
                    this.tallPlatforms[i].tileWidth = Layout.textOffset;
                    this.tallPlatforms[i].tileHeight = Layout.textOffsetB;
                    this.tallPlatforms[i].flipped = true;
                }
                this.tallPlatforms[0].tileX = this.laneX[1];
                this.tallPlatforms[0].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 55;
                this.tallPlatforms[1].tileX = this.laneX[1];
                this.tallPlatforms[1].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 120;
                this.tallPlatforms[2].tileX = this.laneX[2];
                this.tallPlatforms[2].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 160;
                this.tallPlatforms[3].tileX = this.laneX[2];
                this.tallPlatforms[3].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 210;
                this.tallPlatforms[4].tileX = this.laneX[1];
                this.tallPlatforms[4].frameIndex = Layout.baseOffsetX - Layout.cellHeight * 255;
                break;
            }
            default:
                break;
        }
        this.lapsStart = 0;
    }

    /**
     * Drops images for one screen id. Id 2 releases the pause menu's images, and id 21 drops the
     * main menu's title, background and car sheet, which loadScreenImages reloads the next time
     * mode 21 needs them.
     */
    public void releaseScreenImages(int screen) {
        switch (screen) {
            case 2:
                menuManager.releaseImages();
                break;
            case 21:
                if (titleImage != null) {
                    titleImage = null;
                }
                if (backgroundImage != null) {
                    backgroundImage = null;
                }
                if (menuSheet != null) {
                    menuSheet = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Key handling for every mode except the pause menu. Mode 7 belongs to gameLoader: 29 leaves
     * to the main screen, and other keys are remapped and forwarded. In the race (mode 4), presses
     * set the flags that applySpeedKeys and applySteerKeys consume, and each action has two
     * key codes.
     */
    public void handleKeyPress(int key) {
        if (GameHud.menuMode == 7) {
            switch (key) {
                case 29:
                    GameScreen.currentState = 0;
                    GameHud.cursor = 0;
                    GameHud.activeScreen = 1;
                    releaseImages();
                    setStage(1, true);
                    System.out.println("n i s main menu");
                    break;
                default: {
                    // map the number keys to their character codes
                    if (key == 16) {
                        key = 48;
                    }
                    if (key == 17) {
                        key = 49;
                    }
                    if (key == 18) {
                        key = 50;
                    }
                    if (key == 19) {
                        key = 51;
                    }
                    if (key == 20) {
                        key = 52;
                    }
                    if (key == 21) {
                        key = 53;
                    }
                    if (key == 22) {
                        key = 54;
                    }
                    if (key == 23) {
                        key = 55;
                    }
                    if (key == 24) {
                        key = 56;
                    }
                    if (key == 25) {
                        key = 57;
                    }
                    // Key 3 also tells gameLoader to start a new character.
                    if (key == 3) {
                        key = 35;
                        GameHud.gameLoader.startNewCharacter = true;
                    }
                    GameHud.gameLoader.handleCommand(key);
                    break;
                }
            }
        } else {
            switch (GameHud.menuMode) {
                case 4:
                    switch (key) {
                        case 1:
                        case 18:
                            // Speed keys need the countdown to be over and the car in control;
                            // steering also needs inputEnabled.
                            if (this.levelStarted && this.player.flipped) {
                                this.speedKeys |= Layout.gasFlag;
                            }
                            break;
                        case 2:
                        case 20:
                            if (this.levelStarted && this.inputEnabled && this.player.flipped) {
                                this.steerKeys |= Layout.leftFlag;
                                this.leftHeld = true;
                            }
                            break;
                        case 5:
                        case 22:
                            if (this.levelStarted && this.inputEnabled && this.player.flipped) {
                                this.steerKeys |= Layout.rightFlag;
                                this.rightHeld = true;
                            }
                            break;
                        case 6:
                        case 24:
                            if (this.levelStarted && this.player.flipped) {
                                this.speedKeys |= Layout.brakeFlag;
                            }
                            break;
                        case 21:
                            // Nitro needs a started race, control, nonzero speed, no boost already
                            // running and at least one in stock. It adds 4 speed at once, and
                            // updateBoost ends the boost after Layout.frameDelay * 3 frames.
                            if (this.player.flipped && this.levelStarted && this.player.offsetX != 0 && !this.boostActive && nitroCount > 0) {
                                nitroCount--;
                                this.boostActive = true;
                                this.boostFrame = 0;
                                Layout.boostLevel = 4;
                                this.player.offsetX += 4;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 21:
                    // Car choice on the main menu. GameHud.car stays within 0 to 3 and wraps at both
                    // ends, because it picks sprite frames and sheet bands in several places.
                    switch (key) {
                        case 2:
                            GameHud.car--;
                            if (GameHud.car < 0) {
                                GameHud.car = 3;
                            }
                            break;
                        case 5:
                            GameHud.car++;
                            if (GameHud.car > 3) {
                                GameHud.car = 0;
                            }
                            break;
                        // Keys 17 to 20 pick cars 0 to 3 directly.
                        case 17:
                            GameHud.car = 0;
                            break;
                        case 18:
                            System.out.println("gggggggggggggggggggggggggg");
                            GameHud.car = 1;
                            break;
                        case 19:
                            GameHud.car = 2;
                            break;
                        case 20:
                            GameHud.car = 3;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // This second switch runs after the first for every mode, so during the race keys 18,
            // 21 and 24 reach both. Here, up and down act only in mode 3, and of the select keys
            // only 27 pauses the race.
            switch (key) {
                case 1:
                case 18:
                    if (GameHud.menuMode == 3) {
                        canvas.textScroller.scroll(true);
                    }
                    break;
                case 6:
                case 24:
                    if (GameHud.menuMode == 3) {
                        canvas.textScroller.scroll(false);
                    }
                    break;
                case 8:
                case 21:
                case 27:
                    switch (GameHud.menuMode) {
                        // Leaving the mode 3 text screen starts the race and clears the focus
                        // index.
                        case 3:
                            GameHud.menuMode = 4;
                            GameHud.focusIndex = -1;
                            this.playerDead = false;
                            break;
                        case 4:
                            if (key == 27) {
                                // Pause: opens menu 0 fresh, switches to mode 2 and loads the
                                // menu's images.
                                showMenu(0, true);
                                GameHud.menuMode = 2;
                                handleLoad(0, GameHud.menuMode);
                            }
                            break;
                        // A high score is entered only when LeaderboardClient.confirmed is not "YES",
                        // and the score is added only if a last name is stored.
                        case 9:
                            if (!LeaderboardClient.confirmed.equals("YES")) {
                                game.leaderboard.beginSubmission();
                                if (LeaderboardClient.lastName != null && LeaderboardClient.lastName.length() > 0) {
                                    game.leaderboard.addToHighScores(GameHud.gameLoader.playerName, "" + GameHud.gameLoader.initialScore);
                                }
                                game.leaderboard.endSubmission();
                            }
                            break;
                        // Mode 11 moves on only for 27, going to the leaderboard page in mode 12 and
                        // adding the score.
                        case 11:
                            GameHud.labels = null;
                            if (key != 8 && key != 21) {
                                GameHud.menuMode = 12;
                                LeaderboardPage.nextState = 12;
                                this.leaderboardPage.start();
                                game.leaderboard.addToHighScores(GameHud.gameLoader.playerName, "" + GameHud.gameLoader.initialScore);
                            }
                            break;
                        // In mode 15, key 27 starts over at track 1 with car 0 and zeroed scores,
                        // back on the main menu.
                        case 15:
                            if (key != 21 && key != 8) {
                                GameHud.loading = false;
                                GameHud.track = 1;
                                GameHud.car = 0;
                                GameHud.gameLoader.stopPlayback();
                                GameHud.menuMode = 21;
                                resetTimers();
                            }
                            break;
                        // Mode 16 moves on to gameLoader's mode 7 and clears GameHud.debugFlag.
                        case 16:
                            GameHud.debugFlag = false;
                            GameHud.menuMode = 7;
                            break;
                        case 18:
                            GameHud.menuMode = 22;
                            break;
                        case 19:
                            GameHud.gameLoader.startEntry(GameHud.totalScore);
                            GameHud.menuMode = 22;
                            break;
                        // In mode 20, a positive total opens score entry in mode 7.
                        case 20:
                            if (GameHud.totalScore > 0L) {
                                GameHud.gameLoader.startEntry(GameHud.totalScore);
                                GameHud.menuMode = 7;
                            }
                            releaseScreenImages(20);
                            break;
                        // On the main menu, a select key zeroes the scores and starts the loading
                        // splash, which ends in the race.
                        case 21:
                            resetTimers();
                            GameHud.menuMode = 4;
                            GameHud.ready = true;
                            releaseScreenImages(21);
                            break;
                        // Results screen: a top-two finish moves on to the next track, and
                        // anything else replays this one. A replay takes trackScore back out of
                        // totalScore, so only the final attempt counts.
                        case 22:
                            if (!this.levelStarted && distanceTravelled >= Layout.baseOffsetX && this.levelCount <= 2) {
                                GameHud.phase = (byte) GameHud.track;
                                GameHud.phase++;
                                // Finishing track 10 ends the run: score entry opens with the
                                // total, and the track wraps to 1.
                                if (GameHud.track == 10) {
                                    GameHud.gameLoader.startEntry(GameHud.totalScore);
                                    GameHud.menuMode = 7;
                                    GameHud.track = 1;
                                    break;
                                }
                                // The next track skips initLevel, so the road, lanes, flame frames
                                // and Layout.baseOffsetX carry over from the first setup.
                                GameHud.track++;
                                GameHud.gameLoader.stopPlayback();
                                GameHud.loading = true;
                                GameHud.menuMode = 4;
                                releaseImages();
                                loadScreenImages();
                                clearMapData();
                                loadLevel();
                                resetLevel();
                                break;
                            }
                            GameHud.totalScore -= GameHud.trackScore;
                            this.lapsStart = this.lapsSaved;
                            GameHud.menuMode = 4;
                            resetLevel();
                            break;
                        default:
                            break;
                    }
                    break;
                case 29:
                    switch (GameHud.menuMode) {
                        // Back from modes 9 and 12 stops the leaderboard page and returns to the
                        // main screen; mode 11 returns without touching it.
                        case 9:
                            GameHud.pressCount = 0;
                            this.leaderboardPage.running = false;
                            this.leaderboardPage.content = null;
                            GameHud.paused = true;
                            GameScreen.currentState = 0;
                            GameHud.cursor = 0;
                            releaseScreenImages(4);
                            setStage(1, true);
                            break;
                        case 11:
                            GameHud.labels = null;
                            GameScreen.currentState = 0;
                            GameHud.cursor = 0;
                            releaseScreenImages(4);
                            setStage(1, true);
                            break;
                        case 12:
                            GameHud.pressCount = 0;
                            this.leaderboardPage.running = false;
                            this.leaderboardPage.content = null;
                            GameHud.paused = true;
                            GameScreen.currentState = 0;
                            GameHud.cursor = 0;
                            releaseScreenImages(4);
                            setStage(1, true);
                            break;
                        // Back from mode 15 resumes through gameLoader.startPlayback and runs the
                        // loading splash into the race.
                        case 15:
                            GameHud.gameLoader.startPlayback();
                            GameHud.menuMode = 4;
                            GameHud.ready = true;
                            break;
                        // Back from mode 17 drops trackScore before returning to the main screen.
                        case 17:
                            GameScreen.currentState = 0;
                            GameHud.cursor = 0;
                            clearPendingTime();
                            releaseScreenImages(4);
                            setStage(1, true);
                            break;
                        case 21:
                            setStage(1, true);
                            GameHud.activeScreen = 1;
                            releaseScreenImages(21);
                            break;
                        // On results, 29 saves and goes to mode 7 when totalScore is above 0,
                        // except after a top-two finish, where it does nothing. With no total, it
                        // returns to the main screen.
                        case 22:
                            if (GameHud.totalScore > 0L) {
                                if (!this.levelStarted && distanceTravelled >= Layout.baseOffsetX && this.levelCount <= 2) {
                                    break;
                                }
                                GameHud.gameLoader.startEntry(GameHud.totalScore);
                                GameHud.menuMode = 7;
                                break;
                            }
                            GameScreen.currentState = 0;
                            GameHud.activeScreen = 1;
                            GameHud.cursor = 0;
                            clearPendingTime();
                            releaseImages();
                            releaseScreenImages(4);
                            setStage(1, true);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void clearPendingTime() {
        GameHud.trackScore = 0L;
    }

    /**
     * Pause-menu keys, with 15 treated as back (29). Up and down scroll the text in menu 2 and
     * move the selection in other menus. Keys 21 and 27 select, and back moves to the parent menu
     * if ScrollMenu allows it.
     */
    public void handleMenuKey(int key) {
        if (key == 15) {
            key = 29;
        }
        switch (key) {
            case 1:
            case 18:
                if (menuSlot == 2) {
                    canvas.textScroller.scroll(true);
                    break;
                }
                menuManager.moveUp(menuSlot);
                break;
            case 6:
            case 24:
                if (menuSlot == 2) {
                    canvas.textScroller.scroll(false);
                    break;
                }
                menuManager.moveDown(menuSlot);
                break;
            case 21:
            case 27:
                this.handleMenuSelect(key);
                break;
            case 29:
                this.checkMenuAction();
                break;
            default:
                break;
        }
    }

    /**
     * Fresh track setup in the required order: the old map arrays are dropped, the map and strip
     * are read, then initLevel derives sizes and lanes from the new map and resets the race.
     */
    public void startLevel() {
        this.clearMapData();
        this.loadLevel();
        this.initLevel();
    }

    /**
     * Copies GameCanvas.selectedIndex into the current menu slot, then acts on it. In menu 0,
     * items with action -1 or -2 do nothing in the inner switch but still reach the navigation at
     * the end, while item 30 returns to the race and skips that navigation. In menu 3, key 21 is
     * ignored and 27 leaves for the main screen.
     */
    public void handleMenuSelect(int key) {
        menuManager.slots[menuSlot].selection = (byte) GameCanvas.selectedIndex;
        boolean started = false;
        switch (menuSlot) {
            case 0:
                if (menuManager.items[menuManager.slots[menuSlot].selection].action == -1) {
                    break;
                }
                if (menuManager.items[menuManager.slots[menuSlot].selection].action == -2) {
                    break;
                }
                // Item ids 19 and 20 swap GameHud.soundItem. showMenu uses soundItem as the second
                // icon of menu 0, so that item flips between the two. Item 30 resumes the race.
                switch (menuManager.items[menuManager.slots[menuSlot].selection].action) {
                    case 19:
                        GameHud.soundItem = 20;
                        GameCanvas.soundOn = false;
                        canvas.stopSounds();
                        break;
                    case 20:
                        GameHud.soundItem = 19;
                        GameCanvas.soundOn = true;
                        canvas.stopSounds();
                        canvas.playKeySound((byte) 3);
                        break;
                    case 30:
                        GameHud.timer.reset();
                        menuManager.releaseImages();
                        GameHud.menuMode = 4;
                        GameHud.focusIndex = -1;
                        started = true;
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                if (key == 8 || key == 21) {
                    return;
                }
                GameScreen.currentState = 0;
                GameHud.activeScreen = 1;
                GameHud.cursor = 0;
                releaseImages();
                setStage(1, true);
                GameHud.activeScreen = 1;
                break;
            default:
                break;
        }
        // Unless the race resumed, this moves to the menu that ScrollMenu links from this one,
        // resetting it when it differs from the current one.
        if (!started && menuManager.canSelect(menuSlot)) {
            final int index = menuManager.nextMenu(menuSlot);
            this.showMenu(index, index != menuSlot);
        }
    }

    /**
     * Returns which quarter of the road x falls in, split at laneX[0] to laneX[3]: 0, 1 or 2 for
     * the first three spans and 3 for any other x. With lanes at 35, 50, 65 and 80, x 60 is in
     * zone 1 and x 70 in zone 2.
     */
    public int zoneOf(final int n) {
        if (n >= this.laneX[0] && n < this.laneX[1]) {
            return 0;
        }
        if (n >= this.laneX[1] && n < this.laneX[2]) {
            return 1;
        }
        if (n >= this.laneX[2] && n < this.laneX[3]) {
            return 2;
        }
        return 3;
    }

    /**
     * Loads, only where still null, the images the current GameHud.menuMode needs: main menu art
     * for 21, result art for 18, win art for 19 and the race images for 4, plus the small font
     * sheet in every mode. Set menuMode before calling it. An exception stops loading and leaves
     * the fields not yet reached as they were.
     */
    public void loadScreenImages() {
        try {
            if (GameHud.menuMode == 21) {
                if (titleImage == null) {
                    titleImage = ImageFactory.getImage(8192);
                }
                if (backgroundImage == null) {
                    backgroundImage = ImageFactory.getImage(8193);
                }
                if (menuSheet == null) {
                    menuSheet = ImageFactory.getImage(8194);
                }
            }
            if (GameHud.menuMode == 18) {
                if (resultImageB == null) {
                    resultImageB = ImageFactory.getImage(31744);
                }
                if (resultImageA == null) {
                    resultImageA = ImageFactory.getImage(32768);
                }
                if (resultImageC == null) {
                    resultImageC = ImageFactory.getImage(30720);
                }
                if (backgroundImage == null) {
                    backgroundImage = ImageFactory.getImage(8193);
                }
                if (menuSheet == null) {
                    menuSheet = ImageFactory.getImage(8194);
                }
            }
            if (GameHud.menuMode == 19) {
                if (winImage == null) {
                    winImage = ImageFactory.getImage(29696);
                }
                if (backgroundImage == null) {
                    backgroundImage = ImageFactory.getImage(8193);
                }
                if (menuSheet == null) {
                    menuSheet = ImageFactory.getImage(8194);
                }
            }
            if (GameHud.menuMode == 4) {
                if (skyImage == null) {
                    skyImage = ImageFactory.getImage(20480);
                }
                if (spriteSheet == null) {
                    spriteSheet = ImageFactory.getImage(33792);
                }
                if (hudPanel == null) {
                    hudPanel = ImageFactory.getImage(19456);
                }
                if (rankSheet == null) {
                    rankSheet = ImageFactory.getImage(19457);
                }
                if (spikeImageB == null) {
                    spikeImageB = ImageFactory.getImage(24576);
                }
                if (spikeImageC == null) {
                    spikeImageC = ImageFactory.getImage(22528);
                }
                if (spikeImageA == null) {
                    spikeImageA = ImageFactory.getImage(46082);
                }
                if (effectSheet == null) {
                    effectSheet = ImageFactory.getImage(25600);
                }
                if (deathSheet == null) {
                    deathSheet = ImageFactory.getImage(27648);
                }
                if (hazardImage == null) {
                    hazardImage = ImageFactory.getImage(23552);
                }
                if (cloudImage == null) {
                    cloudImage = ImageFactory.getImage(26624);
                }
            }
            if (GameCanvas.sheetSmall == null) {
                GameCanvas.sheetSmall = ImageFactory.loadSprites(6144);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Drops both map layers so the next loadMap reads into fresh arrays.
     */
    public void clearMapData() {
        if (this.tiles != null) {
            this.tiles = null;
        }
        if (this.tileFlags != null) {
            this.tileFlags = null;
        }
    }

    /**
     * Reads a map from the level data at offset. After seeking, it skips bytes up to the first 4
     * and one byte after it; because the loop ends only on 4, mapHeight, the tiles per row, is
     * always 4. A short row count and an int follow. Then come every cell of tiles and then every
     * cell of tileFlags, in row-major order, two bytes each, of which only the second is kept. An
     * exception stops reading and keeps the cells already filled.
     */
    public void loadMap(int offset) {
        try {
            ImageFactory.seekLevel(offset);
            byte value = 0;
            while (value != 4) {
                value = game.reader.readByte();
                if (value == 4) {
                    game.reader.readByte();
                }
            }
            this.mapHeight = value;
            this.mapWidth = game.reader.readShort();
            this.mapVersion = game.reader.readInt();
            this.mapColumns = this.mapHeight;
            this.mapPixelHeight = this.mapWidth * Layout.cellHeight;
            this.tiles = new short[this.mapWidth][this.mapHeight + 1];
            this.tileFlags = new short[this.mapWidth][this.mapHeight];
            final int cellCount = this.mapWidth * this.mapHeight;
            int col = 0;
            int row = 0;
            short max = 0;
            for (int i = 0; i < cellCount; ++i) {
                game.reader.readByte();
                this.tiles[row][col] = game.reader.readByte();
                if (this.tiles[row][col] > max) {
                    max = this.tiles[row][col];
                }
                ++col;
                if (col >= this.mapHeight) {
                    ++row;
                    col = 0;
                }
            }
            col = 0;
            row = 0;
            for (int i = 0; i < cellCount; ++i) {
                game.reader.readByte();
                this.tileFlags[row][col] = game.reader.readByte();
                ++col;
                if (col >= this.mapHeight) {
                    ++row;
                    col = 0;
                }
            }
        } catch (Exception ex2) {
        }
    }

    /**
     * Drops the race images and menuSheet. titleImage, backgroundImage, the result images and the
     * spike images stay loaded. loadScreenImages restores any of them on its next call in the
     * matching mode.
     */
    public void releaseImages() {
        this.spriteSheet = null;
        this.winImage = null;
        this.skyImage = null;
        this.altSheet = null;
        this.hudPanel = null;
        this.rankSheet = null;
        this.cloudImage = null;
        this.effectSheet = null;
        this.unusedImage = null;
        this.deathSheet = null;
        this.spareImage = null;
        this.extraImage = null;
        this.hazardImage = null;
        this.menuSheet = null;
    }

    /**
     * Keeps a car clear of wall tiles and inside the road for the move it is about to make;
     * enemies also get moveEnemy, the player only this. row is the map row its world y reaches
     * after this frame's speed is subtracted, and the column is tileX / cellHeight. A car whose
     * move would cross onto a wall tile advances only to the row boundary and stops. For the
     * player, that partial advance also goes to scrollY and distanceTravelled, fuel drops by
     * fuelStep and control is lost; an enemy adds it to its progress instead.
     */
    public void landActor(final LayoutData layoutData, final int index) {
        int row = (layoutData.frameIndex - layoutData.offsetX) / Layout.cellHeight;
        for (int i = 0; i <= 1 && row + i < Layout.topBarHeight; ++i) {
            short tile = this.tiles[row + i][layoutData.tileX / Layout.cellHeight];
            if (tile == Layout.iconBase12 && layoutData.tileX < Layout.cellSize + Layout.halfCellSize - 1) {
                // Unlike moveEnemy, a car sitting exactly on the boundary counts as not crossing
                // here, so it is pushed aside instead of stopped.
                if (layoutData.frameIndex - layoutData.offsetX >= (row + 1) * Layout.cellHeight || layoutData.frameIndex <= (row + 1) * Layout.cellHeight || i != 0) {
                    layoutData.tileX = Layout.cellSize + Layout.halfCellSize;
                    break;
                }
                if (index == Layout.smallGapB) {
                    final int frameIndex = layoutData.frameIndex;
                    row++;
                    final int drop = frameIndex - row * Layout.cellHeight;
                    layoutData.offsetX = 0;
                    layoutData.frameIndex -= drop;
                    this.scrollY += drop;
                    distanceTravelled = drop + distanceTravelled;
                    this.player.flipped = false;
                    this.speedKeys = 0;
                    this.timeLeft -= Layout.fuelStep;
                    break;
                }
                final int drop = layoutData.frameIndex - (row + 1) * Layout.cellHeight;
                layoutData.offsetX = 0;
                layoutData.frameIndex -= drop;
                this.enemyProgress[index] = drop + this.enemyProgress[index];
                layoutData.flipped = false;
            }
            if ((tile == Layout.unit11 || tile == Layout.unit10) && layoutData.tileX < Layout.cellSize + Layout.halfCellSize) {
                layoutData.tileX = Layout.cellSize + Layout.halfCellSize;
                break;
            }
            // Right-side tiles use the same rule against the right road edge. With xPos 34, zPos
            // 60, halfCellSize 16 and a 12-pixel-wide car, a push sets x to 68, which puts its
            // last pixel at 79, exactly the limit.
            if (tile == Layout.iconBase8 && layoutData.tileX + layoutData.tileWidth - 1 > this.worldBounds.xPos + this.worldBounds.zPos - Layout.halfCellSize + 1) {
                if (layoutData.frameIndex - layoutData.offsetX >= (row + 1) * Layout.cellHeight || layoutData.frameIndex <= (row + 1) * Layout.cellHeight || i != 0) {
                    layoutData.tileX = this.worldBounds.xPos + this.worldBounds.zPos - Layout.halfCellSize - layoutData.tileWidth + 2;
                    break;
                }
                if (index == Layout.smallGapB) {
                    final int frameIndex = layoutData.frameIndex;
                    row++;
                    final int drop = frameIndex - row * Layout.cellHeight;
                    layoutData.offsetX = 0;
                    layoutData.frameIndex -= drop;
                    this.scrollY += drop;
                    distanceTravelled = drop + distanceTravelled;
                    this.player.flipped = false;
                    this.speedKeys = 0;
                    this.timeLeft -= Layout.fuelStep;
                    break;
                }
                final int drop = layoutData.frameIndex - (row + 1) * Layout.cellHeight;
                layoutData.offsetX = 0;
                layoutData.frameIndex -= drop;
                this.enemyProgress[index] = drop + this.enemyProgress[index];
                layoutData.flipped = false;
            }
            if ((tile == Layout.unit7 || tile == Layout.unit5) && layoutData.tileX + layoutData.tileWidth > this.worldBounds.xPos + this.worldBounds.zPos - Layout.halfCellSize + 1) {
                layoutData.tileX = this.worldBounds.xPos + this.worldBounds.zPos - Layout.halfCellSize - layoutData.tileWidth + 2;
                break;
            }
        }
        // Final clamp to worldBounds after any tile push.
        if (layoutData.tileX + layoutData.tileWidth >= this.worldBounds.xPos + this.worldBounds.zPos) {
            layoutData.tileX = this.worldBounds.xPos + this.worldBounds.zPos - layoutData.tileWidth;
        } else if (layoutData.tileX <= this.worldBounds.xPos) {
            layoutData.tileX = this.worldBounds.xPos;
        }
    }

    /**
     * Draws the hazards and, for the given car, starts or feeds a bounce. A hazard counts as on
     * screen while its screen y, frameIndex + scrollY, lies between minus this car's speed and the
     * screen height, and its visibleFlag records that. The first touch sets animated while the
     * bounce count is still full. On later frames mid-bounce, the car stays animated and loses one
     * speed per visible hazard, and reaching 0 stops the bounce shape.
     */
    public void drawHazardsFor(final LayoutData layoutData, final Graphics g) {
        for (int i = 0; i < Layout.nHazards; ++i) {
            if (this.levelStarted) {
                if (this.hazards[i].frameIndex >= -this.scrollY - layoutData.offsetX && this.hazards[i].frameIndex < -this.scrollY + GameHud.screenHeight) {
                    this.hazards[i].visibleFlag = true;
                    layoutData.animated = this.actorHitsRegion(layoutData, this.hazards[i].tileX, this.hazards[i].frameIndex, this.hazardImage.getWidth(), this.hazards[i].tileHeight);
                    if (!layoutData.animated && layoutData.speed != Layout.bounceFrames) {
                        layoutData.animated = true;
                    }
                    if (layoutData.animated && layoutData.speed != Layout.bounceFrames) {
                        layoutData.offsetX--;
                        if (layoutData.offsetX <= 0) {
                            layoutData.offsetX = 0;
                            layoutData.repeatCount = 0;
                            layoutData.duration = 0;
                        }
                    }
                    GameHud.renderer.drawRegion(g, this.hazardImage, this.hazards[i].tileX + 0, this.hazards[i].frameIndex + this.scrollY, 0, 0, this.hazardImage.getWidth(), this.hazards[i].tileHeight, 0, 1);
                } else {
                    this.hazards[i].visibleFlag = false;
                }
            }
        }
    }

    /**
     * Enemy version of drawHazardsFor, except that an enemy slowed to 0 gets speed
     * Layout.unit10Alt instead of stopping. drawBackground calls it for every enemy before the
     * player, so each visible hazard is drawn once per runner.
     */
    public void drawHazardsForEnemy(final Enemy enemy, final Graphics g) {
        for (int i = 0; i < Layout.nHazards; ++i) {
            if (this.levelStarted) {
                if (this.hazards[i].frameIndex >= -this.scrollY - enemy.offsetX && this.hazards[i].frameIndex < -this.scrollY + GameHud.screenHeight) {
                    this.hazards[i].visibleFlag = true;
                    enemy.animated = this.enemyHitsRegion(enemy, this.hazards[i].tileX, this.hazards[i].frameIndex, hazardImage.getWidth(), this.hazards[i].tileHeight);
                    if (!enemy.animated && enemy.speed != Layout.bounceFrames) {
                        enemy.animated = true;
                    }
                    if (enemy.animated && enemy.speed != Layout.bounceFrames) {
                        enemy.offsetX--;
                        if (enemy.offsetX <= 0) {
                            enemy.offsetX = Layout.unit10Alt;
                            enemy.repeatCount = 0;
                            enemy.duration = 0;
                        }
                    }
                    GameHud.renderer.drawRegion(g, hazardImage, this.hazards[i].tileX + 0, this.hazards[i].frameIndex + this.scrollY, 0, 0, hazardImage.getWidth(), this.hazards[i].tileHeight, 0, 1);
                } else {
                    this.hazards[i].visibleFlag = false;
                }
            }
        }
    }

    /**
     * With b false, rebuilds the leaderboard page and the pause menu and returns to the start
     * screen (mode 15 or 21). With b true during the race, clears the held speed and steering
     * flags and opens the pause menu in mode 2.
     */
    @Override
    public void onFocusChange(final boolean b) {
        if (!b) {
            this.leaderboardPage = new LeaderboardPage(game);
            menuManager = new ScrollMenu(game);
            menuManager.allocate(10, 4);
            this.showMenu(0, true);
            // With round saving on, any track other than 1 goes to mode 15 instead of the main
            // menu.
            if (GameMIDlet.roundSavingEnabled && GameHud.track != 1) {
                GameHud.menuMode = 15;
            } else {
                GameHud.menuMode = 21;
            }
            menuState = 0;
            GameHud.loadingStep = 0;
            canvas.stopSounds();
        } else if (GameHud.menuMode == 4) {
            // The held-key flags are cleared the same way as in onCommand, so no key stays held
            // through the pause.
            if ((this.speedKeys & Layout.gasFlag) != 0) {
                this.speedKeys -= Layout.gasFlag;
            }
            if (this.speedKeys != 1 && this.speedKeys != 0) {
                this.speedKeys -= Layout.brakeFlag;
            }
            if ((this.steerKeys & Layout.leftFlag) != 0) {
                this.steerKeys -= Layout.leftFlag;
            }
            if (this.steerKeys != 1 && this.steerKeys != 0) {
                this.steerKeys -= Layout.rightFlag;
            }
            menuManager.loadImages();
            GameHud.menuMode = 2;
        }
    }

    /**
     * Enemy version of collidePlatform: a rear-end contact leaves the enemy at the blocker's speed
     * minus 2 instead of 5, and the player is checked as well. Behind the player, the enemy takes
     * the player's speed minus 2 if that speed is 14 or less, and otherwise loses only 2; after
     * the finish, the player is pushed 6 faster. Side contact with the player sets stateG or
     * stateH and nudges the player 1 or 5 pixels left. moveEnemy compares the result with single
     * flags only.
     */
    public int checkEnemyCollision(final Enemy enemy, final int index) {
        int flags = 0;
        for (int i = 0; i < Layout.nRunners; ++i) {
            if (i != index) {
                if (enemy.tileX <= this.enemies[i].tileX + this.enemies[i].tileWidth && enemy.tileX + enemy.tileWidth >= this.enemies[i].tileX) {
                    final int speedDiff = Math.abs(enemy.offsetX - this.enemies[i].offsetX);
                    if (enemy.tileY - speedDiff <= this.enemies[i].tileY + this.enemies[i].tileHeight && enemy.tileY - speedDiff >= this.enemies[i].tileY + this.enemies[i].tileHeight - (Layout.tinyGapB << 1)) {
                        enemy.offsetX = this.enemies[i].offsetX - 2;
                        this.enemies[i].offsetX++;
                        if (enemy.offsetX <= 0) {
                            enemy.offsetX = 1;
                            this.enemies[i].offsetX += 2;
                            if (this.enemies[i].offsetX == 0 && index != Layout.smallGapB) {
                                if (this.enemyProgress[index] >= Layout.baseOffsetX) {
                                    this.enemies[i].offsetX = 10;
                                    enemy.tileY = this.enemies[i].tileY + this.enemies[i].tileHeight;
                                } else {
                                    enemy.offsetX = 2;
                                    final int zone = this.zoneOf(this.enemies[i].tileX);
                                    if (zone != 2 && zone != 3) {
                                        enemy.tileX = this.laneX[2];
                                    } else {
                                        enemy.tileX = this.laneX[1];
                                    }
                                }
                            }
                        }
                        return 0;
                    }
                }
                if (enemy.tileY < this.enemies[i].tileY + this.enemies[i].tileHeight - (Layout.tinyGapB << 1) && enemy.tileY + enemy.tileHeight - (Layout.tinyGapB << 1) > this.enemies[i].tileY) {
                    if (enemy.tileX <= this.enemies[i].tileX + this.enemies[i].tileWidth && enemy.tileX > this.enemies[i].tileX) {
                        flags |= Layout.stateG;
                    }
                    if (enemy.tileX + enemy.tileWidth >= this.enemies[i].tileX && enemy.tileX <= this.enemies[i].tileX) {
                        flags |= Layout.stateH;
                    }
                }
            }
        }
        if (index != Layout.smallGapB) {
            if (enemy.tileX <= this.player.tileX + this.player.tileWidth && enemy.tileX + enemy.tileWidth >= this.player.tileX) {
                final int speedDiff = Math.abs(enemy.offsetX - this.player.offsetX);
                if (enemy.tileY - speedDiff <= this.player.tileY + this.player.tileHeight && enemy.tileY - speedDiff >= this.player.tileY + this.player.tileHeight - (Layout.tinyGapB << 1)) {
                    if (this.player.offsetX <= 14) {
                        enemy.offsetX = this.player.offsetX - 2;
                    } else {
                        enemy.offsetX -= 2;
                    }
                    if (distanceTravelled >= Layout.baseOffsetX) {
                        this.player.offsetX = this.player.offsetX + 6;
                    }
                    // A blocked enemy is kept at speed 2. If the player has stopped, the enemy
                    // takes 4 + randomRange(1, 3) and moves to the lane across the road from the
                    // player.
                    if (enemy.offsetX <= 0) {
                        enemy.offsetX = 2;
                        if (this.player.offsetX == 0) {
                            enemy.offsetX = GameHud.randomRange(1, 3) + 4;
                            final int zone = this.zoneOf(this.player.tileX);
                            if (zone != 2 && zone != 3) {
                                enemy.tileX = this.laneX[2];
                            } else {
                                enemy.tileX = this.laneX[1];
                            }
                        }
                    }
                    return 0;
                }
            }
            if (enemy.tileY < this.player.tileY + this.player.tileHeight - (Layout.tinyGapB << 1) && enemy.tileY + enemy.tileHeight - (Layout.tinyGapB << 1) > this.player.tileY) {
                if (enemy.tileX <= this.player.tileX + this.player.tileWidth && enemy.tileX >= this.player.tileX) {
                    flags |= Layout.stateG;
                    this.player.tileX--;
                }
                if (enemy.tileX + enemy.tileWidth >= this.player.tileX && enemy.tileX <= this.player.tileX) {
                    flags |= Layout.stateH;
                    this.player.tileX -= 5;
                }
            }
        }
        return flags;
    }

    /**
     * Opens a pause menu, where id -1 means menu 0 opened fresh. Menu 0 lists items 30,
     * GameHud.soundItem, 25 and 31. Menu 2 fills the text scroller with string 61, sized to the
     * screen. Menu 3 wraps string 55 and sizes its box the same way drawMessage does.
     */
    public void showMenu(int menuId, boolean isNewMenu) {
        GameCanvas.font.setSheet(GameCanvas.sheetLarge);
        if (menuId == -1) {
            this.previousMenu = 0;
            menuSlot = 0;
            menuId = 0;
            isNewMenu = true;
        }
        this.previousMenu = menuSlot;
        menuSlot = menuId;
        menuManager.setVisibleCount(6);
        menuManager.setMode(0);
        if (isNewMenu) {
            menuManager.slots[menuId].reset();
        }
        menuManager.layoutFrame(5);
        switch (menuId) {
            case 0: {
                final int[] icons = {30, GameHud.soundItem, 25, 31};
                final int[] indices = {-1, 0, 2, 3};
                final int length = icons.length;
                menuManager.setItemData(menuId, icons, indices, -1, -1, length, -1, -1, -1, -1);
                menuManager.setItemLayout(menuId, icons, length);
                break;
            }
            case 2: {
                // Visible lines: the screen height less 30, divided by the line height plus a
                // quarter of it, less one. A 320-pixel screen with 16-pixel text gives 290 / 20 -
                // 1 = 13.
                final int lines = (GameHud.screenHeight - 30) / (GameHud.fontHeight + (GameHud.fontHeight >> 2)) - 1;
                final String string = GameCanvas.resourceLoader.getString(61);
                canvas.textScroller.setText(string, lines, false);
                menuManager.setItemData(menuId, null, null, 25, -1, 0, -1, 0, -1, 10);
                break;
            }
            case 3: {
                GameCanvas.textBlock.wrap(GameCanvas.font, GameCanvas.resourceLoader.getString(55), GameHud.screenWidth - (ScrollMenu.titleOffset << 2));
                GameCanvas.font.setSheet(GameCanvas.sheetLarge);
                ScrollMenu.titleWidth = (GameCanvas.font.measureHeight("A") * GameCanvas.textBlock.getLineCount() << 1) + (ScrollMenu.titleOffset << 1);
                ScrollMenu.titleX = GameHud.screenHeight - ScrollMenu.titleWidth >> 1;
                menuManager.setItemData(menuId, null, null, -1, -1, 0, -1, 0, 11, 12);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Picks an enemy's speed from its distance to the player while it is in control. Trailing by
     * more than Layout.maxBarWidth / 3, it picks a speed from the player's speed (capped at
     * Layout.rowBase) up to rowBase. Leading by more than maxBarWidth, it picks 3 to 3 + tinyGapB
     * when the player is slow, or a speed just below the player's. A finished enemy brakes 2 per
     * frame to 0 and loses control, and an enemy still racing after the player finishes keeps
     * moving at 3.
     */
    public void updateEnemyAi(final Enemy enemy, final int index) {
        if (enemy.flipped) {
            if (distanceTravelled > this.enemyProgress[index]) {
                if (distanceTravelled - this.enemyProgress[index] > Layout.maxBarWidth / 3) {
                    enemy.offsetX = GameHud.randomRange(this.player.offsetX >= Layout.rowBase ? Layout.rowBase : this.player.offsetX, Layout.rowBase);
                }
            } else if (this.enemyProgress[index] > distanceTravelled && this.enemyProgress[index] - distanceTravelled > Layout.maxBarWidth) {
                if (this.player.offsetX < 6) {
                    enemy.offsetX = GameHud.randomRange(3, Layout.tinyGapB + 3);
                } else {
                    final int low = this.player.offsetX - 3;
                    final int high = this.player.offsetX - 1;
                    // The upper bound is kept above the lower one; at player speed 10 the range is
                    // 7 to 9.
                    enemy.offsetX = GameHud.randomRange(low, low >= high ? (low + 1) : high);
                }
            }
        }
        if (this.enemyProgress[index] >= Layout.baseOffsetX && enemy.offsetX > 0) {
            enemy.offsetX -= 2;
            enemy.flipped = false;
            if (enemy.offsetX < 0) {
                enemy.offsetX = 0;
            }
        } else if (distanceTravelled >= Layout.baseOffsetX && this.enemyProgress[index] < Layout.baseOffsetX && enemy.offsetX <= 0) {
            enemy.offsetX = 3;
        }
        // Enemies more than 50 pixels beyond either screen edge are hidden; drawEnemies checks
        // visibleFlag.
        if (enemy.tileY <= GameHud.screenHeight + 50 && enemy.tileY >= -50) {
            enemy.visibleFlag = true;
        } else {
            enemy.visibleFlag = false;
        }
    }

    /**
     * Each time an enemy's progress passes the next multiple of its stepPeriod, it picks the lane
     * to the left or right of its current one, left when randomRange(0, 100) is below 50, kept
     * within 0 to 3, and starts steering. For enemy 1, with a period of 900, that happens at 900,
     * 1800 and so on. steerEnemyToLane then moves it every frame.
     */
    public void updateEnemyWander(final Enemy enemy, final int index) {
        if (enemy.flipped && enemy.lastStep + 1 == this.enemyProgress[index] / enemy.stepPeriod) {
            enemy.steering = true;
            enemy.lastStep = this.enemyProgress[index] / enemy.stepPeriod;
            if (GameHud.randomRange(0, 100) < 50) {
                --enemy.lane;
                if (enemy.lane == -1) {
                    enemy.lane = 0;
                }
            } else {
                ++enemy.lane;
                if (enemy.lane == 4) {
                    enemy.lane = 3;
                }
            }
        }
        this.steerEnemyToLane(enemy, index);
    }

    /**
     * Draws the loading splash and advances it by one step per frame. fadeLevel is loadingStep *
     * 100 / 20, which is five pixels per step, capped at 140. For example, step 10 puts the bar 50
     * pixels right of the splash. The splash ends once the bar has slid across the width
     * difference between the two images.
     */
    public void drawIntroFade(final Graphics g) {
        g.setColor(1515804);
        g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
        fadeLevel = GameHud.loadingStep * 100 / 20;
        if (fadeLevel >= 140) {
            fadeLevel = 140;
        }
        g.setColor(16777215);
        final int width = canvas.splashImage.getWidth();
        final int height = canvas.splashImage.getHeight();
        // The splash sits two image heights above the bottom, centred horizontally.
        final int y = GameHud.screenHeight - height * 2;
        final int x = GameHud.screenWidth - width >> 1;
        System.out.println("bbbbbbbbbbbbbbbbbbbbbbb  " + fadeLevel);
        g.drawImage(canvas.splashImage, x, y, 20);
        g.drawImage(canvas.splashBarImage, x + fadeLevel, y, 20);
        if (fadeLevel < canvas.splashImage.getWidth() - canvas.splashBarImage.getWidth()) {
            ++GameHud.loadingStep;
        } else {
            // End of the splash. menuMode is set to 4 before loadScreenImages so the race images
            // load, then startLevel builds the track.
            GameHud.menuMode = 4;
            GameHud.ready = false;
            GameHud.loadingStep = 0;
            loadScreenImages();
            this.startLevel();
        }
    }

    /**
     * Moves an enemy that is steering and in control 3 pixels per frame toward laneX[lane], snaps
     * it onto the lane when less than Layout.spacingSmall remains, and ends steering once it sits
     * exactly there. With x 60, a lane at 50 and spacingSmall 4, it moves to 57, 54 and 51, snaps
     * to 50, and stops steering on the next frame. A blocked move waits for a later frame.
     */
    public void steerEnemyToLane(final Enemy enemy, final int index) {
        if (enemy.steering && enemy.flipped) {
            if (enemy.tileX == this.laneX[enemy.lane]) {
                enemy.steering = false;
            } else if (enemy.tileX > this.laneX[enemy.lane]) {
                if (enemy.tileX - Layout.spacingSmall < this.laneX[enemy.lane]) {
                    enemy.tileX = this.laneX[enemy.lane];
                } else if (!this.enemyBlockedSideways(enemy, index, true)) {
                    enemy.tileX -= 3;
                }
            } else if (enemy.tileX < this.laneX[enemy.lane]) {
                if (enemy.tileX + Layout.spacingSmall > this.laneX[enemy.lane]) {
                    enemy.tileX = this.laneX[enemy.lane];
                } else if (!this.enemyBlockedSideways(enemy, index, false)) {
                    enemy.tileX += 3;
                }
            }
        }
    }

    /**
     * Key input is ignored while the loading splash runs. Mode 2 is the pause menu; every other
     * mode goes to handleKeyPress.
     */
    @Override
    public void onAction(int n) {
        if (!GameHud.ready) {
            switch (GameHud.menuMode) {
                case 2:
                    handleMenuKey(n);
                    break;
                default:
                    this.handleKeyPress(n);
                    break;
            }
        }
    }

    /**
     * Mode 11 screen: string 15 centred just above the middle, with soft keys 11 and 12.
     */
    void drawLoading(final Graphics graphics) {
        graphics.setColor(1515804);
        graphics.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
        GameCanvas.font.drawString(graphics, GameCanvas.resourceLoader.getString(15), GameHud.screenWidth >> 1, (GameHud.screenHeight >> 1) - 10, 17);
        graphics.setClip(0, 0, GameHud.screenWidth, GameHud.screenHeight);
        game.drawSoftKeys(11, 12, graphics, true);
    }

    /**
     * True when the player overlaps the region in x and the region's bottom line, y + height, lies
     * strictly inside the car's world span. The spikes use it, so a car is hit only once its span
     * covers that line.
     */
    public boolean playerInRect(final int x, final int y, final int width, final int height) {
        return this.player.tileX < x + width && this.player.tileX + this.player.tileWidth > x
                ? this.player.frameIndex < y + height && this.player.frameIndex + this.player.tileHeight - 1 > y + height : false;
    }

    /**
     * Mode 3 screen: heading string 25 in the small font and the text scroller below the banner,
     * with one soft key.
     */
    public void drawTitle(final Graphics g) {
        g.setColor(1515804);
        g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
        final String string = GameCanvas.resourceLoader.getString(25);
        GameCanvas.font.setSheet(GameCanvas.sheetSmall);
        GameCanvas.font.drawString(g, string, GameHud.screenWidth >> 1, 8, 17);
        canvas.textScroller.draw(g, GameHud.bannerHeight + 15 + 8, true);
        g.setClip(0, 0, GameHud.screenWidth, GameHud.screenHeight);
        game.drawSoftKeys(68, -1, g, true);
    }

    /**
     * Stops every enemy whose world span contains the region's bottom line, the same test
     * playerInRect uses for the player. The returned value reflects only the last enemy checked,
     * and the spike callers ignore it.
     */
    public boolean hitEnemiesInRegion(final int x, final int y, final int width, final int height) {
        boolean b = false;
        for (int i = 0; i < Layout.nRunners; ++i) {
            if (this.enemies[i].tileX < x + width && this.enemies[i].tileX + this.enemies[i].tileWidth > x) {
                if (this.enemies[i].frameIndex < y + height && this.enemies[i].frameIndex + this.enemies[i].tileHeight - 1 > y + height) {
                    this.enemies[i].offsetX = 0;
                    b = true;
                } else {
                    b = false;
                }
            } else {
                b = false;
            }
        }
        return b;
    }

    /**
     * Per-frame drawing chosen by GameHud.menuMode. Race drawing also runs pickups, spikes,
     * hazards and the outcome checks, because those happen in the draw path. It runs in modes 1, 4
     * and 17, and in mode 2 behind menus 1 and 3.
     */
    void drawScreen(final Graphics g) {
        switch (GameHud.menuMode) {
            case 1:
                this.drawGame(g);
                break;
            case 2:
                if (menuSlot == 1 || menuSlot == 3) {
                    this.drawGame(g);
                }
                menuManager.renderOverlay(g, menuSlot);
                break;
            case 3:
                this.drawTitle(g);
                break;
            case 4:
                this.drawGame(g);
                break;
            case 7:
                g.setColor(1515804);
                g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
                GameHud.gameLoader.update();
                GameHud.gameLoader.paint(g);
                break;
            case 9:
                g.setColor(1515804);
                g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
                GameHud.gameLoader.paintHighScores(g, GameHud.menuMode);
                break;
            case 11:
                g.setColor(1515804);
                g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
                this.drawLoading(g);
                break;
            case 12:
                g.setColor(1515804);
                g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
                this.leaderboardPage.paint(g);
                break;
            case 15:
                g.setColor(2434341);
                g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
                GameHud.drawBackground(g);
                this.drawMessage(g, GameCanvas.resourceLoader.getString(21));
                break;
            case 16: {
                g.setColor(1515804);
                g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
                GameCanvas.font.setSheet(GameCanvas.sheetLarge);
                GameCanvas.textBlock.wrap(GameCanvas.font, GameCanvas.resourceLoader.getString(73), GameHud.screenWidth - (GameHud.screenWidth >> 3));
                final int textHeight = GameCanvas.font.measureHeight("A") << 1;
                final int top = (GameHud.screenHeight >> 1) - (textHeight >> 1);
                GameCanvas.textBlock.draw(g, GameHud.screenWidth - GameCanvas.textBlock.getTextWidth() >> 1, top + (GameCanvas.font.charWidth('R') >> 1), 17);
                game.drawSoftKeys(75, -1, g, true);
                break;
            }
            case 17:
                this.drawGame(g);
                this.drawMessage(g, GameCanvas.resourceLoader.getString(69));
                break;
            // Mode 18 follows a top-two finish; after track 10 it shows the win art instead.
            case 18:
                releaseScreenImages(4);
                if (GameHud.track == 10) {
                    this.drawWin(g);
                } else {
                    this.drawGameOver(g);
                }
                game.drawSoftKeys(48, -1, g, true);
                break;
            case 19:
                this.drawWin(g);
                game.drawSoftKeys(48, -1, g, true);
                break;
            case 20:
                g.setColor(1515804);
                g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
                GameCanvas.font.drawString(g, "GAME WIN", GameHud.screenWidth - GameCanvas.font.stringWidth("GAME WIN") >> 1, GameHud.screenHeight >> 1, 20);
                game.drawSoftKeys(48, -1, g, true);
                break;
            case 21:
                this.drawMainMenu(g);
                game.drawSoftKeys(9, 10, g, true);
                break;
            // Results soft keys match handleKeyPress: after a top-two finish only continue is
            // offered, and otherwise the back key saves when totalScore is above 0.
            case 22:
                this.drawResults(g);
                if (!this.levelStarted && distanceTravelled >= Layout.baseOffsetX && this.levelCount <= 2) {
                    game.drawSoftKeys(48, -1, g, true);
                    break;
                }
                if (GameHud.totalScore > 0L) {
                    game.drawSoftKeys(58, 44, g, true);
                    break;
                }
                game.drawSoftKeys(58, 16, g, true);
                break;
            default:
                break;
        }
    }

    /**
     * Full rectangle overlap between the player's world box and the region, so pickups trigger on
     * any touch, unlike the single-line test in playerInRect.
     */
    public boolean touchesItem(final int x, final int y, final int width, final int height) {
        return this.player.tileX < x + width && this.player.tileX + this.player.tileWidth > x
                ? this.player.frameIndex < y + height && this.player.frameIndex + this.player.tileHeight - 1 > y : false;
    }

    /**
     * Results card: title, trackScore, rank, race time and totalScore, with each value right-aligned
     * at cx + innerWidth. The card is 11 line heights tall and centred; with a 10-pixel line, that
     * is 110 pixels.
     */
    public void drawResults(Graphics graphics) {
        graphics.setColor(1515804);
        graphics.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
        GameHud.drawBackground(graphics);
        GameCanvas.font.setSheet(GameCanvas.sheetLarge);
        int menuHeight = (GameCanvas.font.measureHeight("A") * 5 << 1) + GameCanvas.font.measureHeight("A");
        int menuY = GameHud.screenHeight - menuHeight >> 1;
        int h1 = GameCanvas.font.measureHeight("A") + (GameCanvas.font.measureHeight("A") >> 2);
        int menuWidth = GameHud.screenWidth - 30;
        int cx = (GameHud.screenWidth - menuWidth >> 1) + 5;
        int cy = menuY + 5;
        int innerWidth = menuWidth - 10;
        GameCanvas.font.drawString(graphics, GameCanvas.resourceLoader.getString(60), GameHud.screenWidth - GameCanvas.font.stringWidth(GameCanvas.resourceLoader.getString(60)) >> 1, cy, 20);
        cy += h1 << 1;
        GameCanvas.font.drawString(graphics, GameCanvas.resourceLoader.getString(53), cx, cy, 20);
        String timeStr = Long.toString(GameHud.trackScore);
        GameCanvas.font.drawString(graphics, timeStr, cx + innerWidth, cy, 24);
        cy += h1;
        GameCanvas.font.drawString(graphics, GameCanvas.resourceLoader.getString(78), cx, cy, 20);
        timeStr = Integer.toString(this.levelCount);
        GameCanvas.font.drawString(graphics, timeStr, cx + innerWidth, cy, 24);
        cy += h1;
        GameCanvas.font.drawString(graphics, GameCanvas.resourceLoader.getString(43), cx, cy, 20);
        // Race time at 20 ticks a second: 1500 ticks is 75 seconds, shown as 01:15.
        int sec = elapsedTicks / 20 % 60;
        int min = elapsedTicks / 20 / 60;
        int secLeft = sec / 10;
        int secRight = sec % 10;
        timeStr = "0" + Integer.toString(min) + ":" + Integer.toString(secLeft) + Integer.toString(secRight);
        GameCanvas.font.drawString(graphics, timeStr, cx + innerWidth, cy, 24);
        // The total sits two line heights lower, with a rule drawn half a line above it.
        cy += GameCanvas.font.measureHeight("A") + GameCanvas.font.measureHeight("A");
        graphics.drawLine(cx - 5 + 4, cy - (GameCanvas.font.measureHeight("A") >> 1), GameHud.screenWidth - 15 - 4, cy - (GameCanvas.font.measureHeight("A") >> 1));
        GameCanvas.font.drawString(graphics, GameCanvas.resourceLoader.getString(74), cx, cy, 20);
        timeStr = Long.toString(GameHud.totalScore);
        GameCanvas.font.drawString(graphics, timeStr, cx + innerWidth, cy, 24);
    }

    /**
     * Result screen for mode 18 before track 10. It plays key sound 4 on the first frame after
     * drawGame set messageShown, then draws the background, the header, the result image, string 1
     * in the header and string 2 a quarter of the way down.
     */
    public void drawGameOver(Graphics graphics) {
        if (messageShown) {
            canvas.playKeySound((byte) 4);
            messageShown = false;
        }
        loadScreenImages();
        graphics.setColor(1973790);
        graphics.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
        graphics.drawImage(backgroundImage, 0, GameHud.screenHeight - backgroundImage.getHeight(), 20);
        graphics.drawImage(GameHud.headerImage, 0, 0, 20);
        graphics.drawImage(resultImageB, 0, GameHud.screenHeight, 36);
        GameCanvas.font.setSheet(GameCanvas.sheetSmall);
        GameCanvas.font.drawString(graphics, GameCanvas.resourceLoader.getString(1), 0, (GameHud.headerImage.getHeight() - GameCanvas.font.measureHeight("A")) / 2, 20);
        GameCanvas.font.setSheet(GameCanvas.sheetLarge);
        GameCanvas.font.drawString(graphics, GameCanvas.resourceLoader.getString(2), GameHud.screenWidth / 2, GameHud.screenHeight / 4, 33);
    }

    /**
     * Used for mode 19 and for mode 18 after track 10. GameHud.car picks which band of menuSheet or
     * winImage is drawn, and band n starts at n * Layout.screenMidHeightB.
     */
    public void drawWin(Graphics g) {
        loadScreenImages();
        g.setColor(1515804);
        g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
        int y1 = GameHud.screenHeight - -(backgroundImage.getHeight() >> 1);
        GameHud.headerImage.getWidth();
        int x3 = GameHud.screenWidth - menuSheet.getWidth() >> 1;
        g.setColor(1515804);
        g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
        g.drawImage(GameHud.headerImage, 0, 0, 20);
        int maxHeight = menuSheet.getHeight() / 8;
        int top = GameHud.screenHeight - backgroundImage.getHeight() - GameHud.headerImage.getHeight() >> 1;
        // Outside mode 19, the car's band of menuSheet is drawn above the background.
        if (GameHud.menuMode != 19) {
            switch (GameHud.car) {
                case 0:
                    GameHud.renderer.drawRegion(g, menuSheet, GameHud.screenWidth - menuSheet.getWidth() >> 1, top, 0, 0, menuSheet.getWidth(), Layout.screenMidHeight, 0, 1);
                    break;
                case 1:
                    GameHud.renderer.drawRegion(g, menuSheet, GameHud.screenWidth - menuSheet.getWidth() >> 1, top, 0, Layout.screenMidHeightB, menuSheet.getWidth(), Layout.screenMidHeight, 0, 1);
                    break;
                case 2:
                    GameHud.renderer.drawRegion(g, menuSheet, GameHud.screenWidth - menuSheet.getWidth() >> 1, top, 0, Layout.screenMidHeightB << 1, menuSheet.getWidth(), Layout.screenMidHeight, 0, 1);
                    break;
                case 3:
                    GameHud.renderer.drawRegion(g, menuSheet, GameHud.screenWidth - menuSheet.getWidth() >> 1, top, 0, Layout.screenMidHeightB * 3, menuSheet.getWidth(), Layout.screenMidHeight, 0, 1);
                    break;
                default:
                    break;
            }
        }
        if (GameHud.screenHeight <= 128) {
            g.drawImage(backgroundImage, 0, GameHud.headerImage.getHeight() + menuSheet.getHeight() / 5, 20);
        } else {
            g.drawImage(backgroundImage, 0, GameHud.screenHeight - backgroundImage.getHeight(), 20);
        }
        // Mode 19 plays sound 1 once and draws the car's band of winImage centred. Mode 18 on
        // track 10 plays sound 2 once and draws the two result images at the bottom.
        if (GameHud.menuMode == 19) {
            if (messageShown) {
                canvas.playKeySound((byte) 1);
                messageShown = false;
            }
            switch (GameHud.car) {
                case 0:
                    GameHud.renderer.drawRegion(g, winImage, GameHud.screenWidth - winImage.getWidth() >> 1, GameHud.screenHeight - Layout.screenMidHeight >> 1, 0, 0, winImage.getWidth(), Layout.screenMidHeight, 0, 1);
                    break;
                case 1:
                    GameHud.renderer.drawRegion(g, winImage, GameHud.screenWidth - winImage.getWidth() >> 1, GameHud.screenHeight - Layout.screenMidHeight >> 1, 0, Layout.screenMidHeightB, winImage.getWidth(), Layout.screenMidHeight, 0, 1);
                    break;
                case 2:
                    GameHud.renderer.drawRegion(g, winImage, GameHud.screenWidth - winImage.getWidth() >> 1, GameHud.screenHeight - Layout.screenMidHeight >> 1, 0, Layout.screenMidHeightB << 1, winImage.getWidth(), Layout.screenMidHeight, 0, 1);
                    break;
                case 3:
                    GameHud.renderer.drawRegion(g, winImage, GameHud.screenWidth - winImage.getWidth() >> 1, GameHud.screenHeight - Layout.screenMidHeight >> 1, 0, Layout.screenMidHeightB * 3, winImage.getWidth(), Layout.screenMidHeight, 0, 1);
                    break;
                default:
                    break;
            }
        } else if (GameHud.menuMode == 18 && GameHud.track == 10) {
            if (messageShown) {
                canvas.playKeySound((byte) 2);
                messageShown = false;
            }
            int y2 = GameHud.screenHeight - backgroundImage.getHeight() + 10;
            g.drawImage(resultImageA, 0, GameHud.screenHeight, 36);
            g.drawImage(resultImageC, GameHud.screenWidth - resultImageC.getWidth(), GameHud.screenHeight - 41, 36);
        }
    }

    /**
     * Car select screen. On screens up to 427 pixels high, the lower part is moved down 25 pixels.
     * The selection box moves Layout.bottomOffset per car. n2, n3 and n4 are the filled segments
     * of the three stat bars for the chosen car, each bar six segments long. carCardsX and
     * carCardsY keep where the car strip was drawn.
     */
    public void drawMainMenu(Graphics g) {
        if (GameHud.screenHeight <= 427) {
            levelOffsetY = 25;
        } else {
            levelOffsetY = 0;
        }
        loadScreenImages();
        int n3 = 0;
        int y2 = GameHud.screenHeight - (backgroundImage.getHeight() >> 1);
        int y3;
        // On screens up to 145 pixels high, the car strip sits a quarter of menuSheet's height
        // below the header instead of near the background's top.
        if (GameHud.screenHeight <= 145) {
            y3 = GameHud.headerImage.getHeight() + menuSheet.getHeight() / 4;
        } else {
            y3 = GameHud.screenHeight - backgroundImage.getHeight() + Layout.iconGap;
        }
        int x4 = GameHud.screenWidth - menuSheet.getWidth() >> 1;
        g.setColor(1515804);
        g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
        g.drawImage(GameHud.headerImage, 0, 0, 20);
        GameCanvas.font.setSheet(GameCanvas.sheetSmall);
        GameCanvas.font.drawString(g, GameCanvas.resourceLoader.getString(0), 5, 5, 20);
        int y1 = GameHud.screenHeight - backgroundImage.getHeight() - GameHud.headerImage.getHeight() >> 1;
        g.setColor(16777215);
        switch (GameHud.car) {
            case 0:
                GameHud.renderer.drawRegion(g, menuSheet, GameHud.screenWidth - menuSheet.getWidth() >> 1, y1, 0, 0, menuSheet.getWidth(), Layout.screenMidHeight, 0, 1);
                break;
            case 1:
                GameHud.renderer.drawRegion(g, menuSheet, GameHud.screenWidth - menuSheet.getWidth() >> 1, y1, 0, Layout.screenMidHeightB, menuSheet.getWidth(), Layout.screenMidHeight, 0, 1);
                break;
            case 2:
                GameHud.renderer.drawRegion(g, menuSheet, GameHud.screenWidth - menuSheet.getWidth() >> 1, y1, 0, Layout.screenMidHeightB << 1, menuSheet.getWidth(), Layout.screenMidHeight, 0, 1);
                break;
            case 3:
                GameHud.renderer.drawRegion(g, menuSheet, GameHud.screenWidth - menuSheet.getWidth() >> 1, y1, 0, Layout.screenMidHeightB * 3, menuSheet.getWidth(), Layout.screenMidHeight, 0, 1);
                break;
            default:
                break;
        }
        if (GameHud.screenHeight <= 128) {
            g.drawImage(backgroundImage, 0, GameHud.headerImage.getHeight() + menuSheet.getHeight() / 5, 20);
        } else {
            g.drawImage(backgroundImage, 0, GameHud.screenHeight - backgroundImage.getHeight() + levelOffsetY, 20);
        }
        g.setColor(16777215);
        switch (GameHud.car) {
            case 0:
                g.drawRect(x4 - 1, y3 - 1 + levelOffsetY, Layout.columnWidth + 1, Layout.columnWidth + 1);
                break;
            case 1:
                g.drawRect(Layout.bottomOffset + x4 - 1, y3 - 1 + levelOffsetY, Layout.columnWidth + 1, Layout.columnWidth + 1);
                break;
            case 2:
                g.drawRect((Layout.bottomOffset << 1) + x4 - 1, y3 - 1 + levelOffsetY, Layout.columnWidth + 1, Layout.columnWidth + 1);
                break;
            case 3:
                g.drawRect(Layout.bottomOffset * 3 + x4 - 1, y3 - 1 + levelOffsetY, Layout.columnWidth + 1, Layout.columnWidth + 1);
                break;
            default:
                break;
        }
        // Stat bars are drawn only on screens taller than 128 pixels.
        if (GameHud.screenHeight > 128) {
            GameHud.renderer.drawRegion(g, titleImage, x4, y2 + 3, 0, 0, titleImage.getWidth() - (Layout.iconGap << 1), titleImage.getHeight() / 3, 0, 1);
            GameHud.renderer.drawRegion(g, titleImage, x4, y2 + Layout.iconGap, 0, titleImage.getHeight() / 3, titleImage.getWidth() - Layout.iconGap, titleImage.getHeight() / 3, 0, 1);
            GameHud.renderer.drawRegion(g, titleImage, x4, (Layout.iconGap << 1) + y2 - 3, 0, titleImage.getHeight() / 3 << 1, titleImage.getWidth() - Layout.iconGap,
                    titleImage.getHeight() / 3, 0, 1);
            int n2;
            int n4;
            switch (GameHud.car) {
                case 0:
                    n2 = Layout.offsetN;
                    n3 = Layout.slotA;
                    n4 = Layout.slotB;
                    break;
                case 1:
                    n2 = Layout.slotC;
                    n3 = Layout.slotD;
                    n4 = Layout.slotE;
                    break;
                case 2:
                    n2 = Layout.slotF;
                    n3 = Layout.slotG;
                    n4 = Layout.slotH;
                    break;
                case 3:
                    n2 = Layout.slotI;
                    n3 = Layout.slotJ;
                    n4 = Layout.slotK;
                    break;
                default:
                    n2 = 0;
                    n4 = 0;
                    break;
            }
            // empty bar backgrounds, then the filled segments of each stat bar
            for (int i = Layout.iconGap; i <= Layout.iconGap * 6; i = Layout.iconGap + i) {
                GameHud.renderer.drawRegion(g, titleImage, (GameHud.screenWidth >> 1) - Layout.iconGap + i - 43, y2 + 2, Layout.scrollLimit, Layout.flagK, Layout.iconGap, Layout.iconGap, 0, 1);
                GameHud.renderer.drawRegion(g, titleImage, (GameHud.screenWidth >> 1) - Layout.iconGap + i - 43, y2 + Layout.iconGap, Layout.scrollLimit, Layout.flagK, Layout.iconGap, Layout.iconGap, 0, 1);
                GameHud.renderer.drawRegion(g, titleImage, (GameHud.screenWidth >> 1) - Layout.iconGap + i - 43, y2 + (Layout.iconGap << 1), Layout.scrollLimit, Layout.flagK, Layout.iconGap, Layout.iconGap, 0, 1);
            }
            for (int i = Layout.iconGap; i <= Layout.iconGap * n2; i = Layout.iconGap + i) {
                GameHud.renderer.drawRegion(g, titleImage, (GameHud.screenWidth >> 1) - Layout.iconGap + i - 43, y2 + 2, Layout.scrollWidth, Layout.flagM, Layout.iconGap, Layout.iconSize, 0, 1);
            }
            for (int i = Layout.iconGap; i <= Layout.iconGap * n3; i = Layout.iconGap + i) {
                GameHud.renderer.drawRegion(g, titleImage, (GameHud.screenWidth >> 1) - Layout.iconGap + i - 43, y2 + Layout.iconGap, Layout.scrollWidth, Layout.flagM, Layout.iconGap, Layout.iconSize, 0, 1);
            }
            for (int i = Layout.iconGap; i <= Layout.iconGap * n4; i = Layout.iconGap + i) {
                GameHud.renderer.drawRegion(g, titleImage, (GameHud.screenWidth >> 1) - Layout.iconGap + i - 43, y2 + (Layout.iconGap << 1), Layout.scrollWidth, Layout.flagM, Layout.iconGap, Layout.iconSize, 0, 1);
            }
        }
        // The four car cards come from one row of menuSheet at source y Layout.timeoutMs. Card k
        // is taken at source x k * columnWidth and drawn at x4 + k * bottomOffset, the same step
        // the selection box uses.
        GameHud.renderer.drawRegion(g, menuSheet, x4, y3 + levelOffsetY, 0, Layout.timeoutMs, Layout.columnWidth, Layout.columnWidthB, 0, 1);
        GameHud.renderer.drawRegion(g, menuSheet, x4 + Layout.bottomOffset, y3 + levelOffsetY, Layout.columnWidth, Layout.timeoutMs, Layout.columnWidth, Layout.columnWidthB, 0, 1);
        GameHud.renderer.drawRegion(g, menuSheet, x4 + (Layout.bottomOffset << 1), y3 + levelOffsetY, Layout.columnWidth << 1, Layout.timeoutMs, Layout.columnWidth, Layout.columnWidthB, 0, 1);
        GameHud.renderer.drawRegion(g, menuSheet, x4 + Layout.bottomOffset * 3, y3 + levelOffsetY, Layout.columnWidth * 3, Layout.timeoutMs, Layout.columnWidth, Layout.columnWidthB, 0, 1);
        carCardsX = x4;
        carCardsY = levelOffsetY + y3;
    }

    /**
     * Race HUD over the sky image: fuel bars, nitro bars, the clock, the place out of
     * Layout.nRanks, the speed and the progress strip. Fuel shows timeLeft * 5 / maxWidth bars,
     * but never 0 while any fuel remains; with maxWidth 1000, 150 fuel shows one bar and 1000
     * shows five.
     */
    void drawHud(final Graphics graphics) {
        graphics.drawImage(this.skyImage, 0, 0, 20);
        final int bars = timeLeft * 5 / Layout.maxWidth;
        final int fuelBars = bars == 0 && timeLeft != 0 ? 1 : bars;
        for (int i = 0; i < fuelBars; ++i) {
            GameHud.renderer.drawRegion(graphics, this.spriteSheet, (Layout.rowHeight - 5) * i + Layout.barHeight, Layout.labelWidth, Layout.barWidth, Layout.tinyGap, Layout.rowHeight, Layout.lineGap, 0, 1);
        }
        if (player.offsetX * Layout.speedBarScale / Layout.speedBarMax == 0 && player.offsetX != 0) {
        }
        // Nitro shows nitroCount * 5 / maxNitro bars, so with maxNitro 5, each nitro is one bar.
        final int nitroBars = nitroCount * 5 / Layout.maxNitro;
        for (int j = 0; j < nitroBars; j++) {
            GameHud.renderer.drawRegion(graphics, this.spriteSheet, (Layout.boxInset - 5) * j + Layout.dialogHeight, Layout.dialogMargin, Layout.dialogWidth, Layout.dialogGap, Layout.boxInset, Layout.boxInsetY, 0, 1);
        }
        final int sec = elapsedTicks / 20 % 60;
        final int min = elapsedTicks / 20 / 60;
        final int secTens = sec / 10;
        final int secUnits = sec % 10;
        final String s = "0" + Integer.toString(min) + ":" + Integer.toString(secTens) + Integer.toString(secUnits);
        GameCanvas.font.setSheet(GameCanvas.sheetMedium);
        GameCanvas.font.drawString(graphics, GameCanvas.resourceLoader.getString(43) + " ", (skyImage.getHeight() << 1) - 8 - 11, Layout.timerY - 3, 24);
        GameCanvas.font.drawString(graphics, s, (skyImage.getHeight() << 1) - 8 + 8, Layout.timerY - 3, 4);
        // The place freezes at the finish, so movement afterwards cannot change the result.
        if (distanceTravelled < Layout.baseOffsetX) {
            levelCount = computeRank();
        }
        GameCanvas.font.drawString(graphics, Integer.toString(levelCount), Layout.buttonWidth, Layout.buttonHeight, 4);
        GameCanvas.font.drawString(graphics, "/", GameCanvas.font.stringWidth("4") + Layout.buttonWidth, Layout.buttonHeight, 4);
        GameCanvas.font.drawString(graphics, Integer.toString(Layout.nRanks), (GameCanvas.font.stringWidth("4") << 1) + Layout.buttonWidth, Layout.buttonHeight, 4);
        GameCanvas.font.setSheet(GameCanvas.sheetMedium);
        GameCanvas.font.drawString(graphics, GameCanvas.resourceLoader.getString(8), Layout.speedX, Layout.speedY - GameCanvas.font.getHeight() - 2, 20);
        // Speed is shown as offsetX * 20.
        GameCanvas.font.drawString(graphics, Integer.toString(this.player.offsetX * 20), Layout.speedX, Layout.speedY - 2, 4);
        drawRanking(graphics);
    }

    /**
     * Back in the pause menu: returns to the parent menu that ScrollMenu reports, without
     * resetting that menu's selection.
     */
    void checkMenuAction() {
        if (menuManager.canGoBack(menuSlot)) {
            showMenu(menuManager.parentMenu(menuSlot), false);
        }
    }

    /**
     * Vertical progress strip. Each runner's icon rises from the panel bottom by progress * height
     * / baseOffsetX; for example, 2000 of 4000 on a 100-pixel strip is 50 pixels up. Enemy icons
     * are capped at height plus two icon heights. An enemy on the same pixel as the player is
     * moved 1 pixel toward the side it is really on. Icon frames skip the player's choice,
     * GameHud.car, as in drawEnemies.
     */
    public void drawRanking(final Graphics graphics) {
        final int y = this.skyImage.getHeight() + this.rankSheet.getHeight();
        this.hudPanel.getWidth();
        final int height = this.hudPanel.getHeight() - 10;
        final int bottom = y + height - 8;
        final int iconWidth = this.rankSheet.getWidth() / 4;
        final int iconHeight = this.rankSheet.getHeight();
        graphics.drawImage(this.hudPanel, 8, y, 20);
        // The player's icon height is not capped like the enemies' icons are.
        final int playerPos = distanceTravelled * height / Layout.baseOffsetX;
        GameHud.renderer.drawRegion(graphics, this.rankSheet, 9, bottom - playerPos, iconWidth * GameHud.car, 0, iconWidth, iconHeight, 0, 1);
        for (int i = 0; i < Layout.nRunners; ++i) {
            int pos = this.enemyProgress[i] * height / Layout.baseOffsetX;
            if (pos > (iconHeight << 1) + height) {
                pos = (iconHeight << 1) + height;
            }
            int offset;
            // Enemy 0 is drawn one icon width right of the player's icon, and enemy i above 0 is
            // drawn i + 2 icon widths right of it.
            if (i > 0) {
                offset = (i + 1) * iconWidth;
            } else {
                offset = 0;
            }
            if (pos == playerPos) {
                if (this.enemyProgress[i] > distanceTravelled) {
                    ++pos;
                } else if (this.enemyProgress[i] < distanceTravelled) {
                    --pos;
                }
            }
            if (GameHud.car != i) {
                if (i > GameHud.car) {
                    GameHud.renderer.drawRegion(graphics, this.rankSheet, offset + (iconWidth + 9), bottom - pos, (i + 1) * iconWidth, 0, iconWidth, iconHeight, 0, 1);
                } else {
                    GameHud.renderer.drawRegion(graphics, this.rankSheet, offset + (iconWidth + 9), bottom - pos, i * iconWidth, 0, iconWidth, iconHeight, 0, 1);
                }
            } else {
                GameHud.renderer.drawRegion(graphics, this.rankSheet, offset + (iconWidth + 9), bottom - pos, (i + 1) * iconWidth, 0, iconWidth, iconHeight, 0, 1);
            }
        }
    }

    /**
     * Race frame in a fixed order: the background and map, which also run pickups, spikes and
     * hazards, then the car shapes, the cars, the HUD sprites, the rank sort and the HUD, so the
     * HUD shows this frame's order. The countdown and end-of-race checks run after that.
     */
    void drawGame(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
        this.drawBackground(graphics);
        for (int i = 0; i < Layout.nRunners; ++i) {
            this.drawEnemyShadow(this.enemies[i], graphics);
        }
        this.drawActorShadow(this.player, graphics);
        this.drawPlayer(graphics);
        this.drawEnemies(graphics);
        drawHudSprites(graphics);
        this.sortRanking();
        this.drawHud(graphics);
        // Countdown: before any distance is covered, deathFrame climbs to 40 while drawDeathEffect
        // shows it. At 40 the race starts and every enemy gets a speed from 10 to 15, one higher
        // than the previous enemy's on a tie. fuelTick is held at 0, so no fuel drains before the
        // start.
        if (distanceTravelled == 0 && !this.levelStarted) {
            ++this.deathFrame;
            this.drawDeathEffect(graphics);
            if (this.deathFrame == 40) {
                this.levelStarted = true;
                this.deathFrame = 0;
                for (int i = 0; i < Layout.nRunners; ++i) {
                    this.enemies[i].offsetX = GameHud.randomRange(10, 15);
                    this.enemies[i].gapToPlayer = this.player.offsetX - this.enemies[i].offsetX;
                    if (i > 0 && this.enemies[i].offsetX == this.enemies[i - 1].offsetX) {
                        this.enemies[i].offsetX++;
                    }
                }
            }
            this.fuelTick = 0;
        }
        // Past the finish the car coasts down 3 speed per frame and the race stops; empty fuel
        // slows it only 1 per frame.
        if (distanceTravelled >= Layout.baseOffsetX && this.player.offsetX > 0) {
            this.player.offsetX -= 3;
            if (this.player.offsetX < 0) {
                this.player.offsetX = 0;
            }
            this.speedKeys = 0;
            this.levelStarted = false;
        }
        if (this.timeLeft <= 0) {
            this.player.offsetX--;
            if (this.player.offsetX < 0) {
                this.player.offsetX = 0;
            }
            this.speedKeys = 0;
            this.levelStarted = false;
        }
        // Once the race is no longer running, there are three outcomes. Running out of fuel and
        // stopping short of the finish goes to mode 19. Finishing third or worse (levelCount above
        // 2) also goes to mode 19. Finishing first or second goes to mode 18 with a fuel bonus.
        // Each branch adds trackScore to totalScore. drawScreen does not call drawGame in modes 18
        // and 19, so this happens once per race.
        if (!this.levelStarted && distanceTravelled < Layout.baseOffsetX && this.timeLeft == 0 && this.player.offsetX == 0) {
            GameHud.menuMode = 19;
            this.messageShown = true;
            GameHud.totalScore += GameHud.trackScore;
        } else if (!this.levelStarted && distanceTravelled >= Layout.baseOffsetX && this.levelCount > 2) {
            GameHud.menuMode = 19;
            this.messageShown = true;
            GameHud.totalScore += GameHud.trackScore;
        } else if (!this.levelStarted && distanceTravelled >= Layout.baseOffsetX && this.levelCount <= 2) {
            // Fuel bonus: timeLeft * lineGap / maxWidth in whole units, times 1000. With 600 of
            // 1000 fuel left and lineGap 8, 4800 / 1000 gives 4, so 4000 is added.
            GameHud.trackScore += (long) (this.timeLeft * Layout.lineGap / Layout.maxWidth * 1000);
            GameHud.totalScore += GameHud.trackScore;
            GameHud.menuMode = 18;
            this.messageShown = true;
            this.lapsSaved = this.lapsStart;
        }
        if (this.levelStarted && GameHud.menuMode == 18) {
            ++this.trapFrame;
            if (this.trapFrame % Layout.frameDelay == 0) {
                ++this.lapsStart;
            }
        }
    }

    /**
     * Draws the countdown panel centred on screen and stores its corner and inner origin in
     * Layout.menuX, menuY, menuTitleX and menuTitleY. From frame 10 one copy of a deathSheet
     * region appears, from 15 two copies and from 25 three, spaced unit28 + unit36 apart. From 35
     * three copies of a second region appear, and at frame 35 both sets are drawn. Above the panel
     * go string 64 with the track number and a per-track name, strings 3 to 7, which tracks 6 to
     * 10 share with tracks 1 to 5.
     */
    public void drawDeathEffect(final Graphics g) {
        Layout.menuX = GameHud.screenWidth - Layout.panelWidthAlt >> 1;
        Layout.menuY = GameHud.screenHeight - Layout.thumbWidth >> 1;
        Layout.menuTitleX = Layout.menuX + 15;
        Layout.menuTitleY = Layout.menuY + 20;
        GameHud.renderer.drawRegion(g, this.deathSheet, Layout.menuX, Layout.menuY, 0, 0, this.deathSheet.getWidth(), Layout.thumbWidth, 0, 1);
        if (this.deathFrame >= 10 && this.deathFrame < 15) {
            GameHud.renderer.drawRegion(g, this.deathSheet, Layout.menuTitleX, Layout.menuTitleY, 0, Layout.thumbSize, Layout.thumbDiameterA, Layout.unit36, 0, 1);
        } else if (this.deathFrame >= 15 && this.deathFrame < 25) {
            GameHud.renderer.drawRegion(g, this.deathSheet, Layout.menuTitleX, Layout.menuTitleY, 0, Layout.thumbSize, Layout.thumbDiameterA, Layout.unit36, 0, 1);
            GameHud.renderer.drawRegion(g, this.deathSheet, Layout.menuTitleX + Layout.unit28 + Layout.unit36, Layout.menuTitleY, 0, Layout.thumbSize, Layout.thumbDiameterA, Layout.unit36, 0, 1);
        }
        if (this.deathFrame >= 25 && this.deathFrame <= 35) {
            GameHud.renderer.drawRegion(g, this.deathSheet, Layout.menuTitleX, Layout.menuTitleY, 0, Layout.thumbSize, Layout.thumbDiameterA, Layout.unit36, 0, 1);
            GameHud.renderer.drawRegion(g, this.deathSheet, Layout.menuTitleX + Layout.unit28 + Layout.unit36, Layout.menuTitleY, 0, Layout.thumbSize, Layout.thumbDiameterA, Layout.unit36, 0, 1);
            GameHud.renderer.drawRegion(g, this.deathSheet, Layout.menuTitleX + (Layout.unit28 + Layout.unit36 << 1), Layout.menuTitleY, 0, Layout.thumbSize, Layout.thumbDiameterA, Layout.unit36, 0, 1);
        }
        if (this.deathFrame >= 35 && this.deathFrame <= 40) {
            GameHud.renderer.drawRegion(g, this.deathSheet, Layout.menuTitleX, Layout.menuTitleY, Layout.thumbDiameterB, Layout.thumbSizeB, Layout.thumbDiameterC, Layout.unit36, 0, 1);
            GameHud.renderer.drawRegion(g, this.deathSheet, Layout.menuTitleX + Layout.unit28 + Layout.unit36, Layout.menuTitleY, Layout.thumbDiameterB, Layout.thumbSizeB, Layout.thumbDiameterC, Layout.unit36, 0, 1);
            GameHud.renderer.drawRegion(g, this.deathSheet, Layout.menuTitleX + (Layout.unit28 + Layout.unit36 << 1), Layout.menuTitleY, Layout.thumbDiameterB, Layout.thumbSizeB, Layout.thumbDiameterC, Layout.unit36, 0, 1);
        }
        GameCanvas.font.setSheet(GameCanvas.sheetLarge);
        final int lineHeight = GameCanvas.font.measureHeight("A") + (GameCanvas.font.measureHeight("A") >> 2);
        GameCanvas.font.drawString(g, GameCanvas.resourceLoader.getString(64) + " " + GameHud.track, GameHud.screenWidth >> 1, Layout.menuY - (this.deathSheet.getWidth() - 41 >> 1), 17);
        switch (GameHud.track) {
            case 1:
            case 6:
                GameCanvas.font.drawString(g, GameCanvas.resourceLoader.getString(3), GameHud.screenWidth >> 1, Layout.menuY - (this.deathSheet.getWidth() - 41 >> 1) + lineHeight, 17);
                break;
            case 2:
            case 7:
                GameCanvas.font.drawString(g, GameCanvas.resourceLoader.getString(4), GameHud.screenWidth >> 1, Layout.menuY - (this.deathSheet.getWidth() - 41 >> 1) + lineHeight, 17);
                break;
            case 3:
            case 8:
                GameCanvas.font.drawString(g, GameCanvas.resourceLoader.getString(5), GameHud.screenWidth >> 1, Layout.menuY - (this.deathSheet.getWidth() - 41 >> 1) + lineHeight, 17);
                break;
            case 4:
            case 9:
                GameCanvas.font.drawString(g, GameCanvas.resourceLoader.getString(6), GameHud.screenWidth >> 1, Layout.menuY - (this.deathSheet.getWidth() - 41 >> 1) + lineHeight, 17);
                break;
            case 5:
            case 10:
                GameCanvas.font.drawString(g, GameCanvas.resourceLoader.getString(7), GameHud.screenWidth >> 1, Layout.menuY - (this.deathSheet.getWidth() - 41 >> 1) + lineHeight, 17);
                break;
            default:
                break;
        }
    }

    /**
     * One loading step. Target 2 loads the pause menu's images. Target 4 loads the HUD sprites
     * with their tinted copies at step 1, and the sky, sprite sheet and clouds at step 3; other
     * steps do nothing, and each image loads only while its field is null.
     */
    public void handleLoad(final int step, final int target) {
        switch (target) {
            case 2:
                menuManager.loadImages();
                break;
            case 4:
                switch (step) {
                    case 1:
                        if (hudSprites == null) {
                            hudSprites = ImageFactory.loadSprites(39936);
                            hudSpritesTinted = new Sprite[hudSprites.length];
                            for (int i = 0; i < hudSprites.length; ++i) {
                                hudSpritesTinted[i] = hudSprites[i].tinted(255);
                            }
                        }
                        return;
                    case 3:
                        if (this.skyImage == null) {
                            this.skyImage = ImageFactory.getImage(20480);
                        }
                        if (this.spriteSheet == null) {
                            this.spriteSheet = ImageFactory.getImage(33792);
                        }
                        if (this.cloudImage == null) {
                            this.cloudImage = ImageFactory.getImage(26624);
                        }
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Draws the player's car as frame GameHud.car, hidden on every third frame of a recovery
     * countdown, and records its screen position in playerScreenX and playerScreenY. During a
     * boost at nonzero speed, the flame from frames[boostFrame] is drawn below it.
     */
    public void drawPlayer(final Graphics graphics) {
        if (this.player.flipped || this.player.offsetY % 3 != 0) {
            playerScreenX = this.player.tileX + 0;
            playerScreenY = this.player.tileY;
            GameHud.renderer.drawRegion(graphics, this.spriteSheet, this.player.tileX + 0, this.player.tileY, GameHud.car * Layout.iconOffsetX + 0, 0, Layout.iconOffsetX, Layout.iconOffsetY, 0, 1);
            if (this.boostActive && this.player.offsetX != 0) {
                GameHud.renderer.drawRegion(graphics, this.effectSheet, this.frames[boostFrame].dx + this.player.tileX + 0, this.frames[boostFrame].dy + this.player.tileY + this.player.tileHeight, this.frames[boostFrame].srcX, 0, this.frames[boostFrame].width, this.frames[boostFrame].height, 0, 1);
                GameHud.renderer.drawRegion(graphics, this.effectSheet, this.frames[boostFrame].dx + this.player.tileX + 0, this.frames[boostFrame].dy + this.player.tileY + this.player.tileHeight, this.frames[boostFrame].srcX, 0, this.frames[boostFrame].width, this.frames[boostFrame].height, 0, 1);
                // flame frames 0..2 play once, then 2 and 3 alternate
                if (boostFrame == 2) {
                    boostFrame = 3;
                } else if (boostFrame == 3) {
                    boostFrame = 2;
                } else if (boostFrame < 2) {
                    boostFrame++;
                }
            }
        }
    }

    /**
     * Sprite frames: the player takes frame GameHud.car, and enemy i takes frame i when below it
     * and i + 1 from it onward. For example, with car 1, enemies 0, 1 and 2 use frames 0, 2 and 3.
     */
    public void drawEnemies(final Graphics graphics) {
        for (int i = 0; i < Layout.nRunners; ++i) {
            if (this.enemies[i].visibleFlag && (this.enemies[i].flipped || this.enemies[i].offsetY % 3 != 0)) {
                // the player's car frame is skipped in the shared sprite sheet
                if (GameHud.car != i) {
                    if (i > GameHud.car) {
                        GameHud.renderer.drawRegion(graphics, this.spriteSheet, this.enemies[i].tileX + 0, this.enemies[i].tileY, (i + 1) * Layout.iconOffsetX2 + 0, 0, Layout.iconOffsetX2, Layout.iconOffsetY2, 0, 1);
                    } else {
                        GameHud.renderer.drawRegion(graphics, this.spriteSheet, this.enemies[i].tileX + 0, this.enemies[i].tileY, Layout.iconOffsetX2 * i + 0, 0, Layout.iconOffsetX2, Layout.iconOffsetY2, 0, 1);
                    }
                } else {
                    GameHud.renderer.drawRegion(graphics, this.spriteSheet, this.enemies[i].tileX + 0, this.enemies[i].tileY, (i + 1) * Layout.iconOffsetX2 + 0, 0, Layout.iconOffsetX2, Layout.iconOffsetY2, 0, 1);
                }
            }
        }
    }

    /**
     * Draws the map layer and everything tied to world positions. During the race, before the
     * finish, the camera follows the player by adding its speed to scrollY; after the finish the
     * camera stays and the car moves up the screen instead. Layout.cloudThreshold is refreshed
     * each frame to one screen short of the finish, the back clouds appear past it, and the front
     * clouds show for the first half screen. Spikes, pickups and hazards are checked while they
     * are drawn, with hazards checked for every enemy before the player.
     */
    public void drawBackground(final Graphics graphics) {
        if (GameHud.menuMode == 4) {
            if (distanceTravelled < Layout.baseOffsetX) {
                this.scrollY += this.player.offsetX;
            } else {
                this.player.tileY -= this.player.offsetX;
            }
            this.scrollOffsetY = 0;
        }
        this.drawTiles(graphics, 0, this.scrollY);
        Layout.cloudThreshold = Layout.baseOffsetX - GameHud.screenHeight;
        if (distanceTravelled >= Layout.cloudThreshold) {
            this.drawCloudsBack(graphics);
        }
        if (distanceTravelled < GameHud.screenHeight >> 1) {
            this.drawCloudsFront(graphics);
        }
        this.drawTraps(graphics);
        this.drawNitros(graphics);
        switch (GameHud.track) {
            case 1:
            case 6:
                this.drawSpikesA(graphics);
                break;
            case 2:
            case 7:
                this.drawSpikesB(graphics);
                break;
            case 3:
            case 8:
                this.drawSpikesC(graphics);
                break;
            case 4:
            case 9:
                this.drawSpikesB(graphics);
                break;
            case 5:
            case 10:
                this.drawSpikesA(graphics);
                break;
            default:
                break;
        }
        for (int i = 0; i < Layout.nRunners; ++i) {
            this.drawHazardsForEnemy(this.enemies[i], graphics);
        }
        this.drawHazardsFor(this.player, graphics);
    }

    /**
     * Draws the spikesA set and stops any runner that reaches one. A touched player drops to speed
     * 0 and blinks if it was moving, and enemies crossing the same line stop too. The hit box is
     * 10 pixels narrower than the spike image.
     */
    public void drawSpikesC(final Graphics g) {
        for (int i = 0; i < Layout.nSpikesA; ++i) {
            if (this.levelStarted) {
                if (this.spikesA[i].frameIndex >= -this.scrollY - this.player.offsetX && this.spikesA[i].frameIndex < -this.scrollY + GameHud.screenHeight) {
                    this.spikesA[i].visibleFlag = true;
                    if (this.playerInRect(this.spikesA[i].tileX, this.spikesA[i].frameIndex, this.spikeImageA.getWidth() - 10, this.spikesA[i].tileHeight)) {
                        if (this.player.offsetX != 0) {
                            this.playerBlinking = true;
                        }
                        this.player.offsetX = 0;
                    }
                    this.hitEnemiesInRegion(this.spikesA[i].tileX, this.spikesA[i].frameIndex, this.spikeImageA.getWidth() - 10, this.spikesA[i].tileHeight);
                    GameHud.renderer.drawRegion(g, this.spikeImageA, this.spikesA[i].tileX + 0, this.spikesA[i].frameIndex + this.scrollY, 0, 0, this.spikeImageA.getWidth(), this.spikesA[i].tileHeight, 0, 1);
                } else {
                    this.spikesA[i].visibleFlag = false;
                }
            }
        }
    }

    /**
     * Draws each uncollected nitro on screen and collects it on touch, hiding it for the rest of
     * the race. The count is capped after the loop, so a pickup taken at the cap adds nothing.
     */
    public void drawNitros(final Graphics graphics) {
        for (int i = 0; i < nitroItemCount; ++i) {
            if (this.tallPlatforms[i].flipped && this.tallPlatforms[i].frameIndex >= -this.scrollY - this.player.offsetX && this.tallPlatforms[i].frameIndex < -this.scrollY + GameHud.screenHeight) {
                if (this.touchesItem(this.tallPlatforms[i].tileX, this.tallPlatforms[i].frameIndex, this.tallPlatforms[i].tileWidth, this.tallPlatforms[i].tileHeight)) {
                    this.tallPlatforms[i].flipped = false;
                    ++nitroCount;
                    System.out.println("iNitro_invent :- " + nitroCount);
                }
                GameHud.renderer.drawRegion(graphics, this.spriteSheet, this.tallPlatforms[i].tileX + 0, this.tallPlatforms[i].frameIndex + this.scrollY, Layout.nitroSrcX, Layout.nitroSrcY, this.tallPlatforms[i].tileWidth, this.tallPlatforms[i].tileHeight, 0, 1);
            }
        }
        if (nitroCount > Layout.maxNitro) {
            nitroCount = Layout.maxNitro;
        }
    }

    /**
     * Fuel pickups follow the same rule: a touch adds 2 * fuelStep to timeLeft, and the result is
     * capped at Layout.maxWidth after the loop.
     */
    public void drawTraps(final Graphics graphics) {
        for (int i = 0; i < trapCount; ++i) {
            if (this.platforms[i].flipped && this.platforms[i].frameIndex >= -this.scrollY - this.player.offsetX && this.platforms[i].frameIndex < -this.scrollY + GameHud.screenHeight) {
                if (this.touchesItem(this.platforms[i].tileX, this.platforms[i].frameIndex, this.platforms[i].tileWidth, this.platforms[i].tileHeight)) {
                    this.platforms[i].flipped = false;
                    this.timeLeft += Layout.fuelStep << 1;
                }
                GameHud.renderer.drawRegion(graphics, this.spriteSheet, this.platforms[i].tileX + 0, this.platforms[i].frameIndex + this.scrollY, Layout.fuelSrcX, Layout.fuelSrcY, this.platforms[i].tileWidth, this.platforms[i].tileHeight, 0, 1);
            }
        }
        if (this.timeLeft > Layout.maxWidth) {
            this.timeLeft = Layout.maxWidth;
        }
    }

    /**
     * Draws the spikesB set with the same stop-and-blink rule as drawSpikesC, using the full
     * obstacle size for the hit box.
     */
    public void drawSpikesA(final Graphics g) {
        for (int i = 0; i < Layout.nSpikesB; ++i) {
            if (this.levelStarted) {
                if (this.spikesB[i].frameIndex >= -this.scrollY - this.player.offsetX && this.spikesB[i].frameIndex < -this.scrollY + GameHud.screenHeight) {
                    this.spikesB[i].visibleFlag = true;
                    if (this.playerInRect(this.spikesB[i].tileX, this.spikesB[i].frameIndex, this.spikesB[i].tileWidth, this.spikesB[i].tileHeight)) {
                        if (this.player.offsetX != 0) {
                            this.playerBlinking = true;
                        }
                        this.player.offsetX = 0;
                    }
                    this.hitEnemiesInRegion(this.spikesB[i].tileX, this.spikesB[i].frameIndex, this.spikesB[i].tileWidth, this.spikesB[i].tileHeight);
                    GameHud.renderer.drawRegion(g, this.spikeImageB, this.spikesB[i].tileX + 0, this.spikesB[i].frameIndex + this.scrollY, 0, 0, this.spikeImageB.getWidth(), this.spikeImageB.getHeight(), 0, 1);
                } else {
                    this.spikesB[i].visibleFlag = false;
                }
            }
        }
    }

    /**
     * Draws the spikesC set; a touched player stops but does not blink.
     */
    public void drawSpikesB(final Graphics g) {
        for (int i = 0; i < Layout.nSpikesC; ++i) {
            if (this.levelStarted) {
                if (this.spikesC[i].frameIndex >= -this.scrollY - this.player.offsetX && this.spikesC[i].frameIndex < -this.scrollY + GameHud.screenHeight) {
                    this.spikesC[i].visibleFlag = true;
                    if (this.playerInRect(this.spikesC[i].tileX, this.spikesC[i].frameIndex, this.spikesC[i].tileWidth, this.spikesC[i].tileHeight)) {
                        this.player.offsetX = 0;
                    }
                    this.hitEnemiesInRegion(this.spikesC[i].tileX, this.spikesC[i].frameIndex, this.spikesC[i].tileWidth, this.spikesC[i].tileHeight);
                    GameHud.renderer.drawRegion(g, this.spikeImageC, this.spikesC[i].tileX + 0, this.spikesC[i].frameIndex + this.scrollY, 0, 0, this.spikeImageC.getWidth(), this.spikeImageC.getHeight(), 0, 1);
                } else {
                    this.spikesC[i].visibleFlag = false;
                }
            }
        }
    }

    /**
     * Draws the starting clouds at timerBar, moving them down by the player's speed each frame so
     * they scroll off below the car. drawBackground stops calling it after the first half screen
     * of distance.
     */
    public void drawCloudsFront(final Graphics graphics) {
        this.timerBar.visibleFlag = true;
        this.timerBar.tileY += this.player.offsetX;
        graphics.drawImage(this.cloudImage, this.timerBar.tileX, this.timerBar.tileY, 20);
    }
}
