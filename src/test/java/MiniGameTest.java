import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MiniGameTest {

    @Test
    public void aHitGoesOnWithItsPartsAndAMissGoesToTheMissTarget() {

        Phone.startGame();

        Phone.fire(7);

        assertEquals(6, Phone.frame());

        // The sailboat, then a miss: the aiming label is drawn while aiming
        Phone.press(Phone.RIGHT);

        Phone.fire(2);

        Phone.startAim();

        // The label is checked while a slider moves.
        Phone.waitUntil("the slider moves", () -> Phone.state("sliding") != 0);

        boolean label = false;

        for (int x = 3; x < 30; ++x) {

            // Some black pixel along row 168, near the left edge.
            label |= Phone.pixel(x, 168) == 0;
        }

        assertTrue(label);

        Phone.shoot(false);

        Phone.fire(1);

        assertEquals(7, Phone.frame());

        Phone.fire(1);

        assertEquals(6, Phone.frame());

        // A hit: the sailboat's frame, its part drawn
        Phone.press(Phone.RIGHT);

        Phone.fire(2);

        Phone.aim(true);

        Phone.fire(3);

        assertEquals(8, Phone.frame());

        assertEquals(0x4040E0, Phone.pixel(15, 40));

        // A miss where the target is 999: back to the same mini-game
        Phone.fire(3);

        assertEquals(9, Phone.frame());

        // A miss on this mini-game.
        Phone.aim(false);

        Phone.fire(1);

        assertEquals(9, Phone.frame());

        assertEquals(1, Phone.state("phase"));
    }
}
