package com.galdetia.doraemon.calendar;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way encoding of a password before it is sent: the SHA-256 digest of its UTF-8 bytes as
 * lower-case hex. The server keeps and compares the result as an opaque string.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides SHA-256.
            throw new IllegalStateException(e);
        }
        // A null password throws NullPointerException here.
        byte[] hash = digest.digest(password.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // %02x prints a negative byte unsigned, so -1 gives "ff". The result is always 64 hex
            // characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
