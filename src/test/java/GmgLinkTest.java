/*
 * In link mode, the menu item asks the phone to open the configured URL, as seen in the emulator's
 * log, and the main menu then returns.
 */
import java.util.Vector;

import org.junit.Test;
import org.microemu.log.Logger;

public class GmgLinkTest {

    @Test
    public void linkModeAsksThePhoneToOpenTheLinkAtOnce() throws Exception {

        final Vector<String> messages = new Vector<String>();

        Logger.addAppender(event -> messages.add(event.getMessage()));

        Phone.startWith("GMG-Menu-Mode: Link", "GMG-Link-URL: http://localhost/more-games");

        Phone.toMainMenu(false);

        Phone.select(4);

        Phone.press(Phone.FIRE);

        Phone.waitUntil("the phone is asked to open the link", () -> messages.contains("Message: info: MIDlet requests that the device handle the following URL: http://localhost/more-games"));

        Phone.waitMenu(1);
    }
}
