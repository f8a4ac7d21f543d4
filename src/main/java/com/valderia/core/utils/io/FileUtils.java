package com.valderia.core.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes a file, or a directory with everything in it. Returns false when something stays.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Creates the parent directories of a file path.
     */
    public static boolean makeDirs(String filePath) {
        if (filePath == null) {
            return false;
        }
        File parent = new File(filePath).getParentFile();
        return parent == null || parent.exists() || parent.mkdirs();
    }

    /**
     * Copies srcPath to destPath, creating destPath's folders. Returns false on any failure.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        makeDirs(destPath);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(destPath);
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] readFile2BytesByStream(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readBytes(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Reads the stream to its end in the given charset; the caller closes it. Null on failure.
     */
    public static String readFile2String(InputStream in, String charsetName) {
        try {
            return new String(readBytes(in), charsetName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The UTF-8 text of the file, or null when it is missing or cannot be read.
     */
    public static String readFile2String(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readFile2String(in, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Reads the stream to its end as UTF-8; the caller closes it. Null on failure.
     */
    public static String readFileAsString(InputStream in) {
        return readFile2String(in, "UTF-8");
    }

    /**
     * Writes text as UTF-8, replacing the file and creating its folders.
     */
    public static void writeString2File(File file, String text) throws IOException {
        makeDirs(file.getAbsolutePath());
        OutputStream out = new FileOutputStream(file);
        try {
            writeStringToFile(out, text);
        } finally {
            out.close();
        }
    }

    /**
     * Writes text as UTF-8 to the stream and flushes it; the caller closes it.
     */
    public static void writeStringToFile(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
