package com.branelin.authcore.info;

import com.IPublic;

/**
 * Request of fetchCurrentLinkedAccount; it carries nothing (the answer comes from the current
 * account).
 */
public class FetchLinkedAccountRequest implements IPublic {
}
