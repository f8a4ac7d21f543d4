package com.branelin.sdk.data;

/** Store all information related to authorized channels
 */

public interface Channels {

    /**
     * Interface fields are implicitly public static final, so these are constants even without the
     * keywords.
     */
    public static String CATAPPULT = "CATAPPULT";
    public static String QOOAPP = "QOOAPP";
}
