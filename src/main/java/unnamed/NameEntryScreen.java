/*
 * Collects a player's name after a game and keeps it with GameHud.totalScore in a fixed-size score
 * table. The table is stored together with the current track, total and car in record 1, through
 * GameCanvas's shared read and write buffers. startEntry clears the input and creates the
 * inputMenu that addScore later needs. update polls the text input inherited from Screen, blinks
 * the cursor and, when input ends, calls addScore, which fills or replaces a slot, switches game
 * state, sorts the row by descending score and saves. paintEntry draws the entry form and
 * on-screen keyboard, and paintHighScores draws either the local table or the leaderboard list.
 */
package unnamed;

import main.GameMIDlet;

public class NameEntryScreen extends Screen
{
    int spacing = 2;
    public long initialScore = 0L;
    /**
     * Set once addScore moves on to the next state, and cleared by prepare. paintHighScores
     * chooses its soft keys from it.
     */
    public static boolean entryDone;
    public String playerName = "";
    /**
     * Starts at 1 from the static block and is set to 10 by the constructor before scoreTable is
     * sized. paintHighScores also uses it to reserve room for the rows.
     */
    public static int maxEntries;
    /**
     * Length limit checked by update; 5 from the static block.
     */
    public static int maxNameLength;
    /**
     * Length noted by update once the typed name exceeds maxNameLength; 0 until then and after
     * update clears it.
     */
    int nameLength = 0;
    int scoreCounter = 0;
    /**
     * Start time, in milliseconds, of the current cursor blink period.
     */
    private long cursorTimer;
    /**
     * Both images are fetched on the first paintEntry call and kept afterwards.
     */
    public Image keyboardImage;
    public Image pointerImage;
    /**
     * Created by startEntry. addScore calls setStage on it when moving on, so startEntry has to
     * run before a name is committed.
     */
    BaseScreen inputMenu;
    private GameCanvas gameCanvas;
    /**
     * One row per score list, and only row 0 exists. addScore fills the first empty slot and then
     * sorts, so filled slots stay in descending score order.
     */
    private HighScoreRecord[][] scoreTable;
    GameHud gameState;

    public NameEntryScreen(final GameCanvas gameCanvas, final GameHud gameState) {
        super(gameCanvas);
        this.gameCanvas = gameCanvas;
        if (GameHud.screenHeight > 290) {
            NameEntryScreen.maxEntries = 10;
        } else {
            NameEntryScreen.maxEntries = 10;
        }
        // Sized from maxEntries as just set: 1 row of 10 slots.
        this.scoreTable = new HighScoreRecord[1][NameEntryScreen.maxEntries];
        this.gameState = gameState;
        // This needs scoreTable allocated. It also overwrites GameHud.totalScore with the saved
        // value.
        this.loadScores();
    }

    public void paint(final Graphics g) {
        this.paintEntry(g);
    }


 /**
  * Lays the texts out top-down from a fixed start. With titleOffset 4, bannerHeight 20 and
  * fontHeight 12, the title, score, prompt, name and hint land at y 9, 29, 49, 77 and 93.
  */
 public void paintEntry(final Graphics graphics) {


        final int blockHeight = (GameHud.bannerHeight << 1) + GameHud.fontHeight + GameHud.fontHeight + (GameHud.fontHeight << 1) + ScrollMenu.titleOffset * 6;
        final int top = GameHud.screenHeight - blockHeight >> 1;
        final String titleText = GameCanvas.resourceLoader.getString(46);
        final String scoreText = "" + GameHud.totalScore;
        final String promptText = GameCanvas.resourceLoader.getString(47);
        final String playerName = this.playerName;
        final String hintText = GameCanvas.resourceLoader.getString(41);
        final int titleY = ScrollMenu.titleOffset + 5;
        final int scoreY = titleY + GameHud.bannerHeight;
        final int promptY = scoreY + GameHud.fontHeight + ScrollMenu.titleOffset * 2;
        final int nameY = promptY + GameHud.bannerHeight + ScrollMenu.titleOffset * 2;
        final int hintY = nameY + GameHud.fontHeight + ScrollMenu.titleOffset;
        GameCanvas.font.setSheet(GameCanvas.sheetLarge);
        // The name is centred by subtracting its width from the screen width and halving. The
        // caret is drawn at that x plus the same width, right after the last character.
        final int nameX = GameHud.screenWidth - GameCanvas.font.stringWidth(playerName) >> 1;
        GameCanvas.font.setSheet(GameCanvas.sheetLarge);
        GameCanvas.font.drawString(graphics, titleText, GameHud.screenWidth >> 1, titleY, 17);
        GameCanvas.font.setSheet(GameCanvas.sheetLarge);
        GameCanvas.font.drawString(graphics, scoreText, GameHud.screenWidth >> 1, scoreY, 17);
        GameCanvas.font.setSheet(GameCanvas.sheetLarge);
        GameCanvas.font.drawString(graphics, promptText, GameHud.screenWidth >> 1, promptY, 17);
        GameCanvas.font.setSheet(GameCanvas.sheetLarge);
        GameCanvas.font.drawString(graphics, playerName, nameX, nameY, 20);
        GameCanvas.font.drawString(graphics, hintText, GameHud.screenWidth >> 1, hintY, 17);
        // update toggles Screen.cursorVisible, giving a caret 2 pixels wide and one font line
        // tall.
        if (Screen.cursorVisible) {
            graphics.setColor(16777215);
            GameCanvas.drawHighlight(graphics, nameX + GameCanvas.font.stringWidth(this.playerName), nameY, 2, GameHud.fontHeight);
        }
        // Soft key 14 is offered only once at least one character has been typed; for an empty
        // name -1 goes in its place.
        if (this.playerName.length() > 0) {
            this.gameState.drawSoftKeys(14, 16, graphics,  true);
        }
        else {
            this.gameState.drawSoftKeys(-1, 16, graphics,  true);
        }
        // Both images are loaded together, so checking one is enough to know both are present.
        if (this.keyboardImage == null) {
            this.keyboardImage = ImageFactory.getImage(39938);
            this.pointerImage = ImageFactory.getImage(39939);
        }
        final int keyboardX = GameHud.screenWidth - this.keyboardImage.getWidth() >> 1;
        graphics.drawImage(this.keyboardImage, keyboardX, Layout.maxHeight, 20);
        // The pointer is drawn 7 pixels up and left of the pressed button's coordinates.
        if (GameCanvas.buttonPressed) {
            graphics.drawImage(this.pointerImage, GameCanvas.buttonX[GameCanvas.pressedButton] - 7, GameCanvas.buttonYPos[GameCanvas.pressedButton] - 7, 20);
        }
    }

    /**
     * db selects the table row and has to be 0, the only row. The first empty slot takes the new
     * record and ends the loop. With every slot full, only the last, lowest entry is compared: a
     * higher score overwrites it, and a lower or equal one leaves the table unchanged, yet the
     * state switch and save still happen. Example: a full table whose last score is 300 gets 500
     * written over it, and sortScores then moves it up.
     */
    public void addScore(final String name, final long score,final int db)
    {
        boolean scoreAddedToList = false;
        for (int i = 0; i < this.scoreTable[db].length; ++i) {
            if (this.scoreTable[db][i] == null) {
                (this.scoreTable[db][i] = new HighScoreRecord()).name = name;
                this.scoreTable[db][i].score = score;
                if ( db == 0 ){
                    // For db 0 with a leaderboard configured, meaning the flag "true" and a
                    // non-empty URL, only menuMode 11 is set. currentState, the cursor, inputMenu
                    // and entryDone are left untouched.
                    if (GameMIDlet.leaderboardEnabled.equals("true") && GameMIDlet.leaderboardUrl != null && !GameMIDlet.leaderboardUrl.equals("")) {
                        GameHud.menuMode = 11;
                    }
                    else{
                        GameScreen.currentState = 6;
                        GameHud.cursor = 0;
                        inputMenu.setStage(1, true);
                        NameEntryScreen.entryDone = true;
                    }
                }
                else{
                    GameScreen.currentState = 6;
                    GameHud.cursor = 0;
                    System.out.println("CDefines.STATES.STATE_MENU :- 1");
                    inputMenu.setStage(1, true);
                    NameEntryScreen.entryDone = true;
                }

                scoreAddedToList = true;
                break;
            }
            else {
                // Occupied slots before the last are skipped; only the final slot decides what
                // happens to a full table.
                if (i != this.scoreTable[db].length - 1) {
                    continue;
                }
                if (this.scoreTable[db][i].score < score) {
                    this.scoreTable[db][i].name = name;
                    this.scoreTable[db][i].score = score;
                }

                if ( db == 0 ){
                    if (GameMIDlet.leaderboardEnabled.equals("true") && GameMIDlet.leaderboardUrl != null && !GameMIDlet.leaderboardUrl.equals("")){
                        GameHud.menuMode = 11;
                    }
                    else{
                        GameScreen.currentState = 6;
                        GameHud.cursor = 0;
                        inputMenu.setStage(1, true);
                        NameEntryScreen.entryDone = true;
                    }
                }
                else{
                    GameScreen.currentState = 6;
                    GameHud.cursor = 0;
                    inputMenu.setStage(1, true);
                    NameEntryScreen.entryDone = true;
                }

                scoreAddedToList = true;
            }
        }

        // Sorting after every insert keeps the lowest score in the last slot, which the full-table
        // branch above relies on.
        this.sortScores(false,db);
        if (scoreAddedToList) {
            this.saveScores();
        }
    }
/**
 * Exchange sort: position i is compared with every later j and swapped when out of order, so i
 * ends up holding the best of the rest. Pairs with a null on either side are skipped, which leaves
 * empty slots where they are. Example, descending on 300, 500, 100: at i 0 the 500 swaps forward,
 * giving 500, 300, 100, and no later pair moves.
 */
public void sortScores(final boolean ascending,final int db) {
        int i = 0;
        int j;
        if (!ascending) {
            while (i < this.scoreTable[db].length) {
                for (j = i + 1; j < this.scoreTable[db].length; ++j) {
                    if (this.scoreTable[db][i] != null && this.scoreTable[db][j] != null && this.scoreTable[db][i].score < this.scoreTable[db][j].score) {
                        final HighScoreRecord swap = this.scoreTable[db][i];
                        this.scoreTable[db][i] = this.scoreTable[db][j];
                        this.scoreTable[db][j] = swap;
                    }
                }
                ++i;
            }
        }
        else {
            while (i < this.scoreTable[db].length) {
                for (j = i + 1; j < this.scoreTable[db].length; ++j) {
                    if (this.scoreTable[db][i] != null && this.scoreTable[db][j] != null && this.scoreTable[db][i].score > this.scoreTable[db][j].score) {
                        final HighScoreRecord swap = this.scoreTable[db][i];
                        this.scoreTable[db][i] = this.scoreTable[db][j];
                        this.scoreTable[db][j] = swap;
                    }
                }
                ++i;
            }
        }
    }

    /**
     * The record layout is: int track, long totalScore, int car, then maxEntries × (String
     * name, long score, int level). This must match saveScores field for field.
     */
    public void loadScores() {
        // readPos is the shared read cursor advanced by each readInt, readLong and readString, so
        // it starts at 0 before a record is parsed.
        GameCanvas.readPos = 0;
        GameCanvas.recordStream = this.gameCanvas.readRecord(1);
        if (GameCanvas.recordStream != null) {
            GameHud.track = GameCanvas.readInt();
            GameHud.totalScore = GameCanvas.readLong();
            GameHud.car = GameCanvas.readInt();
            System.out.println("StateCommonData.byCurrentLevelStateCommonData.byCurrentLevel  " + GameHud.track);
            for (int i = 0; i <= 0; ++i) {
                for (int j = 0; j < this.scoreTable[i].length; ++j) {
                    final String name = GameCanvas.readString();
                    final long score = GameCanvas.readLong();
                    final int level = GameCanvas.readInt();
                    System.out.println("Name :- " + name);
                    System.out.println("Score :- " + score);
                    // A slot is filled only when the stored name is non-empty and the slot is
                    // still null. Saved blanks therefore stay empty, and a repeat load keeps
                    // records already in memory. All three fields of every slot are read
                    // regardless, which keeps the cursor aligned with the next slot.
                    if (!name.equals("") && this.scoreTable[i][j] == null) {
                        this.scoreTable[i][j] = new HighScoreRecord();
                        this.scoreTable[i][j].name = name;
                        this.scoreTable[i][j].score = score;
                        this.scoreTable[i][j].level = level;
                    }
                }
            }
        }
        else {
            System.out.println("Unable to load");
            // Without a record, existing records are cleared in place rather than removed, and
            // GameHud's track, total and car keep their values.
            for (int k = 0; k <= 0; ++k) {
                for (int l = 0; l < this.scoreTable[k].length; ++l) {
                    if (this.scoreTable[k][l] != null) {
                        this.scoreTable[k][l].clear();
                    }
                }
            }
        }
    }

    public void resetClock() {
        // Only the per-track score is zeroed; totalScore and the saved record stay as they are.
        GameHud.trackScore = 0L;
    }

    public void saveScores() {
        System.out.println("Inside save dataaaaaaaaaaaaaaaaa!!!!!!!!!!!!!");
        // Each save starts with a fresh 512-byte buffer and writePos 0, so the record is rewritten
        // whole from the header onward.
        GameCanvas.writePos = 0;
        GameCanvas.writeBuffer = new byte[512];
        GameCanvas.writeInt(GameHud.track);
        GameCanvas.writeLong(GameHud.totalScore);
        GameCanvas.writeInt(GameHud.car);
        System.out.println("iTotalScoreiTotalScoreiTotalScore  " + GameHud.totalScore);
        for (int i = 0; i <= 0; ++i) {
            for (int j = 0; j < this.scoreTable[i].length; ++j) {
                // Every slot is written, filled or not, so loadScores can read a fixed count of
                // slots.
                if (this.scoreTable[i][j] != null) {
                    GameCanvas.writeString(this.scoreTable[i][j].name);
                    System.out.println("Name :- " + this.scoreTable[i][j].name);
                    GameCanvas.writeLong(this.scoreTable[i][j].score);
                    GameCanvas.writeInt(this.scoreTable[i][j].level);
                    System.out.println("loadgame.level...0 " + j + " " + this.scoreTable[i][j].name + " " + this.scoreTable[i][j].score);
                }
                else {
                    GameCanvas.writeString("");
                    GameCanvas.writeLong(0L);
                    // keep the slot layout that loadScores expects (name, score, level)
                    GameCanvas.writeInt(0);
                }
            }
        }
        // Record 1 is the same record loadScores reads.
        gameCanvas.saveRecord(1, GameCanvas.writeBuffer);
    }

    public void startEntry(final long score) {

        // The blink period restarts with the caret shown, and the input text is cleared. The score
        // argument is only kept in initialScore, because addScore takes GameHud.totalScore.
        this.cursorTimer = System.currentTimeMillis();
        Screen.cursorVisible = true;
        this.initialScore = score;
        this.setText("");

        // A new BaseScreen is created on every call, so addScore's setStage acts on the one
        // belonging to this entry.
        this.inputMenu = new BaseScreen();
        System.out.println("input screen initialization ... ");

    }

    /**
     * db 6 and 8 show the local table (menu modes 1 and 2). db 7 and 9 show leaderboard
     * entries.
     */
    public void paintHighScores(final Graphics graphics, final int db) {

        final int centerX = GameHud.screenWidth >> 1;
        final int centerY = GameHud.screenHeight >> 1;
        GameCanvas.font.setSheet(GameCanvas.sheetLarge);

        // The gap between the header block and the rows is a quarter of the font height.
        int rowGap = GameCanvas.font.getHeight() >> 2;
        GameCanvas.font.setSheet(GameCanvas.sheetLarge);
        final int height = GameCanvas.font.getHeight();
        // Column widths come from template strings measured in the current font: a 15-space gap, a
        // name column as wide as "names" and a score column as wide as "99999".
        final int gapWidth = GameCanvas.font.stringWidth("               ");
        final int nameWidth = GameCanvas.font.stringWidth("names");
        final int scoreWidth = GameCanvas.font.stringWidth("99999");
        final int tableWidth = gapWidth + nameWidth + scoreWidth;
        // The header block (two font lines plus rowGap) and maxEntries rows are centred in the
        // screen height less one fontHeight. Example: screenHeight 320, fontHeight and height 12,
        // rowGap 3, maxEntries 10 give a block of 147, titleY (320 − 12 − 147) >> 1 = 80, and
        // firstRowY 80 + 3 + 24 = 107.
        final int titleY = GameHud.screenHeight - GameHud.fontHeight - ((height << 1) + rowGap + NameEntryScreen.maxEntries * height) >> 1;
        final int firstRowY = titleY + rowGap + (height << 1);
        final int tableX = GameHud.screenWidth - tableWidth >> 1;
        String title = null;
        // The screen manager mode has to match the db pair: 6 or 7 with mode 1, 8 or 9 with mode
        // 2. With no match, title stays null.
        if ((db == 6 && this.gameCanvas.screenManager.getMode() == 1) || (db == 8 && this.gameCanvas.screenManager.getMode() == 2)) {

            title = ((db == 6 && this.gameCanvas.screenManager.getMode() == 1) ? GameCanvas.resourceLoader.getString(27) : GameCanvas.resourceLoader.getString(27));
        }
        else if ((db == 7 && this.gameCanvas.screenManager.getMode() == 1) || (db == 9 && this.gameCanvas.screenManager.getMode() == 2)) {
            title = GameCanvas.resourceLoader.getString(59);
        }
        GameCanvas.font.setSheet(GameCanvas.sheetLarge);
        GameCanvas.font.drawString(graphics, title, GameHud.screenWidth >> 1, titleY, 17);
        GameCanvas.font.setSheet(GameCanvas.sheetLarge);
        final String nameHeader = GameCanvas.resourceLoader.getString(45);
        final int nameHeaderWidth = GameCanvas.font.stringWidth(nameHeader);
        final String scoreHeader = GameCanvas.resourceLoader.getString(53);
        final int scoreHeaderWidth = GameCanvas.font.stringWidth(scoreHeader);
        final int nameHeaderX = tableX + (nameWidth - nameHeaderWidth >> 1);
        GameCanvas.font.drawString(graphics, nameHeader, nameHeaderX, titleY + rowGap + height, 20);
        GameCanvas.font.drawString(graphics, scoreHeader, tableX + nameWidth + gapWidth + (scoreWidth - scoreHeaderWidth >> 1), titleY + rowGap + height, 20);
        // The list is drawn when the chosen source has something in it: slot 0 of the local table,
        // which addScore fills first, or a non-zero leaderboard entryCount.
        if ((db != 6 && db != 8 || this.scoreTable[0][0] != null) && (db != 7 && db != 9 || this.gameState.leaderboard.entryCount != 0)) {
            if ((db == 6 && this.gameCanvas.screenManager.getMode() == 1) || (db == 8 && this.gameCanvas.screenManager.getMode() == 2)) {
                for (int i = 0; i < this.scoreTable[0].length; ++i) {
                    if (this.scoreTable[0][i] != null) {
                        GameCanvas.font.setSheet(GameCanvas.sheetLarge);
                        // Local names are centred under the name header. Scores are right-aligned
                        // to the table's right edge by subtracting their own width.
                        GameCanvas.font.drawString(graphics, this.scoreTable[0][i].name, nameHeaderX + (nameHeaderWidth >> 1), firstRowY + height * i, 17);
                        final int scoreX = tableX + tableWidth - GameCanvas.font.stringWidth("" + this.scoreTable[0][i].score);
                        GameCanvas.font.drawString(graphics, "" + this.scoreTable[0][i].score, scoreX, firstRowY + height * i, 20);
                    }
                }
                if (db == 8) {
                    this.gameState.drawSoftKeys(-1, 16, graphics,  true);
                }
                else if (db == 6) {
                    if (NameEntryScreen.entryDone) {
                        this.gameState.drawSoftKeys(-1, 16, graphics,  true);
                    }
                    else {
                        this.gameState.drawSoftKeys(-1, 10, graphics,  true);
                    }
                }
            }
            else if ((db == 7 && this.gameCanvas.screenManager.getMode() == 1 ) || (db == 9 && this.gameCanvas.screenManager.getMode() == 2)) {
                // Entries are only listed when LeaderboardClient.listStatus is "YES". Otherwise the
                // status text itself is shown on a black screen.
                if (LeaderboardClient.listStatus.equals("YES")) {
                    for (int j = 0; j < this.gameState.leaderboard.entries.length; ++j) {
                        // Rows stop at entryCount even when the entries array is longer.
                        // Leaderboard names are left-aligned at tableX rather than centred.
                        if (this.gameState.leaderboard.entries[j] != null && j < this.gameState.leaderboard.entryCount) {
                            GameCanvas.font.setSheet(GameCanvas.sheetLarge);
                            GameCanvas.font.drawString(graphics, this.gameState.leaderboard.entries[j].name, tableX, firstRowY + height * j, 20);
                            final int scoreX = tableX + tableWidth - GameCanvas.font.stringWidth("" + this.gameState.leaderboard.entries[j].score);
                            GameCanvas.font.drawString(graphics, "" + this.gameState.leaderboard.entries[j].score, scoreX, firstRowY + height * j, 20);
                        }
                    }
                    if (db == 9) {
                        this.gameState.drawSoftKeys(-1, 16, graphics,  true);
                    }
                    else if (db == 7) {
                        this.gameState.drawSoftKeys(-1, 10, graphics,  true);
                       
                    }
                }
                else {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
                    
                    GameCanvas.font.setSheet(GameCanvas.sheetLarge);
                    GameCanvas.font.drawString(graphics, LeaderboardClient.listStatus, GameHud.screenWidth >> 1, GameHud.screenHeight >> 1, 17);
                    if (db == 9) {
                        this.gameState.drawSoftKeys(-1, 16, graphics,  true);
                    }
                    else if (db == 7) {
                        this.gameState.drawSoftKeys(-1, 10, graphics,  true);
                    }
                }
            }
        }
        else if (LeaderboardClient.listStatus.equals("YES") && (db == 7 || db == 9) || db == 6 || db == 8) {
            GameCanvas.font.setSheet(GameCanvas.sheetLarge);
            final int messageY = centerY - GameCanvas.font.getHeight();
            GameCanvas.font.drawString(graphics, GameCanvas.resourceLoader.getString(50), centerX, messageY, 17);
            if (db == 6 || db == 7) {
                if (NameEntryScreen.entryDone) {
                    this.gameState.drawSoftKeys(-1, 16, graphics,  true);
                }
                else {
                    this.gameState.drawSoftKeys(-1, 10, graphics,  true);
                }
            }
            else {
                this.gameState.drawSoftKeys(16, -1, graphics,  true);
            }
        }
        else {
            // Remaining case: db 7 or 9 with no entries and a status other than YES. The status is
            // shown as wrapped text centred on a black screen.
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
            GameCanvas.font.setSheet(GameCanvas.sheetLarge);
            GameCanvas.textBlock.wrap(GameCanvas.font, LeaderboardClient.listStatus, GameHud.screenWidth);
            GameCanvas.textBlock.draw(graphics, GameHud.screenWidth - GameCanvas.textBlock.getTextWidth() >> 1, GameHud.screenHeight - GameCanvas.textBlock.getLineCount() * GameCanvas.textBlock.getLineHeight() >> 1, 17);
            if (db == 6 || db == 7) {
                this.gameState.drawSoftKeys(-1, 10, graphics,  true);
                
            }
            else {
                this.gameState.drawSoftKeys(-1, 16, graphics,  true);
            }
        }
    }

    public void update() {
        // Nothing happens until hasTextInput reports input. After that, the name is re-read from
        // the input on each call.
        if (this.hasTextInput()) {
            this.playerName = this.getInputText();
            // Once the typed text exceeds maxNameLength, its length is noted. When the text later
            // becomes shorter than that noted length, the note is cleared and the input is set
            // back to the current text.
            if (this.playerName.length() > NameEntryScreen.maxNameLength) {
                this.nameLength = this.playerName.length();
            }
            else if (this.nameLength > this.playerName.length()) {
                this.nameLength = 0;
                this.setText(this.playerName);
            }
            // When input stops, the pending text is committed. An empty name or one starting with
            // a space is discarded. Anything else is trimmed and saved to table 0 with totalScore
            // as the score.
            if (!this.isActive()) {
                this.playerName = this.getPendingText();
                if (this.playerName.equals("") || " ".equals(this.playerName.charAt(0) + "")) {
                    this.setText("");
                }
                else {
                    // addScore receives the trimmed name, so trailing spaces are not stored.
                    this.addScore(this.playerName.trim(), GameHud.totalScore, 0);
                }
            }
            // The cursor blinks with a one-second period: shown for the first 500 ms, hidden until
            // 1000 ms, then the timer restarts. Example: started at t, it is hidden on the first
            // call after t+500, then shown and restarted on the first call after t+1000.
            if (System.currentTimeMillis() - this.cursorTimer > 500L && Screen.cursorVisible) {
                Screen.cursorVisible = false;
            }
            else if (System.currentTimeMillis() - this.cursorTimer > 1000L) {
                this.cursorTimer = System.currentTimeMillis();
                Screen.cursorVisible = true;
            }
        }
    }

    static {
        NameEntryScreen.maxEntries = 1;
        // Defaults in force until a constructor runs; only maxEntries is changed there.
        NameEntryScreen.maxNameLength = 5;
    }

    /**
     * Before a game: the entry is not done yet, and the game starts at track 1 with the first car
     * and no total, unless round saving is on and a saved round is read back.
     */
    public void prepare() {
        NameEntryScreen.entryDone = false;
        GameHud.track = 1;
        GameHud.car = 0;
        GameHud.totalScore = 0L;
        // The load overwrites these defaults only when record 1 exists; otherwise the game starts
        // from track 1 with a zero total.
        if (GameMIDlet.roundSavingEnabled) {
            this.loadScores();
        }
    }

    /** Continuing the saved round: it is read back for the race to start from. */
    public void startPlayback() {
        this.loadScores();
    }

    /** Keeps the round reached (track, total and car) with the table. */
    public void stopPlayback() {
        this.saveScores();
    }

    /** The jingle of the race's loading splash. */
    public void playLoadSound() {
        this.gameCanvas.playKeySound((byte) 3);
    }

}
