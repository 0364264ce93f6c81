/*
 * The game's main canvas and touch router. Building it starts the splash phase: each render while
 * splashShowing is set draws the splash, runs the initStage step for the current
 * GameHud.loadingStep and increments it, and at step 20 switches to gameplay. From then on render
 * paints screenManager and sleeps to stretch short frames. update takes at most one InputQueue
 * event per frame and sends presses to onPress and releases to onRelease, which test hit boxes in
 * a fixed order and forward key codes to screenManager. Much state is static and shared with
 * GameHud, GameView, GameFlow and Layout, and most methods swallow exceptions to keep the loop
 * running.
 */
package unnamed;

import main.GameMIDlet;

/**
 * Game canvas. While the splash shows, render drives loading one step per frame; afterwards update
 * turns touch events into key codes for screenManager.
 */
public class GameCanvas extends GameController {
	/**
	 * Set by the constructor to the most recently built canvas.
	 */
	public static GameCanvas instance;

	/**
	 * Built at loading step 6 and left on the small sheet.
	 */
	public static Font font;

	/**
	 * Set when the splash ends; until then update does nothing and render only draws the splash.
	 */
	public static boolean gameStarted;

	/**
	 * Row tops for menu items, one entry per row; hitMenuItem tests a full-width band at each.
	 */
	public static int[] buttonY;
	/**
	 * Slot positions filled by layoutSlots and indexed by the slot constants below.
	 */
	public static int[] buttonX;
	public static int[] buttonYPos;
	/**
	 * Set when a press on screen 2 in menu mode 4 is taken; onRelease clears it.
	 */
	public static boolean clickHandled;
	public static boolean initialized;
	/**
	 * Set by event 1 while the splash shows; the constructor resets it.
	 */
	public static boolean paused;

	/**
	 * Sprite sheets loaded at step 5; the font measures the banner with sheetLarge and then keeps
	 * sheetSmall.
	 */
	public static Sprite[] sheetSmall;
	public static Sprite[] sheetLarge;
	public static Sprite[] sheetMedium;
	public static Sprite[] sheetHuge;
	public static Sprite[] sheetExtra;

	public static ResourceLoader resourceLoader;
	public static TextBlock textBlock;

	/** When set, key presses play the click sound */
	public static boolean soundOn;

	/**
	 * Both input flags are cleared at the start of every update.
	 */
	public static boolean inputPending;
	public static boolean inputHandled;
	public static byte stage;

	/**
	 * Set by render to the pause added after a short frame, so frames last about 80 ms.
	 */
	public static int sleepMs = 0;

	/**
	 * Index of the last tapped menu row, set before key 27 is sent.
	 */
	public static int selectedIndex;

	/**
	 * Slot of the last grid button hit in menu mode 7; buttonPressed is cleared on every release.
	 */
	public static byte pressedButton;

	public static int pointerX;
	public static int pointerY;
	public static int pointerDelta;

	public static int topMargin = 70;
	/**
	 * Soft buttons sit bottomMargin above the screen bottom, and the right one starts rightMargin
	 * in from the right edge.
	 */
	public static int rightMargin = 50;
	public static int bottomMargin = 32;

	public static int scrollOffset = 0;
	public static boolean buttonPressed;

	public static int viewWidth = GameHud.screenWidth;
	public static int viewHeight = GameHud.fontHeight;

	/**
	 * Size of buttonX and buttonYPos; every slot constant below must stay under this.
	 */
	public static int slotCount = 19;

	/**
	 * slotZero and slotOne are the left and right soft buttons, and slots six to sixteen form the
	 * grid.
	 */
	public static byte slotZero = 0;
	public static byte slotOne = 1;
	public static byte slotTwo = 2;
	public static byte slotThree = 3;
	public static byte slotFour = 4;
	public static byte slotFive = 5;
	public static byte slotSix = 6;
	public static byte slotSeven = 7;
	public static byte slotEight = 8;
	public static byte slotNine = 9;
	public static byte slotTen = 10;
	public static byte slotEleven = 11;
	public static byte slotTwelve = 12;
	public static byte slotThirteen = 13;
	public static byte slotFourteen = 14;
	public static byte slotFifteen = 15;
	public static byte slotSixteen = 16;
	public static byte slotSeventeen = 17;
	public static byte slotEighteen = 18;

	/**
	 * Base box for hitSlotLarge, grown by its offset on each side.
	 */
	public static int hitWidth = 50;
	public static int hitHeight = 50;

	public static byte defaultSlot = slotTwelve;

	/**
	 * Created on the first initSounds call and null until then, which stopSounds, onSystemEvent
	 * and playKeySound check.
	 */
	private SoundPlayer soundManager;
	public ScreenManager screenManager;
	public GameHud hud;
	int lastKeyCode;
	private boolean loading2;
	private boolean menuShown;
	/**
	 * Ends each splash frame holding the bar's pixel offset, because the percentage computed first
	 * is overwritten in the same frame.
	 */
	int progressPercent;
	public TextScroller textScroller;
	public GameFlow startupFlow;
	public Image splashImage, splashBarImage;
	RenderState renderState;
	int fps;
	byte lastKey;
	public GameView playerState = new GameView();
	/**
	 * Key of the last drive button pressed in menu mode 4; onRelease reads it to undo that
	 * button's flag and does not reset it.
	 */
	public int pendingActionId = 0;
	int framesElapsed = 0;
	long startTime = 0;
	long lastTime = 0;

	int animationSpeed = 5;

	/**
	 * Copied from GameView when the canvas is built; onPress reads GameView.carCardsX and
	 * carCardsY directly instead.
	 */
	int cardStartX = GameView.carCardsX;
	int cardStartY = GameView.carCardsY;
	/**
	 * Cards are 66 by 66 with 5 px gaps, so card n starts at carCardsX + 71 * n.
	 */
	int cardWidth = 66;
	int cardHeight = 66;
	int gap = 5;
	int slotWidth = 98;
	int bannerX = 549;
	int bannerY = 165;
	int bannerHeight = 74;

	/** Status variable, currently used to decide whether to draw the splash screen graphic or not */
	private boolean splashShowing;

	/**
	 * The loading step starts at 0 here; render advances it while splashShowing is true.
	 */
	public GameCanvas(GameAppBase app) {
		super(app);
		instance = this;
		// Starts the splash phase that render drives.
		splashShowing = true;
		paused = false;
		GameHud.loadingStep = 0;
		stage = 1;
	}

	/**
	 * Needs Layout.maxHeight and the screen size already set, which initStage does at step 4.
	 * Builds a 4+4+3 grid with a 55 px pitch. Slots 17 and 18 are never assigned, so they stay at
	 * 0,0.
	 */
	public static void layoutSlots() {

		// The grid starts halfway down the screen, because initStage sets maxHeight to
		// screenHeight >> 1.
		int startY = Layout.maxHeight;
		// Centres the grid; for a 240 px wide screen: (240 - 180 - 30) >> 1 = 15.
		int startX = (GameHud.screenWidth - 180 - 30) >> 1;
		System.out.println("X:" + startX);

		int slotSize = 55;
		int slotIndex;

		// New arrays on each call, so any slot not set below reads 0.
		buttonX = new int[slotCount];
		buttonYPos = new int[slotCount];

		slotIndex = slotTwo;
		// Slots two to five are placed at the origin.
		buttonX[slotIndex] = 0;
		buttonYPos[slotIndex] = 0;

		slotIndex = slotThree;
		buttonX[slotIndex] = 0;
		buttonYPos[slotIndex] = 0;

		// Left soft button
		slotIndex = 0;
		buttonX[slotIndex] = 0;
		// On a 320 px tall screen both soft buttons sit at y = 288.
		buttonYPos[slotIndex] = GameHud.screenHeight - bottomMargin;

		// Right soft button
		slotIndex = slotOne;
		// On a 240 px wide screen the right soft button starts at x = 190.
		buttonX[slotIndex] = GameHud.screenWidth - rightMargin;
		buttonYPos[slotIndex] = GameHud.screenHeight - bottomMargin;

		slotIndex = slotFour;
		buttonX[slotIndex] = 0;
		buttonYPos[slotIndex] = 0;

		slotIndex = slotFive;
		buttonX[slotIndex] = 0;
		buttonYPos[slotIndex] = 0;

		// First row
		slotIndex = slotSix;
		// Row tops are startY, startY + 55 and startY + 110.
		buttonX[slotIndex] = startX;
		buttonYPos[slotIndex] = startY;

		slotIndex = slotSeven;
		buttonX[slotIndex] = startX + slotSize;
		buttonYPos[slotIndex] = startY;

		slotIndex = slotEight;
		buttonX[slotIndex] = startX + slotSize * 2;
		buttonYPos[slotIndex] = startY;

		slotIndex = slotNine;
		buttonX[slotIndex] = startX + slotSize * 3;
		buttonYPos[slotIndex] = startY;

		// Second row
		slotIndex = slotTen;
		buttonX[slotIndex] = startX;
		buttonYPos[slotIndex] = startY + slotSize;

		slotIndex = slotEleven;
		buttonX[slotIndex] = startX + slotSize;
		buttonYPos[slotIndex] = startY + slotSize;

		slotIndex = slotTwelve;
		buttonX[slotIndex] = startX + slotSize * 2;
		buttonYPos[slotIndex] = startY + slotSize;

		slotIndex = slotThirteen;
		buttonX[slotIndex] = startX + slotSize * 3;
		buttonYPos[slotIndex] = startY + slotSize;

		// Third row, shifted right by about half a slot
		startX += 28;
		startY += slotSize * 2;

		slotIndex = slotFourteen;
		buttonX[slotIndex] = startX;
		buttonYPos[slotIndex] = startY;

		slotIndex = slotFifteen;
		buttonX[slotIndex] = startX + slotSize;
		buttonYPos[slotIndex] = startY;

		slotIndex = slotSixteen;
		buttonX[slotIndex] = startX + slotSize * 2;
		buttonYPos[slotIndex] = startY;

		// Re-read here because the static initializers ran before the screen size and font height
		// were known.
		viewWidth = GameHud.screenWidth;
		viewHeight = GameHud.fontHeight;

	}

	/**
	 * The caller passes the width and height; index picks the corner from GameView.menuX and
	 * menuY.
	 */
	private boolean hitRegion(int x, int y, int index, int width, int height) {
		return inRect(x, y, GameView.menuX[index], GameView.menuY[index], width, height);
	}

	/**
	 * Edges are inclusive, so a rectangle of width w accepts w + 1 columns of pixels.
	 */
	public static boolean inRect(int x, int y, int rectX, int rectY, int rectWidth, int rectHeight) {
		return x >= rectX && x <= rectX + rectWidth && y >= rectY && y <= rectY + rectHeight;
	}

	private boolean hitMenuItem(int x, int y, int index) {
		// A full-width row at buttonY[index], one font line high. buttonY is not set here; if it
		// is null the exception ends onPress in its catch.
		return inRect(x, y, 0, buttonY[index], viewWidth, viewHeight);
	}

	private boolean hitBankSlot(int x, int y, int index) {
		// The box takes the size of hudSprites[3], so it follows that sprite's dimensions.
		return inRect(x, y, GameView.menuX[index], GameView.menuY[index], GameView.hudSprites[3].pixelWidth,
				GameView.hudSprites[3].pixelHeight);
	}

	/**
	 * Treats the slot position as the top-left corner and grows the box by offset on every side.
	 * Offset 20 gives 90x90 starting at (x-20, y-20). Prints a debug line on each call.
	 */
	private boolean hitSlotLarge(int x, int y, int slotIndex, int offset) {
		System.out.println("ccccccccccccccccccccc");
		return inRect(x, y, buttonX[slotIndex] - offset, buttonYPos[slotIndex] - offset, hitWidth + offset * 2,
				hitHeight + offset * 2);
	}

	private boolean hitCard(int x, int y, int cardX, int cardY) {
		return inRect(x, y, cardX, cardY, cardWidth, cardHeight);
	}

	public static void destroy() {
		GameMIDlet.getInstance().quit(false);
	}

	/**
	 * Unlike hitSlotLarge, this treats the slot position as the centre of the square.
	 */
	private boolean hitSlotSquare(int x, int y, int slotIndex, int halfSize) {
		return inRect(x, y, buttonX[slotIndex] - halfSize, buttonYPos[slotIndex] - halfSize,
				halfSize * 2, halfSize * 2);
	}

	private boolean hitBackButton(int x, int y) {
		return inRect(x, y, GameView.playerScreenX, GameView.playerScreenY, 34, 74);
	}

	private boolean hitCornerButton(int x, int y) {
		// A 30 px square at the top-left, which inclusive edges make 31 px wide.
		return inRect(x, y, 0, 0, 30, 30);
	}

	/**
	 * The input flags are cleared every frame. Each call takes at most one queued event, and only
	 * press (1) and release (3) are acted on. Exceptions are swallowed so the game loop keeps
	 * running.
	 */
	@Override
	public void update() {
		try {
			getWidth();

			inputPending = false;
			inputHandled = false;

			if (gameStarted) {
				// In menu mode 10 every frame goes to handleConfirm instead of reading input.
				if (GameHud.menuMode != 10) {

					updateFrame();

					// Key 15 is forwarded as a press on every frame that isKeyDown reports it.
					if (isKeyDown((byte) 15)) {
						screenManager.keyPressed(15);
					}
					// Check for keyboard (or touch-screen) based input and update
					// statemachine accordingly.
					if (InputQueue.hasEvent()) {
						// The key is read and kept in lastKey even for touch events.
						lastKey = InputQueue.getKey();

						// Only types 1 and 3 act; anything else, such as the type 0 key events the
						// activity pushes, is taken from the queue and dropped.
						int evType = InputQueue.getEventType();

						switch (evType) {
						case 1: /* On touching a finger on the touch screen */
							pointerX = InputQueue.getX();
							pointerY = InputQueue.getY();
							onPress(pointerX, pointerY);
							// pointerDelta resets after each press or release.
							pointerDelta = 0;
							break;
						case 3: /* On lifting a finger from the touch screen */
							pointerX = InputQueue.getX();
							pointerY = InputQueue.getY();
							onRelease(pointerX, pointerY);
							pointerDelta = 0;
							break;
						default:
							break;
						}
					}
				} else {
					handleConfirm();
				}
			}
		} catch (Exception ex) {
		}
	}

	/** Runs one loading step, selected by the current loading progress. */
	public void initStage() {
		// An exception in any step is swallowed, and render still advances loadingStep, so that
		// step is not retried.
		try {

			// The screen size is re-read at every step, so it is current before step 4 uses
			// screenHeight.
			GameHud.screenWidth = (short) getDisplayWidth();
			GameHud.screenHeight = (short) getDisplayHeight();

			// Steps 0 to 3 and 11 to 19 match no branch and only refresh the screen size.
			if (GameHud.loadingStep == 4) {
				// A 320 px tall screen gives maxHeight 160, where layoutSlots starts the grid.
				Layout.maxHeight = GameHud.screenHeight >> 1;
				menuShown = false;

				initialized = false;

				this.hud = new GameHud();

				screenManager = new ScreenManager();
				// The hud must exist before step 7 calls hud.init.
				screenManager.addHud(5, this.hud);
			}

			if (GameHud.loadingStep == 5) {
				// All five sheets are loaded before step 6, which needs sheetLarge and sheetSmall
				// for the font.
				sheetLarge = ImageFactory.loadSprites(36864);
				sheetMedium = ImageFactory.loadSprites(21504);
				sheetSmall = ImageFactory.loadSprites(6144);
				sheetHuge = ImageFactory.loadSprites(46080);
				sheetExtra = ImageFactory.loadSprites(45056);
			}
			if (GameHud.loadingStep == 6) {
				font = new Font();
				font.setSheet(sheetLarge);
				// The banner height is measured with the large glyphs, then the font is left on
				// the small sheet. Swapping the two calls changes which glyphs font keeps.
				GameHud.bannerHeight = (byte) font.getHeight();

				font.setSheet(sheetSmall);
				GameHud.fontHeight = (byte) font.getHeight();
				InputQueue.enableTouch(true);
				InputQueue.enableKeys(false);

				// Runs after fontHeight is set, because layoutSlots copies it into viewHeight.
				layoutSlots();
			}

			if (GameHud.loadingStep == 7) {
				textBlock = new TextBlock(this);
				hud.init();

				textScroller = new TextScroller(this);
				GameHud.gameLoader.loadScores();
			}

			if (GameHud.loadingStep == 8) {
				initSounds();

				renderState = new RenderState();
				// Built here because step 9 hands it to screen 0.
				renderState.paused = true;
				renderState.loop = true;
				renderState.frameDelay = 70L;
			}

			if (GameHud.loadingStep == 9) {
				startupFlow = new GameFlow();
				// Screen 0 gets the renderState built at step 8; screens 1 and 2 get none.
				screenManager.addScreen(0, startupFlow, renderState);

				screenManager.addScreen(1, new GameScreen(), null);
				screenManager.addScreen(2, new GameView(), null);
			}
			if (GameHud.loadingStep == 10) {
				// With screen 0 shown and activeScreen set to 0, onPress starts routing taps to
				// the GameFlow checks.
				screenManager.showScreen(0, true);
				GameHud.activeScreen = 0;
				loading2 = false;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Loads only the sound slots that are not loaded yet, so repeated calls do not reload them.
	 */
	public void initSounds() {
		if (soundManager == null) {
			soundManager = new SoundPlayer(this, 7);
		}
		if (!soundManager.isLoaded(0)) {
			// Slot 0 is the one playKeySound plays and polls.
			soundManager.load(0, 10240, 1, 1);
		}
		if (!soundManager.isLoaded(1)) {
			soundManager.load(1, 48128, 1, 1);
		}
		if (!soundManager.isLoaded(2)) {
			soundManager.load(2, 49152, 1, 1);
		}
		if (!soundManager.isLoaded(3)) {
			soundManager.load(3, 9216, 1, 1);
		}
		if (!soundManager.isLoaded(4)) {
			soundManager.load(4, 47104, 1, 1);
		}
		// Called on every initSounds call, even when nothing new was loaded.
		ImageFactory.finishLoading();
	}

	public void stopSounds() {
		if (soundManager != null) {
			// Sound stays disabled until something enables it again, such as event 5 or
			// playKeySound.
			soundManager.stop(-1);
			soundManager.setEnabled(false);
		}
	}

	@Override
	public void onSystemEvent(int EventType) {

		// Event 0 sets run state 1 and re-reads the display size, 1 silences and suspends, 2
		// resumes, and 5 re-enables sound.
		if (EventType == 0) {
			setRunState(1);
			GameHud.screenWidth = (short) getDisplayWidth();
			GameHud.screenHeight = (short) getDisplayHeight();
		} else if (EventType == 1) {
			if (soundManager != null) {
				soundManager.stop(-1);
				soundManager.setEnabled(false);
			}
			// screenManager is only built during loading, so while the splash shows just the
			// paused flag is set.
			if (!splashShowing && !GameHud.ready)
				screenManager.suspend();
			if (splashShowing)
				paused = true;
		} else if (EventType == 2) {
			// Resume the game.
			resumeCanvas();
			// The resume is skipped during the splash, when screenManager may not exist yet, and
			// in menu mode 10.
			if (!splashShowing && GameHud.menuMode != 10)
				screenManager.resume();
		} else if (EventType == 5 && soundManager != null) {
			// Event 5 only re-enables sound; it does not restart what event 1 stopped.
			soundManager.setEnabled(true);
		}
		// Runs for every event type, after the local handling.
		super.onSystemEvent(EventType);
	}

	public void playKeySound(byte key) {
		if (soundOn) {
			// On first use this loads the sounds, and initSounds also creates soundManager.
			if (soundManager == null)
				initSounds();
			// Skips while sound 0 is still playing, so rapid key presses do not restart it.
			if (!soundManager.isPlaying(0)) {
				soundManager.setEnabled(true);
				soundManager.play(0, key);
				lastKeyCode = key;
			}
		}
	}

	/**
	 * In the splash phase each frame runs one initStage step and then increments loadingStep; 20
	 * frames complete loading.
	 */
	@Override
	public void render(Graphics graphics) {
		try {

			// After the splash, nothing is painted until gameStarted is set, which happens when
			// the splash ends.
			if (splashShowing == false) {

				if (gameStarted) {

					screenManager.paint(graphics);
					fps = GameHud.timer.getFrameTime();

					// fps holds the last frame time in ms, not a rate. A 30 ms frame sleeps 50 ms.
					if (fps > 0 && fps < 80) // limit upper fps
					{
						sleepMs = 80 - fps;
						// Sleeping holds back the next frame; a frame of 80 ms or more, or a
						// reading of 0, gets no sleep.
						Thread.sleep(sleepMs);
					}
				}
			} else {

				// The screen is cleared with getWidth and getHeight before initStage, then cleared
				// again with the screen size initStage just read.
				graphics.setColor(0x17211C);
				graphics.fillRect(0, 0, getWidth(), getHeight());

				initStage();

				graphics.setColor(0x17211C);
				graphics.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);

				// Capped at 100, but the splash ends at 20 and resets it.
				if (GameHud.loadingStep < 100)
					GameHud.loadingStep++;

				// Progress in %
				progressPercent = (GameHud.loadingStep * 100) / 20;

				// Both images are loaded on the first splash frame and reused afterwards.
				if (splashImage == null)
					splashImage = ImageFactory.getImage(1025);

				if (splashBarImage == null)
					splashBarImage = ImageFactory.getImage(1024);

				graphics.setColor(0xffffff);

				int width = splashImage.getWidth();
				int height = splashImage.getHeight();

				// The image sits two of its heights above the bottom: a 40 px tall image on a 320
				// px screen starts at y = 240.
				int x = 0, y = GameHud.screenHeight - height * 2;
				// Centred horizontally; the y set above stays.
				x = ((GameHud.screenWidth - width) >> 1);

				// Bar offset in pixels: a 200 px splash and a 40 px bar at step 10 give (160 * 10)
				// / 20 = 80.
				progressPercent = ((width - splashBarImage.getWidth()) * GameHud.loadingStep) / 20;

				// Anchor 20 is TOP | LEFT in the MIDP Graphics constants.
				graphics.drawImage(splashImage, x, y, 20);
				// The bar slides right across the splash as loadingStep grows, reaching the splash
				// width minus the bar width at step 20.
				graphics.drawImage(splashBarImage, x + progressPercent, y, 20);

				// Ends the splash and resets loadingStep to 0 so the counter can be reused.
				if (GameHud.loadingStep >= 20) {
					System.out.println("iiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii  " + progressPercent);

					// From the next frame on, render paints screenManager and update handles
					// input.
					splashShowing = false;
					gameStarted = true;
					GameHud.loadingStep = 0;
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Maps a tap to a key code. The first matching region returns, so the check order sets
	 * priority. Menu mode 7 does not return, so overlapping slots send several keys and
	 * pressedButton keeps the last one.
	 */
	public void onPress(int p_x, int p_y) {
		try {
			// Taps during the splash are ignored.
			if (!splashShowing) {
				// In flow mode 4, any tap sends 21 and moves the flow on to mode 10.
				if (GameFlow.mode == 4) {
					screenManager.keyPressed(21);
					GameFlow.mode = 10;
				} else {
					if (GameHud.menuMode != 4) {

						// Soft buttons are checked before everything else except in menu mode 4.
						if (GameHud.leftSoftIndex != -1 && hitSlotLarge(p_x, p_y, 0, 20)) {
							if (GameHud.menuMode != 4) {
								screenManager.keyPressed(27);
							}
							return;
						}

						// The right soft button sends 29 only while rightSoftIndex is not -1; its
						// 50 px box grown by 20 becomes 90 by 90.
						if (GameHud.rightSoftIndex != -1 && hitSlotLarge(p_x, p_y, slotOne, 20)) {
							screenManager.keyPressed(29);
							return;
						}
					}

					// Screen 1 checks depend on the menu state GameHud last painted.
					if (GameHud.activeScreen == 1) {
						// In states 0 and 8 the menu rows are tested first, then the squares at
						// slots 17 and 18.
						if (GameHud.paintedMenuState == 0 || GameHud.paintedMenuState == 8) {
							for (int i = 0; i < buttonY.length; i++) {
								if (hitMenuItem(p_x, p_y, i)) {
									selectedIndex = i;
									screenManager.keyPressed(27);
									return;
								}
							}

							// With fontHeight 16 the half size is 8, so this is a 16 px square
							// from -8 to 8 around the origin, where slot 17 stays; only taps at
							// the very top-left corner reach it.
							if (hitSlotSquare(p_x, p_y, slotSeventeen, GameHud.fontHeight >> 1)) {
								screenManager.keyPressed(1);
								return;
							}

							if (hitSlotSquare(p_x, p_y, slotEighteen, GameHud.fontHeight >> 1)) {
								screenManager.keyPressed(6);
								return;
							}
						}

						// States 2 and 3 use slots two and three, which layoutSlots places at the
						// origin; with offset 20 each box covers -20 to 70 on both axes.
						if (GameHud.paintedMenuState == 2 || GameHud.paintedMenuState == 3) {
							if (hitSlotLarge(p_x, p_y, slotTwo, 20)) {
								screenManager.keyPressed(1);
								return;
							}
							if (hitSlotLarge(p_x, p_y, slotThree, 20)) {
								screenManager.keyPressed(6);
								return;
							}
						}

						// State 6 uses slots four and five with a 10 px margin, which makes a 70
						// by 70 box from (-10, -10).
						if (GameHud.paintedMenuState == 6) {
							if (hitSlotLarge(p_x, p_y, slotFour, 10)) {
								screenManager.keyPressed(2);
								return;
							}
							if (hitSlotLarge(p_x, p_y, slotFive, 10)) {
								screenManager.keyPressed(5);
								return;
							}
						}
					}

					// On screen 0 in GameFlow mode 1, menu rows are the only targets.
					if (GameHud.activeScreen == 0 && GameFlow.mode == 1) {
						for (int i = 0; i < buttonY.length; i++) {
							if (hitMenuItem(p_x, p_y, i)) {
								selectedIndex = i;
								screenManager.keyPressed(27);
								return;
							}
						}
					}

					if (GameHud.activeScreen == 2) {
						// Buttons
						if (GameHud.menuMode == 4) {
							if (hitBankSlot(p_x, p_y, 5)) {
								screenManager.keyPressed(27);
								clickHandled = true;
								return;
							}
							// Indices 0 and 1 send 1 and 6, and indices 2 and 3 send 2 and 5; the
							// key sent also becomes pendingActionId.
							if (hitRegion(p_x, p_y, 0, GameView.hudHeight, GameView.hudWidth)) {
								pendingActionId = 1;
								screenManager.keyPressed(1);
								clickHandled = true;
								return;
							}
							if (hitRegion(p_x, p_y, 1, GameView.hudHeight, GameView.hudWidth)) {
								pendingActionId = 6;
								screenManager.keyPressed(6);
								clickHandled = true;
								return;
							}
							if (hitRegion(p_x, p_y, 2, GameView.rightMargin, GameView.topMargin)) {
								pendingActionId = 2;
								screenManager.keyPressed(2);
								clickHandled = true;
								return;
							}
							if (hitRegion(p_x, p_y, 3, GameView.rightMargin, GameView.topMargin)) {
								pendingActionId = 5;
								screenManager.keyPressed(5);
								clickHandled = true;
								return;
							}
							// The back area sends 21 and the top-left corner sends 10; neither
							// changes pendingActionId.
							if (hitBackButton(p_x, p_y)) {
								screenManager.keyPressed(21);
								clickHandled = true;
								return;
							}
							if (hitCornerButton(p_x, p_y)) {
								screenManager.keyPressed(10);
								clickHandled = true;
								return;
							}
						}

						// Cards
						if (GameHud.menuMode == 21) {
							// The column is chosen by x first, then hitCard checks the card box.
							// With a 66 px card and a 5 px gap, columns are spaced 71 px apart.
							if (p_x > GameView.carCardsX && p_x < GameView.carCardsX + cardWidth) {
								// The four columns send 17 to 20 from left to right.
								if (hitCard(p_x, p_y, GameView.carCardsX, GameView.carCardsY)) {
									screenManager.keyPressed(17);
									return;
								}
							} else if (p_x > GameView.carCardsX + cardWidth + gap
									&& p_x < (GameView.carCardsX + gap * 2 + cardWidth * 2)) {
								// With carCardsX 10, x = 100 is past 81 and below 152, so it falls
								// in column 1 and hitCard checks the card at 81.
								if (hitCard(p_x, p_y, GameView.carCardsX + cardWidth + gap, GameView.carCardsY)) {
									screenManager.keyPressed(18);
									return;
								}
							} else if (p_x > GameView.carCardsX + gap * 2 + cardWidth * 2
									&& p_x < (GameView.carCardsX + gap * 3 + cardWidth * 3)) {
								if (hitCard(p_x, p_y, GameView.carCardsX + cardWidth * 2 + gap * 2, GameView.carCardsY)) {
									screenManager.keyPressed(19);
									return;
								}
							} else if (p_x > GameView.carCardsX + gap * 3 + cardWidth * 3
									&& p_x < (GameView.carCardsX + gap * 4 + cardWidth * 4)) {
								if (hitCard(p_x, p_y, GameView.carCardsX + cardWidth * 3 + gap * 3, GameView.carCardsY)) {
									screenManager.keyPressed(20);
									return;
								}
							} else {
								// A tap outside the four columns only prints a debug line.
								System.out.println("QWERTY");
							}
						}

						// Menu mode 2 tests rows first, then the slot two and three squares, and
						// the squares only when menuSlot is 2.
						if (GameHud.menuMode == 2) {
							for (int i = 0; i < buttonY.length; i++) {
								if (hitMenuItem(p_x, p_y, i)) {
									selectedIndex = i;
									screenManager.keyPressed(27);
									return;
								}
							}

							// Left and right button square slots
							if (GameView.menuSlot == 2) {
								// Offset 0 gives a 50 by 50 box, 51 px with inclusive edges, from
								// the slot's corner.
								if (hitSlotLarge(p_x, p_y, slotTwo, 0)) {
									screenManager.keyPressed(1);
									return;
								}
								if (hitSlotLarge(p_x, p_y, slotThree, 0)) {
									screenManager.keyPressed(6);
									return;
								}
							}
						}

						if (GameHud.menuMode == 3) {
							if (hitSlotLarge(p_x, p_y, slotTwo, 0)) {
								screenManager.keyPressed(1);
								return;
							}
							if (hitSlotLarge(p_x, p_y, slotThree, 0)) {
								screenManager.keyPressed(6);
								return;
							}
						}

						if (GameHud.menuMode == 7) {
							// Slot fifteen sends 16, slots six to fourteen send 17 to 25, and slot
							// sixteen sends 3.
							if (hitSlotLarge(p_x, p_y, slotFifteen, 0)) {
								screenManager.keyPressed(16);
								pressedButton = slotFifteen;
								buttonPressed = true;
							}
							if (hitSlotLarge(p_x, p_y, slotSix, 0)) {
								screenManager.keyPressed(17);
								pressedButton = slotSix;
								buttonPressed = true;
							}
							if (hitSlotLarge(p_x, p_y, slotSeven, 0)) {
								screenManager.keyPressed(18);
								pressedButton = slotSeven;
								buttonPressed = true;
							}
							if (hitSlotLarge(p_x, p_y, slotEight, 0)) {
								screenManager.keyPressed(19);
								pressedButton = slotEight;
								buttonPressed = true;
							}
							if (hitSlotLarge(p_x, p_y, slotNine, 0)) {
								screenManager.keyPressed(20);
								pressedButton = slotNine;
								buttonPressed = true;
							}
							if (hitSlotLarge(p_x, p_y, slotTen, 0)) {
								screenManager.keyPressed(21);
								pressedButton = slotTen;
								buttonPressed = true;
							}
							if (hitSlotLarge(p_x, p_y, slotEleven, 0)) {
								screenManager.keyPressed(22);
								pressedButton = slotEleven;
								buttonPressed = true;
							}
							if (hitSlotLarge(p_x, p_y, slotTwelve, 0)) {
								screenManager.keyPressed(23);
								pressedButton = slotTwelve;
								buttonPressed = true;
							}
							if (hitSlotLarge(p_x, p_y, slotThirteen, 0)) {
								screenManager.keyPressed(24);
								pressedButton = slotThirteen;
								buttonPressed = true;
							}
							if (hitSlotLarge(p_x, p_y, slotFourteen, 0)) {
								screenManager.keyPressed(25);
								pressedButton = slotFourteen;
								buttonPressed = true;
							}
							if (hitSlotLarge(p_x, p_y, slotSixteen, 0)) {
								screenManager.keyPressed(3);
								pressedButton = slotSixteen;
								buttonPressed = true;
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Soft button release codes swap when motoKeysEnabled is set. pId stays 0 unless a soft button
	 * was hit, and activeScreen 1 still releases it.
	 */
	public void onRelease(int p_x, int p_y) {
		try {
			// Both flags clear on every release, whatever was hit.
			clickHandled = false;
			buttonPressed = false;

			int pId;
			// The left soft box releases 27, or 29 when motoKeysEnabled is set; the right box
			// gives the reverse.
			if (hitSlotLarge(p_x, p_y, 0, 20)) {
				pId = GameMIDlet.motoKeysEnabled ? 29 : 27;
				screenManager.keyReleased(pId);
			} else {
				pId = 0;
			}

			// A tap inside both boxes releases both codes, and pId keeps the right one's.
			if (hitSlotLarge(p_x, p_y, slotOne, 20)) {
				pId = GameMIDlet.motoKeysEnabled ? 27 : 29;
				screenManager.keyReleased(pId);
			}

			if (GameHud.activeScreen == 1) {
				screenManager.keyReleased(pId);
			}

			if (GameHud.activeScreen == 2 && GameHud.menuMode == 4) {
				System.out.println("keystoreeeeeeeeeeeeeeee  " + pendingActionId);

				// Undoes the flag recorded by the last drive-button press in menu mode 4; for
				// example, speedKeys holding both gas and brake loses only gas in case 1.
				switch (pendingActionId) {
				case 1:
					// Subtracts only a flag that is set. Cases 5 and 6 leave the value 1 unchanged.
					if ((playerState.speedKeys & Layout.gasFlag) != 0) {
						playerState.speedKeys -= Layout.gasFlag;
					}
					screenManager.keyReleased(1);
					break;
				case 2:
					// Same test-then-subtract as case 1, for the left steering flag.
					if ((playerState.steerKeys & Layout.leftFlag) != 0) {
						playerState.steerKeys -= Layout.leftFlag;
					}
					screenManager.keyReleased(2);
					break;
				case 5:
					if (playerState.steerKeys != 1 && playerState.steerKeys != 0) {
						playerState.steerKeys -= Layout.rightFlag;
					}
					screenManager.keyReleased(5);
					break;
				case 6:
					if (playerState.speedKeys != 1 && playerState.speedKeys != 0) {
						playerState.speedKeys -= Layout.brakeFlag;
					}
					screenManager.keyReleased(6);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	/** The string table's language code, as set by the language list. */
	int language;

	public void setLanguage(int code) {
		language = code;
	}

	/** Panels and highlights use the colour already set. */
	public static void fillPanel(Graphics g, int x, int y, int width, int height) {
		g.fillRect(x, y, width, height);
	}

	public static void drawPanel(Graphics g, int x, int y, int width, int height) {
		g.drawRect(x, y, width, height);
	}

	public static void drawHighlight(Graphics g, int x, int y, int width, int height) {
		g.fillRect(x, y, width, height);
	}
}
