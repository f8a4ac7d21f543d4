/*
 * Receives either a result of type T or a BranelinCoreError.
 */
package com.valderia.core.config.info;

public interface BranelinCoreCallback<T> {

    void success(T data);

    void failure(BranelinCoreError error);
}
