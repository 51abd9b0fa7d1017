/*
 * Hashes a password as lowercase hexadecimal MD5 over realm+username, then the password in UTF-8,
 * then the salt, joined byte by byte with no separators. main prints one such hash for literal
 * arguments.
 */
package com.braritro.framework.enterprise.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordUtils {

    public static void main(String[] args) {
        try {
            String passwordHash = createPasswordHash("user@mail.example", "<password>".toCharArray(), "bulgarian", "<salt>");
            System.out.println(passwordHash);
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }
    }

    public static String createPasswordHash(String username, char[] password, String realm, String salt) throws NoSuchAlgorithmException, IOException {
        byte[] buffer;
        try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            // realm, username and salt are encoded with String.getBytes(), the JVM's default
            // charset, unlike the password, which is encoded as UTF-8.
            os.write((realm + username).getBytes());
            ByteBuffer passwordBytes = StandardCharsets.UTF_8.encode(CharBuffer.wrap(password));
            // The encoder's backing array can be longer than the encoded text, so only the bytes
            // up to limit() are written.
            os.write(passwordBytes.array(), 0, passwordBytes.limit());
            os.write(salt.getBytes());
            buffer = os.toByteArray();
        }
        // MD5 yields 16 bytes, which become 32 hex characters.
        byte[] digestResult = MessageDigest.getInstance("MD5").digest(buffer);
        return encodeBase16(digestResult);
    }

    public static String encodeBase16(byte[] toEncode) {
        // Each byte becomes two characters, hence a capacity of twice the length (length << 1).
        StringBuilder bufferBuilder = new StringBuilder(toEncode.length << 1);

        for (byte b : toEncode) {

            // Masking drops the sign extension. For byte 0xAA (-86), the high nibble is 10 and
            // becomes 'a', and the low nibble is also 10, giving "aa". For 0x0F the result is
            // "0f".
            char c = (char) ((b >> 4) & 0xF);
            if (c > 9) {
                c = (char) ((c - 10) + 'a');
            } else {

                c = (char) (c + '0');
            }
            bufferBuilder.append(c);

            c = (char) (b & 0xF);
            if (c > 9) {
                c = (char) ((c - 10) + 'a');
            } else {

                c = (char) (c + '0');
            }
            bufferBuilder.append(c);

        }

        return bufferBuilder.toString();
    }
}
