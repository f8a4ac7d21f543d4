package com.valderia.core.func.analysis.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * An analytics call given bad input.
 */
public class ApiException extends Exception {

    private ApiException(String message) {
        super(message);
    }

    /**
     * For input that is not valid event JSON; detail is the cause's stack trace.
     */
    public static ApiException getJsonException(String message, String detail) {
        return new ApiException("json error: " + message + "\n" + detail);
    }

    /**
     * The stack trace of t as text.
     */
    public static String getString(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
