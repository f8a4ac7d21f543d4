package com.valderia.core.utils.app;

public class BinaryUtils {

    private BinaryUtils() {
    }

    /**
     * Reads up to 8 bytes as an unsigned little-endian number: {0x50, 0x4b, 0x05, 0x06} gives
     * 0x06054b50.
     */
    public static long byteArrayToLong(byte[] bytes) {
        long value = 0;
        for (int i = Math.min(bytes.length, 8) - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFFL);
        }
        return value;
    }
}
