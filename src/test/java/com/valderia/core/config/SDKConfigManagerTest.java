/*
 * Checks that the config singleton reads game_id from the app's config asset and returns an empty
 * string, not null, for an absent key.
 */
package com.valderia.core.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDKConfigManagerTest {

    @Test
    public void readsConfigAssetAndMissingKeyIsEmpty() {
        Context ctx = RuntimeEnvironment.getApplication();
        SDKConfigManager config = SDKConfigManager.getInstance();
        assertEquals("10001", config.getStringConfig("game_id", ctx));
        assertEquals("", config.getStringConfig("no_such_key", ctx));
    }
}
