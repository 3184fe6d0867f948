import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void upAndDownPickTheLineLeftAndRightChangeItAndOkGoesBack() {

        final MenuCanvas canvas = Phone.start(Phone.JAD);

        Phone.toMainMenu(false);

        Phone.select(1);

        Phone.press(Phone.FIRE);

        Phone.waitScreen(6);

        // Up from OK: Sound, switched on starts the music
        Phone.press(Phone.UP);

        Phone.press(Phone.RIGHT);

        assertTrue(MenuCanvas.musicOn);

        Phone.waitUntil("the music plays", () -> MenuCanvas.musicPlayer.getState() == Player.STARTED);

        // Up again: Music, its volume between 1 and 4
        Phone.press(Phone.UP);

        // Five steps either way reach the bounds: the volume holds at 4 and at 1.
        for (int i = 0; i < 5; ++i) {

            Phone.press(Phone.RIGHT);
        }

        assertEquals(4, MenuCanvas.volume);

        for (int i = 0; i < 5; ++i) {

            Phone.press(Phone.LEFT);
        }

        assertEquals(1, MenuCanvas.volume);

        // Down to Sound and up again to Music, then up wraps round to OK: back to the main menu, on Options
        Phone.press(Phone.DOWN);

        Phone.press(Phone.UP);

        Phone.press(Phone.UP);

        Phone.press(Phone.FIRE);

        Phone.waitMenu(1);

        assertEquals(1, MenuCanvas.getSelectedItem(canvas));

        assertFalse(MenuCanvas.getScreenId() == 6);
    }
}
