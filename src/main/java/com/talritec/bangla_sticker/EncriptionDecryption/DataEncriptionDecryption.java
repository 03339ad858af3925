package com.talritec.bangla_sticker.EncriptionDecryption;

import android.util.Base64;

/**
 * Keyed reversible cipher for the URLs kept in the database: the text's UTF-8 bytes are mixed
 * with the key's bytes and written as Base64. Plain text that is not Base64 fails to decipher and
 * throws, so callers fall back to the stored value.
 */
public class DataEncriptionDecryption {

    public static String cipher_next(String key, String text) throws Exception {
        return Base64.encodeToString(mix(key, text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decipher_next(String key, String text) throws Exception {
        return new String(mix(key, Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }

    private static byte[] mix(String key, byte[] data) throws Exception {
        byte[] keyBytes = key.getBytes("UTF-8");
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return data;
    }
}
