import java.io.DataInputStream;
import java.io.IOException;

/**
 * Turns text into glyph indices of the charset file, packed three to an int as PixelFont draws them.
 */
public final class TextReader {

    private final String charset;

    private final boolean skipUnknown;

    public TextReader(final String charsetResource, final boolean skipUnknown) throws IOException {

        final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(charsetResource));

        this.charset = dataInputStream.readUTF();

        dataInputStream.close();

        this.skipUnknown = skipUnknown;
    }

    // Characters missing from the charset are skipped, or else drawn as its first glyph
    public final int[] encode(final String text) {

        final int[] glyphs = new int[text.length()];

        int count = 0;

        for (int i = 0; i < text.length(); ++i) {

            final int index = this.charset.indexOf(text.charAt(i));

            if (index >= 0 || !this.skipUnknown) {

                glyphs[count++] = Math.max(index, 0);
            }
        }

        return PixelFont.pack(glyphs, 0, count);
    }
}
