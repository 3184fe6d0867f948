import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VolumeControl;

/**
 * The game's threads: the loader, screen transitions, the animations of the menus, the GMG
 * screen and the game, the timer, the music player and the quit.
 */
public final class AClosure extends Thread {

    private final MenuCanvas canvas;

    private final int action;

    private final int arg;

    private int direction = 1;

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

                case 8: {

                    Thread.sleep(this.arg);

                    MenuCanvas.taskRunning = false;

                    break;
                }
            }
        }

        catch (Exception e) {

            e.printStackTrace();

            if (MenuCanvas.getScreenId() != 99) {

                MenuCanvas.showError(this.canvas, new StringBuffer().append("Loading failed.\\").append(e.toString()).toString());
            }
        }
    }

    // Logo, then the splash with the loading bar, then the press text blinking until a key is pressed
    private void load() throws Exception {

        if (MenuCanvas.getScreenId() == 99) {

            return;
        }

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

        if (this.showProgress(30)) {

            return;
        }

        this.canvas.loadScenario();

        if (this.showProgress(55)) {

            return;
        }

        MenuCanvas.setVisitedIndices(this.canvas, new int[MenuCanvas.getFrames(this.canvas).size()]);

        MenuCanvas.setMenuStripImage(this.canvas, Image.createImage("/menu.png"));

        MenuCanvas.setItemSprite(this.canvas, Image.createImage("/items.png"));

        MenuCanvas.setOverlayImage(this.canvas, Image.createImage("/aim.png"));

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

        this.showProgress(100);

        while (!MenuCanvas.startupDone && MenuCanvas.getScreenId() == 1) {

            MenuCanvas.showLogoText = !MenuCanvas.showLogoText;

            this.canvas.repaint();

            Thread.sleep(MenuCanvas.frameDelay);
        }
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
