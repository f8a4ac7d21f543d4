package com.branelin.sdk.purchase;

import com.IPublic;

import org.json.JSONObject;

/**
 * One subscription from the server ("subscriptions" of the purchased-items list, or "subscription"
 * of a receipt query). Times are as the server sends them; state is the server's subscription
 * state.
 */
public class BranelinSDKSubscriptionItem implements IPublic {

    private final String sdkOrderID;
    private final String itemID;
    private final long validTime;
    private final long invalidTime;
    private final int state;

    public BranelinSDKSubscriptionItem(JSONObject item) throws Exception {
        sdkOrderID = item.getString("sdk_order_id");
        itemID = item.getString("item_id");
        validTime = item.getLong("valid_time");
        invalidTime = item.getLong("invalid_time");
        state = item.getInt("state");
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public String getItemID() {
        return itemID;
    }

    public long getValidTime() {
        return validTime;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "BranelinSDKSubscriptionItem{" +
                "sdkOrderID='" + sdkOrderID + '\'' +
                ", itemID='" + itemID + '\'' +
                ", validTime=" + validTime +
                ", invalidTime=" + invalidTime +
                ", state=" + state +
                '}';
    }
}
