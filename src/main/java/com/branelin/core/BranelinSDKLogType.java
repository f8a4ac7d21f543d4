package com.branelin.core;

/**
 * The level an SDK log event is tagged with, sent as its "type" parameter.
 */
public enum BranelinSDKLogType {
    error("error"),
    info("info"),
    warning("warning");

    private final String name;

    BranelinSDKLogType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
