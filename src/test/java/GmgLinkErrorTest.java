/*
 * A GMG link that is not HTTP stops loading on error screen 99 before the bar reaches 100.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GmgLinkErrorTest {

    @Test
    public void aLinkThatIsNotHttpStopsLoadingOnItsError() throws Exception {

        final MenuCanvas canvas = Phone.startWith("GMG-Menu-Mode: Link", "GMG-Link-URL: ftp://localhost/more-games");

        Phone.waitUntil("the error screen", () -> MenuCanvas.getScreenId() == 99);

        Phone.pause(300);

        assertTrue(MenuCanvas.getLoadProgress(canvas) < 100);
    }
}
