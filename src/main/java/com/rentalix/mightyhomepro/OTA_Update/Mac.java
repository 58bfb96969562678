package com.rentalix.mightyhomepro.OTA_Update;

import android.util.Base64;

import com.rentalix.mightyhomepro.utils;

import java.nio.charset.StandardCharsets;

/**
 * The codec of a board's upload path. The board answers /u/p/d/a/t/e with a one-time token, jumbled (written
 * backwards) and sealed in Base64; it takes the firmware upload on the path that is that token written in hex.
 */
public class Mac {

    public static String decryptMac(String sealed) {
        // Removes the Base64 seal; surrounding whitespace is trimmed first.
        return new String(Base64.decode(sealed.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String deJumble(String jumbled) {
        return new StringBuilder(jumbled).reverse().toString();
    }

    /**
     * The upload path is the hex of the token's UTF-8 bytes.
     */
    public static String encryptMac(String token) {
        return utils.byteArrayToHex(token.getBytes(StandardCharsets.UTF_8));
    }
}
