/*
 * Starts the story, pauses it with the second soft key, and checks three things: the pause menu
 * freezes the arrow animation, Continue returns to the same frame, and item 4 drops back to the
 * main menu with no current frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {

    @Test
    public void softKey2PausesContinueGoesOnAndMainMenuDropsTheStory() {

        final MenuCanvas canvas = Phone.startGame();

        Phone.fire(1);

        Phone.press(Phone.SOFT2);

        Phone.waitMenu(2);

        assertTrue(MenuCanvas.resetGame);

        final int offset = MenuCanvas.getArrowOffsetAnim(canvas);

        // Two samples of the arrow offset 200 ms apart stay equal only while the animation stands
        // still during the pause.
        Phone.pause(200);

        assertEquals(offset, MenuCanvas.getArrowOffsetAnim(canvas));

        Phone.press(Phone.FIRE);

        Phone.waitScreen(10);

        assertEquals(1, Phone.frame());

        Phone.waitUntil("the arrows move again", () -> MenuCanvas.getArrowOffsetAnim(canvas) != offset);

        Phone.press(Phone.SOFT2);

        Phone.waitMenu(2);

        Phone.select(4);

        Phone.press(Phone.FIRE);

        Phone.waitMenu(1);

        // A frame of -1 means the current frame was cleared.
        assertEquals(-1, Phone.frame());
    }
}
