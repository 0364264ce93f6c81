/*
 * Holds the game's shared layout and tuning numbers as mutable public static ints that other
 * classes read and may overwrite at run time. Most are literals. A few are derived once, while the
 * class initializes, from other fields here or from GameHud.screenWidth and GameHud.screenHeight.
 * Those derived values are snapshots: they take whatever the source fields hold at that moment,
 * and later changes to the screen size or to the fields here do not update them.
 */
package unnamed;

public class Layout {

    /**
     * Read during static initialization by horizontalGap and rowTotal, so a value assigned to
     * either offset later never reaches those two fields.
     */
    public static int baseOffsetX;    // x = 0
    public static int baseOffsetY;    // y = 0

    public static int borderWidth = 10;
    public static int borderHeight = 12;

    public static int padding = 6;
    public static int panelWidth = 220;
    public static int panelHeight = 200;
    public static int referenceHeight = 458;

    public static int cellSize = 80;
    public static int cellHeight = 80;
    /**
     * Shifting right by one halves cellSize, 80 >> 1 = 40, and changing cellSize at run time
     * leaves this at 40.
     */
    public static int halfCellSize = cellSize >> 1;

    public static int leftFlag = 1;
    public static int rightFlag = 2;
    public static int gasFlag = 1;
    public static int brakeFlag = 2;

    public static int stateE = 0;
    public static int stateF = 1;
    public static int stateG = 2;
    public static int stateH = 4;

    public static int frameRate = 100;
    /**
     * Integer division of one second by the frame rate: 1000 / 100 = 10 milliseconds per frame. A
     * later change to frameRate does not recompute it.
     */
    public static int frameDelay = 1000 / frameRate;

    /**
     * baseOffsetX minus the screen height as GameHud holds it when Layout initializes; with
     * baseOffsetX at 0 and a height of 320 this is -320.
     */
    public static int horizontalGap = baseOffsetX - GameHud.screenHeight;
    public static int spacingSmall = 5;

    public static int spacingA = 10;
    public static int spacingB = 10;
    public static int spacingC = 10;
    public static int spacingD = 10;

    public static int fontSize = 14;
    public static int flagE = 1;

    public static int originX = 0;
    public static int originY = 0;

    public static int iconOffsetX = 34;
    public static int iconOffsetY = 73;

    public static int zeroX = 0;
    public static int zeroY = 0;

    public static int iconOffsetX2 = 34;
    public static int iconOffsetY2 = 73;

    public static int maxWidth = 300;
    public static int smallGap = 4;
    public static int rowHeight = 22;
    public static int lineGap = 11;
    public static int barWidth = 164;
    public static int tinyGap = 3;
    public static int barHeight = 84;
    public static int labelWidth = 45;
    public static int labelHeight = 25;
    public static int markerSize = 17;
    public static int boxWidth = 178;
    public static int boxHeight = 43;
    public static int boxInset = 22;
    public static int boxInsetY = 11;
    public static int dialogWidth = 142;
    public static int dialogGap = 3;
    public static int dialogHeight = 210;
    public static int dialogMargin = 46;
    public static int smallMargin = 5;
    public static int panelOffsetY = 186;
    public static int textOffset = 27;
    public static int textOffsetB = 22;
    public static int textOffsetC = 38;
    public static int iconSize = 18;
    public static int buttonWidth = 242;
    public static int buttonHeight = 24;
    public static int innerGap = 4;
    public static int innerGapB = 4;
    public static int marginA = 10;
    public static int marginB = 10;
    public static int topBarHeight = 312;
    public static int smallGapA = 4;
    public static int smallGapB = 8;
    public static int tinyGapA = 3;
    public static int tinyGapB = 4;
    public static int maxBarWidth = 300;
    public static int tinyGapC = 3;
    public static int zeroOffset = 0;
    public static int rowOffset = 24;
    /**
     * Summed at initialization while baseOffsetY is still 0, giving 24 + 0 = 24.
     */
    public static int rowTotal = rowOffset + baseOffsetY;
    /**
     * Copies rowOffset's initial 24, so later writes to rowOffset do not change it.
     */
    public static int rowBase = rowOffset;
    public static int labelY = 141;
    public static int hintHeight = 30;
    public static int hintWidth = 40;
    public static int hintOffset = 31;
    public static int iconBase12 = 12;
    public static int iconBase8 = 8;
    public static int unit10 = 10;
    public static int unit5 = 5;
    public static int unit11 = 11;
    public static int unit7 = 7;
    public static int unit28 = 28;
    public static int unit36 = 36;
    public static int zeroFlagA = 0;
    public static int zeroFlagB = 0;
    public static int thumbWidth = 64;
    public static int panelWidthAlt = 192;
    public static int zeroB = 0;
    public static int thumbSize = 64;
    public static int thumbDiameterA = 36;
    public static int thumbDiameterB = 36;
    public static int thumbSizeB = 64;

    public static int thumbDiameterC = 36;

    /**
     * Centres a panelWidthAlt-wide box horizontally. A 240-pixel-wide screen gives (240 - 192) >>
     * 1 = 24, and the shift rounds an odd difference down.
     */
    public static int menuX = (GameHud.screenWidth - panelWidthAlt) >> 1;
    /**
     * Centres a thumbWidth-tall box vertically. A 320-pixel-tall screen gives (320 - 64) >> 1 =
     * 128.
     */
    public static int menuY = (GameHud.screenHeight - thumbWidth) >> 1;
    /**
     * With the example values above, the title anchor lands at 24 + 15 = 39 and 128 + 20 = 148.
     */
    public static int menuTitleX = menuX + 15;
    public static int menuTitleY = menuY + 20;

    public static int zeroC = 0;
    public static int zeroD = 0;

    public static int cursorSize = 16;
    public static int cursorHeight = 29;
    public static int cursorWidth = 29;
    public static int iconGap = 14;
    public static int scrollLimit = 157;
    public static int flagK = 1;
    public static int scrollWidth = 122;
    public static int flagM = 1;
    public static int offsetN = 5;
    public static int slotA = 4;
    public static int slotB = 4;
    public static int slotC = 4;
    public static int slotD = 5;

    public static int slotE = 4;
    public static int slotF = 5;
    public static int slotG = 4;
    public static int slotH = 5;
    public static int slotI = 4;
    public static int slotJ = 4;
    public static int slotK = 5;

    public static int screenMidHeight = 145;
    public static int screenMidHeightB = 145;
    public static int bottomOffset = 72;
    public static int columnWidth = 66;
    public static int columnWidthB = 66;
    public static int timeoutMs = 659;
    public static int labelOffset = 9;
    public static int flagG = 1;
    public static int flagH = 7;
    public static int maxHeight = 240;

    // Race values: three rival cars and the player, four ranks, four lanes.
    public static int nRunners = 3;
    public static int nRanks = 4;
    public static int nLanes = 4;
    public static int nHazards = 3;
    public static int maxHazards = 3;
    public static int nSpikesA = 3;
    public static int nSpikesB = 3;
    public static int nSpikesC = 3;
    /** Frames of one bounce after a hazard hit. */
    public static int bounceFrames = 8;
    /** Speed added by the running nitro, 0 when none runs. */
    public static int boostLevel = 0;
    /** Fuel burnt every limit + 2 frames and by a fall; a pickup gives twice this. */
    public static int fuelStep = 8;
    public static int maxNitro = 3;
    public static int speedBarScale = 5;
    public static int speedBarMax = 24;
    /** The speed readout's left edge and baseline area in the HUD. */
    public static int speedX = 300;
    public static int speedY = 40;
    /** The clock's row in the HUD. */
    public static int timerY = 27;
    /** One screen before the finish, set while the race draws. */
    public static int cloudThreshold;
    /** Lowest speed a rival restarts with after a stop. */
    public static int unit10Alt = 10;
    /** Pickup cuts in the race sprite sheet. */
    public static int fuelSrcX = 136;
    public static int fuelSrcY = 20;
    public static int nitroSrcX = 176;
    public static int nitroSrcY = 20;
}
