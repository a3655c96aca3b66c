/*
 * Converts between files and Base64 text with the Xerces Base64 codec, reading or writing whole
 * contents in memory. Both methods return null on null or empty input or on I/O failure, logging
 * the exception instead of throwing it.
 */
package io.github.sytatro.springbootplus2.starter.wechat.app.util;

import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Base64ImgUtils {
    private static final Logger log = LoggerFactory.getLogger(Base64ImgUtils.class);

    public static String file2Base64(File file) {
        if (file == null) {
            return null;
        } else {
            String base64 = null;

            // Copies the file in 1024-byte chunks until read returns -1; try-with-resources closes
            // the stream even on failure.
            try (FileInputStream is = new FileInputStream(file)) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                int len = 0;
                byte[] b = new byte[1024];
                while ((len = is.read(b, 0, b.length)) != -1) {
                    baos.write(b, 0, len);
                }

                // Encoding happens once, after every byte is buffered.
                base64 = Base64.encode(baos.toByteArray());
            } catch (IOException e) {
                log.error(e.toString());
            }

            return base64;
        }
    }

    public static File base64ToFile(String base64) {
        if (base64 != null && !"".equals(base64)) {
            byte[] buff = Base64.decode(base64);
            // A null result from decode means the text could not be decoded.
            if (buff == null) {
                return null;
            }
            File file;

            try {
                // The temporary file goes in the default temp directory with a "tmp" prefix and
                // ".tmp" suffix; nothing here deletes it.
                file = File.createTempFile("tmp", null);
            } catch (IOException e) {
                log.error(e.toString());
                return null;
            }

            try (FileOutputStream fout = new FileOutputStream(file)) {
                fout.write(buff);
            } catch (IOException e) {
                log.error(e.toString());
                return null;
            }

            return file;
        } else {
            return null;
        }
    }
}
