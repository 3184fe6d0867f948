import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game's canvas and starts its loader.
 */
public final class Main extends MIDlet {

    public static Main currentMidlet = null;

    private MenuCanvas canvas = null;

    protected final void startApp() {

        // startApp comes again after a pause: the game goes on as it was
        if (this.canvas != null) {

            return;
        }

        Main.currentMidlet = this;

        this.canvas = new MenuCanvas();

        Display.getDisplay(this).setCurrent(this.canvas);

        this.canvas.startLoader();
    }

    protected final void pauseApp() {
    }

    public final void destroyApp(final boolean unconditional) {

        MenuCanvas.saveSettings();

        this.notifyDestroyed();
    }
}
