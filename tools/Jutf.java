/*
 * Converts each .txt file in the first argument's folder into a .JUTF file in the second's,
 * writing each UTF-8 line as one record that DataInputStream.readUTF reads back.
 */
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Build step: writes each line of every src/main/text/NAME.txt as one writeUTF record of NAME.txt.JUTF.
 * Usage: java tools/Jutf.java SOURCE_FOLDER TARGET_FOLDER
 */
public final class Jutf {

    public static void main(final String[] args) throws IOException {

        final Path target = Paths.get(args[1]);

        Files.createDirectories(target);

        for (final Path text : Files.newDirectoryStream(Paths.get(args[0]), "*.txt")) {

            try (BufferedReader reader = Files.newBufferedReader(text, StandardCharsets.UTF_8);
                    DataOutputStream output = new DataOutputStream(new FileOutputStream(target.resolve(text.getFileName() + ".JUTF").toFile()))) {

                String line;

                // readLine strips the line terminator, so records hold bare lines; writeUTF throws
                // if one line encodes to more than 65535 bytes.
                while ((line = reader.readLine()) != null) {

                    output.writeUTF(line);
                }
            }
        }
    }
}
