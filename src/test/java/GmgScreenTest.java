/*
 * Opens GMG screen 12 from the menu, checks the soft key icon, and steps between items with LEFT
 * and RIGHT. It checks that the text scrolls and the arrows bounce, that SOFT2 asks the phone to
 * open the item's address, and that FIRE returns to the menu on the same item.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;
import org.microemu.log.Logger;

public class GmgScreenTest {

    @Test
    public void theMenuItemOpensTheItemsWhichCycleScrollAndOpenTheirAddress() {

        final Vector<String> messages = new Vector<String>();

        Logger.addAppender(event -> messages.add(event.getMessage()));

        final MenuCanvas canvas = Phone.start(Phone.JAD);

        Phone.toMainMenu(false);

        // Get more games stands just before Exit
        Phone.select(4);

        Phone.press(Phone.FIRE);

        Phone.waitScreen(12);

        // The soft key icon is shown
        assertEquals(0x404040, Phone.pixel(4, 170));

        Phone.press(Phone.LEFT);

        assertEquals(1, MenuCanvas.getCurrentItem(canvas));

        final Set<Integer> offsets = new HashSet<Integer>();

        final Set<Integer> insets = new HashSet<Integer>();

        // Twenty samples 20 ms apart must catch several scroll offsets and arrow insets, showing
        // that the animation thread is running.
        for (int i = 0; i < 20; ++i) {

            offsets.add(MenuCanvas.getScrollOffset(canvas));

            insets.add(MenuCanvas.getArrowInset(canvas));

            Phone.pause(20);
        }

        assertTrue(MenuCanvas.getScrollRange(canvas) > 0 && offsets.size() > 1 && insets.size() > 1);

        Phone.press(Phone.RIGHT);

        assertEquals(0, MenuCanvas.getCurrentItem(canvas));

        Phone.press(Phone.SOFT2);

        Phone.waitUntil("the phone is asked to open the address", () -> messages.contains("Message: info: MIDlet requests that the device handle the following URL: http://localhost/games/harbour-hop"));

        Phone.press(Phone.FIRE);

        Phone.waitMenu(1);

        assertEquals(4, MenuCanvas.getSelectedItem(canvas));
    }
}
