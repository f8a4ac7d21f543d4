package com;

/**
 * Marks the classes and interfaces that games may call: the public surface of the SDK.
 */
public interface IPublic {
}
