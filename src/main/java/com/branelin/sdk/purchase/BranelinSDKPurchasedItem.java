/*
 * Builds one purchased-item record from a server JSON object and exposes its four fields
 * read-only. sdk_order_id, item_id and consume_state are required, while cp_order_id is optional.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import org.json.JSONObject;

/**
 * One consumable order from the server's purchased-items list ("consumable_items"). The game
 * grants itemID and then consumes the order by its sdkOrderID.
 */
public class BranelinSDKPurchasedItem implements IPublic {

    private final String sdkOrderID;
    private final String cpOrderID;
    private final String itemID;
    private final int consumeState; // 0: not consumed yet

    /**
     * getString and getInt throw if a required key is missing or cannot be converted, so one bad
     * entry fails construction. An absent cp_order_id becomes "" instead.
     */
    public BranelinSDKPurchasedItem(JSONObject item) throws Exception {
        sdkOrderID = item.getString("sdk_order_id");
        cpOrderID = item.optString("cp_order_id");
        itemID = item.getString("item_id");
        consumeState = item.getInt("consume_state");
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public String getItemID() {
        return itemID;
    }

    public int getConsumeState() {
        return consumeState;
    }

    @Override
    public String toString() {
        return "BranelinSDKPurchasedItem{" +
                "sdkOrderID='" + sdkOrderID + '\'' +
                ", cpOrderID='" + cpOrderID + '\'' +
                ", itemID='" + itemID + '\'' +
                ", consumeState=" + consumeState +
                '}';
    }
}
