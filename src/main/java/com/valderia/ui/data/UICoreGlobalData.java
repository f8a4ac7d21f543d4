package com.valderia.ui.data;

/**
 * State the screens share between their screens.
 */
public class UICoreGlobalData {
    /**
     * True: the login records come from the server again (the online params) before the records view
     * shows them; set after each login, so that the next records view lists it.
     */
    public static boolean isForceGetLoginRecord;
}
