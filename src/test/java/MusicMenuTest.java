/*
 * Drives the game from launch through the splash into the music menu (menu type 3). It checks the
 * preselected item and that left and right move the choice, then confirms that music on sets the
 * flag and the player starts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicMenuTest {

    @Test
    public void aKeyOnTheSplashOpensTheMusicMenuAndMusicOnStartsTheMusic() {

        final MenuCanvas canvas = Phone.start(Phone.JAD);

        Phone.waitLoaded();

        Phone.press(Phone.FIRE);

        // A key on the splash leads to menu type 3, as in Phone.toMainMenu.
        Phone.waitMenu(3);

        // Preselected from the setting: music is on when nothing was saved yet
        assertEquals(1, MenuCanvas.getSelectedItem(canvas));

        Phone.press(Phone.LEFT);

        assertEquals(0, MenuCanvas.getSelectedItem(canvas));

        Phone.press(Phone.RIGHT);

        assertEquals(1, MenuCanvas.getSelectedItem(canvas));

        Phone.press(Phone.FIRE);

        Phone.waitMenu(1);

        assertTrue(MenuCanvas.musicOn);

        // The player starts asynchronously, so its state is polled until it is STARTED or ten
        // seconds pass.
        Phone.waitUntil("the music plays", () -> MenuCanvas.musicPlayer.getState() == Player.STARTED);
    }
}
