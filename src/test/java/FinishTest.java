import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FinishTest {

    @Test
    public void theEndLeadsToTheFinishScreenAndUnlocksTheArcade() {

        final MenuCanvas canvas = Phone.startGame();

        // The old town twice: V shows its second text, J its text for a frame not visited
        Phone.fire(1);

        Phone.press(Phone.RIGHT);

        Phone.fire(3);

        Phone.press(Phone.RIGHT);

        Phone.fire(1);

        assertEquals(3, Phone.frame());

        assertEquals(1, Phone.state("pageIndex"));

        Phone.fire(2);

        assertEquals(4, Phone.frame());

        assertEquals(0, Phone.state("pageIndex"));

        // Both mini-games hit, then the end
        Phone.fire(5);

        Phone.aim(true);

        Phone.fire(4);

        assertEquals(9, Phone.frame());

        Phone.fire(2);

        Phone.aim(true);

        Phone.fire(3);

        assertEquals(10, Phone.frame());

        Phone.fire(1);

        // The finish screen after a mini-game was played unlocks the Arcade.
        Phone.waitScreen(89);

        assertTrue(MenuCanvas.arcadeUnlocked);

        Phone.fire(1);

        Phone.waitMenu(1);

        // The Arcade adds a seventh item to the main menu.
        assertEquals(7, MenuCanvas.getMenuItems(canvas).length);

        // Arcade replays the first mini-game
        Phone.fire(1);

        Phone.waitScreen(10);

        assertEquals(6, Phone.frame());

        // Phase 1, as at the start of a mini-game.
        assertEquals(1, Phone.state("phase"));
    }
}
