/*
 * Generates game resources under src/main/resources: three bitmap fonts in the layout PixelFont
 * reads, flat-colour PNG images and a MIDI file. main reads the charset, calls font once per font
 * file, then walks three parallel arrays (names, sizes, colours) to write one image per name, and
 * ends with melody.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Run once by hand, from the repository's root: java tools/MakeAssets.java
 * Draws the three fonts (ls_11, ls_11_b, ls_12_b) from DejaVu Sans (Debian's fonts-dejavu-core)
 * for every character of src/main/text/charset.txt, and writes the placeholder art, plain
 * single-colour PNGs of the sizes the game needs, and melody.mid, a short tune.
 */
public final class MakeAssets {

    private static final String OUT = "src/main/resources/";

    public static void main(final String[] args) throws Exception {

        // Newlines are removed, so glyph index i in each font is the i-th remaining character of
        // the file.
        final String charset = new String(Files.readAllBytes(Paths.get("src/main/text/charset.txt")), StandardCharsets.UTF_8).replace("\n", "");

        final Font sans = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));

        final Font bold = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"));

        MakeAssets.font(sans.deriveFont(9f), 11, charset, "ls_11.font");

        MakeAssets.font(bold.deriveFont(9f), 11, charset, "ls_11_b.font");

        MakeAssets.font(bold.deriveFont(10f), 12, charset, "ls_12_b.font");

        final String[] names = { "logo", "splash", "title", "A", "B", "C", "D", "E", "F", "G", "menu", "items", "aim", "arrows", "gmgi", "gmg_1", "gmg_2", "part1", "part2", "part3", "part4", "part5", "part6" };

        // Width and height pairs, two entries per name: image i is sizes[2i] by sizes[2i+1], so
        // "title" (i = 2) is 132 by 176; the array needs 46 entries for the 23 names.
        final int[] sizes = { 100, 60, 132, 176, 132, 176, 132, 176, 132, 176, 132, 176, 132, 176, 132, 176, 132, 176, 132, 176, 320, 32, 64, 16, 48, 48, 16, 16, 32, 16, 96, 64, 80, 56, 20, 20, 26, 26, 32, 32, 38, 38, 44, 44, 50, 50 };

        // One RGB colour per name, matched by index.
        final int[] colours = { 0x203060, 0x206070, 0x303050, 0x6090C0, 0x4080A0, 0xA08060, 0xC09040, 0x507050, 0x80A0C0, 0xE0A060, 0x2060A0, 0xC04040, 0xFFFFFF, 0xFFCC00, 0x404040, 0x8040A0, 0x40A080, 0xE04040, 0x40C040, 0x4040E0, 0xE0E040, 0xE040E0, 0x40E0E0 };

        for (int i = 0; i < names.length; ++i) {

            final BufferedImage image = new BufferedImage(sizes[2 * i], sizes[2 * i + 1], BufferedImage.TYPE_INT_RGB);

            final Graphics2D graphics = image.createGraphics();

            graphics.setColor(new Color(colours[i]));

            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());

            ImageIO.write(image, "png", new File(MakeAssets.OUT + names[i] + ".png"));
        }

        MakeAssets.melody();
    }

    // Line height, glyph count, then per glyph its advance and a row mask per line (bit c is column c)
    private static void font(final Font font, final int lineHeight, final String charset, final String name) throws IOException {

        final BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

        final FontMetrics metrics = probe.createGraphics().getFontMetrics(font);

        try (DataOutputStream output = new DataOutputStream(new FileOutputStream(MakeAssets.OUT + name))) {

            output.writeByte(lineHeight);

            // The count is a single unsigned byte when read back, so the charset must stay at 255
            // characters or fewer.
            output.writeByte(charset.length());

            for (int i = 0; i < charset.length(); ++i) {

                // The advance is the font's width plus one pixel of gap, and it is also the bitmap
                // width; only widths up to 32 fit the int row mask.
                final int width = metrics.charWidth(charset.charAt(i)) + 1;

                final BufferedImage glyph = new BufferedImage(width, lineHeight, BufferedImage.TYPE_INT_RGB);

                final Graphics2D graphics = glyph.createGraphics();

                // Antialiasing is off so every pixel is plainly on or off before the threshold
                // below.
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

                graphics.setFont(font);

                graphics.setColor(Color.WHITE);

                // Baseline is lineHeight - 2 - (lineHeight - ascent - 2) / 2; if ascent were 7
                // with lineHeight 11, that gives 11 - 2 - 1 = 8.
                graphics.drawString(String.valueOf(charset.charAt(i)), 0, lineHeight - 2 - (lineHeight - metrics.getAscent() - 2) / 2);

                output.writeByte(width);

                for (int y = 0; y < lineHeight; ++y) {

                    int row = 0;

                    for (int x = 0; x < width; ++x) {

                        // Only the blue byte is tested: white text gives 255 and the black
                        // background 0, so more than 127 counts as set.
                        if ((glyph.getRGB(x, y) & 0xFF) > 127) {

                            // Bit x marks column x, the order PixelFont.draw shifts through.
                            row |= 1 << x;
                        }
                    }

                    output.writeInt(row);
                }
            }
        }
    }

    // A short looping tune of eight notes
    private static void melody() throws Exception {

        // Resolution is 4 ticks per quarter note.
        final Sequence sequence = new Sequence(Sequence.PPQ, 4);

        final Track track = sequence.createTrack();

        final int[] notes = { 60, 64, 67, 72, 67, 64, 62, 60 };

        for (int i = 0; i < notes.length; ++i) {

            // Note i starts at tick 4i and stops at 4i + 3, leaving one tick of silence; the third
            // note (67) plays from tick 8 to 11.
            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, notes[i], 90), 4 * i));

            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, notes[i], 0), 4 * i + 3));
        }

        // Type 0 holds the single track.
        MidiSystem.write(sequence, 0, new File(MakeAssets.OUT + "melody.mid"));
    }
}
