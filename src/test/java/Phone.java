import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs the game in MicroEmulator's Headless runner in the test's own JVM, and presses its keys
 * as the emulator sends them.
 */
public final class Phone {

    public static final String JAD = "src/main/jad/game.jad";

    /**
     * The emulator's key codes for the arrows, fire and the second soft key.
     */
    public static final int UP = -1;

    public static final int DOWN = -2;

    public static final int LEFT = -3;

    public static final int RIGHT = -4;

    public static final int FIRE = -5;

    public static final int SOFT2 = -7;

    /**
     * Set by each start. The helpers act on the canvas of the last start.
     */
    public static MenuCanvas canvas;

    public static MenuCanvas start(final String jad) {

        return Phone.start(jad, "memory");
    }

    // rms: memory, or file for record stores kept in the user's home
    public static MenuCanvas start(final String jad, final String rms) {

        // A 132 x 176 display. pixel() and screen() rely on rows of 132.
        Headless.main(new String[] { "--usesystemclassloader", "--rms", rms, "--resizableDevice", "132", "176", "--propertiesjad", jad, "Main" });

        // Waits until the MIDlet's canvas is the current displayable.
        Phone.waitUntil("the canvas is shown", () -> Main.currentMidlet != null && Display.getDisplay(Main.currentMidlet).getCurrent() instanceof MenuCanvas);

        Phone.canvas = (MenuCanvas) Display.getDisplay(Main.currentMidlet).getCurrent();

        return Phone.canvas;
    }

    // Starts the game from the shipped JAD with some of its lines replaced or added
    public static MenuCanvas startWith(final String... lines) throws IOException {

        final StringBuilder jad = new StringBuilder();

        for (final String line : Files.readAllLines(Paths.get(Phone.JAD))) {

            boolean replaced = false;

            for (final String other : lines) {

                // A line is replaced when it starts with the new line's key, colon included. An
                // argument without a colon gives an empty key, which every line starts with.
                replaced |= line.startsWith(other.substring(0, other.indexOf(':') + 1));
            }

            if (!replaced) {

                jad.append(line).append('\n');
            }
        }

        // New lines come after the kept ones.
        for (final String line : lines) {

            jad.append(line).append('\n');
        }

        final File file = File.createTempFile("game", ".jad");

        try (FileWriter writer = new FileWriter(file)) {

            writer.write(jad.toString());
        }

        return Phone.start(file.getPath());
    }

    // Waits for loading to end, with the press text shown on the splash
    public static void waitLoaded() {

        // Also ends on the error screen, so a failing start does not wait out the timeout.
        Phone.waitUntil("loading ends", () -> MenuCanvas.getScreenId() == 99 || MenuCanvas.getLoadProgress(Phone.canvas) == 100);
    }

    // A key on the splash, then the music menu's item for music on or off: the main menu
    public static void toMainMenu(final boolean music) {

        Phone.waitLoaded();

        Phone.press(Phone.FIRE);

        Phone.waitMenu(3);

        Phone.press(music ? Phone.RIGHT : Phone.LEFT);

        Phone.press(Phone.FIRE);

        Phone.waitMenu(1);
    }

    public static void waitMenu(final int menuType) {

        Phone.waitScreen(3);

        Phone.waitUntil("menu " + menuType + " is up", () -> MenuCanvas.getMenuType(Phone.canvas) == menuType);
    }

    // Start in the main menu: the story on its first frame
    public static MenuCanvas startGame() {

        Phone.start(Phone.JAD);

        Phone.toMainMenu(false);

        Phone.press(Phone.FIRE);

        Phone.waitScreen(10);

        return Phone.canvas;
    }

    // The colour of a pixel of the display
    public static int pixel(final int x, final int y) {

        // Row-major with 132 pixels a row; the alpha byte is masked off.
        return Phone.screen()[y * 132 + x] & 0xFFFFFF;
    }

    public static void waitScreen(final int screenId) {

        Phone.waitUntil("screen " + screenId + " is open", () -> MenuCanvas.getScreenId() == screenId && !MenuCanvas.inputLocked);

        // The extra pause gives the screen's animation thread time to start.
        Phone.pause(100);
    }

    // Steps the carousel right to the item and waits until it stands there
    public static void select(final int item) {

        // Compares the wrapped target, since the carousel index may run past the item count.
        while (MenuCanvas.wrapIndex(MenuCanvas.getTargetItem(Phone.canvas), MenuCanvas.getMenuItems(Phone.canvas).length) != item) {

            Phone.press(Phone.RIGHT);
        }

        Phone.waitUntil("the carousel stops", () -> MenuCanvas.getSelectedItem(Phone.canvas) == MenuCanvas.getTargetItem(Phone.canvas) && MenuCanvas.getCarouselShift(Phone.canvas) == 0);
    }

    // A private int of the canvas, such as the page shown or the pending hint
    public static int state(final String name) {

        try {

            final Field field = MenuCanvas.class.getDeclaredField(name);

            field.setAccessible(true);

            final Object value = field.get(Phone.canvas);

            // Booleans read as 1 or 0. Any other field that is not an int throws a
            // ClassCastException.
            return (value instanceof Boolean) ? (((Boolean) value).booleanValue() ? 1 : 0) : ((Integer) value).intValue();
        }

        catch (ReflectiveOperationException e) {

            throw new AssertionError(e);
        }
    }

    // The id of the frame the story stands on, -1 before it starts
    public static int frame() {

        try {

            final Field field = MenuCanvas.class.getDeclaredField("currentFrame");

            field.setAccessible(true);

            final Frame frame = (Frame) field.get(Phone.canvas);

            return (frame == null) ? -1 : frame.id;
        }

        catch (ReflectiveOperationException e) {

            throw new AssertionError(e);
        }
    }

    public static void fire(final int times) {

        for (int i = 0; i < times; ++i) {

            Phone.press(Phone.FIRE);
        }
    }

    public static void aim(final boolean hit) {

        Phone.startAim();

        Phone.shoot(hit);
    }

    // From the picked option's aim text: fire starts aiming, a key takes the first aim's hint away
    public static void startAim() {

        Phone.press(Phone.FIRE);

        if (Phone.state("pendingHint") == 3) {

            Phone.press(Phone.UP);
        }
    }

    // Fire stops each slider at the centre, or at its end for a miss
    public static void shoot(final boolean hit) {

        // Two sliders, in phases 2 and 3, each stopped by its own fire.
        for (int phase = 2; phase <= 3; ++phase) {

            final int aimedPhase = phase;

            Phone.waitUntil("the slider moves", () -> Phone.state("phase") == aimedPhase && Phone.state("sliding") != 0);

            // A hit waits for within 1 of the centre. A miss waits for the clamped end, which the
            // slider holds for a step.
            Phone.waitUntil("the slider comes by", () -> hit ? Math.abs(MenuCanvas.getSliderValue(Phone.canvas)) <= 1 : Math.abs(MenuCanvas.getSliderValue(Phone.canvas)) == MenuCanvas.getArcadeArrowMovementSize());

            // send, not press: press's pause could let the slider move past the spot.
            Phone.send(Phone.FIRE);
        }

        Phone.waitUntil("the shot is taken", () -> Phone.state("phase") == 4);

        Phone.pause(150);
    }

    public static boolean ended() {

        // Ended once the emulator's current MIDlet is no longer the game.
        return !(MIDletBridge.getCurrentMIDlet() instanceof Main);
    }

    // The emulator's display, as the player sees it
    public static int[] screen() {

        final BufferedImage image = (BufferedImage) ((J2SEMutableImage) ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage()).getImage();

        // ARGB ints, row by row.
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    // Presses a key, then gives the game the time to paint it: keys before that are not taken
    public static void press(final int key) {

        Phone.send(key);

        Phone.pause(150);
    }

    public static void send(final int key) {

        // A key sent while input is locked, a paint runs or input is busy would not be taken.
        Phone.waitUntil("the last key is painted", () -> !MenuCanvas.inputLocked && !MenuCanvas.isPainting(Phone.canvas) && Phone.state("inputBusy") == 0);

        final DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();

        display.keyPressed(key);

        display.keyReleased(key);
    }

    public static void waitUntil(final String what, final BooleanSupplier condition) {

        // Ten seconds, then the test fails with the screen id.
        final long end = System.currentTimeMillis() + 10000;

        while (!condition.getAsBoolean()) {

            if (System.currentTimeMillis() > end) {

                throw new AssertionError("timed out waiting until " + what + " (screen " + MenuCanvas.getScreenId() + ")");
            }

            Phone.pause(20);
        }
    }

    public static void pause(final long millis) {

        try {

            Thread.sleep(millis);
        }

        catch (InterruptedException e) {

            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
