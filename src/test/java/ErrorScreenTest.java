/*
 * Starts the phone with an unknown GMG-Menu-Mode value and checks that loading halts on error
 * screen 99 with the bar below 100. It also checks that the screen shows black and white, and that
 * any key then ends the MIDlet while the screen id stays 99.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class ErrorScreenTest {

    @Test
    public void anUnknownGmgMenuModeStopsLoadingOnItsMessageAndAnyKeyQuits() throws Exception {

        final MenuCanvas canvas = Phone.startWith("GMG-Menu-Mode: Banner");

        Phone.waitUntil("the error screen", () -> MenuCanvas.getScreenId() == 99);

        // The pause gives a loader that had not stopped time to move the bar on.
        Phone.pause(500);

        assertTrue(MenuCanvas.getLoadProgress(canvas) < 100);

        // Its message, dark on white
        final List<Integer> colours = Arrays.stream(Phone.screen()).map(pixel -> pixel & 0xFFFFFF).boxed().distinct().collect(Collectors.toList());

        assertTrue(colours.contains(0xFFFFFF) && colours.contains(0));

        Phone.press(Phone.UP);

        Phone.waitUntil("the MIDlet ends", Phone::ended);

        assertEquals(99, MenuCanvas.getScreenId());
    }
}
