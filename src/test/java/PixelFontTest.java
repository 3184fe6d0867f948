/*
 * Checks how text is encoded and laid out with the pixel font. Text is read through the charset
 * into packed glyph indices and measured in pixels. It is then split into lines no wider than a
 * given width: at spaces, at each backslash, or inside a word too wide for a line.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PixelFontTest {

    private final TextReader reader;

    private final PixelFont font;

    private final int space;

    private final int lineBreak;

    /**
     * Takes the space and line-break codes from the first packed int of the encoded marks: its low
     * byte, then the byte above it.
     */
    public PixelFontTest() throws Exception {

        this.reader = new TextReader("/charset.txt.JUTF", true);

        this.font = new PixelFont("/ls_11.font");

        final int[] marks = this.reader.encode(" \\*");

        this.space = marks[0] & 0xFF;

        this.lineBreak = marks[0] >> 8 & 0xFF;
    }

    @Test
    public void linesWrapAtSpacesWithinTheWidth() {

        // The width is one pixel narrower than "Walk up into", so "into" cannot stay beside "Walk
        // up" and the first line must end at the space before it.
        final int width = this.font.measure(this.reader.encode("Walk up into")) - 1;

        final int[][] lines = this.font.layout(this.reader.encode("Walk up into the old town by the sea"), width, this.space, this.lineBreak);

        for (final int[] line : lines) {

            assertTrue(this.font.measure(line) <= width);
        }

        assertArrayEquals(this.reader.encode("Walk up"), lines[0]);
    }

    @Test
    public void aBackslashAlwaysBreaksTheLineAndAnEmptyLineStays() {

        // Two backslashes in a row give an empty line between One and Two, so there are three
        // lines.
        final int[][] lines = this.font.layout(this.reader.encode("One\\\\Two"), 132, this.space, this.lineBreak);

        assertEquals(3, lines.length);

        assertArrayEquals(this.reader.encode("One"), lines[0]);

        assertArrayEquals(this.reader.encode(""), lines[1]);

        assertArrayEquals(this.reader.encode("Two"), lines[2]);
    }

    @Test
    public void aWordWiderThanTheLineIsCutAtTheWidth() {

        final int[] word = this.reader.encode("Photographers");

        final int[][] lines = this.font.layout(word, 30, this.space, this.lineBreak);

        assertTrue(lines.length > 1);

        int width = 0;

        for (final int[] line : lines) {

            assertTrue(this.font.measure(line) <= 30);

            width += this.font.measure(line);
        }

        // The widths of the pieces add up to the whole word's width, so cutting the word neither
        // drops nor adds a glyph.
        assertEquals(this.font.measure(word), width);
    }

    @Test
    public void textIsPackedThreeGlyphsToAnIntLowByteFirstAndTrimmedByGlyphs() {

        // The charset begins with the space, the backslash and the star
        assertArrayEquals(new int[] { 0x020100, 0xFFFFFF }, this.reader.encode(" \\*"));

        // One glyph fills the low byte, and the two unused slots are 0xFF.
        assertArrayEquals(new int[] { 0xFFFF02 }, this.reader.encode("*"));

        // Characters missing from the charset are skipped
        assertArrayEquals(this.reader.encode("Keys"), this.reader.encode("K\u00e9eys"));

        // trimFirst drops the given number of glyphs from the front; here it drops the star.
        assertArrayEquals(this.reader.encode("Keys"), PixelFont.trimFirst(this.reader.encode("*Keys"), 1));
    }
}
