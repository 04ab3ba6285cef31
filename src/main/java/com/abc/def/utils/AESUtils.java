/*
 * Encrypts and decrypts byte arrays through one shared routine and converts bytes to and from hex
 * text. Any failure, such as a key of the wrong length or bad padding on decrypt, is logged and
 * returned as null. Callers must therefore check the result before using it. parseByte2HexStr
 * turns null into an empty string, and parseHexStr2Byte turns bad text into null.
 */
package com.abc.def.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a 16, 24 or 32 byte key, and hex conversion for storing the result.
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static byte[] aesEncrypt(byte[] data, byte[] key) {
        return aes(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] aesDecrypt(byte[] data, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] aes(int mode, byte[] data, byte[] key) {
        try {
            // A new Cipher is created for each call, so no cipher state is shared between calls or
            // threads.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            SDKLogger.e("AES failed: " + e);
            return null;
        }
    }

    /** Upper-case hex, two digits per byte. */
    public static String parseByte2HexStr(byte[] buf) {
        if (buf == null) return "";
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            // Example: byte 0x3F has a high nibble of 3 and a low nibble of F, giving "3F". The &
            // 0xF drops the sign bits, so byte -1 gives "FF".
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
                    .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return sb.toString();
    }

    /** Null for empty input or anything that is not hex. */
    public static byte[] parseHexStr2Byte(String hexStr) {
        // A null or one-character string gives null.
        if (hexStr == null || hexStr.length() < 2) return null;
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int high = Character.digit(hexStr.charAt(i * 2), 16);
            int low = Character.digit(hexStr.charAt(i * 2 + 1), 16);
            // Character.digit returns -1 for any non-hex character, which aborts the whole parse.
            if (high < 0 || low < 0) return null;
            // Example: "7A" gives 7 * 16 + 10 = 122.
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }
}
