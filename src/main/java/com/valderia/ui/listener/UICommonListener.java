package com.valderia.ui.listener;

/**
 * The result of a screen's job: its value, or its error.
 */
public interface UICommonListener<T, E> {
    void success(T result);

    void failure(E error);
}
