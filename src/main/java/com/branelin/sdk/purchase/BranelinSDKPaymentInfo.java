/*
 * Holds the order data a game passes when starting a purchase: the item, the CP order number,
 * price and currency, character and server details, pass-back data, and an SDK order ID that is
 * set later. BranelinSDKPaymentManager.startPayment fills in a blank CP order ID before passing
 * the object to the purchase delegate. When hasCharacterInfo is false, it also fills in the
 * character fields first.
 */
package com.branelin.sdk.purchase;

import com.IPublic;
import com.valderia.core.utils.text.StringUtil;

public class BranelinSDKPaymentInfo extends BranelinSDKSotreInfo implements IPublic {

    private String  characterID;        // ID of user-defined role in the game
    private String  characterName;      // The name of a user-defined character in a game
    private String  cpExtraData;//PassBack
    private String  cpOrderID;          // CP passes order number
    private String  itemID; // Goods ID
    private int     level;              // Game roles user-defined level
    private String  productId;         //商品的productId
    /**
     * No constructor sets this, so it stays null until setSdkOrderID is called.
     */
    private String  sdkOrderID; // SDK order ID
    private String  serverID;           // User-defined server ID in the game
    private String  serverName; // User-defined server name in the game

    /**
     * Full constructor; the long price goes to the parent class through String.valueOf, so 499
     * becomes "499".
     */
    public BranelinSDKPaymentInfo(String itemID, String cpOrderID, long price, String currency, String characterName, String characterID, String serverID, String serverName, String cpExtraData, int level, String productId) {
        super(String.valueOf(price), currency, null);
        this.itemID = itemID;
        this.cpOrderID = cpOrderID;
        this.characterName = characterName;
        this.characterID = characterID;
        this.serverID = serverID;
        this.serverName = serverName;
        this.cpExtraData = cpExtraData;
        this.level = level;
        this.productId = productId;
    }

    /**
     * Same as the full constructor, with productId set to an empty string.
     */
    public BranelinSDKPaymentInfo(String itemID, String cpOrderID, long price, String currency, String characterName, String characterID, String serverID, String serverName, String cpExtraData, int level) {
        this(itemID, cpOrderID, price, currency, characterName, characterID, serverID, serverName, cpExtraData, level, "");
    }

    /**
     * Leaves cpExtraData null and sets productId to an empty string.
     */
    public BranelinSDKPaymentInfo(String itemID, String cpOrderID, long price, String currency, String characterName, String characterID, String serverID, String serverName, int level) {
        this(itemID, cpOrderID, price, currency, characterName, characterID, serverID, serverName, null, level, "");
    }

    /**
     * The character and server getters return an empty string in place of null. getCpExtraData,
     * getCpOrderID, getItemID, getProductId and getSdkOrderID return null when their field is
     * null.
     */
    public String getCharacterID() {
        return characterID == null ? "" : characterID;
    }

    public String getCharacterName() {
        return characterName == null ? "" : characterName;
    }

    public String getCpExtraData() {
        return cpExtraData;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public String getItemID() {
        return itemID;
    }

    public int getLevel() {
        return level;
    }

    public String getProductId() {
        return productId;
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public String getServerID() {
        return serverID == null ? "" : serverID;
    }

    public String getServerName() {
        return serverName == null ? "" : serverName;
    }

    /**
     * True when any one of the five character fields is set: a non-blank ID, name, server ID or
     * server name, or a level other than 0. For example, a level of 3 with every string blank
     * already counts as set. In that case startPayment keeps the blank strings instead of loading
     * the stored character info.
     */
    public boolean hasCharacterInfo() {
        return !StringUtil.isBlank(this.characterID)
                || !StringUtil.isBlank(this.characterName)
                || this.level != 0
                || !StringUtil.isBlank(this.serverID)
                || !StringUtil.isBlank(this.serverName);
    }

    public void setCharacterID(String characterID) {
        this.characterID = characterID;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public void setCpExtraData(String cpExtraData) {
        this.cpExtraData = cpExtraData;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSdkOrderID(String sdkOrderID) {
        this.sdkOrderID = sdkOrderID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }


    /**
     * Also prints price, currency and region, which come from the parent class; productId is not
     * printed.
     */
    @Override
    public String toString() {
        return "BranelinSDKPaymentInfo{" +
                "itemID='" + itemID + '\'' +
                ", cpOrderID='" + cpOrderID + '\'' +
                ", characterName='" + characterName + '\'' +
                ", characterID='" + characterID + '\'' +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", sdkOrderID='" + sdkOrderID + '\'' +
                ", cpExtraData='" + cpExtraData + '\'' +
                ", level=" + level +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", region='" + region + '\'' +
                '}';
    }
}
