import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StoryTest {

    @Test
    public void theStoryRunsEachFrameKindAsProcessFrameDoes() {

        Phone.startGame();

        assertEquals(0, Phone.frame());

        // A key with no use on an I frame shows hint 1; one fire goes on
        final int[] page = Phone.screen();

        Phone.press(Canvas.KEY_NUM1);

        // The hint changes the screen while the frame stays the same.
        assertFalse(Arrays.equals(page, Phone.screen()));

        Phone.fire(1);

        assertEquals(1, Phone.frame());

        assertTrue(MenuCanvas.hintShown[2]);

        // D: the old town, its second text "(-)" skipped; V on its first visit goes back
        Phone.press(Phone.RIGHT);

        Phone.fire(1);

        assertEquals(3, Phone.frame());

        assertEquals(0, Phone.state("pageIndex"));

        assertTrue(MenuCanvas.hintShown[0]);

        Phone.fire(2);

        assertEquals(1, Phone.frame());

        // C: the harbour, its part drawn on the scene
        Phone.fire(1);

        assertEquals(2, Phone.frame());

        // The harbour part is red at this point only once it is drawn over the scene.
        assertEquals(0xE04040, Phone.pixel(15, 40));

        // J shows the text for the lighthouse picked at the C frame
        Phone.press(Phone.RIGHT);

        Phone.fire(2);

        assertEquals(4, Phone.frame());

        // Page 2 follows the choice made at the C frame.
        assertEquals(2, Phone.state("pageIndex"));

        Phone.fire(2);

        assertEquals(5, Phone.frame());
    }
}
