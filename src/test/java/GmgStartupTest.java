/*
 * With GMG at startup and no logo, the GMG screen comes first, without the splash colour ever
 * showing at the centre. Leaving it leads to menu 3, and from there to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class GmgStartupTest {

    @Test
    public void theGmgScreenComesFirstWithoutLogoAndLeavesToTheMusicMenuOverTheSplash() throws Exception {

        Phone.startWith("GMG-Show-At-Startup: true", "GMG-Disable-Logo: true");

        while (MenuCanvas.getScreenId() != 12) {

            assertNotEquals(0x203060, Phone.pixel(66, 88));

            Phone.pause(20);
        }

        Phone.waitScreen(12);

        Phone.press(Phone.FIRE);

        Phone.waitMenu(3);

        assertEquals(0x206070, Phone.pixel(66, 5));

        Phone.press(Phone.LEFT);

        Phone.press(Phone.FIRE);

        Phone.waitMenu(1);
    }
}
