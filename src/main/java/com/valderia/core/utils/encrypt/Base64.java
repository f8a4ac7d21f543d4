package com.valderia.core.utils.encrypt;

import java.nio.charset.Charset;

/**
 * Base64 between texts (android.util.Base64 works on bytes): the text's bytes in charsetName are
 * encoded without line breaks, and decoded bytes are read back in charsetName.
 */
public class Base64 {

    private Base64() {
    }

    public static String encode(String text, String charsetName) {
        return android.util.Base64.encodeToString(text.getBytes(Charset.forName(charsetName)), android.util.Base64.NO_WRAP);
    }

    public static String decode(String base64, String charsetName) {
        return new String(android.util.Base64.decode(base64, android.util.Base64.DEFAULT), Charset.forName(charsetName));
    }
}
