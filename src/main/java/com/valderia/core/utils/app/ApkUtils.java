/*
 * Reads a JSON channel payload stored as an ID-value pair inside an APK's signing block.
 * findEndOfCentralDirectory scans backward from the file end for the ZIP end-of-central-directory
 * record. getChannelExtendObject reads the central-directory offset from that record, checks for
 * the signing-block magic just before it, then walks the block's pairs and parses the value with
 * the matching ID as a JSONObject. Each method opens its own read-only RandomAccessFile and
 * swallows every exception, reporting failure as -1 or null.
 */
package com.valderia.core.utils.app;

import java.io.RandomAccessFile;

import org.json.JSONObject;

/**
 * 读取 apk 签名块中渠道信息的工具类
 */
public class ApkUtils {
    private static final String TAG = "ApkUtils";

    private ApkUtils() {
    }

    private static long findEndOfCentralDirectory(String apkFilePath) {

        try (RandomAccessFile raf = new RandomAccessFile(apkFilePath, "r")) {
            // 找到 EOCD ： zip 文件的结尾就是 EOCD Header ，它比 CDFH 的 Header 更加容易定位到。
            long index = raf.length() - 22;
            // An EOCD record is at least 22 bytes, so with no ZIP comment its signature sits
            // exactly 22 bytes from the end; for a 1000-byte file that is offset 978.
            raf.seek(index);
            byte[] buffer = new byte[4];
            long content;
            raf.readFully(buffer);
            content = BinaryUtils.byteArrayToLong(buffer);
            if (content == 0x6054b50L) {
                raf.close();
                return index;
            }
            // Otherwise step back one byte at a time, because a trailing ZIP comment pushes the
            // record earlier; reaching offset 0 with no match falls through to -1.
            while (--index >= 0) {
                raf.seek(index);
                raf.readFully(buffer);
                content = BinaryUtils.byteArrayToLong(buffer);
                if (content == 0x6054b50L) {
                    raf.close();
                    return index;
                }
            }
            raf.close();
        } catch (Exception e) {
        }
        return -1;
    }

    public static JSONObject getChannelExtendObject(String apkFilePath) {
        long edcd = findEndOfCentralDirectory(apkFilePath);
        JSONObject stringSet = null;
        try (RandomAccessFile raf = new RandomAccessFile(apkFilePath, "r")) {
            // Bytes 16 to 19 of the EOCD record hold the central directory's start offset,
            // assembled little-endian below: bytes 10 27 00 00 give 0x2710, which is 10000.
            raf.seek(edcd + 16);
            byte[] centralDirectoryOffset_o = new byte[4];
            raf.readFully(centralDirectoryOffset_o);
            long centralDirectoryOffset = centralDirectoryOffset_o[0] & 0xFF | (centralDirectoryOffset_o[1] & 0xFF) << 8
                    | (centralDirectoryOffset_o[2] & 0xFF) << 16 | (long) (centralDirectoryOffset_o[3] & 0xFF) << 24;
            raf.seek(centralDirectoryOffset);
            raf.seek(centralDirectoryOffset - 16);
            byte[] APKSigBlock42_array = new byte[16];
            raf.readFully(APKSigBlock42_array);
            String APKSigBlock42_String = new String(APKSigBlock42_array);
            if (!APKSigBlock42_String.equals("APK Sig Block 42")) {
                raf.close();
                return null;
            }
            // The signing block ends with an 8-byte size and then the 16-byte magic, so the size
            // field starts 24 bytes before the central directory and the pair loop stops there.
            long value24Ivnex = centralDirectoryOffset - 24;
            raf.seek(value24Ivnex);
            byte[] size8_array = new byte[8];
            raf.readFully(size8_array);
            long size8 = BinaryUtils.byteArrayToLong(size8_array);
            long sizex = centralDirectoryOffset - size8;
            raf.seek(sizex);
            String Apk_Channel_Block = null;
            // Each pair is an 8-byte length, a 4-byte ID and length minus 4 value bytes, so a
            // length of 20 yields a 16-byte value; a later matching ID replaces an earlier one.
            while (raf.getFilePointer() < value24Ivnex) {
                byte[] sizex_8_array = new byte[8];
                raf.readFully(sizex_8_array);
                long sizex_8 = BinaryUtils.byteArrayToLong(sizex_8_array);
                byte[] anInt_4_array = new byte[4];
                raf.readFully(anInt_4_array);
                long anInt_4 = BinaryUtils.byteArrayToLong(anInt_4_array);
                byte[] chan_value = new byte[(int) (sizex_8 - 4)];
                raf.readFully(chan_value);
                if (anInt_4 == 0x66888888L) {
                    Apk_Channel_Block = new String(chan_value);
                }
            }
            raf.close();
            if (Apk_Channel_Block != null) {
                stringSet = new JSONObject(Apk_Channel_Block);
            }
        } catch (Exception ignored) {
        }
        return stringSet;
    }
}
