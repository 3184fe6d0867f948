/*
 * With full mode and disabled buttons, the menu item opens GMG screen 12 on its first item, and
 * the field's colour shows where the soft key icon would be.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GmgFullModeTest {

    @Test
    public void fullModeOpensTheScreenAndDisabledButtonsAreNotDrawn() throws Exception {

        final MenuCanvas canvas = Phone.startWith("GMG-Menu-Mode: Full", "GMG-Disable-Buttons: true");

        Phone.toMainMenu(false);

        Phone.select(4);

        Phone.press(Phone.FIRE);

        Phone.waitScreen(12);

        assertEquals(0, MenuCanvas.getCurrentItem(canvas));

        // The field's own colour where the soft key icon would be
        assertEquals(14540287, Phone.pixel(4, 170));
    }
}
