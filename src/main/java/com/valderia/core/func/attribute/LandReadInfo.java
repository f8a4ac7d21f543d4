package com.valderia.core.func.attribute;

/**
 * Result of reading the install's landing-page info; SEAttributeSDK only needs to know that it
 * arrived, to repeat the attribution request.
 */
public class LandReadInfo {
}
