/*
 * Drives a full-screen menu system and a scenario-driven story game on a fixed 132×176 drawing
 * area centred on (66,88). The static screenId selects which paint method and which key handler
 * run, and showError switches it to the error screen from anywhere. Text resources loaded into the
 * texts table feed loadConfig, which encodes labels and builds the menu arrays. loadScenario
 * parses frames into a Vector indexed by frame id, and processFrame then walks those frames using
 * currentFrame, stageMode, phase, pageIndex and visitedIndices. Many public static accessors
 * expose private state to other classes. Music and volume settings persist in a record store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * All drawing below assumes a 132×176 screen with its centre at (66,88), so most vertical
 * positions are written as 88 plus or minus a half-height.
 */
public final class MenuCanvas extends

Canvas

{

    /**
     * Key code read from KEY_SOFTKEY1; getGameAction reports this key as FIRE, so it confirms on
     * every screen.
     */
    private static int softKey1;

    /**
     * Key code read from KEY_SOFTKEY2; during the game it opens the continue menu, and on the
     * get-more-games screen it opens the current item's URL.
     */
    private static int softKey2;

    /**
     * Screen position of each part overlay drawn by loadFrameImage; index i belongs to bit i of
     * stageFlags and to the image /part(i+1).png.
     */
    private static final int[] partX = { 11, 11, 11, 11, 11, 11 };

    private static final int[] partY = { 33, 33, 33, 33, 33, 33 };

    private static int textColor = 16777215;

    private static int shadowColor = 0;

    private static int highlightColor = 0;

    /**
     * Set when the player picks music on or off; hideNotify and showNotify pause or resume the
     * player only after this is true.
     */
    public static boolean optionsChanged = false;

    private Image menuStripImage;

    private Image itemSprite;

    private Image arrowImage;

    private Image overlayImage;

    /**
     * Current screen id, read by paint and keyPressed: 1 logo, 3 carousel menu, 4 and 5 text, 6
     * options, 10 game, 12 get-more-games, 89 finish, 99 error. It is -1 until the constructor
     * finishes.
     */
    private static int screenId = -1;

    /**
     * Stack of Integer screen ids to return to; openContinueScreen, openTextScreen,
     * openOptionsMenu and loadGmgImages push, and the back actions pop.
     */
    private Stack screenHistory;

    /**
     * Set after the aim result is shown so the next processFrame reloads the scene image without
     * the aim overlays.
     */
    private boolean needsImageRedraw;

    /**
     * Key/value strings from loadLanguageTexts; it must be filled before loadConfig, because every
     * getIntText and getText lookup reads it.
     */
    public Hashtable texts;

    /**
     * Scenario frames indexed by frame id; ids that the scenario skips stay null after
     * Vector.setSize.
     */
    private Vector frames;

    /**
     * Per frame id, the pageIndex chosen on the last visit plus one, or 0 when none is recorded; J
     * and V frames read it to pick their page or branch.
     */
    private int[] visitedIndices;

    /**
     * Flag that waitFor spins on; it stays true until the timer task it starts clears it.
     */
    public static boolean taskRunning = false;

    public static int frameDelay = 750;

    public static boolean showLogoText = false;

    public static boolean startupDone = false;

    public int focusIndex;

    public int focusTarget;

    private PixelFont regularFont;

    private PixelFont boldFont;

    private PixelFont largeFont;

    private PixelFont plainFont;

    private PixelFont textFont;

    private TextReader textReader;

    /**
     * Packed glyph code that marks a help or about line to be drawn in the bold font.
     */
    private int boldMarkGlyph;

    /**
     * Packed glyph code for the backslash, which layout treats as a forced line break; this is why
     * error messages contain "\\".
     */
    private int lineBreakGlyph;

    private int spaceGlyph;

    /**
     * True only when the GMG-Show-At-Menu property is exactly "true"; loadConfig then adds a
     * get-more-games entry to the main and arcade menus.
     */
    private boolean showAtMenu;

    private boolean showAtStartup;

    private boolean disableLogo;

    private boolean disableButtons;

    /**
     * Get-more-games behaviour from GMG-Menu-Mode: 1 Link opens linkUrl, 2 Image and 3 Full show
     * the image screen, and 0 means missing or unknown.
     */
    private int gmgMenuMode;

    private String linkUrl;

    /**
     * Re-entrancy guard; a paint call that arrives while another paint is running returns at once.
     */
    private boolean painting;

    /**
     * Set by keyPressed and cleared at the end of paint, so only one key is handled per painted
     * frame; keys stay ignored until the next repaint completes.
     */
    private boolean inputBusy;

    /**
     * The options screen keeps volume between 1 and this value, and VolumeControl receives
     * volume*25, so 4 maps to level 100.
     */
    public static int maxVolume = 4;

    public static int volume = MenuCanvas.maxVolume / 2;

    public static boolean arcadeUnlocked = false;

    /**
     * Id of the first 'A' frame the player reached, or -1; the arcade menu entry restarts from it.
     */
    public static int arcadeStart = -1;

    /**
     * Loading percentage, 0 to 100; paintLogo draws it as a bar, and onStartupConfirm accepts a
     * key only at exactly 100.
     */
    private int loadProgress;

    private boolean splashReady;

    private Image logoImage;

    private Image splashImage;

    private static int pauseDelay = 1500;

    public static boolean musicOn = false;

    public static Player musicPlayer = null;

    /**
     * Index of the shown get-more-games item; loadGmgImages also uses it as its image counter
     * while loading.
     */
    private int currentItem;

    private Image[] gmgImages;

    private Image gmgIcon;

    private String[] itemDescriptions;

    /**
     * Description of each get-more-games item after layout into lines of packed glyphs.
     */
    private int[][][] itemLines;

    private String[] itemUrls;

    /**
     * Number of description lines that fit under the item image, set by updateScrollLimits.
     */
    private int visibleLines;

    /**
     * Total scroll distance in pixels; paintGmg clamps scrollOffset to plus or minus half of it.
     */
    private int scrollRange;

    private int scrollOffset;

    private int defaultScale;

    private int spriteFrames;

    private static int[] logoLoadingText;

    private static int[] pressText = null;

    private static int[] pressTextB = null;

    private static int logoBarWidth;

    private static int logoBarHeight;

    private static int menuFieldHeight;

    private static int menuFieldBorderColor;

    private static int menuTextMargin;

    private static int menuIconsPosition;

    private static int menuAnimBaseInterval;

    private static int menuAnimOpeningSpeed;

    private static int menuAnimClosingSpeed;

    private static int menuAnimOpeningMinSpeed;

    /**
     * Number of icon slots across the carousel; paintCarousel draws one extra slot on each side so
     * sliding never shows an empty edge.
     */
    private static int visibleSlots = 3;

    private static int menuIconsWidth;

    private static int menuItemMargin = 6;

    private static int menuIconGap = 4;

    private static int menuArrowMovementSize;

    private static int menuArrowMovementStep;

    private static int arrowMargin = 3;

    private static int[] mainStartText;

    private static int[] instructionsText;

    private static int[] aboutText;

    private static int[] exitText;

    private static int[] continueText;

    private static int[] optionsText;

    private static int[] gotoMainText;

    private static int[] arcadeText;

    private static int[] fotoDebugText;

    private static int[] musicOnText;

    private static int[] musicOffText;

    private static int[] getMoreGamesText;

    /**
     * Carousel layout code; value 3 clips drawing to the icon box and moves selectedItem together
     * with targetItem on key presses.
     */
    private int menuLayout;

    /**
     * Which carousel is open: 1 main or arcade, 2 continue, 3 music.
     */
    private int menuType;

    private Image sceneImage;

    private Image backgroundImage;

    /**
     * Carousel index that is not wrapped; it may go below zero or past the item count, and it is
     * passed through wrapIndex before use.
     */
    private int selectedItem;

    /**
     * Index the carousel is heading to; FIRE acts only when it equals selectedItem, and its label
     * is the one drawn.
     */
    private int targetItem;

    private int startIndex;

    private int[][] carouselTexts;

    private int[][] carouselItems;

    private int[][] carouselSubTexts;

    private int[] carouselIcons;

    private int[][] menuItems;

    private int[] menuIcons;

    /**
     * Half-height in pixels of the menu panel during its opening or closing animation; at zero or
     * below, beginMenuFrame draws only the background.
     */
    private int menuAnimHeight;

    private int menuVisibleHeight;

    public static boolean inputLocked = false;

    public static boolean pendingFlag = false;

    public static boolean exiting = false;

    /**
     * Gap between carousel icons, chosen so visibleSlots icons plus their gaps fill the 132-pixel
     * width.
     */
    private int carouselSpacing;

    /**
     * Pixel offset applied to every carousel icon while it slides between items.
     */
    private int carouselShift;

    private int arrowInset;

    private int carouselExtra;

    private static int[][] mainMenuItems;

    private static int[] mainMenuIcons;

    private static int[][] arcadeMenuItems;

    private static int[] arcadeMenuIcons;

    private static int[][] continueMenuItems;

    private static int[] continueMenuIcons;

    private static int[][] musicMenuItems;

    private static int[] musicMenuIcons;

    private int optionIndex;

    /**
     * Half-height of the options panel, computed in loadConfig from the label count, line height
     * and spacing.
     */
    private static int optionsHeight;

    private static String musicLabel;

    private static String soundLabel;

    private static String okLabel;

    private static String yesLabel;

    private static String noLabel;

    /**
     * Options rows; index 0 is drawn at the bottom, and UP increases the index, so the cursor
     * moves visually upward.
     */
    private static String[] optionLabels;

    private int optionSpacing;

    public int normalColor;

    public int dimColor;

    private int optionSelectColor;

    private int optionBorderColor;

    public static int helpFieldHeight;

    public static int helpTextWidth;

    private static int extraLineSpacing = 0;

    /**
     * Help text laid out once in loadConfig; lines whose first glyph is boldMarkGlyph are drawn
     * bold.
     */
    private int[][] helpLines;

    private int[][] aboutLines;

    /**
     * Either helpLines or aboutLines, chosen by openTextScreen and drawn by paintTextScreen.
     */
    private int[][] currentTextLines;

    /**
     * Index of the first text line shown; it stays between 0 and the line count minus
     * helpVisibleLines.
     */
    private int helpScroll;

    private int helpVisibleLines;

    private int helpLinePadding;

    private static int finishFieldHeight;

    private static int finishMargin;

    private static int[] finishEndText;

    public static int whiteColor = 16777215;

    public static int greyColor = 13421823;

    public static int warnColor = 16764108;

    public static int normalTextColor = 16777215;

    public static int shadowTextColor = 328960;

    private static int[] arcadeParamTextA;

    private static int[] arcadeParamTextB;

    private static int arrowIndent = 1;

    private static int defaultAnimSpeed = 50;

    private static int longDelay = 500;

    private static int arcadeArrowOffsetX;

    private static int arcadeArrowOffsetY;

    private static int arcadeArrowMovementSize;

    private static int arcadeArrowMovementSpeed;

    private static int arcadeArrowMovementStep;

    private static int winningAreaRadius;

    private static int startStep = 0;

    /**
     * Arrow animation offset in hundredths of a pixel; paintGame divides it by 100.
     */
    private int arrowOffsetAnim;

    private int animSpeed;

    public static boolean resetGame = false;

    private int selectedColor;

    private int pressedColor;

    /**
     * True while the aim slider moves; paintGame then copies sliderValue into sliderX in phase 2
     * or into sliderY in phase 3.
     */
    private boolean sliding;

    /**
     * Slider position, set from outside through setSliderValue; positions within winningAreaRadius
     * of zero on both axes count as a hit.
     */
    private int sliderValue;

    private int sliderX;

    private int sliderY;

    private Frame currentFrame;

    /**
     * Id of the frame left by the last goToFrame; a target of 999 jumps back to it.
     */
    private int previousFrameId;

    /**
     * Which text of currentFrame is shown: 1 normal text, 2 alternate text, 0 no text box, -1
     * after a reset.
     */
    private int stageMode;

    /**
     * Selected choice or text page inside currentFrame; it indexes frameLines and the frame's
     * states and targets.
     */
    private int pageIndex;

    /**
     * Text pages of the current frame, either normalText or altText.
     */
    private int[][][] frameLines;

    /**
     * True while an 'A' frame runs its choose-then-aim sequence driven by phase.
     */
    private boolean frameActive;

    /**
     * Set by goToFrame for a 999 back jump so processFrame can re-enter an 'A' frame or step on
     * from the returned frame.
     */
    private boolean jumpPending;

    private boolean photoHit;

    /**
     * Character code of the scene image in sceneImage; -1 or 0 makes the next loadFrameImage load
     * an image again.
     */
    private int loadedImageId;

    /**
     * Step of the aim sequence: 1 choose, 5 show choice text, 2 horizontal slider, 3 vertical
     * slider, 4 result, -1 idle.
     */
    private int phase;

    /**
     * Bit mask of part overlays; bit i draws /part(i+1).png during aim phases or when stageChanged
     * is set.
     */
    private int stageFlags;

    /**
     * Forces loadFrameImage to draw the part overlays outside the aim phases; goToFrame clears it
     * when the scene image changes.
     */
    private boolean stageChanged;

    /**
     * Index into currentFrame.targets to follow on the next step, or -1 to follow
     * targets[pageIndex].
     */
    private int pendingFrame;

    /**
     * Height of the bottom text box: number of lines times line height plus 5.
     */
    private int textBlockHeight;

    public static final int[] BIT_MASKS = { 1, 2, 4, 8, 16, 32, 64, 128 };

    /**
     * Pixels the slider bar moves per unit of sliderX or sliderY.
     */
    private int sliderStep;

    private int sliderBase;

    private int sliderMargin;

    private int sliderHeightBase;

    private int sliderWidth;

    /**
     * When true in aim phases, paintGame only erases and redraws the slider bar instead of the
     * whole screen; the full redraw sets it again.
     */
    public boolean repaintPending;

    /**
     * Colour used to paint over the previous slider bar before the new one is drawn.
     */
    private int cursorColor;

    /**
     * True only while paintGame draws the slider bar alone; isDrawingSlider exposes it.
     */
    private boolean drawingSlider;

    /**
     * Last drawn horizontal slider bar rectangle, kept so the next incremental paint can paint
     * over it.
     */
    private int sliderRectX;

    private int sliderRectY;

    private int sliderRectH;

    /**
     * Last drawn vertical slider bar rectangle, kept for the same purpose.
     */
    private int sliderRectX2;

    private int sliderRectY2;

    private int sliderRectW;

    /**
     * Index into hintTexts of the hint shown over the game, or -1; while it is set, slider
     * overlays and the parameter text are not drawn.
     */
    private int pendingHint;

    /**
     * Marks hints already shown once; handleFrameKey clears entry 1 so that hint shows every time.
     */
    public static boolean[] hintShown = new boolean[10];

    private static int[][] hintTexts;

    private String errorMessage;

    public MenuCanvas() {

        this.menuStripImage = null;

        this.itemSprite = null;

        this.arrowImage = null;

        this.overlayImage = null;

        this.screenHistory = new Stack();

        this.needsImageRedraw = false;

        this.texts = new Hashtable();

        this.frames = null;

        this.focusIndex = -1;

        this.focusTarget = -1;

        this.showAtMenu = false;

        this.showAtStartup = false;

        this.disableLogo = false;

        this.disableButtons = false;

        this.gmgMenuMode = 0;

        this.linkUrl = null;

        this.painting = false;

        this.inputBusy = false;

        this.loadProgress = 0;

        this.splashReady = false;

        this.logoImage = null;

        this.splashImage = null;

        this.currentItem = 0;

        this.gmgImages = null;

        this.gmgIcon = null;

        this.itemDescriptions = null;

        this.itemLines = null;

        this.itemUrls = null;

        this.visibleLines = 0;

        this.scrollRange = 0;

        this.scrollOffset = 0;

        this.defaultScale = 1;

        this.spriteFrames = 4;

        this.menuLayout = 0;

        this.menuType = 0;

        this.sceneImage = null;

        this.backgroundImage = null;

        this.selectedItem = 0;

        this.targetItem = 0;

        this.startIndex = -1;

        this.carouselTexts = null;

        this.carouselItems = null;

        this.carouselSubTexts = null;

        this.carouselIcons = null;

        this.menuItems = null;

        this.menuIcons = null;

        this.menuAnimHeight = 0;

        this.menuVisibleHeight = 0;

        this.carouselShift = 0;

        this.arrowInset = 0;

        this.optionIndex = 0;

        this.normalColor = 2105376;

        this.dimColor = 1052688;

        this.optionSelectColor = this.normalColor;

        this.optionBorderColor = this.dimColor;

        this.helpLines = null;

        this.aboutLines = null;

        this.currentTextLines = null;

        this.helpScroll = 0;

        this.helpVisibleLines = 0;

        this.helpLinePadding = 1;

        this.arrowOffsetAnim = 0;

        this.sliding = false;

        this.sliderValue = -5;

        this.sliderX = -5;

        this.sliderY = -5;

        this.currentFrame = null;

        this.previousFrameId = 0;

        this.stageMode = 0;

        this.pageIndex = 0;

        this.frameLines = null;

        this.frameActive = false;

        this.jumpPending = false;

        this.photoHit = false;

        this.loadedImageId = -1;

        this.phase = -1;

        this.stageChanged = false;

        this.pendingFrame = -1;

        this.textBlockHeight = 0;

        this.sliderStep = 4;

        this.sliderBase = 0;

        this.sliderMargin = 1;

        this.sliderHeightBase = 6;

        this.sliderWidth = 2;

        this.repaintPending = false;

        this.cursorColor = 65535;

        this.drawingSlider = false;

        this.sliderRectX = 0;

        this.sliderRectY = 0;

        this.sliderRectH = 0;

        this.sliderRectX2 = 0;

        this.sliderRectY2 = 0;

        this.sliderRectW = 0;

        this.pendingHint = -1;

        this.errorMessage = null;

        // If any font or the charset fails to load, the error screen is shown and the constructor
        // returns early, so the GMG flags stay false and screenId stays 99.
        try {

            this.plainFont = new PixelFont("/ls_11.font");

            this.largeFont = new PixelFont("/ls_12_b.font");

            this.regularFont = this.plainFont;

            this.boldFont = new PixelFont("/ls_11_b.font");

            this.textFont = this.boldFont;

            this.textReader = new TextReader("/charset.txt.JUTF", true);

            // encode packs several glyph codes into one int, one per byte; the three characters
            // space, backslash and asterisk come back in the low three bytes of charset[0].
            int[] charset = this.textReader.encode(" \\*");

            this.spaceGlyph = charset[0] & 0xFF;

            this.lineBreakGlyph = charset[0] >> 8 & 0xFF;

            this.boldMarkGlyph = charset[0] >> 16 & 0xFF;
        }

        catch (Exception e) {

            this.showError(new StringBuffer().append("Can't load vector fonts!\\")

                    .append(e.getMessage()).toString());

            System.out.println("Can't load vector fonts!");

            return;
        }

        // Each GMG flag is set only when the application property is exactly "true"; a missing
        // property leaves it false.
        if ("true".equals(Main.currentMidlet.getAppProperty("GMG-Show-At-Menu"))) {

            this.showAtMenu = true;
        }

        if ("true".equals(Main.currentMidlet.getAppProperty("GMG-Show-At-Startup"))) {

            this.showAtStartup = true;
        }

        if ("true".equals(Main.currentMidlet.getAppProperty("GMG-Disable-Logo"))) {

            this.disableLogo = true;
        }

        if ("true".equals(Main.currentMidlet.getAppProperty("GMG-Disable-Buttons"))) {

            this.disableButtons = true;
        }

        // Starts on the logo screen; paintLogo shows the logo until the splash image is ready.
        screenId = 1;

        this.setFullScreenMode(true);
    }

    /**
     * Reads layout numbers and labels from texts and builds the menus; it needs texts filled and
     * arrowImage set, because the help layout calls arrowImage.getWidth(). A missing number
     * becomes 0 after showError, and loading goes on.
     */
    public final void loadConfig() {

        menuFieldHeight = this.getIntText("MENU_FIELD_HEIGHT");

        menuFieldBorderColor = this.getIntText("MENU_FIELD_BORDER_COLOR");

        menuTextMargin = this.getIntText("MENU_TEXT_MARGIN");

        menuIconsPosition = this.getIntText("MENU_ICONS_POSITION");

        menuAnimBaseInterval = this.getIntText("MENU_ANIMATION_BASE_INTERVAL");

        menuAnimOpeningSpeed = this.getIntText("MENU_ANIMATION_OPENING_SPEED");

        menuAnimClosingSpeed = this.getIntText("MENU_ANIMATION_CLOSING_SPEED");

        menuAnimOpeningMinSpeed = this.getIntText("MENU_ANIMATION_OPENING_MIN_SPEED");

        menuIconsWidth = this.getIntText("MENU_ICONS_WIDTH");

        // The result is discarded; the only effect is showError when the key is missing or not a
        // number. The same holds for the other calls whose value is not stored.
        this.getIntText("MENU_ICONS_SMALL_WIDTH");

        menuArrowMovementSize = this.getIntText("MENU_ARROW_MOVEMENT_SIZE");

        menuArrowMovementStep = this.getIntText("MENU_ARROW_MOVEMENT_STEP");

        mainStartText = this.textReader.encode(this.getText("TEXT_MENU_MAIN_START"));

        instructionsText = this.textReader.encode(this.getText("TEXT_MENU_INSTRUCTIONS"));

        aboutText = this.textReader.encode(this.getText("TEXT_MENU_ABOUT"));

        exitText = this.textReader.encode(this.getText("TEXT_MENU_EXIT"));

        continueText = this.textReader.encode(this.getText("TEXT_MENU_CONTINUE"));

        optionsText = this.textReader.encode(this.getText("TEXT_MENU_OPTIONS"));

        gotoMainText = this.textReader.encode(this.getText("TEXT_MENU_GOTO_MAIN"));

        arcadeText = this.textReader.encode(this.getText("TEXT_MENU_ARCADE"));

        fotoDebugText = this.textReader.encode(this.getText("TEXT_MENU_FOTO_DEBUG"));

        musicOnText = this.textReader.encode(this.getText("TEXT_MUSIC_ON"));

        musicOffText = this.textReader.encode(this.getText("TEXT_MUSIC_OFF"));

        getMoreGamesText = this.textReader.encode(this.getText("TEXT_MENU_GET_MORE_GAMES"));

        // Menu items are compared by reference in handleCarouselKey, so each entry must be the
        // same array object as the matching static text field.
        MenuCanvas.mainMenuItems = new int[][] { MenuCanvas.mainStartText, MenuCanvas.optionsText, MenuCanvas.instructionsText, MenuCanvas.aboutText, MenuCanvas.exitText };

        // Each icon number picks a column of menuStripImage; paintCarousel uses icon *
        // menuIconsWidth as the source x.
        MenuCanvas.mainMenuIcons = new int[] { 0, 3, 1, 2, 5 };

        MenuCanvas.arcadeMenuItems = new int[][] { MenuCanvas.arcadeText, MenuCanvas.mainStartText, MenuCanvas.optionsText, MenuCanvas.instructionsText, MenuCanvas.aboutText, MenuCanvas.exitText };

        MenuCanvas.arcadeMenuIcons = new int[] { 6, 0, 3, 1, 2, 5 };

        MenuCanvas.continueMenuItems = new int[][] { MenuCanvas.continueText, MenuCanvas.optionsText, MenuCanvas.instructionsText, MenuCanvas.aboutText, MenuCanvas.gotoMainText };

        MenuCanvas.continueMenuIcons = new int[] { 6, 3, 1, 2, 4 };

        MenuCanvas.musicMenuItems = new int[][] { MenuCanvas.musicOffText, MenuCanvas.musicOnText };

        MenuCanvas.musicMenuIcons = new int[] { 8, 7 };

        // Example: the five main items become six; items 0 to 3 are copied, the get-more-games
        // entry goes to index 4, and exit moves to index 5.
        if (this.showAtMenu) {

            // Insert the "get more games" entry just before the last item of each menu
            final int[][] mainItems = new int[MenuCanvas.mainMenuItems.length + 1][];

            final int[] mainIcons = new int[MenuCanvas.mainMenuItems.length + 1];

            for (int i = 0; i < MenuCanvas.mainMenuItems.length - 1; ++i) {

                mainItems[i] = MenuCanvas.mainMenuItems[i];

                mainIcons[i] = MenuCanvas.mainMenuIcons[i];
            }

            mainItems[mainItems.length - 2] = MenuCanvas.getMoreGamesText;

            mainIcons[mainIcons.length - 2] = 9;

            mainItems[mainItems.length - 1] = MenuCanvas.mainMenuItems[MenuCanvas.mainMenuItems.length - 1];

            mainIcons[mainIcons.length - 1] = MenuCanvas.mainMenuIcons[MenuCanvas.mainMenuIcons.length - 1];

            MenuCanvas.mainMenuItems = mainItems;

            MenuCanvas.mainMenuIcons = mainIcons;

            final int[][] arcadeItems = new int[MenuCanvas.arcadeMenuItems.length + 1][];

            final int[] arcadeIcons = new int[MenuCanvas.arcadeMenuItems.length + 1];

            for (int j = 0; j < MenuCanvas.arcadeMenuItems.length - 1; ++j) {

                arcadeItems[j] = MenuCanvas.arcadeMenuItems[j];

                arcadeIcons[j] = MenuCanvas.arcadeMenuIcons[j];
            }

            arcadeItems[arcadeItems.length - 2] = MenuCanvas.getMoreGamesText;

            arcadeIcons[arcadeIcons.length - 2] = 9;

            arcadeItems[arcadeItems.length - 1] = MenuCanvas.arcadeMenuItems[MenuCanvas.arcadeMenuItems.length - 1];

            arcadeIcons[arcadeIcons.length - 1] = MenuCanvas.arcadeMenuIcons[MenuCanvas.arcadeMenuIcons.length - 1];

            MenuCanvas.arcadeMenuItems = arcadeItems;

            MenuCanvas.arcadeMenuIcons = arcadeIcons;

            final String appProperty;

            // Mode names must match exactly and with the same case; anything else, or a missing
            // property, gives mode 0.
            if ((appProperty = Main.currentMidlet.getAppProperty("GMG-Menu-Mode")) != null) {

                if (appProperty.equals("Link")) {

                    this.gmgMenuMode = 1;
                }

                else if (appProperty.equals("Image")) {

                    this.gmgMenuMode = 2;
                }

                else if (appProperty.equals("Full")) {

                    this.gmgMenuMode = 3;
                }

                else {

                    this.gmgMenuMode = 0;
                }
            }

            else {

                this.gmgMenuMode = 0;
            }

            // On an unknown mode the rest of loadConfig is skipped, so options, help, hints and
            // soft keys stay unset behind the error screen.
            if (this.gmgMenuMode == 0) {

                this.showError(new StringBuffer().append("GMG-Menu-Mode error.\\Unknown mode: ").append(appProperty).toString());

                return;
            }

            if (this.gmgMenuMode == 1) {

                final String appProperty2;

                if ((appProperty2 = Main.currentMidlet.getAppProperty("GMG-Link-URL")) == null || !appProperty2.startsWith("http://")) {

                    this.showError(new StringBuffer().append("GMG-Link-URL error.\\Empty or incorect URL.\\").append(appProperty2).toString());

                    return;
                }

                this.linkUrl = appProperty2;
            }
        }

        MenuCanvas.musicLabel = this.getText("OPTION_TEXT_MUSIC");

        this.getText("OPTION_TEXT_SOUND");

        MenuCanvas.soundLabel = this.getText("OPTION_TEXT_ENABLE_SOUND");

        MenuCanvas.okLabel = this.getText("OPTION_TEXT_OK");

        this.getText("OPTION_TEXT_OFF");

        MenuCanvas.yesLabel = this.getText("OPTION_TEXT_YES");

        MenuCanvas.noLabel = this.getText("OPTION_TEXT_NO");

        MenuCanvas.optionLabels = new String[] { MenuCanvas.okLabel, MenuCanvas.soundLabel, MenuCanvas.musicLabel };

        this.optionSpacing = 6;

        // Half-height of the options panel: one row per label plus spacing above and below.
        // Example: 3 labels, line height 12 and spacing 6 give (3*18+12)/2 = 33.
        MenuCanvas.optionsHeight = (MenuCanvas.optionLabels.length * (this.largeFont.lineHeight + this.optionSpacing) + this.optionSpacing * 2) / 2;

        helpFieldHeight = this.getIntText("HELP_FIELD_HEIGHT");

        helpTextWidth = this.getIntText("HELP_TEXT_WIDTH");

        // HELP_TEXT_WIDTH is a percentage of the 132-pixel width, reduced by half an arrow frame
        // so the text clears the scroll arrows.
        this.helpLines = this.regularFont.layout(this.textReader.encode(this.getText("help.text")), 132 * helpTextWidth / 100 - this.arrowImage.getWidth() / 2, this.spaceGlyph, this.lineBreakGlyph);

        // helpFieldHeight is a half-height, so the whole field fits 2*height/lineSpacing lines.
        // Example: 50 with line height 12 gives 8 lines.
        this.helpVisibleLines = helpFieldHeight * 2 / (this.regularFont.lineHeight + extraLineSpacing);

        // Shrinks the half-height to fit a whole number of lines plus padding. Example: 8 lines of
        // 12 with padding 1 give (96+2+1)/2+1 = 50.
        helpFieldHeight = ((this.regularFont.lineHeight + extraLineSpacing) * this.helpVisibleLines + this.helpLinePadding * 2 + 1) / 2 + 1;

        this.aboutLines = this.regularFont.layout(this.textReader.encode(this.getText("ABOUT_TEXT")), 132 * helpTextWidth / 100 - this.arrowImage.getWidth() / 2, this.spaceGlyph, this.lineBreakGlyph);

        this.getIntText("ABOUT_FIELD_HEIGHT");

        arcadeArrowOffsetX = this.getIntText("ARCADE_ARROW_OFFSET_X");

        arcadeArrowOffsetY = this.getIntText("ARCADE_ARROW_OFFSET_Y");

        arcadeArrowMovementSize = this.getIntText("ARCADE_ARROW_MOVEMENT_SIZE");

        arcadeArrowMovementSpeed = this.getIntText("ARCADE_ARROW_MOVEMENT_SPEED");

        arcadeArrowMovementStep = this.getIntText("ARCADE_ARROW_MOVEMENT_STEP");

        winningAreaRadius = this.getIntText("WINNING_AREA_RADIUS");

        MenuCanvas.arcadeParamTextA = this.textReader.encode(this.getText("ARCADE_PARAM_TEXT_1"));

        MenuCanvas.arcadeParamTextB = this.textReader.encode(this.getText("ARCADE_PARAM_TEXT_2"));

        // Hints are read as HINT_TEXT_0 up to HINT_TEXT_(count-1); drawHint and processFrame use
        // indices 0 to 3.
        final int count = this.getIntText("HINTS_COUNT");

        MenuCanvas.hintTexts = new int[count][];

        for (int k = 0; k < count; ++k) {

            MenuCanvas.hintTexts[k] = this.textReader.encode(this.getText(new StringBuffer().append("HINT_TEXT_").append(k).toString()));
        }

        finishFieldHeight = this.getIntText("FINISH_FIELD_HEIGHT");

        finishMargin = this.getIntText("FINISH_MARGIN");

        finishEndText = this.textReader.encode(this.getText("FINISH_END_TEXT"));

        MenuCanvas.logoLoadingText = this.textReader.encode(this.getText("LOGO_TEXT_LOADING"));

        // The press-a-key prompt is wrapped at 125 pixels; only its first two lines are kept, and
        // pressTextB stays null for a one-line prompt.
        final int[][] layout = this.regularFont.layout(this.textReader.encode(this.getText("LOGO_TEXT_PRESS")), 125, this.spaceGlyph, this.lineBreakGlyph);

        MenuCanvas.pressText = layout[0];

        if (layout.length > 1) {

            MenuCanvas.pressTextB = layout[1];
        }

        else {

            this.getHexText("LOGO_BAR_COLOR");
        }

        MenuCanvas.logoBarWidth = this.getIntText("LOGO_BAR_WIDTH");

        MenuCanvas.logoBarHeight = this.getIntText("LOGO_BAR_HEIGHT");

        this.getIntText("LOGO_BAR_POS");

        this.getIntText("LOGO_TEXT_POS");

        MenuCanvas.softKey1 = this.getIntText("KEY_SOFTKEY1");

        MenuCanvas.softKey2 = this.getIntText("KEY_SOFTKEY2");

        this.getIntText("KEY_SOFTKEY3");
    }

    /**
     * Runs at most one paint at a time and dispatches on screenId; unknown ids draw nothing. It
     * always clears inputBusy at the end, which lets the next key through.
     */
    public final void paint(final Graphics graphics) {

        if (this.painting) {

            return;
        }

        this.painting = true;

        switch (MenuCanvas.screenId) {

            case 99: {

                this.paintError(graphics);

                break;
            }

            case 1: {

                this.paintLogo(graphics);

                break;
            }

            case 10: {

                this.paintGame(graphics);

                break;
            }

            case 3: {

                this.paintCarousel(graphics);

                break;
            }

            case 5:

            case 4: {

                this.paintTextScreen(graphics);

                break;
            }

            case 6: {

                this.paintOptions(graphics);

                break;
            }

            case 12: {

                this.paintGmg(graphics);

                break;
            }

            case 89: {

                this.paintFinish(graphics);

                break;
            }
        }

        this.painting = false;

        this.inputBusy = false;
    }

    /**
     * Handles one key per repaint: inputBusy stays set until paint finishes, and inputLocked
     * blocks all keys. On the logo screen any key confirms, and on the error screen any key exits.
     */
    public final void keyPressed(final int keyCode) {

        if (this.inputBusy || MenuCanvas.inputLocked) {

            return;
        }

        this.inputBusy = true;

        switch (MenuCanvas.screenId) {

            case 1: {

                this.onStartupConfirm();

                break;
            }

            case 99: {

                exitApp();

                break;
            }

            case 3: {

                this.handleCarouselKey(keyCode);

                break;
            }

            case 5:

            case 4: {

                this.handleTextScreenKey(keyCode);

                break;
            }

            case 6: {

                this.handleOptionsKey(keyCode);

                break;
            }

            case 12: {

                this.handleGmgKey(keyCode);

                break;
            }

            case 10: {

                this.handleFrameKey(keyCode);

                break;
            }

            case 89: {

                this.handleFinishKey(keyCode);

                break;
            }
        }
    }

    /**
     * Maps softKey1 to FIRE on top of the platform mapping; key codes the platform rejects give 0,
     * which matches no game action.
     */
    public final int getGameAction(final int keyCode) {

        if (keyCode == MenuCanvas.softKey1) {

            return Canvas.FIRE;
        }

        try {

            return super.getGameAction(keyCode);
        }

        catch (IllegalArgumentException ex) {

            return 0;
        }
    }

    /**
     * Reads record 1 of the "Settings" store as a boolean music flag followed by an int volume. If
     * the store does not exist, opening it without create throws, and defaults are used: music on,
     * volume maxVolume/2, arcade reset.
     */
    public static void loadSettings() {

        try {

            final RecordStore store = RecordStore.openRecordStore("Settings", false);

            final byte[] record = store.getRecord(1);

            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(record));

            MenuCanvas.musicOn = dataInputStream.readBoolean();

            MenuCanvas.volume = dataInputStream.readInt();

            dataInputStream.close();

            store.closeRecordStore();
        }

        catch (RecordStoreException ex) {

            MenuCanvas.musicOn = true;

            MenuCanvas.arcadeUnlocked = false;

            MenuCanvas.arcadeStart = -1;

            MenuCanvas.volume = MenuCanvas.maxVolume / 2;
        }

        catch (IOException ex2) {

            ex2.printStackTrace();
        }
    }

    /**
     * Deletes and recreates the store so the single record written here gets id 1, which
     * loadSettings reads. A failed delete, for example on first save, is only printed.
     */
    public static void saveSettings() {

        try {

            RecordStore.deleteRecordStore("Settings");
        }

        catch (RecordStoreException ex) {

            ex.printStackTrace();
        }

        try {

            final RecordStore store = RecordStore.openRecordStore("Settings", true);

            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

            dataOutputStream.writeBoolean(MenuCanvas.musicOn);

            dataOutputStream.writeInt(MenuCanvas.volume);

            dataOutputStream.flush();

            // toByteArray is called twice; both calls return the same bytes, so the length matches
            // the data.
            store.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);

            dataOutputStream.close();

            store.closeRecordStore();
        }

        catch (RecordStoreNotOpenException ex3) {

            ex3.printStackTrace();
        }

        catch (RecordStoreException ex5) {

            ex5.printStackTrace();
        }

        catch (IOException ex7) {

            ex7.printStackTrace();
        }
    }

    public final void startLoader() {

        new AClosure(this, 1).start();
    }

    /**
     * Builds a table from three resources, each read as a sequence of readUTF strings of the form
     * key=value split at the first '='. Because Hashtable.put replaces, a key repeated in a later
     * file wins.
     */
    public final Hashtable loadLanguageTexts() {

        String line = null;

        final Hashtable texts = new Hashtable();

        final String[] resources = { "/lang.txt.JUTF", "/conf.txt.JUTF", "/about.txt.JUTF" };

        for (int length = resources.length, i = 0; i < length; ++i) {

            final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(resources[i]));

            try {

                // Reads "key=value" lines until the end of the stream raises an exception
                while ((line = dataInputStream.readUTF()) != null) {

                    if (line.length() > 0 && line.indexOf('=') >= 0) {

                        texts.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
                    }
                }
            }

            catch (IOException ex) {}

            finally {

                try {

                    dataInputStream.close();
                }

                catch (IOException ex2) {}
            }
        }

        return texts;
    }

    /**
     * Parses a decimal value from texts; a missing key gives a null, parseInt throws, and the
     * error screen is shown while 0 is returned so the caller goes on.
     */
    private int getIntText(final Object key) {

        try {

            return Integer.parseInt((String) this.texts.get(key));
        }

        catch (Exception ex) {

            this.showError(new StringBuffer().append("Can't read ").append(key).toString());

            return 0;
        }
    }

    /**
     * Same as getIntText but parses base 16.
     */
    private int getHexText(final Object key) {

        try {

            return Integer.parseInt((String) this.texts.get(key), 16);
        }

        catch (Exception ex) {

            this.showError(new StringBuffer().append("Can't read ").append(key).toString());

            return 0;
        }
    }

    /**
     * Returns null after showing the error when the key is missing; callers pass that null
     * straight on to encode.
     */
    private String getText(final Object key) {

        String text;

        if ((text = (String) this.texts.get(key)) == null) {

            this.showError(new StringBuffer().append("Can't read '").append(key).toString());

            return null;
        }

        return text;
    }

    /**
     * Parses the scenario: each frame is a header string followed by one text string per choice.
     * The header holds the id at characters 1 to 3, the image code at 5, the kind at 6, a choice
     * digit at 8, two state letters per choice from 10, and then three-digit targets four
     * characters apart.
     */
    public final void loadScenario() {

        String line = null;

        final InputStream resourceAsStream;

        // A name without a leading slash is resolved relative to this class's package, which for
        // this class in the default package is the resource root.
        if ((resourceAsStream = this.getClass().getResourceAsStream("scenario.txt.JUTF")) == null) {

            this.showError("Scenario file missing!");

            return;
        }

        final DataInputStream dataInputStream = new DataInputStream(resourceAsStream);

        this.frames = new Vector(100);

        try {

            while (true) {

                line = dataInputStream.readUTF();

                if (line.length() == 0) {

                    continue;
                }

                final int frameId = Integer.parseInt(line.substring(1, 4));

                // A repeated frame id stops parsing; frames read so far are kept.
                if (this.frames.size() > frameId && this.frames.elementAt(frameId) != null) {

                    this.showError(new StringBuffer().append("Frame ").append(frameId).append(" already exists!").toString());

                    break;
                }

                final char imageCode = line.charAt(5);

                final char kind = line.charAt(6);

                int choices;

                // The digit sets the choice count. 'A' frames get 2n+1 targets and two extra text
                // pages, 'C' frames one extra target for stageFlags, and 'J' frames two extra
                // targets and one extra page. Example: 'A' with digit 2 gives 4 pages and 5
                // targets.
                int targetCount = choices = line.charAt(8) - '0';

                if (kind == 'A') {

                    targetCount = 2 * choices + 1;

                    choices += 2;
                }

                else if (kind == 'C') {

                    targetCount = choices + 1;
                }

                else if (kind == 'J') {

                    targetCount += 2;

                    ++choices;
                }

                final Frame frame = new Frame(frameId, imageCode, kind, choices, targetCount);

                // State letters are stored as offsets from 'A'; the first half belongs to normal
                // pages and the second half to alternate pages, as paintGame indexes them.
                for (int k = 0; k < choices * 2; ++k) {

                    frame.states[k] = line.charAt(10 + k) - 'A';
                }

                for (int l = 0; l < targetCount; ++l) {

                    // Example for choices 2: the four state letters fill characters 10 to 13, so
                    // target 0 is read from 15 to 17 and target 1 from 19 to 21.
                    frame.targets[l] = Integer.parseInt(line.substring(choices * 2 + 11 + l * 4, choices * 2 + 14 + l * 4));
                }

                for (int choice = 0; choice < choices; ++choice) {

                    final String text = dataInputStream.readUTF();

                    // 'I' frames have no alternate text; "(-)" is stored instead, and advanceFrame
                    // skips pages that start with that marker.
                    if (kind == 'I') {

                        frame.normalText[choice] = this.plainFont.layout(this.textReader.encode(text), 116, this.spaceGlyph, this.lineBreakGlyph);

                        frame.altText[choice] = this.plainFont.layout(this.textReader.encode("(-)"), 116, this.spaceGlyph, this.lineBreakGlyph);
                    }

                    else {

                        int textWidth = 116;

                        // Pages that get side arrows in paintGame are laid out narrower, leaving
                        // an arrow frame plus 12 pixels; alternate text always uses 116.
                        if (choices > 1 && (kind == 'D' || kind == 'C' || kind == 'J' || kind == 'V') || choices > 3 && kind == 'A') {

                            textWidth = 132 - this.arrowImage.getWidth() - 12;
                        }

                        // Each choice text is "normal#alternate"; a text without '#' throws
                        // StringIndexOutOfBoundsException and is reported as a header error.
                        final int[] normalPart = this.textReader.encode(text.substring(0, text.indexOf('#')));

                        final int[] altPart = this.textReader.encode(text.substring(text.indexOf('#') + 1));

                        frame.normalText[choice] = this.plainFont.layout(normalPart, textWidth, this.spaceGlyph, this.lineBreakGlyph);

                        frame.altText[choice] = this.plainFont.layout(altPart, 116, this.spaceGlyph, this.lineBreakGlyph);
                    }
                }

                // Grows the Vector with null gaps so setElementAt can place the frame at its id.
                if (this.frames.size() < frameId + 1) {

                    this.frames.setSize(frameId + 1);
                }

                this.frames.setElementAt(frame, frameId);
            }
        } catch (EOFException ex) {
        } catch (NumberFormatException ex2) {

            ex2.printStackTrace();

            this.showError(new StringBuffer().append("Can't parse some numbers at\\").append(line).toString());
        }

        catch (StringIndexOutOfBoundsException ex3) {

            ex3.printStackTrace();

            this.showError(new StringBuffer().append("Can't parse header at\\").append(line).toString());
        }

        catch (IOException ex4) {

            ex4.printStackTrace();

            this.showError(new StringBuffer().append("Can't read frame at\\").append(line).toString());
        }

        catch (Exception ex6) {

            ex6.printStackTrace();

            this.showError(new StringBuffer().append("Unknown error.\\").append(ex6.getMessage()).toString());
        }

        finally {

            try {

                dataInputStream.close();
            }

            catch (IOException ex8) {}
        }
    }

    /**
     * Loads /gmg_1.png, /gmg_2.png and so on until one fails. The fixed array of 5 also ends the
     * loop, since a sixth store throws and is caught as a Throwable. It then lays out each item's
     * description and opens screen 12.
     */
    private void loadGmgImages() {

        this.loadProgress = 0;

        this.currentItem = 0;

        this.gmgImages = new Image[5];

        boolean done = false;

        while (!done) {

            try {

                this.gmgImages[this.currentItem] = Image.createImage(new StringBuffer().append("/gmg_").append(this.currentItem + 1).append(".png").toString());

                ++this.currentItem;
            }

            catch (Throwable t) {

                done = true;
            }
        }

        // With no images there is nothing to show, so the error screen replaces the menu.
        if (this.currentItem == 0) {

            this.showError("GMG Error.\\No GMG images.");

            return;
        }

        if (this.arrowImage == null) {

            try {

                this.arrowImage = Image.createImage("/arrows.png");
            }

            catch (IOException ex) {

                ex.printStackTrace();
            }
        }

        try {

            this.gmgIcon = Image.createImage("/gmgi.png");
        }

        catch (IOException ex3) {

            ex3.printStackTrace();
        }

        new AClosure(this, 5).start();

        this.itemDescriptions = new String[this.currentItem];

        this.itemLines = new int[this.currentItem][][];

        this.itemUrls = new String[this.currentItem];

        for (int i = 0; i < this.currentItem; ++i) {

            // Descriptions and URLs come from GMG-Item-n-Desc and GMG-Item-n-URL with n starting
            // at 1; a missing description becomes a single space so layout gets text.
            this.itemDescriptions[i] = Main.currentMidlet.getAppProperty(new StringBuffer().append("GMG-Item-").append(i + 1).append("-Desc").toString());

            this.itemUrls[i] = Main.currentMidlet.getAppProperty(new StringBuffer().append("GMG-Item-").append(i + 1).append("-URL").toString());

            if (this.itemDescriptions[i] == null) {

                this.itemDescriptions[i] = " ";
            }

            // Text width leaves room for three half-width frames of the button icon, since gmgIcon
            // holds two button frames side by side.
            this.itemLines[i] = this.textFont.layout(this.textReader.encode(this.itemDescriptions[i]), 132 - 3 * this.gmgIcon.getWidth() / 2, this.spaceGlyph, this.lineBreakGlyph);
        }

        this.currentItem = 0;

        this.loadProgress = 100;

        // Remembers the screen to go back to; FIRE on this screen pops it.
        if (MenuCanvas.screenId > 0) {

            this.screenHistory.addElement(new Integer(MenuCanvas.screenId));
        }

        this.updateScrollLimits();

        new AClosure(this, 4, 12).start();
    }

    /**
     * Splits the space below the image. The image top sits at a quarter of the free height and the
     * text gets the other three quarters. Example: image height 80 and line height 12 give 3*96/4
     * = 72 pixels, so 6 lines.
     */
    private void updateScrollLimits() {

        this.visibleLines = 3 * (176 - this.gmgImages[this.currentItem].getHeight()) / 4 / this.textFont.lineHeight;

        // Example: 9 lines with 6 visible give a range of 36 pixels.
        this.scrollRange = this.textFont.lineHeight * Math.max(this.itemLines[this.currentItem].length - this.visibleLines, 0);

        // Starts below -scrollRange/2; paintGmg clamps it there, so the text holds its first
        // position for four line heights of scrolling before it moves.
        this.scrollOffset = -this.scrollRange / 2 - this.textFont.lineHeight * 4;
    }

    /**
     * Draws the current item image centred near the top with a one-pixel frame, side arrows when
     * there are several items, the icon buttons, and the scrolled description clipped to the area
     * under the image.
     */
    private void paintGmg(final Graphics graphics) {

        if (!this.beginMenuFrame(graphics)) {

            return;
        }

        graphics.drawImage(this.gmgImages[this.currentItem], 66, (176 - this.gmgImages[this.currentItem].getHeight()) / 4, 17);

        graphics.setColor(0);

        graphics.drawRect(66 - this.gmgImages[this.currentItem].getWidth() / 2 - 1, (176 - this.gmgImages[this.currentItem].getHeight()) / 4 - 1, this.gmgImages[this.currentItem].getWidth() + 1, this.gmgImages[this.currentItem].getHeight() + 1);

        if (this.itemDescriptions.length > 1) {

            // Each arrow comes from one quarter of arrowImage; the source offset picks the
            // quarter.
            drawClippedImage(graphics, this.arrowImage, 0 + MenuCanvas.arrowMargin + this.arrowInset, 88 - this.textFont.lineHeight, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight() / 2, 0, 0);

            drawClippedImage(graphics, this.arrowImage, 132 - MenuCanvas.arrowMargin - this.arrowInset - this.arrowImage.getWidth() / 2, 88 - this.textFont.lineHeight, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight() / 2, this.arrowImage.getWidth() / 2, 0);
        }

        if (!this.disableButtons) {

            drawClippedImage(graphics, this.gmgIcon, 2, 176 - this.gmgIcon.getHeight() - 2, this.gmgIcon.getWidth() / 2, this.gmgIcon.getHeight(), 0, 0);

            // The right button is drawn only when the item has a non-empty URL.
            if (this.itemUrls[this.currentItem] != null && !this.itemUrls[this.currentItem].equals("")) {

                drawClippedImage(graphics, this.gmgIcon, 132 - this.gmgIcon.getWidth() / 2 - 2, 176 - this.gmgIcon.getHeight() - 2, this.gmgIcon.getWidth() / 2, this.gmgIcon.getHeight(), this.gmgIcon.getWidth() / 2, 0);
            }
        }

        graphics.clipRect(this.gmgIcon.getWidth() / 2 + 4, (176 - this.gmgImages[this.currentItem].getHeight()) / 4 + this.gmgImages[this.currentItem].getHeight(), 132 - 2 * (this.gmgIcon.getWidth() / 2 + 4), 3 * (176 - this.gmgImages[this.currentItem].getHeight()) / 4);

        // (880+3h)/8 is the middle of the text area, which spans from (176+3h)/4 to 176. Example:
        // h = 80 gives a middle of 140 between 104 and 176. The scroll offset is clamped to plus
        // or minus scrollRange/2.
        drawTextBlock(graphics, this.itemLines[this.currentItem], 66, (880 + 3 * this.gmgImages[this.currentItem].getHeight()) / 8 - Math.min(Math.max(this.scrollOffset, -this.scrollRange / 2), this.scrollRange / 2), this.textFont, true, 0);

        this.drawSeparators(graphics);
    }

    /**
     * softKey2 opens the item URL on a new thread, FIRE goes back to the previous screen, and LEFT
     * and RIGHT cycle items with wrap-around and recompute the scroll limits.
     */
    private void handleGmgKey(final int keyCode) {

        if (keyCode == MenuCanvas.softKey2 || this.getGameAction(keyCode) == MenuCanvas.softKey2) {

            new Thread() {

                private final MenuCanvas owner;

                {

                    owner = MenuCanvas.this;
                }

                public final void run() {

                    try {

                        // Security refusals and a missing connection are ignored silently; any
                        // other failure shows an error naming the browser launch.
                        Main.currentMidlet.platformRequest(MenuCanvas.getItemUrls(this.owner)[MenuCanvas.getCurrentItem(this.owner)]);
                    }

                    catch (SecurityException ex) {}

                    catch (ConnectionNotFoundException ex2) {}

                    catch (Throwable t) {

                        MenuCanvas.showError(this.owner, new StringBuffer().append("Error launching WAP browser.\\ \\").append(t.getMessage()).append("\\").append(t.toString()).toString());
                    }
                }
            }.start();
        }

        if (this.getGameAction(keyCode) == Canvas.FIRE) {

            // With no saved screen to return to, this screen goes on to the music menu over the
            // splash image.
            if (this.screenHistory.empty()) {

                this.backgroundImage = this.splashImage;

                this.openMusicMenu();

                return;
            }

            new AClosure(this, 4, ((Integer) this.screenHistory.pop()).intValue()).start();
        }

        if (this.getGameAction(keyCode) == Canvas.LEFT) {

            --this.currentItem;

            if (this.currentItem < 0) {

                this.currentItem = this.itemDescriptions.length - 1;
            }

            this.updateScrollLimits();

            this.repaint();

            return;
        }

        if (this.getGameAction(keyCode) == Canvas.RIGHT) {

            ++this.currentItem;

            if (this.currentItem > this.itemDescriptions.length - 1) {

                this.currentItem = 0;
            }

            this.updateScrollLimits();

            this.repaint();
        }
    }

    private void openBrowser() {

        new Thread() {

            private final MenuCanvas owner;

            {

                owner = MenuCanvas.this;
            }

            public final void run() {

                try {

                    Main.currentMidlet.platformRequest(MenuCanvas.getLinkUrl(this.owner));
                }

                catch (SecurityException ex) {}

                catch (ConnectionNotFoundException ex2) {}

                catch (Throwable t) {

                    t.printStackTrace();

                    MenuCanvas.showError(this.owner, t.getMessage());
                }
            }
        }.start();
    }

    public final void resumeMusic() {

        new AClosure(this, 10).start();
    }

    public final void pauseMusic() {

        new AClosure(this, 11).start();
    }

    /**
     * Creates a MIDI player for /melody.mid, realizes it and sets an endless loop count of -1; a
     * null player turns music off. Volume 0 to 4 maps to VolumeControl level 0 to 100.
     */
    public final void loadMusic() {

        try {

            MenuCanvas.musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/melody.mid"), "audio/midi");

            if (MenuCanvas.musicPlayer == null) {

                MenuCanvas.musicOn = false;

                return;
            }

            MenuCanvas.musicPlayer.realize();

            MenuCanvas.musicPlayer.setLoopCount(-1);
        }

        catch (Exception ex) {

            ex.printStackTrace();

            this.showError(new StringBuffer().append("Can't load music file!\\").append(ex.getMessage()).toString());

            return;
        }

        final VolumeControl volumeControl = (VolumeControl) MenuCanvas.musicPlayer.getControl("VolumeControl");

        volumeControl.setLevel(MenuCanvas.volume * 25);
    }

    /**
     * Before the splash is ready, shows the logo on a filled background, unless the GMG startup
     * screen comes first and the logo is disabled. After that it shows the splash with a progress
     * bar, or, at 100, the optional press-a-key prompt.
     */
    private void paintLogo(final Graphics graphics) {

        System.gc();

        if (this.splashReady && this.splashImage != null) {

            graphics.drawImage(this.splashImage, 66, 88, 3);

            if (this.loadProgress >= 100) {

                if (MenuCanvas.showLogoText) {

                    graphics.setColor(MenuCanvas.textColor);

                    if (MenuCanvas.pressTextB == null || MenuCanvas.pressTextB.length == 0) {

                        // A one-line prompt is centred on the middle; a two-line prompt is stacked
                        // just above and below 88.
                        drawShadowedText(graphics, MenuCanvas.pressText, 66, 88 - this.plainFont.lineHeight / 2 + 1, 17, MenuCanvas.shadowColor, this.regularFont);

                        return;
                    }

                    drawShadowedText(graphics, MenuCanvas.pressText, 66, 88 - this.plainFont.lineHeight + 1, 17, MenuCanvas.shadowColor, this.regularFont);

                    drawShadowedText(graphics, MenuCanvas.pressTextB, 66, 88 + 1, 17, MenuCanvas.shadowColor, this.regularFont);
                }

                return;
            }

            graphics.setColor(MenuCanvas.textColor);

            drawShadowedText(graphics, MenuCanvas.logoLoadingText, 66, 88, 33, MenuCanvas.shadowColor, this.regularFont);

            graphics.setColor(MenuCanvas.shadowColor);

            // The bar is centred on x = 66 and 2*logoBarWidth wide, with two outlines in shadow
            // and text colour.
            graphics.drawRect(66 - MenuCanvas.logoBarWidth - 1, 88 + MenuCanvas.logoBarHeight + 1, 2 * (MenuCanvas.logoBarWidth + 2) - 3, MenuCanvas.logoBarHeight + 1);

            graphics.setColor(MenuCanvas.textColor);

            graphics.drawRect(66 - MenuCanvas.logoBarWidth - 2, 88 + MenuCanvas.logoBarHeight - 1 + 1, 2 * (MenuCanvas.logoBarWidth + 2) - 1, MenuCanvas.logoBarHeight + 3);

            // Fill width is progress*2*width/100. Example: 50 percent with logoBarWidth 40 fills
            // 40 of 80 pixels.
            graphics.fillRect(66 - MenuCanvas.logoBarWidth, 88 + MenuCanvas.logoBarHeight - 1 + 2 + 1, this.loadProgress * 2 * MenuCanvas.logoBarWidth / 100, MenuCanvas.logoBarHeight);
        }

        else {

            if (this.showAtStartup && this.disableLogo) {

                return;
            }

            if (this.logoImage != null) {

                graphics.setColor(MenuCanvas.textColor);

                graphics.fillRect(0, 0, 132, 176);

                graphics.drawImage(this.logoImage, 66, 88, 3);
            }
        }
    }

    /**
     * Accepts the key only once loading is complete. It frees the logo, uses the splash as the
     * scene and background, and opens either the get-more-games screen or the music menu.
     */
    private void onStartupConfirm() {

        if (this.loadProgress == 100 && this.splashReady) {

            MenuCanvas.startupDone = true;

            this.logoImage = null;

            this.sceneImage = this.splashImage;

            this.backgroundImage = this.splashImage;

            if ("true".equals(Main.currentMidlet.getAppProperty("GMG-Show-At-Startup"))) {

                this.loadGmgImages();
            }

            else {

                this.openMusicMenu();
            }
        }
    }

    /**
     * Opens the main carousel, or the arcade one when arcade is unlocked. The first time it takes
     * over the splash image as background and drops the splash reference; later it loads
     * /title.png.
     */
    private void openMainScreen(final boolean resetSelection) {

        this.inputBusy = true;

        if (this.splashImage != null) {

            this.backgroundImage = this.splashImage;

            this.splashImage = null;
        }

        else {

            try {

                this.backgroundImage = Image.createImage("/title.png");
            }

            catch (IOException ex) {

                ex.printStackTrace();
            }
        }

        this.menuType = 1;

        if (MenuCanvas.arcadeUnlocked) {

            this.menuItems = MenuCanvas.arcadeMenuItems;

            this.menuIcons = MenuCanvas.arcadeMenuIcons;
        }

        else {

            this.menuItems = MenuCanvas.mainMenuItems;

            this.menuIcons = MenuCanvas.mainMenuIcons;
        }

        // Example: icons 32 wide give (132-96)/3 = 12 pixels of spacing.
        this.carouselSpacing = (132 - MenuCanvas.menuIconsWidth * MenuCanvas.visibleSlots) / MenuCanvas.visibleSlots;

        if (resetSelection) {

            this.startIndex = 0;
        }

        new AClosure(this, 4, 3).start();

        this.inputBusy = false;
    }

    /**
     * Pushes the game screen so that continue can pop back to it, and shows the continue carousel
     * with resetGame set.
     */
    private void openContinueScreen(final boolean resetSelection) {

        this.screenHistory.addElement(new Integer(MenuCanvas.screenId));

        if (resetSelection) {

            this.startIndex = 0;
        }

        this.menuType = 2;

        this.menuItems = MenuCanvas.continueMenuItems;

        this.menuIcons = MenuCanvas.continueMenuIcons;

        MenuCanvas.resetGame = true;

        new AClosure(this, 4, 3).start();
    }

    private void openMusicMenu() {

        // Starts on the entry that matches the current music state: index 1 is music on and index
        // 0 is music off.
        if (MenuCanvas.musicOn) {

            this.startIndex = 1;
        }

        else {

            this.startIndex = 0;
        }

        this.menuType = 3;

        this.menuItems = MenuCanvas.musicMenuItems;

        this.menuIcons = MenuCanvas.musicMenuIcons;

        // Spacing here uses the height of the icon strip instead of menuIconsWidth.
        this.carouselSpacing = (132 - this.menuStripImage.getHeight() * MenuCanvas.visibleSlots) / MenuCanvas.visibleSlots;

        new AClosure(this, 4, 3).start();
    }

    /**
     * Draws the icon strip, a double frame around the centre slot, the label of targetItem (on two
     * lines when a sub-text exists) and the side arrows, all inside the animated panel.
     */
    private void paintCarousel(final Graphics graphics) {

        if (!this.beginMenuFrame(graphics)) {

            return;
        }

        final int iconsX = 66 - MenuCanvas.menuIconsWidth / 2;

        final int iconsY = 88 - MenuCanvas.menuFieldHeight + MenuCanvas.menuIconsPosition;

        if (this.menuLayout == 3) {

            graphics.setClip(iconsX - 2, Math.max(iconsY - 2, 88 - this.menuVisibleHeight + 1), MenuCanvas.menuIconsWidth + 4, Math.min(this.menuStripImage.getHeight() + 4, 2 * this.menuVisibleHeight - 1));
        }

        // With visibleSlots 3 this draws slots -2 to 2. Each slot shows the icon of item
        // wrapIndex(i+selectedItem). Example: 5 items with selectedItem 0 put item 3 in slot -2.
        for (int i = -(MenuCanvas.visibleSlots / 2) - 1; i <= MenuCanvas.visibleSlots / 2 + 1; ++i) {

            MenuCanvas.drawClippedImage(graphics, this.menuStripImage, iconsX + i * (MenuCanvas.menuIconsWidth + this.carouselSpacing) - this.carouselShift, iconsY, MenuCanvas.menuIconsWidth, this.menuStripImage.getHeight(), this.carouselIcons[wrapIndex(i + this.selectedItem, this.carouselTexts.length)] * MenuCanvas.menuIconsWidth, 0);
        }

        if (this.menuLayout == 3) {

            graphics.setClip(0, 88 - this.menuVisibleHeight + 1, 132, 2 * this.menuVisibleHeight - 1);
        }

        graphics.drawRect(iconsX - 4, iconsY - 4, MenuCanvas.menuIconsWidth + 7, this.menuStripImage.getHeight() + 7);

        graphics.drawRect(iconsX - 3, iconsY - 3, MenuCanvas.menuIconsWidth + 5, this.menuStripImage.getHeight() + 5);

        final int textY = 88 + MenuCanvas.menuFieldHeight - MenuCanvas.menuTextMargin;

        // The label lookups use targetItem, so the text changes as soon as a key is pressed,
        // before the icons finish sliding.
        if (this.carouselSubTexts[wrapIndex(this.targetItem, this.carouselTexts.length)] != null && this.carouselSubTexts[wrapIndex(this.targetItem, this.carouselTexts.length)].length != 0) {

            this.largeFont.draw(graphics, this.carouselTexts[wrapIndex(this.targetItem, this.carouselTexts.length)], 66, textY - this.largeFont.lineHeight / 2, 33);

            this.largeFont.draw(graphics, this.carouselSubTexts[wrapIndex(this.targetItem, this.carouselTexts.length)], 66, textY + this.largeFont.lineHeight / 2, 33);
        }

        else {

            this.largeFont.draw(graphics, this.carouselTexts[wrapIndex(this.targetItem, this.carouselTexts.length)], 66, textY, 33);
        }

        final int arrowY = textY - (this.largeFont.lineHeight / 2 + this.arrowImage.getHeight() / 4);

        drawClippedImage(graphics, this.arrowImage, 0 + MenuCanvas.arrowMargin + this.arrowInset, arrowY, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight() / 2, 0, 0);

        drawClippedImage(graphics, this.arrowImage, 132 - MenuCanvas.arrowMargin - this.arrowInset - this.arrowImage.getWidth() / 2, arrowY, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight() / 2, this.arrowImage.getWidth() / 2, 0);

        this.drawSeparators(graphics);
    }

    /**
     * Draws the background and, when the panel is open, clips to the band 88 plus or minus
     * menuAnimHeight and fills it. It returns false when the height is zero or below, so callers
     * draw nothing more; it leaves the colour set to shadowColor.
     */
    private boolean beginMenuFrame(final Graphics graphics) {

        if (this.backgroundImage != null) {

            graphics.drawImage(this.backgroundImage, 0, 0, 20);
        }

        if (this.menuAnimHeight <= 0) {

            return false;
        }

        graphics.setColor(MenuCanvas.menuFieldBorderColor);

        // The height is read into menuVisibleHeight here so the clip, the fill and the later
        // separators of one frame use the same value.
        this.menuVisibleHeight = this.menuAnimHeight;

        final int top = 88 - this.menuVisibleHeight;

        final int bottom = 88 + this.menuVisibleHeight;

        graphics.setClip(0, top, this.getWidth(), 2 * this.menuVisibleHeight);

        graphics.setColor(14540287);

        graphics.fillRect(0, top, this.getWidth(), bottom);

        graphics.setColor(MenuCanvas.shadowColor);

        return true;
    }

    /**
     * Resets the clip to the whole canvas so the border lines just outside the panel band are not
     * cut off.
     */
    private void drawSeparators(final Graphics graphics) {

        graphics.setClip(0, 0, this.getWidth(), this.getHeight());

        graphics.setColor(0);

        final int top = 88 - this.menuVisibleHeight;

        final int bottom = 88 + this.menuVisibleHeight;

        graphics.drawLine(0, top, this.getWidth(), top);

        graphics.drawLine(0, bottom - 1, this.getWidth(), bottom - 1);
    }

    /**
     * LEFT and RIGHT move targetItem, and FIRE runs the chosen item once the carousel has settled.
     */
    private void handleCarouselKey(final int keyCode) {

        if (MenuCanvas.inputLocked) {

            return;
        }

        // Ignores keys once the pending movement reaches a full turn of the carousel.
        if (Math.abs(this.selectedItem - this.targetItem) >= this.carouselTexts.length) {

            return;
        }

        switch (this.getGameAction(keyCode)) {

            case Canvas.LEFT: {

                // Only layout 3 moves selectedItem here; otherwise it changes through the static
                // accessors such as addSelectedItem.
                if (this.menuLayout == 3) {

                    this.targetItem = --this.selectedItem;
                }

                else {

                    --this.targetItem;
                }

                break;
            }

            case Canvas.RIGHT: {

                if (this.menuLayout == 3) {

                    this.targetItem = ++this.selectedItem;
                }

                else {

                    ++this.targetItem;
                }

                break;
            }

            case Canvas.FIRE: {

                // Acts only when selectedItem and targetItem are equal. Both are then wrapped into
                // range, so later key presses start from a small index.
                if (this.selectedItem == this.targetItem) {

                    this.selectedItem = wrapIndex(this.selectedItem, this.carouselTexts.length);

                    this.targetItem = this.selectedItem;

                    // Items are told apart by reference to the shared text arrays, so the same
                    // array must sit in both the menu lists and these checks.
                    if (this.carouselItems[this.selectedItem] == MenuCanvas.mainStartText) {

                        this.startGame(true);
                    }

                    else if (this.carouselItems[this.selectedItem] == MenuCanvas.arcadeText) {

                        this.startArcade(MenuCanvas.arcadeStart);
                    }

                    else if (this.carouselItems[this.selectedItem] == MenuCanvas.fotoDebugText) {

                        this.startArcade(33);
                    }

                    else if (this.carouselItems[this.selectedItem] == MenuCanvas.continueText) {

                        // Pops the saved game screen and starts a second task with mode 6.
                        new AClosure(this, 4, ((Integer) this.screenHistory.pop()).intValue()).start();

                        new AClosure(this, 6).start();
                    }

                    else if (this.carouselItems[this.selectedItem] == MenuCanvas.aboutText) {

                        this.openTextScreen(4);
                    }

                    else if (this.carouselItems[this.selectedItem] == MenuCanvas.instructionsText) {

                        this.openTextScreen(5);
                    }

                    else if (this.carouselItems[this.selectedItem] == MenuCanvas.optionsText) {

                        this.openOptionsMenu();
                    }

                    else if (this.carouselItems[this.selectedItem] == MenuCanvas.gotoMainText) {

                        // Clears all game progress and arcade state before showing the main menu
                        // with the first item selected.
                        MenuCanvas.resetGame = true;

                        this.currentFrame = null;

                        this.loadedImageId = -1;

                        this.frameActive = false;

                        this.stageMode = -1;

                        this.phase = -1;

                        this.stageFlags = startStep;

                        this.pendingFrame = -1;

                        this.pageIndex = 0;

                        this.stageChanged = false;

                        MenuCanvas.arcadeUnlocked = false;

                        MenuCanvas.arcadeStart = -1;

                        this.openMainScreen(true);
                    }

                    else if (this.carouselItems[this.selectedItem] == MenuCanvas.exitText) {

                        MenuCanvas.exiting = true;

                        // Blocks for 50 ms through waitFor before starting the exit task.
                        this.waitFor(50);

                        new AClosure(this, 99).start();
                    }

                    else if (this.carouselItems[this.selectedItem] == MenuCanvas.musicOffText) {

                        MenuCanvas.musicOn = false;

                        MenuCanvas.optionsChanged = true;

                        this.openMainScreen(true);
                    }

                    else if (this.carouselItems[this.selectedItem] == MenuCanvas.musicOnText) {

                        MenuCanvas.musicOn = true;

                        MenuCanvas.optionsChanged = true;

                        new AClosure(this, 10).start();

                        this.openMainScreen(true);
                    }

                    else if (this.carouselItems[this.selectedItem] == MenuCanvas.getMoreGamesText) {

                        if (this.gmgMenuMode == 1) {

                            this.openBrowser();
                        }

                        else if (this.gmgMenuMode == 2 || this.gmgMenuMode == 3) {

                            this.loadGmgImages();
                        }
                    }
                }

                break;
            }
        }
    }

    /**
     * Resets the cursor to the OK row, saves the current screen for OK to return to, and starts
     * the screen-switch task and a task with mode 9.
     */
    private void openOptionsMenu() {

        this.optionIndex = 0;

        this.screenHistory.push(new Integer(MenuCanvas.screenId));

        new AClosure(this, 4, 6).start();

        new AClosure(this, 9).start();
    }

    /**
     * Draws each option row from the bottom up. Music shows the volume number, sound shows yes or
     * no, and the selected row gets a double frame plus side arrows unless it is OK.
     */
    private void paintOptions(final Graphics graphics) {

        if (!this.beginMenuFrame(graphics)) {

            return;
        }

        for (int i = 0; i < MenuCanvas.optionLabels.length; ++i) {

            // Example: 3 labels, line height 12, spacing 6 and optionsHeight 33 put row 2 at y =
            // 88-33+9-1 = 63 and row 0 at 63+36 = 99.
            final int y = 88 - MenuCanvas.optionsHeight + 3 * this.optionSpacing / 2 - 1 + (MenuCanvas.optionLabels.length - 1 - i) * (this.largeFont.lineHeight + this.optionSpacing);

            String label = MenuCanvas.optionLabels[i];

            if (MenuCanvas.optionLabels[i] == MenuCanvas.musicLabel) {

                label = new StringBuffer().append(label).append(": ").append(MenuCanvas.volume).toString();
            }

            else if (MenuCanvas.optionLabels[i] == MenuCanvas.soundLabel) {

                if (MenuCanvas.musicOn) {

                    label = new StringBuffer().append(label).append(": ").append(MenuCanvas.yesLabel).toString();
                }

                else {

                    label = new StringBuffer().append(label).append(": ").append(MenuCanvas.noLabel).toString();
                }
            }

            this.largeFont.draw(graphics, this.textReader.encode(label), 66, y, 17);

            if (this.optionIndex == i) {

                graphics.setColor(this.optionSelectColor);

                graphics.drawRect(2, y, 127, this.largeFont.lineHeight + 1);

                graphics.drawRect(1, y - 1, 129, this.largeFont.lineHeight + 3);

                if (this.optionIndex > 0) {

                    drawClippedImage(graphics, this.arrowImage, MenuCanvas.arrowMargin + this.arrowInset / 2, y + 1 + this.largeFont.lineHeight / 2 - this.arrowImage.getHeight() / 4, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight() / 2, 0, 0);

                    drawClippedImage(graphics, this.arrowImage, 132 - MenuCanvas.arrowMargin - this.arrowInset / 2 - this.arrowImage.getWidth() / 2, y + 1 + this.largeFont.lineHeight / 2 - this.arrowImage.getHeight() / 4, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight() / 2, this.arrowImage.getWidth() / 2, 0);
                }

                graphics.setColor(0);
            }
        }

        this.drawSeparators(graphics);
    }

    /**
     * UP and DOWN move the cursor with wrap-around. LEFT and RIGHT change the volume between 1 and
     * maxVolume on the music row or toggle music on the sound row, and FIRE on OK goes back.
     */
    private void handleOptionsKey(final int keyCode) {

        if (MenuCanvas.inputLocked) {

            return;
        }

        switch (this.getGameAction(keyCode)) {

            case Canvas.UP: {

                this.optionIndex = wrapIndex(++this.optionIndex, MenuCanvas.optionLabels.length);

                this.repaint();

                break;
            }

            case Canvas.LEFT: {

                if (MenuCanvas.optionLabels[this.optionIndex] == MenuCanvas.musicLabel && MenuCanvas.volume > 1) {

                    --MenuCanvas.volume;
                }

                if (MenuCanvas.optionLabels[this.optionIndex] == MenuCanvas.soundLabel) {

                    MenuCanvas.musicOn = !MenuCanvas.musicOn;

                    if (MenuCanvas.musicOn) {

                        new AClosure(this, 10).start();
                    }

                    else {

                        new AClosure(this, 11).start();
                    }
                }

                this.repaint();

                break;
            }

            case Canvas.RIGHT: {

                if (MenuCanvas.optionLabels[this.optionIndex] == MenuCanvas.musicLabel && MenuCanvas.volume < MenuCanvas.maxVolume) {

                    ++MenuCanvas.volume;
                }

                if (MenuCanvas.optionLabels[this.optionIndex] == MenuCanvas.soundLabel) {

                    MenuCanvas.musicOn = !MenuCanvas.musicOn;

                    if (MenuCanvas.musicOn) {

                        new AClosure(this, 10).start();
                    }

                    else {

                        new AClosure(this, 11).start();
                    }
                }

                this.repaint();

                break;
            }

            case Canvas.DOWN: {

                this.optionIndex = wrapIndex(--this.optionIndex, MenuCanvas.optionLabels.length);

                this.repaint();

                break;
            }

            case Canvas.FIRE: {

                if (MenuCanvas.optionLabels[this.optionIndex] == MenuCanvas.okLabel) {

                    new AClosure(this, 4, ((Integer) this.screenHistory.pop()).intValue()).start();
                }

                break;
            }
        }

        // Applies the new volume to the player while music is on; any failure here, including a
        // missing player, is ignored.
        if (MenuCanvas.musicOn) {

            switch (this.getGameAction(keyCode)) {

                case Canvas.LEFT:

                case Canvas.RIGHT: {

                    try {

                        final VolumeControl volumeControl;

                        if ((volumeControl = (VolumeControl) MenuCanvas.musicPlayer.getControl("VolumeControl")) != null) {

                            volumeControl.setLevel(MenuCanvas.volume * 25);
                        }
                    }

                    catch (Exception ex) {}

                    break;
                }
            }
        }
    }

    /**
     * Saves the current screen, picks help lines for screen 5 and about lines otherwise, and
     * restarts at the top. The screen id passed on is always 5; both 4 and 5 use the same paint
     * and key methods.
     */
    private void openTextScreen(final int textScreen) {

        this.screenHistory.addElement(new Integer(MenuCanvas.screenId));

        this.currentTextLines = ((textScreen == 5) ? this.helpLines : this.aboutLines);

        this.helpScroll = 0;

        new AClosure(this, 4, 5).start();
    }

    private void paintTextScreen(final Graphics graphics) {

        if (!this.beginMenuFrame(graphics)) {

            return;
        }

        graphics.setColor(0);

        // Draws at most helpVisibleLines lines starting at helpScroll. Bold-marked lines lose
        // their marker glyph before drawing.
        for (int i = 0; i < this.helpVisibleLines && i < this.currentTextLines.length; ++i) {

            int[] line;

            PixelFont pixelFont;

            // Lines starting with the marker character are drawn in bold without the marker
            if ((line = this.currentTextLines[i + this.helpScroll]) != null && line.length > 0 && (line[0] & 0xFF) == this.boldMarkGlyph) {

                line = PixelFont.trimFirst(line, 1);

                pixelFont = this.boldFont;
            }

            else {

                pixelFont = this.regularFont;
            }

            final int textBaseLine;

            // Skips lines outside the panel band, so text appears gradually while the panel opens.
            if ((textBaseLine = 88 - MenuCanvas.helpFieldHeight + this.helpLinePadding + i * (this.regularFont.lineHeight + MenuCanvas.extraLineSpacing)) + this.regularFont.lineHeight > 88 - this.menuVisibleHeight && textBaseLine < 88 + this.menuVisibleHeight) {

                // Text is centred a quarter arrow width left of the middle, leaving room for the
                // scroll arrows on the right.
                pixelFont.draw(graphics, line, 66 - this.arrowImage.getWidth() / 4, textBaseLine, 17);
            }
        }

        // The upper arrow is shown only when lines are hidden above, and the lower one only when
        // lines are hidden below.
        if (this.helpScroll > 0) {

            drawClippedImage(graphics, this.arrowImage, 132 - this.arrowImage.getWidth() / 2 - 2, 88 - MenuCanvas.helpFieldHeight + this.arrowInset / 2, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight() / 2, 0, this.arrowImage.getHeight() / 2);
        }

        if (this.helpScroll < this.currentTextLines.length - this.helpVisibleLines) {

            drawClippedImage(graphics, this.arrowImage, 132 - this.arrowImage.getWidth() / 2 - 2, 88 + MenuCanvas.helpFieldHeight - this.arrowImage.getHeight() / 2 - this.arrowInset / 2, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight() / 2, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight() / 2);
        }

        this.drawSeparators(graphics);
    }

    private void handleTextScreenKey(final int keyCode) {

        if (MenuCanvas.inputLocked) {

            return;
        }

        switch (this.getGameAction(keyCode)) {

            case Canvas.UP: {

                if (this.helpScroll > 0) {

                    --this.helpScroll;
                }

                this.repaint();

                return;
            }

            case Canvas.DOWN: {

                if (this.helpScroll < this.currentTextLines.length - this.helpVisibleLines) {

                    ++this.helpScroll;
                }

                this.repaint();

                return;
            }

            case Canvas.FIRE: {

                new AClosure(this, 4, ((Integer) this.screenHistory.pop()).intValue()).start();

                break;
            }
        }
    }

    /**
     * If the last frame has a real first alternate line, it is drawn as a title and the end text
     * moves to the bottom of the field; otherwise the end text is centred.
     */
    private void paintFinish(final Graphics graphics) {

        if (!this.beginMenuFrame(graphics)) {

            return;
        }

        final int titleY = 88 - MenuCanvas.finishFieldHeight + MenuCanvas.finishMargin;

        int endY;

        // Compares only the first encoded int of the frame's line with that of "(-)".
        if (this.currentFrame != null && this.currentFrame.altText[0][0][0] != this.textReader.encode("(-)")[0]) {

            this.largeFont.draw(graphics, this.currentFrame.altText[0][0], 66, titleY, 17);

            endY = 88 + MenuCanvas.finishFieldHeight - MenuCanvas.finishMargin;
        }

        else {

            endY = 88 + this.largeFont.lineHeight / 2;
        }

        this.largeFont.draw(graphics, MenuCanvas.finishEndText, 66, endY, 33);

        this.drawSeparators(graphics);
    }

    /**
     * FIRE clears game progress and the scene image and returns to the main menu.
     */
    private void handleFinishKey(final int keyCode) {

        if (MenuCanvas.inputLocked) {

            return;
        }

        switch (this.getGameAction(keyCode)) {

            case Canvas.FIRE: {

                MenuCanvas.resetGame = true;

                this.currentFrame = null;

                this.stageChanged = false;

                this.stageFlags = startStep;

                this.sceneImage = null;

                System.gc();

                this.openMainScreen(true);

                break;
            }
        }
    }

    /**
     * Pauses music when the canvas is hidden, but only once the player has chosen music on and the
     * player is running.
     */
    public final void hideNotify() {

        this.repaintPending = false;

        if (MenuCanvas.optionsChanged && MenuCanvas.musicOn && MenuCanvas.musicPlayer != null && MenuCanvas.musicPlayer.getState() == Player.STARTED) {

            this.pauseMusic();
        }
    }

    /**
     * Resumes music when the canvas is shown again, under the same conditions.
     */
    public final void showNotify() {

        this.repaintPending = false;

        if (MenuCanvas.optionsChanged && MenuCanvas.musicOn && MenuCanvas.musicPlayer != null && MenuCanvas.musicPlayer.getState() != Player.STARTED) {

            this.resumeMusic();
        }
    }

    /**
     * Resets arrow and colour animation and arcade state, switches to the game screen and takes
     * the first step. With reset it also starts from the first frame with an empty visitedIndices
     * sized to the frame count.
     */
    private void startGame(final boolean reset) {

        this.pressedColor = MenuCanvas.shadowTextColor;

        this.selectedColor = MenuCanvas.whiteColor;

        this.animSpeed = defaultAnimSpeed;

        this.arrowOffsetAnim = 0;

        this.animSpeed = defaultAnimSpeed;

        this.stageFlags = MenuCanvas.startStep;

        MenuCanvas.arcadeUnlocked = false;

        MenuCanvas.arcadeStart = -1;

        this.needsImageRedraw = false;

        new AClosure(this, 4, 10).start();

        if (reset) {

            this.currentFrame = null;

            this.stageMode = -1;

            // 0 here, not -1, as the loaded image marker.
            this.loadedImageId = 0;

            this.visitedIndices = null;

            System.gc();

            this.visitedIndices = new int[this.frames.size()];
        }

        this.advanceFrame(false);

        new AClosure(this, 6).start();
    }

    /**
     * Builds a one-target 'I' frame pointing at startFrameId, so the first step jumps straight
     * there. It clears the recorded page of every 'V' frame and keeps the other visit records.
     */
    private void startArcade(final int startFrameId) {

        this.currentFrame = new Frame(0, 0, 'I', 1, 1);

        this.currentFrame.targets[0] = startFrameId;

        this.loadedImageId = -1;

        for (int i = 0; i < this.frames.size(); ++i) {

            // Every index up to frames.size() is read here, including ids the scenario leaves
            // null.
            if (((Frame) this.frames.elementAt(i)).kind == 'V') {

                this.visitedIndices[i] = 0;
            }
        }

        this.startGame(false);
    }

    /**
     * Paints the game in two ways. During aim phases, once a full frame has set repaintPending,
     * only the slider bar is erased and redrawn. Otherwise it draws the prebuilt background, the
     * coloured text box with item sprite and arrows, and any hint.
     */
    private void paintGame(final Graphics graphics) {

        if (this.sliding && this.phase == 2) {

            this.sliderX = this.sliderValue;
        }

        else if (this.sliding && this.phase == 3) {

            this.sliderY = this.sliderValue;
        }

        if (this.repaintPending && (this.phase == 2 || this.phase == 3)) {

            this.drawingSlider = true;

            if (this.phase == 2) {

                graphics.setColor(this.cursorColor);

                graphics.fillRect(this.sliderRectX, this.sliderRectY, this.sliderWidth, this.sliderRectH);

                if (this.sliderX != 0) {

                    // Bar x = 66 - margin - base*sign(x) + x*step + offset. Example: sliderX 3,
                    // step 4, base 0 and margin 1 give 77 plus the offset.
                    this.sliderRectX = 66 - this.sliderMargin - this.sliderBase * (this.sliderX / Math.abs(this.sliderX)) + this.sliderX * this.sliderStep + MenuCanvas.arcadeArrowOffsetX;
                }

                else {

                    this.sliderRectX = 66 - this.sliderMargin + MenuCanvas.arcadeArrowOffsetX;
                }

                // The bar grows by 2 pixels every two steps from the centre. Example: |sliderX| =
                // 3 gives 6+2 = 8; it is centred vertically on 88 below.
                this.sliderRectH = this.sliderHeightBase + (Math.abs(this.sliderX) - 1 >> 1 << 1);

                this.sliderRectY = 88 - (this.sliderRectH >> 1) + MenuCanvas.arcadeArrowOffsetY;

                graphics.setColor(MenuCanvas.highlightColor);

                graphics.fillRect(this.sliderRectX, this.sliderRectY, this.sliderWidth, this.sliderRectH);
            }

            if (this.phase == 3) {

                graphics.setColor(this.cursorColor);

                graphics.fillRect(this.sliderRectX2, this.sliderRectY2, this.sliderRectW, this.sliderWidth);

                if (this.sliderY != 0) {

                    this.sliderRectY2 = 88 - this.sliderMargin - this.sliderBase * (this.sliderY / Math.abs(this.sliderY)) + this.sliderY * this.sliderStep + MenuCanvas.arcadeArrowOffsetY;
                }

                else {

                    this.sliderRectY2 = 88 - this.sliderMargin + MenuCanvas.arcadeArrowOffsetY;
                }

                // The vertical slider uses the same growth. Example: |sliderY| = 3 gives 6+2 = 8
                // pixels wide, centred on x = 66.
                this.sliderRectW = this.sliderHeightBase + 2 * ((Math.abs(this.sliderY) - 1) / 2);

                this.sliderRectX2 = 66 - this.sliderRectW / 2 + MenuCanvas.arcadeArrowOffsetX;

                graphics.setColor(MenuCanvas.highlightColor);

                graphics.fillRect(this.sliderRectX2, this.sliderRectY2, this.sliderRectW, this.sliderWidth);
            }

            this.drawingSlider = false;

            return;
        }

        // A full redraw follows; phases 2 and 3 set repaintPending again below, so the next paints
        // take the incremental path.
        this.repaintPending = false;

        graphics.drawImage(this.backgroundImage, 0, 0, 20);

        if (this.frameLines != null) {

            this.textBlockHeight = this.frameLines[this.pageIndex].length * (this.plainFont.lineHeight + 0) + 5 + 0;
        }

        else {

            this.textBlockHeight = 0;
        }

        final int textTop = 176 - this.textBlockHeight;

        if (this.frameActive && this.pendingHint < 0) {

            if (this.phase == 2 || this.phase == 3) {

                if (this.sliderX != 0) {

                    this.sliderRectX = 66 - this.sliderMargin - this.sliderBase * (this.sliderX / Math.abs(this.sliderX)) + this.sliderX * this.sliderStep + MenuCanvas.arcadeArrowOffsetX;
                }

                else {

                    this.sliderRectX = 66 - this.sliderMargin + MenuCanvas.arcadeArrowOffsetX;
                }

                this.sliderRectH = this.sliderHeightBase + (Math.abs(this.sliderX) - 1 >> 1 << 1);

                this.sliderRectY = 88 - (this.sliderRectH >> 1) + MenuCanvas.arcadeArrowOffsetY;

                graphics.setColor(MenuCanvas.highlightColor);

                graphics.fillRect(this.sliderRectX, this.sliderRectY, this.sliderWidth, this.sliderRectH);

                if (this.pendingHint < 0) {

                    this.repaintPending = true;
                }
            }

            if (this.phase == 3) {

                if (this.sliderY != 0) {

                    this.sliderRectY2 = 88 - this.sliderMargin - this.sliderBase * (this.sliderY / Math.abs(this.sliderY)) + this.sliderY * this.sliderStep + MenuCanvas.arcadeArrowOffsetY;
                }

                else {

                    this.sliderRectY2 = 88 - this.sliderMargin + MenuCanvas.arcadeArrowOffsetY;
                }

                this.sliderRectW = this.sliderHeightBase + 2 * ((Math.abs(this.sliderY) - 1) / 2);

                this.sliderRectX2 = 66 - this.sliderRectW / 2 + MenuCanvas.arcadeArrowOffsetX;

                graphics.setColor(MenuCanvas.highlightColor);

                graphics.fillRect(this.sliderRectX2, this.sliderRectY2, this.sliderRectW, this.sliderWidth);
            }
        }

        if (this.phase != 2 && this.phase != 3 && this.stageMode != 0) {

            int showArrows = 0;

            // Arrows mark pages that cycle with LEFT and RIGHT: multi-choice D, C, J or V frames,
            // or phase 1 frames with more than three pages. J and V are then excluded.
            if ((this.stageMode == 1 && (this.currentFrame.kind == 'D' || this.currentFrame.kind == 'C' || this.currentFrame.kind == 'J' || this.currentFrame.kind == 'V') && this.currentFrame.choices > 1) || (this.stageMode == 1 && this.phase == 1 && this.currentFrame.choices > 3)) {

                showArrows = 1;
            }

            if (this.stageMode == 1 && (this.currentFrame.kind == 'J' || this.currentFrame.kind == 'V')) {

                showArrows = 0;
            }

            if (this.stageMode == 1) {

                if (this.currentFrame.states[this.pageIndex] >= 0) {

                    // The sprite sheet holds square cells as wide as it is high; the page state
                    // picks the cell drawn above the box's left corner.
                    drawClippedImage(graphics, this.itemSprite, 5, textTop - 1 - this.itemSprite.getHeight(), this.itemSprite.getHeight(), this.itemSprite.getHeight(), this.itemSprite.getHeight() * this.currentFrame.states[this.pageIndex], 0);
                }

                if (showArrows != 0) {

                    graphics.setColor(this.selectedColor);
                }

                else if (this.currentFrame.states[this.pageIndex] >= 0) {

                    graphics.setColor(MenuCanvas.greyColor);
                }

                else {

                    graphics.setColor(MenuCanvas.normalTextColor);
                }
            }

            else if (this.stageMode == 2 && this.currentFrame.states[this.pageIndex + this.currentFrame.choices] >= 0) {

                drawClippedImage(graphics, this.itemSprite, 5, textTop - 1 - this.itemSprite.getHeight(), this.itemSprite.getHeight(), this.itemSprite.getHeight(), this.itemSprite.getHeight() * this.currentFrame.states[this.pageIndex + this.currentFrame.choices], 0);
            }

            // Box colour follows the page state: normal pages use states[pageIndex], and alternate
            // pages use states[pageIndex+choices]. 0 gives the selected or grey colour, 1 to 3 the
            // warning colour, and anything else the normal colour.
            switch (this.currentFrame.states[this.pageIndex + ((this.stageMode == 2) ? this.currentFrame.choices : 0)]) {

                case 0: {

                    if (showArrows != 0) {

                        graphics.setColor(this.selectedColor);

                        break;
                    }

                    graphics.setColor(MenuCanvas.greyColor);

                    break;
                }

                case 1:

                case 2:

                case 3: {

                    graphics.setColor(MenuCanvas.warnColor);

                    break;
                }

                default: {

                    graphics.setColor(MenuCanvas.normalTextColor);

                    break;
                }
            }

            // Box height is 176-textTop, which is the text height plus 5, drawn with rounded
            // corners and a double outline.
            graphics.fillRoundRect(0, textTop - 1, 131, 176 - textTop, 12, 12);

            graphics.setColor(MenuCanvas.textColor);

            graphics.drawRoundRect(0, textTop - 1, 131, 176 - textTop, 12, 12);

            graphics.setColor(MenuCanvas.shadowColor);

            graphics.drawRoundRect(1, textTop, 129, 176 - textTop - 2, 12, 12);

            graphics.setColor(MenuCanvas.shadowColor);

            if (this.frameLines != null) {

                drawTextBlock(graphics, this.frameLines[this.pageIndex], 66, (176 + textTop - 1) / 2, this.plainFont, true, 0);
            }

            if (showArrows != 0) {

                drawClippedImage(graphics, this.arrowImage, MenuCanvas.arrowIndent + this.arrowOffsetAnim / 100 + 1, (176 + textTop) / 2 - this.arrowImage.getHeight() / 4 - 1, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight() / 2, 0, 0);

                drawClippedImage(graphics, this.arrowImage, 132 - MenuCanvas.arrowIndent - this.arrowImage.getWidth() / 2 - this.arrowOffsetAnim / 100, (176 + textTop) / 2 - this.arrowImage.getHeight() / 4 - 1, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight() / 2, this.arrowImage.getWidth() / 2, 0);
            }
        }

        this.drawHint(graphics, this.pendingHint);
    }

    /**
     * Wraps the hint at 118 pixels and centres the lines vertically on the screen in shadowed
     * text.
     */
    private void drawHint(final Graphics graphics, final int hint) {

        if (hint >= 0) {

            final int[][] layout = this.plainFont.layout(MenuCanvas.hintTexts[hint], 118, this.spaceGlyph, this.lineBreakGlyph);

            for (int i = 0; i < layout.length; ++i) {

                graphics.setColor(MenuCanvas.textColor);

                drawShadowedText(graphics, layout[i], 66, 88 - layout.length * this.plainFont.lineHeight / 2 + i * this.plainFont.lineHeight, 17, MenuCanvas.shadowColor, this.regularFont);
            }
        }
    }

    /**
     * Handles game keys. The first key after the aim hint starts the slider, softKey2 opens the
     * continue menu, FIRE advances, and LEFT and RIGHT cycle choices where allowed. Other keys may
     * show hint 1.
     */
    private void handleFrameKey(final int keyCode) {

        if (this.pendingHint == 3) {

            // Starts the slider one step outside the winning radius on the negative side.
            this.sliderValue = -MenuCanvas.winningAreaRadius - 1;

            this.pendingHint = -1;

            this.loadFrameImage(this.currentFrame.imageCode, true);

            this.sliding = true;

            return;
        }

        this.pendingHint = -1;

        if (keyCode != MenuCanvas.softKey2 && keyCode != -MenuCanvas.softKey2) {

            if (this.getGameAction(keyCode) == Canvas.FIRE) {

                this.advanceFrame(false);

                return;
            }

            // Choice count for cycling. D and C frames cycle all pages while their normal text
            // shows; 'A' frames in phase 1 cycle all but the two extra pages.
            int choiceCount = -1;

            if ((this.currentFrame.kind == 'D' || this.currentFrame.kind == 'C') && this.stageMode == 1) {

                choiceCount = this.currentFrame.choices;
            }

            if (this.currentFrame.kind == 'A' && this.phase == 1 && this.stageMode == 1) {

                choiceCount = this.currentFrame.choices - 2;
            }

            if (choiceCount > 0) {

                switch (this.getGameAction(keyCode)) {

                    case Canvas.RIGHT: {

                        this.pageIndex = wrapIndex(++this.pageIndex, choiceCount);

                        this.repaint();

                        return;
                    }

                    case Canvas.LEFT: {

                        this.pageIndex = wrapIndex(--this.pageIndex, choiceCount);

                        this.repaint();

                        return;
                    }
                }
            }

            if (this.currentFrame.kind == 'A') {

                return;
            }

            if (this.getGameAction(keyCode) == Canvas.UP || this.getGameAction(keyCode) == Canvas.DOWN || this.getGameAction(keyCode) == Canvas.LEFT || this.getGameAction(keyCode) == Canvas.RIGHT) {

                return;
            }

            if (this.stageMode == 1 && this.currentFrame.normalText.length > 1) {

                return;
            }

            // Clearing the shown flag means hint 1 appears every time this branch is reached.
            MenuCanvas.hintShown[1] = false;

            this.pendingHint = 1;

            this.repaint();

            return;
        }

        this.openContinueScreen(true);
    }

    /**
     * Runs one step, then keeps stepping with skipping set while the new page starts with the
     * "(-)" marker. Skipped steps do not redraw the aim image; E frames stop unless their normal
     * text shows.
     */
    private void advanceFrame(final boolean skipping) {

        this.processFrame(skipping);

        if (this.currentFrame.kind == 'E' && this.stageMode != 1) {

            return;
        }

        if (this.frameLines != null && this.phase != 2 && this.phase != 3 && this.frameLines[this.pageIndex][0][0] == this.textReader.encode("(-)")[0]) {

            this.advanceFrame(true);
        }
    }

    /**
     * Advances the scenario by one step. During aim phases 2 and 3 it acts only while the slider
     * moves, so that step stops it. A frame first shows its normal text and then its alternate
     * text, the 'A' sequence steps through phase, and otherwise the next frame is chosen and set
     * up.
     */
    private void processFrame(final boolean skipping) {

        if ((this.phase != 2 && this.phase != 3) || this.sliding) {

            if (this.needsImageRedraw && !skipping) {

                this.needsImageRedraw = false;

                this.loadFrameImage(this.loadedImageId, true);
            }

            // The first press on a frame swaps from normal to alternate text; only E frames and
            // phase 5 skip this.
            if (this.stageMode == 1 && this.phase != 5 && this.currentFrame.kind != 'E') {

                this.stageMode = 2;

                this.frameLines = this.currentFrame.altText;

                this.repaint();

                return;
            }

            if (this.frameActive) {

                if (this.phase == 1) {

                    // The chosen page fixes the outcome. stageFlags comes from targets[2p+1] and
                    // the later target from targets[2p+2]. Example: page 1 sets flags from
                    // targets[3] and pendingFrame 4. The text jumps to the first extra page.
                    this.phase = 5;

                    this.stageMode = 1;

                    this.frameLines = this.currentFrame.normalText;

                    this.stageFlags = this.currentFrame.targets[2 * this.pageIndex + 1];

                    this.visitedIndices[this.currentFrame.id] = this.pageIndex + 1;

                    this.pendingFrame = 2 * this.pageIndex + 2;

                    this.pageIndex = this.frameLines.length - 2;

                    this.loadFrameImage(this.currentFrame.imageCode, true);

                    this.repaint();

                    return;
                }

                if (this.phase == 5) {

                    this.phase = 2;

                    this.sliding = true;

                    // The first aim in a session shows hint 3 and holds the slider until
                    // handleFrameKey dismisses the hint.
                    if (!MenuCanvas.hintShown[3]) {

                        this.pendingHint = 3;

                        MenuCanvas.hintShown[3] = true;

                        this.sliding = false;
                    }

                    this.stageMode = 2;

                    this.frameLines = this.currentFrame.altText;

                    this.loadFrameImage(this.currentFrame.imageCode, true);

                    this.repaint();

                    return;
                }

                // Stops the horizontal slider and paints its final position right away. After a
                // 700 ms pause it starts the vertical slider from the same value.
                if (this.phase == 2) {

                    this.sliding = false;

                    this.repaint();

                    this.serviceRepaints();

                    this.stageMode = 2;

                    this.repaintPending = false;

                    this.waitFor(700);

                    this.phase = 3;

                    this.sliderY = this.sliderValue;

                    this.loadFrameImage(this.currentFrame.imageCode, false);

                    this.sliding = true;

                    return;
                }

                if (this.phase == 3) {

                    this.sliding = false;

                    this.repaint();

                    this.serviceRepaints();

                    this.waitFor(350);

                    // A hit needs both axes within the radius. Example: radius 2 with x = -1 and y
                    // = 2 hits, and y = 3 misses.
                    if (Math.abs(this.sliderX) <= MenuCanvas.winningAreaRadius && Math.abs(this.sliderY) <= MenuCanvas.winningAreaRadius) {

                        this.photoHit = true;
                    }

                    else {

                        this.photoHit = false;
                    }

                    this.phase = 4;

                    this.needsImageRedraw = true;

                    this.stageMode = 2;

                    this.pageIndex = this.currentFrame.choices - 2;

                    this.frameLines = this.currentFrame.altText;

                    this.loadFrameImage(this.currentFrame.imageCode, true);

                    this.repaint();

                    return;
                }

                // On a hit the last page is shown and the stored pendingFrame later leads to the
                // chosen target. On a miss pendingFrame and pageIndex are cleared, so the code
                // below follows targets[0].
                if (this.phase == 4) {

                    if (this.photoHit) {

                        this.pageIndex = this.currentFrame.choices - 1;

                        this.stageMode = 1;

                        this.frameLines = this.currentFrame.normalText;

                        this.frameActive = false;

                        MenuCanvas.arcadeUnlocked = false;

                        this.repaint();

                        return;
                    }

                    this.frameActive = false;

                    if (this.photoHit) {

                        this.phase = -1;
                    }

                    this.pendingFrame = -1;

                    MenuCanvas.arcadeUnlocked = false;

                    this.pageIndex = 0;

                    this.stageMode = 1;
                }
            }

            if (this.currentFrame == null) {

                this.currentFrame = (Frame) this.frames.firstElement();

                this.stageMode = 1;
            }

            else if (!this.frameActive) {

                if (this.currentFrame.kind == 'E') {

                    this.frameLines = this.currentFrame.altText;

                    this.stageMode = 2;

                    new AClosure(this, 4, 89).start();

                    return;
                }

                // J frames branch on the page picked in the frame named by targets[0]. Example: a
                // stored 2 means page 1, so pendingFrame is 3.
                if (this.currentFrame.kind == 'J') {

                    this.pendingFrame = this.visitedIndices[this.currentFrame.targets[0]] + 1;
                }

                if (this.pendingFrame > 0) {

                    this.goToFrame(this.currentFrame.targets[this.pendingFrame]);

                    this.pendingFrame = -1;

                    if (this.currentFrame.kind != 'A' && this.phase == 4) {

                        this.phase = -1;
                    }
                }

                else {

                    if (!this.frameActive && this.currentFrame.kind != 'A' && this.phase == 4) {

                        this.phase = -1;
                    }

                    this.goToFrame(this.currentFrame.targets[this.pageIndex]);
                }

                if (this.jumpPending) {

                    this.jumpPending = false;

                    // A back jump into an 'A' frame restarts its aim sequence on the previously
                    // chosen page and steps once more.
                    if (this.currentFrame.kind == 'A') {

                        this.frameActive = true;

                        this.stageMode = 2;

                        this.phase = 1;

                        if (this.visitedIndices[this.currentFrame.id] > 0) {

                            this.pageIndex = this.visitedIndices[this.currentFrame.id] - 1;
                        }

                        this.advanceFrame(false);

                        return;
                    }

                    this.currentFrame = (Frame) this.frames.elementAt(this.currentFrame.targets[this.pageIndex]);
                }
            }

            if (!this.frameActive) {

                this.stageMode = 1;

                // Hint 0 is shown the first time a J or V frame appears, and hint 2 the first time
                // any frame with several pages appears.
                if (this.currentFrame.kind == 'J' || this.currentFrame.kind == 'V') {

                    if (!MenuCanvas.hintShown[0]) {

                        this.pendingHint = 0;

                        MenuCanvas.hintShown[0] = true;
                    }
                }

                else if (!MenuCanvas.hintShown[2] && this.currentFrame.normalText.length > 1) {

                    this.pendingHint = 2;

                    MenuCanvas.hintShown[2] = true;
                }

                if (this.currentFrame.kind == 'A') {

                    this.frameActive = true;

                    this.phase = 1;

                    this.stageMode = 1;

                    this.stageChanged = true;

                    // The first 'A' frame reached becomes the arcade start. startStep becomes 1 or
                    // 16 depending on whether the current flags are below 16.
                    if (MenuCanvas.arcadeStart < 0) {

                        MenuCanvas.arcadeStart = this.currentFrame.id;

                        if (this.stageFlags < 16) {

                            MenuCanvas.startStep = 1;
                        }

                        else {

                            MenuCanvas.startStep = 16;
                        }

                        MenuCanvas.arcadeUnlocked = false;
                    }
                }

                if (this.currentFrame.kind == 'J') {

                    this.pageIndex = this.visitedIndices[this.currentFrame.targets[0]];
                }

                else if (this.currentFrame.kind == 'V') {

                    // V frames show the page after the one shown last time, capped at the last
                    // page, since goToFrame stores pageIndex+1 on leaving. Example: 0, then 1,
                    // then 2 on later visits.
                    this.pageIndex = this.visitedIndices[this.currentFrame.id];

                    if (this.pageIndex >= this.currentFrame.choices) {

                        this.pageIndex = this.currentFrame.choices - 1;
                    }
                }

                else {

                    this.pageIndex = 0;
                }

                if (this.currentFrame.kind == 'C') {

                    // C frames set stageFlags from their extra target at index choices and redraw
                    // the scene with those parts.
                    this.stageFlags = this.currentFrame.targets[this.currentFrame.choices];

                    this.stageChanged = true;

                    this.loadFrameImage(this.currentFrame.imageCode, true);
                }
            }

            this.frameLines = this.currentFrame.normalText;

            this.loadFrameImage(this.currentFrame.imageCode, false);

            this.repaint();
        }
    }

    /**
     * Records the page chosen in the frame being left, except in 'A' frames whose record was made
     * in phase 1, and moves to the target. 999 means the previous frame and marks a back jump.
     */
    private void goToFrame(final int target) {

        if (this.currentFrame.kind != 'A') {

            this.visitedIndices[this.currentFrame.id] = this.pageIndex + 1;
        }

        int id = target;

        // 999 jumps back to the previously visited frame
        if (target == 999) {

            id = this.previousFrameId;

            this.jumpPending = true;
        }

        this.previousFrameId = this.currentFrame.id;

        this.currentFrame = (Frame) this.frames.elementAt(id);

        // A different scene image clears stageChanged, so part overlays are not carried into the
        // new scene.
        if (this.currentFrame.imageCode != this.loadedImageId) {

            this.stageChanged = false;
        }
    }

    /**
     * Composes the scene into a mutable 132×176 background: scene image, part overlays, aim
     * overlay and aim parameter text. A different image code forces a load and a redraw; a missing
     * scene file shows an error and stops.
     */
    private void loadFrameImage(int imageCode, boolean redraw) {

        if (this.backgroundImage == null || !this.backgroundImage.isMutable()) {

            this.backgroundImage = Image.createImage(132, 176);
        }

        // 64 ('@') keeps the currently loaded image
        if (imageCode == 64) {

            imageCode = this.loadedImageId;
        }

        if (this.loadedImageId != imageCode) {

            this.sceneImage = null;

            redraw = true;

            System.gc();

            try {

                this.sceneImage = Image.createImage(new StringBuffer().append("/").append((char) imageCode).append(".png").toString());
            }

            catch (IOException ex) {

                ex.printStackTrace();

                this.showError(new StringBuffer().append("Cant load /").append((char) imageCode).append(".png").toString());

                return;
            }

            // Stores the current frame's image code, so a 64 code leaves the loaded id unchanged.
            this.loadedImageId = this.currentFrame.imageCode;
        }

        final Graphics graphics = this.backgroundImage.getGraphics();

        if (redraw) {

            graphics.drawImage(this.sceneImage, 0, 0, 0);

            // Parts are drawn only during aim phases or when stageChanged is set. Bits go from 5
            // down to 0, so lower-numbered parts end on top.
            if ((this.phase == 4 || this.phase == 2 || this.phase == 3 || this.phase == 1 || this.phase == 5 || this.stageChanged)) {

                for (int i = 5; i >= 0; --i) {

                    if ((this.stageFlags & MenuCanvas.BIT_MASKS[i]) > 0) {

                        try {

                            graphics.drawImage(Image.createImage(new StringBuffer().append("/part").append(i + 1).append(".png").toString()), MenuCanvas.partX[i], MenuCanvas.partY[i], 0);
                        }

                        catch (IOException ex3) {

                            ex3.printStackTrace();
                        }
                    }
                }
            }

            if (this.frameActive && (this.phase == 2 || this.phase == 3) && this.overlayImage != null && this.pendingHint < 0) {

                graphics.drawImage(this.overlayImage, 66, 88, 3);
            }
        }

        // Redraws the scene inside a small clip at the bottom left to erase the previous parameter
        // text, then draws the new text with a one-pixel offset shadow.
        if ((this.phase == 2 || this.phase == 3) && this.pendingHint < 0) {

            int[] paramText = null;

            final PixelFont font = this.boldFont;

            if (this.phase == 2) {

                paramText = MenuCanvas.arcadeParamTextA;
            }

            else if (this.phase == 3) {

                paramText = MenuCanvas.arcadeParamTextB;
            }

            final int width = font.measure(paramText);

            final int lineHeight = font.lineHeight;

            graphics.setClip(3, 172 - lineHeight - 1, width + 2, lineHeight + 2);

            graphics.drawImage(this.sceneImage, 0, 0, 0);

            graphics.setColor(65535);

            font.draw(graphics, paramText, 4, 172 - lineHeight, 20);

            graphics.setColor(0);

            font.draw(graphics, paramText, 3, 171 - lineHeight, 20);

            graphics.setClip(0, 0, 132, 176);
        }
    }

    /**
     * Switches to the error screen and repaints. It does not stop the caller, which keeps running
     * after the message is set.
     */
    private void showError(final String errorMessage) {

        MenuCanvas.screenId = 99;

        this.errorMessage = errorMessage;

        this.repaint();
    }

    /**
     * Blanks the screen and centres the message wrapped at 118 pixels; backslashes in the message
     * become line breaks.
     */
    private void paintError(final Graphics graphics) {

        graphics.setColor(16777215);

        graphics.fillRect(0, 0, 132, 176);

        graphics.setColor(0);

        drawTextBlock(graphics, this.plainFont.layout(this.textReader.encode(this.errorMessage), 118, this.spaceGlyph, this.lineBreakGlyph), 66, 88, this.plainFont, true, 0);
    }

    private static void exitApp() {

        Main.currentMidlet.destroyApp(true);
    }

    /**
     * Draws one cell of a sprite sheet. The clip is narrowed to the target rectangle, and the
     * image is drawn shifted by the source offset. Example: sourceX 8 shows the right half of a
     * 16-wide sheet at x. The old clip is restored afterwards.
     */
    private static void drawClippedImage(final Graphics graphics, final Image image, final int x, final int y, final int width, final int height, final int sourceX, final int sourceY) {

        final int clipX = graphics.getClipX();

        final int clipY = graphics.getClipY();

        final int clipWidth = graphics.getClipWidth();

        final int clipHeight = graphics.getClipHeight();

        final int left = Math.max(x, clipX);

        final int top = Math.max(y, clipY);

        final int right = Math.min(x + width, clipX + clipWidth);

        final int bottom = Math.min(y + height, clipY + clipHeight);

        graphics.setClip(left, top, right - left, bottom - top);

        // Draws nothing when the visible part is empty or starts at a negative coordinate.
        if (left < 0 || top < 0 || right - left <= 0 || bottom - top <= 0) {

            graphics.setClip(clipX, clipY, clipWidth, clipHeight);

            graphics.clipRect(clipX, clipY, clipWidth, clipHeight);

            return;
        }

        graphics.clipRect(left, top, right - left, bottom - top);

        graphics.drawImage(image, x - sourceX, y - sourceY, 20);

        graphics.setClip(clipX, clipY, clipWidth, clipHeight);

        graphics.clipRect(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Draws lines with anchor TOP|HCENTER. When centred, the first line starts half the block
     * height above y. Example: 3 lines of 12 at y 88 start at 70, then 82 and 94.
     */
    private static void drawTextBlock(final Graphics graphics, final int[][] lines, final int x, final int y, final PixelFont pixelFont, final boolean centered, final int lineSpacing) {

        int textBaseLine;

        if (centered) {

            textBaseLine = y - lines.length * (pixelFont.lineHeight + lineSpacing) / 2;
        }

        else {

            textBaseLine = y;
        }

        for (int i = 0; i < lines.length; ++i) {

            pixelFont.draw(graphics, lines[i], x, textBaseLine + i * (pixelFont.lineHeight + lineSpacing), 17);
        }
    }

    // Modulo that always yields a non-negative result
    public static int wrapIndex(final int index, final int count) {

        // count must be positive. Example: (-1, 5) gives (-1+5)%5 = 4, and (-6, 5) gives (-6+10)%5
        // = 4.
        if (index >= 0) {

            return index % count;
        }

        return (index + (-index / count + 1) * count) % count;
    }

    /**
     * Draws the text in the shadow colour one pixel down-right and one pixel up-left, then in the
     * caller's colour on top.
     */
    private static void drawShadowedText(final Graphics graphics, final int[] text, final int x, final int y, final int anchor, final int color, final PixelFont pixelFont) {

        final int previousColor = graphics.getColor();

        graphics.setColor(color);

        pixelFont.draw(graphics, text, x + 1, y + 1, anchor);

        pixelFont.draw(graphics, text, x - 1, y - 1, anchor);

        graphics.setColor(previousColor);

        pixelFont.draw(graphics, text, x, y, anchor);
    }

    // Busy-waits until the started timer closure clears taskRunning
    private void waitFor(final int milliseconds) {

        // The caller's thread is blocked for the whole wait, including when it is the key-handling
        // thread.
        MenuCanvas.taskRunning = true;

        new AClosure(this, 8, milliseconds).start();

        while (MenuCanvas.taskRunning) {

            System.out.print("");
        }

        System.out.println("");
    }

    /**
     * Static accessors below read or change private state for code outside the instance; each
     * returns the new value of the field it touches.
     */
    public static String[] getItemUrls(final MenuCanvas menuCanvas) {

        return menuCanvas.itemUrls;
    }

    public static int getCurrentItem(final MenuCanvas menuCanvas) {

        return menuCanvas.currentItem;
    }

    public static void showError(final MenuCanvas menuCanvas, final String message) {

        menuCanvas.showError(message);
    }

    public static String getLinkUrl(final MenuCanvas menuCanvas) {

        return menuCanvas.linkUrl;
    }

    public static int getMenuAnimHeight(final MenuCanvas menuCanvas) {

        return menuCanvas.menuAnimHeight;
    }

    public static int getMenuFieldHeight() {

        return MenuCanvas.menuFieldHeight;
    }

    public static int getOptionsHeight() {

        return MenuCanvas.optionsHeight;
    }

    public static int getFinishFieldHeight() {

        return MenuCanvas.finishFieldHeight;
    }

    /**
     * The stored logo is painted by paintLogo until onStartupConfirm clears it.
     */
    public static Image setLogoImage(final MenuCanvas menuCanvas, final Image logoImage) {

        return menuCanvas.logoImage = logoImage;
    }

    public static Image setArrowImage(final MenuCanvas menuCanvas, final Image arrowImage) {

        return menuCanvas.arrowImage = arrowImage;
    }

    public static Image setSplashImage(final MenuCanvas menuCanvas, final Image splashImage) {

        return menuCanvas.splashImage = splashImage;
    }

    public static boolean isShowAtStartup(final MenuCanvas menuCanvas) {

        return menuCanvas.showAtStartup;
    }

    public static boolean isDisableLogo(final MenuCanvas menuCanvas) {

        return menuCanvas.disableLogo;
    }

    /**
     * Changing the screen id takes effect at the next paint and key press, since both dispatch on
     * it.
     */
    public static int setScreenId(final int screenId) {

        return MenuCanvas.screenId = screenId;
    }

    public static void loadGmgImages(final MenuCanvas menuCanvas) {

        menuCanvas.loadGmgImages();
    }

    public static int setLoadProgress(final MenuCanvas menuCanvas, final int loadProgress) {

        return menuCanvas.loadProgress = loadProgress;
    }

    /**
     * The array must be indexable by every frame id, because processFrame and goToFrame index it
     * by id.
     */
    public static int[] setVisitedIndices(final MenuCanvas menuCanvas, final int[] visitedIndices) {

        return menuCanvas.visitedIndices = visitedIndices;
    }

    public static Vector getFrames(final MenuCanvas menuCanvas) {

        return menuCanvas.frames;
    }

    public static Image setItemSprite(final MenuCanvas menuCanvas, final Image itemSprite) {

        return menuCanvas.itemSprite = itemSprite;
    }

    /**
     * paintCarousel uses this strip's height as the icon height and its columns as icons.
     */
    public static Image setMenuStripImage(final MenuCanvas menuCanvas, final Image menuStripImage) {

        return menuCanvas.menuStripImage = menuStripImage;
    }

    public static Image setOverlayImage(final MenuCanvas menuCanvas, final Image overlayImage) {

        return menuCanvas.overlayImage = overlayImage;
    }

    public static int getLoadProgress(final MenuCanvas menuCanvas) {

        return menuCanvas.loadProgress;
    }

    public static int getPauseDelay() {

        return MenuCanvas.pauseDelay;
    }

    /**
     * Together with loadProgress at 100, this lets onStartupConfirm accept the first key.
     */
    public static boolean setSplashReady(final MenuCanvas menuCanvas, final boolean splashReady) {

        return menuCanvas.splashReady = splashReady;
    }

    public static int getScreenId() {

        return MenuCanvas.screenId;
    }

    public static Image setGmgIcon(final MenuCanvas menuCanvas, final Image gmgIcon) {

        return menuCanvas.gmgIcon = gmgIcon;
    }

    public static Image[] getGmgImages(final MenuCanvas menuCanvas) {

        return menuCanvas.gmgImages;
    }

    public static Image[] setGmgImages(final MenuCanvas menuCanvas, final Image[] gmgImages) {

        return menuCanvas.gmgImages = gmgImages;
    }

    public static int getStartIndex(final MenuCanvas menuCanvas) {

        return menuCanvas.startIndex;
    }

    /**
     * Sets the unwrapped carousel index; handleCarouselKey wraps it only on FIRE.
     */
    public static int setSelectedItem(final MenuCanvas menuCanvas, final int selectedItem) {

        return menuCanvas.selectedItem = selectedItem;
    }

    public static int setTargetItem(final MenuCanvas menuCanvas, final int targetItem) {

        return menuCanvas.targetItem = targetItem;
    }

    public static int setStartIndex(final MenuCanvas menuCanvas, final int startIndex) {

        return menuCanvas.startIndex = startIndex;
    }

    public static int[][] getMenuItems(final MenuCanvas menuCanvas) {

        return menuCanvas.menuItems;
    }

    public static int[][] setCarouselTexts(final MenuCanvas menuCanvas, final int[][] carouselTexts) {

        return menuCanvas.carouselTexts = carouselTexts;
    }

    public static int[][] setCarouselSubTexts(final MenuCanvas menuCanvas, final int[][] carouselSubTexts) {

        return menuCanvas.carouselSubTexts = carouselSubTexts;
    }

    public static int getMenuArrowMovementSize() {

        return MenuCanvas.menuArrowMovementSize;
    }

    public static int getArrowMargin() {

        return MenuCanvas.arrowMargin;
    }

    public static Image getArrowImage(final MenuCanvas menuCanvas) {

        return menuCanvas.arrowImage;
    }

    public static int getSpaceGlyph(final MenuCanvas menuCanvas) {

        return menuCanvas.spaceGlyph;
    }

    public static int getLineBreakGlyph(final MenuCanvas menuCanvas) {

        return menuCanvas.lineBreakGlyph;
    }

    public static PixelFont getLargeFont(final MenuCanvas menuCanvas) {

        return menuCanvas.largeFont;
    }

    public static int[][] getCarouselTexts(final MenuCanvas menuCanvas) {

        return menuCanvas.carouselTexts;
    }

    public static int[][] getCarouselSubTexts(final MenuCanvas menuCanvas) {

        return menuCanvas.carouselSubTexts;
    }

    public static int[][] setCarouselItems(final MenuCanvas menuCanvas, final int[][] carouselItems) {

        return menuCanvas.carouselItems = carouselItems;
    }

    public static int[] setCarouselIcons(final MenuCanvas menuCanvas, final int[] carouselIcons) {

        return menuCanvas.carouselIcons = carouselIcons;
    }

    public static int[] getMenuIcons(final MenuCanvas menuCanvas) {

        return menuCanvas.menuIcons;
    }

    public static int setMenuLayout(final MenuCanvas menuCanvas, final int menuLayout) {

        return menuCanvas.menuLayout = menuLayout;
    }

    public static int getMenuType(final MenuCanvas menuCanvas) {

        return menuCanvas.menuType;
    }

    public static int setCarouselExtra(final MenuCanvas menuCanvas, final int carouselExtra) {

        return menuCanvas.carouselExtra = carouselExtra;
    }

    public static int getMenuArrowMovementStep() {

        return MenuCanvas.menuArrowMovementStep;
    }

    public static int setArrowInset(final MenuCanvas menuCanvas, final int arrowInset) {

        return menuCanvas.arrowInset = arrowInset;
    }

    public static int getTargetItem(final MenuCanvas menuCanvas) {

        return menuCanvas.targetItem;
    }

    public static int getSelectedItem(final MenuCanvas menuCanvas) {

        return menuCanvas.selectedItem;
    }

    public static int getCarouselShift(final MenuCanvas menuCanvas) {

        return menuCanvas.carouselShift;
    }

    public static int getMenuIconsWidth() {

        return MenuCanvas.menuIconsWidth;
    }

    public static int getCarouselSpacing(final MenuCanvas menuCanvas) {

        return menuCanvas.carouselSpacing;
    }

    public static int getMenuItemMargin() {

        return MenuCanvas.menuItemMargin;
    }

    public static int getMenuIconGap() {

        return MenuCanvas.menuIconGap;
    }

    /**
     * Shifts the carousel icons during the slide; paintCarousel subtracts this value from every
     * slot x.
     */
    public static int addCarouselShift(final MenuCanvas menuCanvas, final int carouselShift) {

        return menuCanvas.carouselShift += carouselShift;
    }

    /**
     * Advances selectedItem toward targetItem; FIRE acts only once the two match.
     */
    public static int addSelectedItem(final MenuCanvas menuCanvas, final int selectedItem) {

        return menuCanvas.selectedItem += selectedItem;
    }

    public static int subtractCarouselShift(final MenuCanvas menuCanvas, final int carouselShift) {

        return menuCanvas.carouselShift -= carouselShift;
    }

    public static int setCarouselShift(final MenuCanvas menuCanvas, final int carouselShift) {

        return menuCanvas.carouselShift = carouselShift;
    }

    public static int addArrowInset(final MenuCanvas menuCanvas, final int arrowInset) {

        return menuCanvas.arrowInset += arrowInset;
    }

    public static int getCarouselExtra(final MenuCanvas menuCanvas) {

        return menuCanvas.carouselExtra;
    }

    /**
     * Changes the colour of the selected options row by the given amount.
     */
    public static int addOptionSelectColor(final MenuCanvas menuCanvas, final int optionSelectColor) {

        return menuCanvas.optionSelectColor += optionSelectColor;
    }

    public static int getOptionBorderColor(final MenuCanvas menuCanvas) {

        return menuCanvas.optionBorderColor;
    }

    public static int getArrowInset(final MenuCanvas menuCanvas) {

        return menuCanvas.arrowInset;
    }

    public static int setOptionBorderColor(final MenuCanvas menuCanvas, final int optionBorderColor) {

        return menuCanvas.optionBorderColor = optionBorderColor;
    }

    public static boolean isPainting(final MenuCanvas menuCanvas) {

        return menuCanvas.painting;
    }

    public static int getMenuAnimBaseInterval() {

        return MenuCanvas.menuAnimBaseInterval;
    }

    /**
     * Moves the get-more-games text; paintGmg clamps the result to plus or minus scrollRange/2.
     */
    public static int addScrollOffset(final MenuCanvas menuCanvas, final int scrollOffset) {

        return menuCanvas.scrollOffset += scrollOffset;
    }

    public static int getDefaultScale(final MenuCanvas menuCanvas) {

        return menuCanvas.defaultScale;
    }

    public static int getScrollOffset(final MenuCanvas menuCanvas) {

        return menuCanvas.scrollOffset;
    }

    public static int getScrollRange(final MenuCanvas menuCanvas) {

        return menuCanvas.scrollRange;
    }

    public static int getSpriteFrames(final MenuCanvas menuCanvas) {

        return menuCanvas.spriteFrames;
    }

    public static PixelFont getTextFont(final MenuCanvas menuCanvas) {

        return menuCanvas.textFont;
    }

    public static int setScrollOffset(final MenuCanvas menuCanvas, final int scrollOffset) {

        return menuCanvas.scrollOffset = scrollOffset;
    }

    public static int getPhase(final MenuCanvas menuCanvas) {

        return menuCanvas.phase;
    }

    public static int getMenuAnimOpeningSpeed() {

        return MenuCanvas.menuAnimOpeningSpeed;
    }

    public static int getMenuAnimOpeningMinSpeed() {

        return MenuCanvas.menuAnimOpeningMinSpeed;
    }

    /**
     * Opens the menu panel further; beginMenuFrame draws the panel only while the height is above
     * zero.
     */
    public static int addMenuAnimHeight(final MenuCanvas menuCanvas, final int menuAnimHeight) {

        return menuCanvas.menuAnimHeight += menuAnimHeight;
    }

    public static int setMenuAnimHeight(final MenuCanvas menuCanvas, final int menuAnimHeight) {

        return menuCanvas.menuAnimHeight = menuAnimHeight;
    }

    public static int getMenuAnimClosingSpeed() {

        return MenuCanvas.menuAnimClosingSpeed;
    }

    public static int subtractMenuAnimHeight(final MenuCanvas menuCanvas, final int menuAnimHeight) {

        return menuCanvas.menuAnimHeight -= menuAnimHeight;
    }

    public static int getStageMode(final MenuCanvas menuCanvas) {

        return menuCanvas.stageMode;
    }

    public static int addSelectedColor(final MenuCanvas menuCanvas, final int selectedColor) {

        return menuCanvas.selectedColor += selectedColor;
    }

    public static int getPressedColor(final MenuCanvas menuCanvas) {

        return menuCanvas.pressedColor;
    }

    public static int getSelectedColor(final MenuCanvas menuCanvas) {

        return menuCanvas.selectedColor;
    }

    public static int setSelectedColor(final MenuCanvas menuCanvas, final int selectedColor) {

        return menuCanvas.selectedColor = selectedColor;
    }

    public static int setPressedColor(final MenuCanvas menuCanvas, final int pressedColor) {

        return menuCanvas.pressedColor = pressedColor;
    }

    /**
     * Value in hundredths of a pixel; paintGame divides it by 100 when placing the game arrows.
     */
    public static int addArrowOffsetAnim(final MenuCanvas menuCanvas, final int arrowOffsetAnim) {

        return menuCanvas.arrowOffsetAnim += arrowOffsetAnim;
    }

    public static int getAnimSpeed(final MenuCanvas menuCanvas) {

        return menuCanvas.animSpeed;
    }

    public static int getArrowOffsetAnim(final MenuCanvas menuCanvas) {

        return menuCanvas.arrowOffsetAnim;
    }

    public static int setArrowOffsetAnim(final MenuCanvas menuCanvas, final int arrowOffsetAnim) {

        return menuCanvas.arrowOffsetAnim = arrowOffsetAnim;
    }

    public static int setAnimSpeed(final MenuCanvas menuCanvas, final int animSpeed) {

        return menuCanvas.animSpeed = animSpeed;
    }

    public static int getLongDelay() {

        return MenuCanvas.longDelay;
    }

    public static boolean isDrawingSlider(final MenuCanvas menuCanvas) {

        return menuCanvas.drawingSlider;
    }

    public static int getArcadeArrowMovementStep() {

        return MenuCanvas.arcadeArrowMovementStep;
    }

    public static int getArcadeArrowMovementSize() {

        return MenuCanvas.arcadeArrowMovementSize;
    }

    /**
     * Slider position copied by paintGame into sliderX or sliderY while the slider is moving.
     */
    public static int setSliderValue(final MenuCanvas menuCanvas, final int sliderValue) {

        return menuCanvas.sliderValue = sliderValue;
    }

    public static int getSliderValue(final MenuCanvas menuCanvas) {

        return menuCanvas.sliderValue;
    }

    public static int getArcadeArrowMovementSpeed() {

        return MenuCanvas.arcadeArrowMovementSpeed;
    }
}
