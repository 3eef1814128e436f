/*
 * Static byte helpers for the reader protocol: big-endian unsigned conversions between bytes and
 * numbers, uppercase hex text with spaces between bytes, and a builder that joins bytes in order.
 */
package com.ralvivan;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Byte helpers of the reader protocol. Multi-byte values are big-endian and unsigned.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    public static int toUnsignedInt(byte b) {
        // The mask removes the sign: (byte) 0xF0 gives 240, not -16.
        return b & 0xFF;
    }

    /**
     * 1 to 4 bytes, big-endian, unsigned (a 4-byte value above 0x7FFFFFFF wraps negative).
     */
    public static int bytesToInt(byte[] bytes) {
        // The cast keeps the low 32 bits, so any bytes beyond the last four are lost.
        return (int) bytesToLong(bytes);
    }

    public static long bytesToLong(byte... bytes) {
        long result = 0;
        for (byte b : bytes) {
            // Each byte shifts the earlier ones left by 8 bits: 01 02 gives 0x0102 = 258. An empty
            // array gives 0.
            result = (result << 8) | (b & 0xFF);
        }
        return result;
    }

    /**
     * The low length bytes of value, big-endian. Example: (0x0102, 2) gives 01 02.
     */
    public static byte[] intToBytes(int value, int length) {
        byte[] result = new byte[length];
        // Fills from the last index and shifts without sign, so higher bytes are dropped:
        // (0x010203, 2) gives 02 03.
        for (int i = length - 1; i >= 0; i--) {
            result[i] = (byte) value;
            value >>>= 8;
        }
        return result;
    }

    public static byte[] copyRange(byte[] bytes, int from, int to) {
        return Arrays.copyOfRange(bytes, from, to);
    }

    public static String byteToHex(byte b) {
        // Without the mask, %02X on a negative byte would print more than two digits; with it, -1
        // gives "FF".
        return String.format("%02X", b & 0xFF);
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(byteToHex(b)).append(' ');
        }
        // trim drops the trailing space, and an empty array gives "".
        return sb.toString().trim();
    }

    public static String listToHex(List<Byte> bytes) {
        StringBuilder sb = new StringBuilder();
        for (Byte b : bytes) {
            sb.append(byteToHex(b)).append(' ');
        }
        return sb.toString().trim();
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Collects bytes in order. */
    public static final class Builder {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        private Builder() {
        }

        public Builder append(byte b) {
            // ByteArrayOutputStream.write keeps only the low 8 bits of its argument.
            out.write(b);
            return this;
        }

        public Builder appendAll(byte[] bytes) {
            out.write(bytes, 0, bytes.length);
            return this;
        }

        public byte[] build() {
            // Each call returns a new array, and the builder can keep appending after build.
            return out.toByteArray();
        }
    }
}
