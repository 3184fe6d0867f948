/*
 * Opens the instructions from main menu item 2 and About from item 3, both on text screen 5, and
 * compares display snapshots. Up at the top leaves the page unchanged, down scrolls, and fire
 * returns to the main menu.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class TextPagesTest {

    @Test
    public void instructionsScrollOnlyWhereThereIsMoreAndFireGoesBack() {

        Phone.start(Phone.JAD);

        Phone.toMainMenu(false);

        Phone.select(2);

        Phone.press(Phone.FIRE);

        Phone.waitScreen(5);

        final int[] top = Phone.screen();

        Phone.press(Phone.UP);

        // An unchanged screen shows there is nothing above the top to scroll to.
        assertArrayEquals(top, Phone.screen());

        Phone.press(Phone.DOWN);

        assertFalse(Arrays.equals(top, Phone.screen()));

        Phone.press(Phone.UP);

        assertArrayEquals(top, Phone.screen());

        Phone.press(Phone.FIRE);

        Phone.waitMenu(1);

        Phone.select(3);

        Phone.press(Phone.FIRE);

        // About opens on the same text screen, with its own text
        Phone.waitScreen(5);

        assertFalse(Arrays.equals(top, Phone.screen()));
    }
}
