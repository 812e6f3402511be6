package com.meldarel.media.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One MessageDigest is shared by every caller, so hash calls must not run at the same time on
 * different threads.
 */
public class MD5 {
    private static MD5 singleton;
    private MessageDigest md5;

    /**
     * Get the singleton MD5 instance.
     */
    public static MD5 getInstance() {
        if (singleton == null) {
            singleton = new MD5();
        }
        return singleton;
    }

    private MD5() {
        try {
            this.md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            //This should never happen.
            throw new RuntimeException(e);
        }
    }

    /**
     * Hashes the given string using the MD5 algorithm.
     *
     * @return A new String of length 32, containing [0-9a-f]
     */
    public String hash(String input) {
        // Clears any partial input left in the shared digest before hashing.
        md5.reset();
        byte[] bytes;
        try {
            bytes = md5.digest(input.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            //This should never happen.
            throw new RuntimeException(e);
        }

        // BigInteger drops leading zero digits. A digest starting with byte 0x0a gives 31 hex
        // characters, and one "0" is prepended to make 32.
        String hexString = toHex(bytes);

        //prepend 0's
        final int length = 32;
        int numZeros = length - hexString.length();
        for (int i = 0; i < numZeros; i++) {
            hexString = "0" + hexString;
        }

        return hexString;
    }

    private static String toHex(byte[] bytes) {
        // Signum 1 reads the bytes as unsigned, so a first byte of 0x80 or more gives no minus
        // sign.
        return new BigInteger(1, bytes).toString(16).toLowerCase();
    }

}
