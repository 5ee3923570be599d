/*
 * Wraps the JDK's basic Base64 alphabet, padded and without line breaks, to turn bytes into text
 * and back.
 */
package com.ralsanix.three.codec;

import java.util.Base64;

/**
 * Base64 text for XorCipher; decode throws IllegalArgumentException on text that is not Base64.
 */
public final class Base64Codec {
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }
}
