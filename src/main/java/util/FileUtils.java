/*
 * Reads and writes a whole file as UTF-8 in one call. Each stream is opened in try-with-resources,
 * so it is closed whether the call succeeds or fails.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Whole-file UTF-8 text. A failure is printed; reading then gives null.
 */
public class FileUtils {

    public static void writeText(File file, String text) {
        // FileOutputStream creates the file or truncates an existing one, so the text replaces any
        // earlier contents.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readText(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int size;
            // read gives -1 at the end of the file, which ends the loop.
            while ((size = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, size);
            }
            // Decoding all bytes at once keeps a multi-byte character that is split across two
            // buffers intact.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // Null tells a failure apart from an empty file, which gives "".
            return null;
        }
    }
}
