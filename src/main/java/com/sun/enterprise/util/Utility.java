package com.sun.enterprise.util;

/**
 * Conversions between numbers and bytes, most significant byte first.
 */
public class Utility {

    /**
     * Writes the four bytes of an int into array, starting at offset.
     */
    public static void intToBytes(int value, byte[] array, int offset) {
        for (int i = 0; i < 4; i++) {
            array[offset + i] = (byte) (value >>> (24 - 8 * i));
        }
    }

    /**
     * Reads a long from the eight bytes of array starting at offset.
     */
    public static long bytesToLong(byte[] array, int offset) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (array[offset + i] & 0xff);
        }
        return value;
    }
}
