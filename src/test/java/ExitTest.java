/*
 * Sets the music and volume on the options screen, quits from the menu, then starts again and
 * checks that the saved values, not those left in memory, are what the new run uses.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitEndsTheMidletAndTheNextStartShowsTheSavedMusicAndVolume() throws Exception {

        // The home directory points at a new empty folder, so whatever the phone keeps there
        // starts out empty.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());

        MenuCanvas canvas = Phone.start(Phone.JAD, "file");

        Phone.toMainMenu(false);

        Phone.select(1);

        Phone.press(Phone.FIRE);

        Phone.waitScreen(6);

        Phone.press(Phone.UP);

        Phone.press(Phone.UP);

        Phone.press(Phone.RIGHT);

        Phone.press(Phone.UP);

        Phone.press(Phone.FIRE);

        Phone.waitMenu(1);

        Phone.select(5);

        Phone.press(Phone.FIRE);

        Phone.waitUntil("the MIDlet ends", Phone::ended);

        // What the last run left in memory is not what the next one reads
        MenuCanvas.musicOn = true;

        MenuCanvas.volume = 2;

        canvas = Phone.start(Phone.JAD, "file");

        Phone.waitLoaded();

        Phone.press(Phone.FIRE);

        Phone.waitMenu(3);

        // The new run opens the menu on its first item.
        assertEquals(0, MenuCanvas.getSelectedItem(canvas));

        assertFalse(MenuCanvas.musicOn);

        assertEquals(3, MenuCanvas.volume);
    }
}
