import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A bitmap font with a glyph for each character of the charset. Its file holds the line height,
 * the glyph count, then for each glyph its width and one row mask a pixel line (bit c is column c).
 * Text is glyph indices packed three to an int, low byte first, and ends at the first END byte.
 */
public final class PixelFont {

    public static final int END = 0xFF;

    public int lineHeight;

    private int[] widths;

    private int[][] rows;

    public PixelFont(final String resource) throws IOException {

        final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(resource));

        this.lineHeight = dataInputStream.readUnsignedByte();

        final int count = dataInputStream.readUnsignedByte();

        this.widths = new int[count];

        this.rows = new int[count][this.lineHeight];

        for (int glyph = 0; glyph < count; ++glyph) {

            this.widths[glyph] = dataInputStream.readUnsignedByte();

            for (int row = 0; row < this.lineHeight; ++row) {

                this.rows[glyph][row] = dataInputStream.readInt();
            }
        }

        dataInputStream.close();
    }

    // Wraps text into lines no wider than width, breaking at the space glyph and always at the lineBreak glyph
    public final int[][] layout(final int[] text, final int width, final int space, final int lineBreak) {

        final int[] glyphs = PixelFont.unpack(text);

        final Vector lines = new Vector();

        int start = 0;

        int lastSpace = -1;

        int lineWidth = 0;

        for (int i = 0; i < glyphs.length; ++i) {

            if (glyphs[i] == lineBreak) {

                lines.addElement(PixelFont.pack(glyphs, start, i));

                start = i + 1;

                lastSpace = -1;

                lineWidth = 0;

                continue;
            }

            if (glyphs[i] == space) {

                lastSpace = i;
            }

            lineWidth += this.widths[glyphs[i]];

            if (lineWidth > width && i > start) {

                final int end = (lastSpace > start) ? lastSpace : i;

                lines.addElement(PixelFont.pack(glyphs, start, end));

                start = (end == lastSpace) ? end + 1 : end;

                lastSpace = -1;

                lineWidth = this.width(glyphs, start, i + 1);
            }
        }

        lines.addElement(PixelFont.pack(glyphs, start, glyphs.length));

        final int[][] layout = new int[lines.size()][];

        lines.copyInto(layout);

        return layout;
    }

    // Draws in the current colour; the anchor may centre the text and put its bottom at y
    public final void draw(final Graphics graphics, final int[] text, final int x, final int y, final int anchor) {

        final int[] glyphs = PixelFont.unpack(text);

        int left = x;

        int top = y;

        if ((anchor & Graphics.HCENTER) != 0) {

            left -= this.width(glyphs, 0, glyphs.length) / 2;
        }

        if ((anchor & Graphics.BOTTOM) != 0) {

            top -= this.lineHeight;
        }

        for (int i = 0; i < glyphs.length; ++i) {

            for (int row = 0; row < this.lineHeight; ++row) {

                final int bits = this.rows[glyphs[i]][row];

                int column = 0;

                // Each run of set bits is one rectangle; the bit after a run is clear
                while (bits >>> column != 0) {

                    int run = 0;

                    while ((bits >>> column + run & 1) != 0) {

                        ++run;
                    }

                    if (run > 0) {

                        graphics.fillRect(left + column, top + row, run, 1);
                    }

                    column += run + 1;
                }
            }

            left += this.widths[glyphs[i]];
        }
    }

    public final int measure(final int[] text) {

        final int[] glyphs = PixelFont.unpack(text);

        return this.width(glyphs, 0, glyphs.length);
    }

    public static int[] trimFirst(final int[] text, final int n) {

        final int[] glyphs = PixelFont.unpack(text);

        return PixelFont.pack(glyphs, Math.min(n, glyphs.length), glyphs.length);
    }

    public static int[] pack(final int[] glyphs, final int from, final int to) {

        final int[] text = new int[(to - from) / 3 + 1];

        for (int i = 0; i < text.length; ++i) {

            text[i] = PixelFont.END | PixelFont.END << 8 | PixelFont.END << 16;
        }

        for (int i = 0; i < to - from; ++i) {

            text[i / 3] = text[i / 3] & ~(PixelFont.END << 8 * (i % 3)) | glyphs[from + i] << 8 * (i % 3);
        }

        return text;
    }

    private static int[] unpack(final int[] text) {

        int count = 0;

        while (count < 3 * text.length && (text[count / 3] >> 8 * (count % 3) & 0xFF) != PixelFont.END) {

            ++count;
        }

        final int[] glyphs = new int[count];

        for (int i = 0; i < count; ++i) {

            glyphs[i] = text[i / 3] >> 8 * (i % 3) & 0xFF;
        }

        return glyphs;
    }

    private int width(final int[] glyphs, final int from, final int to) {

        int width = 0;

        for (int i = from; i < to; ++i) {

            width += this.widths[glyphs[i]];
        }

        return width;
    }
}
