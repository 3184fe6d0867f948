/*
 * Runs one background job on its own thread, picked by the action code given at construction. The
 * jobs are loading the resources, opening a screen, animating the options, GMG screen or game, a
 * timed wait, starting or stopping the music, and quitting. Every job reads and writes shared
 * state through MenuCanvas statics and accessors, such as the screen id, the field's animation
 * height and inputLocked, which the canvas also uses. Screen id 99 is the error screen: loading
 * stops when it appears, and transitions never replace it. Animation loops run only while their
 * screen stays current, repainting and sleeping once per frame.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VolumeControl;

/**
 * The game's threads: the loader, screen transitions, the animations of the menus, the GMG
 * screen and the game, the timer, the music player and the quit.
 */
public final class AClosure extends Thread {

    /**
     * The canvas whose images, texts and animation values the job reads and writes, and which it
     * repaints.
     */
    private final MenuCanvas canvas;

    /**
     * Picks the job in run; a code with no case ends the thread at once.
     */
    private final int action;

    /**
     * For action 4 the screen to open, for action 8 the milliseconds to wait; other actions ignore
     * it.
     */
    private final int arg;

    /**
     * Sign of the next arrow or slider step, +1 or -1; starting at +1 makes the first step grow
     * the inset or slider value.
     */
    private int direction = 1;

    /**
     * For actions that take no argument.
     */
    public AClosure(final MenuCanvas canvas, final int action) {

        this(canvas, action, 0);
    }

    public AClosure(final MenuCanvas canvas, final int action, final int arg) {

        this.canvas = canvas;

        this.action = action;

        this.arg = arg;
    }

    public final void run() {

        try {

            switch (this.action) {

                case 1: {

                    this.load();

                    break;
                }

                case 4: {

                    this.changeScreen();

                    break;
                }

                case 5: {

                    this.animateGmg();

                    break;
                }

                case 6: {

                    this.animateGame();

                    break;
                }

                case 8: {

                    // For example, arg 500 clears taskRunning about half a second after the thread
                    // starts.
                    Thread.sleep(this.arg);

                    MenuCanvas.taskRunning = false;

                    break;
                }

                case 9: {

                    this.animateOptions();

                    break;
                }

                case 10: {

                    // setLevel takes 0 to 100, so volume 3 becomes level 75; a player without this
                    // control starts at its own level.
                    final VolumeControl volumeControl = (VolumeControl) MenuCanvas.musicPlayer.getControl("VolumeControl");

                    if (volumeControl != null) {

                        volumeControl.setLevel(MenuCanvas.volume * 25);
                    }

                    MenuCanvas.musicPlayer.start();

                    break;
                }

                case 11: {

                    MenuCanvas.musicPlayer.stop();

                    break;
                }

                case 99: {

                    // The field closes before destroyApp, which saves the settings and ends the
                    // MIDlet.
                    this.closeField();

                    Main.currentMidlet.destroyApp(true);

                    break;
                }
            }
        }

        catch (Exception e) {

            e.printStackTrace();

            // Only a loading failure gets a message, and not when the error screen is already up.
            if (this.action == 1 && MenuCanvas.getScreenId() != 99) {

                MenuCanvas.showError(this.canvas, new StringBuffer().append("Loading failed.\\").append(e.toString()).toString());
            }
        }
    }

    // Logo, then the splash with the loading bar, then the press text blinking until a key is pressed
    private void load() throws Exception {

        // An error raised before this thread ran leaves the error screen alone and loads nothing.
        if (MenuCanvas.getScreenId() == 99) {

            return;
        }

        // The logo is skipped only when both startup flags are set, for example GMG at startup
        // with the logo disabled.
        if (!MenuCanvas.isShowAtStartup(this.canvas) || !MenuCanvas.isDisableLogo(this.canvas)) {

            MenuCanvas.setLogoImage(this.canvas, Image.createImage("/logo.png"));

            this.canvas.repaint();

            Thread.sleep(MenuCanvas.getPauseDelay());
        }

        MenuCanvas.setArrowImage(this.canvas, Image.createImage("/arrows.png"));

        MenuCanvas.setSplashImage(this.canvas, Image.createImage("/splash.png"));

        this.canvas.texts = this.canvas.loadLanguageTexts();

        this.canvas.loadConfig();

        // The splash shows the loading text, which comes with the config
        MenuCanvas.setSplashReady(this.canvas, true);

        // Each check stops loading if the screen has meanwhile turned to 99, so the bar stays
        // below 100 and the error stays shown.
        if (this.showProgress(30)) {

            return;
        }

        this.canvas.loadScenario();

        if (this.showProgress(55)) {

            return;
        }

        // One slot per scenario frame, all zero; 11 frames give an array of 11.
        MenuCanvas.setVisitedIndices(this.canvas, new int[MenuCanvas.getFrames(this.canvas).size()]);

        MenuCanvas.setMenuStripImage(this.canvas, Image.createImage("/menu.png"));

        MenuCanvas.setItemSprite(this.canvas, Image.createImage("/items.png"));

        MenuCanvas.setOverlayImage(this.canvas, Image.createImage("/aim.png"));

        // The results at 75 and 85 are ignored; the check at 99 still stops loading after an
        // error.
        this.showProgress(75);

        MenuCanvas.loadSettings();

        this.showProgress(85);

        this.canvas.loadMusic();

        if (this.showProgress(99)) {

            return;
        }

        // The GMG screen shown at startup opens on no screen, so that leaving it goes on to the menus
        if (MenuCanvas.isShowAtStartup(this.canvas)) {

            MenuCanvas.setScreenId(0);

            MenuCanvas.loadGmgImages(this.canvas);

            return;
        }

        // Only a normal startup fills the bar and reaches the blinking loop.
        this.showProgress(100);

        // Each pass toggles the press text once per frameDelay, until startupDone is set or the
        // screen leaves 1.
        while (!MenuCanvas.startupDone && MenuCanvas.getScreenId() == 1) {

            MenuCanvas.showLogoText = !MenuCanvas.showLogoText;

            this.canvas.repaint();

            Thread.sleep(MenuCanvas.frameDelay);
        }
    }

    // Closes the open field, sets the new screen up and opens its field; the carousel then moves while its screen is up
    private void changeScreen() throws InterruptedException {

        // Held true until the new field is fully open; a later transition sets it again, which
        // also ends this thread's carousel loop.
        MenuCanvas.inputLocked = true;

        this.closeField();

        // The carousel is laid out while the field is closed and before the screen id changes.
        if (this.arg == 3) {

            this.layoutCarousel();
        }

        // Reaching the finish after a mini-game was played unlocks the Arcade menu
        if (this.arg == 89 && MenuCanvas.arcadeStart >= 0) {

            MenuCanvas.arcadeUnlocked = true;
        }

        // An error screen that appeared meanwhile is never replaced by the new screen.
        if (MenuCanvas.getScreenId() != 99) {

            MenuCanvas.setScreenId(this.arg);
        }

        final int height = this.fieldHeight();

        while (MenuCanvas.getMenuAnimHeight(this.canvas) < height) {

            // Each frame adds a percentage of the remaining gap, for example 25% of 80 gives 20;
            // near the end that part rounds down, and the minimum speed takes over.
            MenuCanvas.addMenuAnimHeight(this.canvas, Math.max((height - MenuCanvas.getMenuAnimHeight(this.canvas)) * MenuCanvas.getMenuAnimOpeningSpeed() / 100, MenuCanvas.getMenuAnimOpeningMinSpeed()));

            this.nextFrame();
        }

        // The last step may overshoot, so the height is set to the exact target.
        MenuCanvas.setMenuAnimHeight(this.canvas, height);

        this.canvas.repaint();

        MenuCanvas.inputLocked = false;

        // Runs only for the main menu, and only until the screen changes or another transition
        // locks input.
        while (this.arg == 3 && MenuCanvas.getScreenId() == 3 && !MenuCanvas.inputLocked) {

            this.moveCarousel();

            this.nextFrame();
        }
    }

    /**
     * Shrinks by a fixed step per frame, then pins the height to 0 because the last step may go
     * below it.
     */
    private void closeField() throws InterruptedException {

        while (MenuCanvas.getMenuAnimHeight(this.canvas) > 0) {

            MenuCanvas.subtractMenuAnimHeight(this.canvas, MenuCanvas.getMenuAnimClosingSpeed());

            this.nextFrame();
        }

        MenuCanvas.setMenuAnimHeight(this.canvas, 0);
    }

    // Half the height of the new screen's field: the GMG screen takes the whole screen, the game none
    private int fieldHeight() {

        // Screens not listed get 0, so changeScreen skips the opening loop and unlocks input at
        // once.
        switch (this.arg) {

            case 3: {

                return MenuCanvas.getMenuFieldHeight();
            }

            case 4:

            case 5: {

                return MenuCanvas.helpFieldHeight;
            }

            case 6: {

                return MenuCanvas.getOptionsHeight();
            }

            case 12: {

                return 88;
            }

            case 89: {

                return MenuCanvas.getFinishFieldHeight();
            }
        }

        return 0;
    }

    // Each item's text in the large font, a second line in the sub-texts; the start index is taken once
    private void layoutCarousel() {

        final int[][] items = MenuCanvas.getMenuItems(this.canvas);

        final int[][] texts = new int[items.length][];

        final int[][] subTexts = new int[items.length][];

        // Both sides lose the arrow margin, half the arrow width and the item margin; margins 2
        // and 4 with a 10-pixel arrow leave 132 − 2·(2+5+4) = 110.
        final int width = 132 - 2 * (MenuCanvas.getArrowMargin() + MenuCanvas.getArrowImage(this.canvas).getWidth() / 2 + MenuCanvas.getMenuItemMargin());

        for (int i = 0; i < items.length; ++i) {

            // Lines after the second are dropped; an item that fits on one line keeps a null
            // sub-text.
            final int[][] lines = MenuCanvas.getLargeFont(this.canvas).layout(items[i], width, MenuCanvas.getSpaceGlyph(this.canvas), MenuCanvas.getLineBreakGlyph(this.canvas));

            texts[i] = lines[0];

            if (lines.length > 1) {

                subTexts[i] = lines[1];
            }
        }

        MenuCanvas.setCarouselTexts(this.canvas, texts);

        MenuCanvas.setCarouselSubTexts(this.canvas, subTexts);

        MenuCanvas.setCarouselItems(this.canvas, items);

        MenuCanvas.setCarouselIcons(this.canvas, MenuCanvas.getMenuIcons(this.canvas));

        if (MenuCanvas.getStartIndex(this.canvas) >= 0) {

            MenuCanvas.setSelectedItem(this.canvas, MenuCanvas.getStartIndex(this.canvas));

            MenuCanvas.setTargetItem(this.canvas, MenuCanvas.getStartIndex(this.canvas));

            MenuCanvas.setStartIndex(this.canvas, -1);
        }

        // A new layout always starts with no partial slide.
        MenuCanvas.setCarouselShift(this.canvas, 0);

        MenuCanvas.setMenuLayout(this.canvas, MenuCanvas.getMenuType(this.canvas));
    }

    // Slides the icons a quarter slot toward the target item; the selection steps once a whole slot has passed
    private void moveCarousel() {

        // A slot is one icon plus spacing, crossed in quarter steps: slot 40 moves by 10, 20, 30,
        // 40, then resets and selects the next item. With slot 42 it takes five frames.
        final int slot = MenuCanvas.getMenuIconsWidth() + MenuCanvas.getCarouselSpacing(this.canvas);

        // The shift is only added when the target differs, so a carousel at rest keeps shift 0.
        if (MenuCanvas.getTargetItem(this.canvas) > MenuCanvas.getSelectedItem(this.canvas) && MenuCanvas.addCarouselShift(this.canvas, slot / 4) >= slot) {

            MenuCanvas.setCarouselShift(this.canvas, 0);

            MenuCanvas.addSelectedItem(this.canvas, 1);
        }

        else if (MenuCanvas.getTargetItem(this.canvas) < MenuCanvas.getSelectedItem(this.canvas) && MenuCanvas.subtractCarouselShift(this.canvas, slot / 4) <= -slot) {

            MenuCanvas.setCarouselShift(this.canvas, 0);

            MenuCanvas.addSelectedItem(this.canvas, -1);
        }

        this.bounceArrows();
    }

    // The selection frame pulses and the arrows bounce while the options are up
    private void animateOptions() throws InterruptedException {

        if (!this.awaitScreen(6)) {

            return;
        }

        while (MenuCanvas.getScreenId() == 6) {

            // The border colour value is the signed step added to the selection colour; its sign
            // flips at 0xA0A0A0 or normalColor, so the colour swings between them.
            final int color = MenuCanvas.addOptionSelectColor(this.canvas, MenuCanvas.getOptionBorderColor(this.canvas));

            if (color >= 0xA0A0A0 || color <= this.canvas.normalColor) {

                MenuCanvas.setOptionBorderColor(this.canvas, -MenuCanvas.getOptionBorderColor(this.canvas));
            }

            this.bounceArrows();

            this.nextFrame();
        }
    }

    // The arrows bounce and the item's text scrolls while the GMG screen is up; past its limits it holds four lines' time
    private void animateGmg() throws InterruptedException {

        if (!this.awaitScreen(12)) {

            return;
        }

        while (MenuCanvas.getScreenId() == 12) {

            final int hold = 4 * MenuCanvas.getTextFont(this.canvas).lineHeight;

            // The offset runs from −(range/2 + hold) to range/2 + hold, then jumps back; range 100
            // and line height 8 give hold 32 and bounds ±82.
            if (MenuCanvas.addScrollOffset(this.canvas, MenuCanvas.getDefaultScale(this.canvas)) > MenuCanvas.getScrollRange(this.canvas) / 2 + hold) {

                MenuCanvas.setScrollOffset(this.canvas, -MenuCanvas.getScrollRange(this.canvas) / 2 - hold);
            }

            this.bounceArrows();

            this.nextFrame();
        }
    }

    // Until the game is left: the arrows beside the choices bounce and the choice box pulses; while aiming the slider swings
    private void animateGame() throws InterruptedException {

        // Cleared first, so a reset left from an earlier game does not end this loop at once.
        MenuCanvas.resetGame = false;

        while (!MenuCanvas.resetGame) {

            // In phases 2 and 3 the slider moves instead, timed by its own speed rather than the
            // frame interval.
            if (MenuCanvas.getPhase(this.canvas) == 2 || MenuCanvas.getPhase(this.canvas) == 3) {

                final int size = MenuCanvas.getArcadeArrowMovementSize();

                final int value = MenuCanvas.getSliderValue(this.canvas) + this.direction * MenuCanvas.getArcadeArrowMovementStep();

                if (value >= size || value <= -size) {

                    // The direction flips at either bound, and the clamp keeps the value in range:
                    // with size 10 and step 4, 8 becomes 12, is clamped to 10, and the next step
                    // goes down.
                    this.direction = (value <= -size) ? 1 : -1;
                }

                MenuCanvas.setSliderValue(this.canvas, Math.max(-size, Math.min(size, value)));

                // No repaint is requested while isDrawingSlider reports true.
                if (!MenuCanvas.isDrawingSlider(this.canvas)) {

                    this.canvas.repaint();
                }

                Thread.sleep(MenuCanvas.getArcadeArrowMovementSpeed());
            }

            else {

                // The arrow offset bounces between 0 and 300 by animSpeed, flipping its sign at
                // either end.
                if (MenuCanvas.addArrowOffsetAnim(this.canvas, MenuCanvas.getAnimSpeed(this.canvas)) >= 300 || MenuCanvas.getArrowOffsetAnim(this.canvas) <= 0) {

                    MenuCanvas.setAnimSpeed(this.canvas, -MenuCanvas.getAnimSpeed(this.canvas));
                }

                // The pressed colour is a signed step; if it would carry the selected colour past
                // white or below 0xC0C0C0, the step flips before it is added.
                final int color = MenuCanvas.getSelectedColor(this.canvas) + MenuCanvas.getPressedColor(this.canvas);

                if (color > MenuCanvas.whiteColor || color < 0xC0C0C0) {

                    MenuCanvas.setPressedColor(this.canvas, -MenuCanvas.getPressedColor(this.canvas));
                }

                MenuCanvas.addSelectedColor(this.canvas, MenuCanvas.getPressedColor(this.canvas));

                this.nextFrame();
            }
        }
    }

    /**
     * The inset bounces between 0 and the movement size; direction is shared only with the game
     * slider, which never runs on the same thread.
     */
    private void bounceArrows() {

        final int inset = MenuCanvas.addArrowInset(this.canvas, this.direction * MenuCanvas.getMenuArrowMovementStep());

        if (inset >= MenuCanvas.getMenuArrowMovementSize() || inset <= 0) {

            this.direction = (inset <= 0) ? 1 : -1;
        }
    }

    // Waits for a screen that a transition opens; false when an error screen comes instead
    private boolean awaitScreen(final int screenId) throws InterruptedException {

        // Polls once per frame interval, so a transition thread started at the same time can open
        // the screen first.
        while (MenuCanvas.getScreenId() != screenId) {

            if (MenuCanvas.getScreenId() == 99) {

                return false;
            }

            Thread.sleep(MenuCanvas.getMenuAnimBaseInterval());
        }

        return true;
    }

    /**
     * Each animation frame is one repaint followed by one base interval of sleep.
     */
    private void nextFrame() throws InterruptedException {

        this.canvas.repaint();

        Thread.sleep(MenuCanvas.getMenuAnimBaseInterval());
    }

    // Raises the loading bar; true when loading has stopped at an error
    private boolean showProgress(final int progress) {

        if (MenuCanvas.getScreenId() == 99) {

            return true;
        }

        MenuCanvas.setLoadProgress(this.canvas, progress);

        this.canvas.repaint();

        return false;
    }
}
