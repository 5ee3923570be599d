/*
 * Applies a repeating-key XOR to UTF-8 bytes and carries the result as Base64 text through
 * Base64Codec. encrypt and encryptBytes XOR and then encode. decrypt decodes and then applies the
 * same XOR, which reverses it. Any failure prints a stack trace and returns null instead of
 * throwing.
 */
package com.ralsanix.three.codec;

import java.io.UnsupportedEncodingException;

public final class XorCipher {
    public static String encrypt(String data, String key) {// 加密
        String encrypted;
        try {
            encrypted = encryptBytes(data.getBytes("utf-8"), key);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encrypted = null;
        }
        return encrypted;
    }

    public static String encryptBytes(byte[] data, String key) {// 字节加密
        String encrypted;
        try {
            byte[] encoded = xorWithKey(data, key.getBytes("utf-8"));
            encrypted = Base64Codec.encode(encoded);
        } catch (Exception e) {
            e.printStackTrace();
            encrypted = null;
        }
        return encrypted;
    }


    private static byte[] xorWithKey(byte[] data, byte[] key) {// 对数组的每个byte应用异或，以加密或者解密
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key repeats by index modulo its length, so with a 3-byte key, data[3] is XORed
            // with key[0] again.
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return result;

    }

    public static String decrypt(String base64, String key) {// 解密
        String plainText;
        try {
            byte[] encoded = xorWithKey(Base64Codec.decode(base64), key.getBytes("utf-8"));
            // Reading the bytes back as UTF-8 only recovers the original text when the same key is
            // given.
            plainText = new String(encoded, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            plainText = null;
        }
        return plainText;
    }
}
