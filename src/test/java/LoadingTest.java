/*
 * Normal loading ends on splash screen 1 with the bar at 100 and all 11 scenario frames loaded,
 * then the press text blinks with no error.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class LoadingTest {

    @Test
    public void loadingEndsOnTheSplashWithTheBarFullAndTheScenarioLoaded() {

        final MenuCanvas canvas = Phone.start(Phone.JAD);

        Phone.waitLoaded();

        assertEquals(1, MenuCanvas.getScreenId());

        assertEquals(100, MenuCanvas.getLoadProgress(canvas));

        assertEquals(11, MenuCanvas.getFrames(canvas).size());

        final boolean shown = MenuCanvas.showLogoText;

        Phone.waitUntil("the press text blinks", () -> MenuCanvas.showLogoText != shown);

        assertNotEquals(99, MenuCanvas.getScreenId());
    }
}
