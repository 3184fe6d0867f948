/*
 * Two RIGHT keys make the carousel slide through several shifts to item 2 while the arrows move.
 * FIRE then closes the field fully, opens help screen 5, and leaves the field at the help height.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void theCarouselSlidesToEachQueuedItemAndFireOpensItThroughTheClosingField() {

        final MenuCanvas canvas = Phone.start(Phone.JAD);

        Phone.toMainMenu(false);

        assertFalse(MenuCanvas.musicOn);

        assertEquals(MenuCanvas.getMenuFieldHeight(), MenuCanvas.getMenuAnimHeight(canvas));

        // The second key arrives while the first slide is still running, so the target moves ahead
        // of the selection.
        Phone.send(Phone.RIGHT);

        Phone.pause(100);

        Phone.send(Phone.RIGHT);

        Phone.waitUntil("the second key is queued", () -> MenuCanvas.getTargetItem(canvas) == 2);

        final Set<Integer> shifts = new HashSet<Integer>();

        final Set<Integer> insets = new HashSet<Integer>();

        while (MenuCanvas.getSelectedItem(canvas) != 2 || MenuCanvas.getCarouselShift(canvas) != 0) {

            shifts.add(MenuCanvas.getCarouselShift(canvas));

            insets.add(MenuCanvas.getArrowInset(canvas));

            Phone.pause(5);
        }

        // The icons slid slot by slot, in steps, and the arrows moved meanwhile
        assertTrue(shifts.size() > 2);

        assertTrue(insets.size() > 1);

        Phone.press(Phone.FIRE);

        int lowest = MenuCanvas.getMenuAnimHeight(canvas);

        // Waits until screen 5 is current and input is unlocked, keeping the lowest height seen to
        // show that the field closed fully.
        while (MenuCanvas.getScreenId() != 5 || MenuCanvas.inputLocked) {

            lowest = Math.min(lowest, MenuCanvas.getMenuAnimHeight(canvas));

            Phone.pause(5);
        }

        assertTrue(lowest <= 0);

        assertEquals(MenuCanvas.helpFieldHeight, MenuCanvas.getMenuAnimHeight(canvas));
    }
}
