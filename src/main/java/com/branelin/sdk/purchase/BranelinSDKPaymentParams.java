/*
 * Turns a server payment response into the parameters a payment channel needs. The constructor
 * decrypts the "paymentData" field, parses the result as JSON and copies the keys of its "params"
 * object into fields. "paymentId" is read directly from the outer object. Different responses fill
 * different subsets of keys; a key missing from a response leaves its field null, or 0 for
 * code_expire. The fields have no setters and are only read through getters.
 */
package com.branelin.sdk.purchase;

import com.IPublic;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.encrypt.MD5Util;

import org.json.JSONObject;

public class BranelinSDKPaymentParams implements IPublic {

    private String appid;
    private long code_expire;
    private String code_url;
    private String developerPayload;
    private String form;
    private String mweb_url;
    private String noncestr;
    private String orderInfo;
    private String packAge;
    private String packageName;
    private String partnerid;
    private String payUrl;
    /**
     * The only field assigned without a presence check, so every response must carry "paymentId".
     */
    private final String paymentId;
    private String prepay_id;
    private String referer_domain;
    private String reservedInfo;
    private String sign;
    private String sku;
    private String store_item_id;
    private String timestamp;
    private String type;

    /**
     * Throws when "paymentData" or "paymentId" is missing, or when the decrypted text does not
     * parse as JSON holding a "params" object. Decryption and the read of "paymentData" run first,
     * so a bad payload fails before paymentId is read.
     */
    public BranelinSDKPaymentParams(JSONObject jsonObject) throws Exception{
        // The AES key is the MD5 digest text of a fixed string, lower-cased before use.
        String encryptKey = MD5Util.getMD5String("YOUR_PAYMENT_DATA_KEY");
        String finalKey = encryptKey.toLowerCase();
        // The Base64 "paymentData" text is decrypted by AESUtil with the derived key.
        String decryptData = AESUtil.decryptAesEcbP5_256_Base64(finalKey, jsonObject.getString("paymentData"));
        paymentId = jsonObject.getString("paymentId");
        JSONObject paramsJsonObj = (new JSONObject(decryptData)).getJSONObject("params");

        // Each key is copied only when present, so an absent key leaves its field unset instead of
        // throwing; a present key is still read with the strict getter.
        if (paramsJsonObj.has("package_name")){
            packageName = paramsJsonObj.getString("package_name");
        }

        if (paramsJsonObj.has("sku")){
            sku = paramsJsonObj.getString("sku");
        }

        if (paramsJsonObj.has("type")){
            type = paramsJsonObj.getString("type");
        }

        if (paramsJsonObj.has("developer_payload")){
            developerPayload = paramsJsonObj.getString("developer_payload");
        }

        if (paramsJsonObj.has("orderInfo")){
            orderInfo = paramsJsonObj.getString("orderInfo");
        }

        if (paramsJsonObj.has("appid")){
            appid = paramsJsonObj.getString("appid");
        }

        if (paramsJsonObj.has("noncestr")){
            noncestr = paramsJsonObj.getString("noncestr");
        }

        // The JSON key "package" is stored in packAge, separately from "package_name", which goes
        // into packageName.
        if (paramsJsonObj.has("package")){
            packAge = paramsJsonObj.getString("package");
        }

        if (paramsJsonObj.has("partnerid")){
            partnerid = paramsJsonObj.getString("partnerid");
        }

        // The JSON key "prepayid" is stored in prepay_id.
        if (paramsJsonObj.has("prepayid")){
            prepay_id = paramsJsonObj.getString("prepayid");
        }

        if (paramsJsonObj.has("sign")){
            sign = paramsJsonObj.getString("sign");
        }

        if (paramsJsonObj.has("timestamp")){
            timestamp = paramsJsonObj.getString("timestamp");
        }

        if (paramsJsonObj.has("mweb_url")){
            mweb_url = paramsJsonObj.getString("mweb_url");
        }

        if (paramsJsonObj.has("referer_domain")){
            referer_domain = paramsJsonObj.getString("referer_domain");
        }

        if (paramsJsonObj.has("form")){
            form = paramsJsonObj.getString("form");
        }

        if (paramsJsonObj.has("payUrl")){
            payUrl = paramsJsonObj.getString("payUrl");
        }

        // The JSON key is "reservedInfor", while the field and its getter use reservedInfo.
        if (paramsJsonObj.has("reservedInfor")){
            reservedInfo = paramsJsonObj.getString("reservedInfor");
        }

        if (paramsJsonObj.has("code_url")){
            code_url = paramsJsonObj.getString("code_url");
        }

        // Read as a long and left at 0 when absent.
        if (paramsJsonObj.has("code_expire")){
            code_expire = paramsJsonObj.getLong("code_expire");
        }

        if (paramsJsonObj.has("store_item_id")){
            store_item_id = paramsJsonObj.getString("store_item_id");
        }


    }

    public String getAppid() {
        return appid;
    }

    public long getCode_expire() {
        return code_expire;
    }

    public String getCode_url() {
        return code_url;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getForm() {
        return form;
    }

    public String getMweb_url() {
        return mweb_url;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getPackAge() {
        return packAge;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getReferer_domain() {
        return referer_domain;
    }

    public String getReservedInfo() {
        return reservedInfo;
    }

    public String getSign() {
        return sign;
    }

    public String getSku() {
        return sku;
    }

    public String getStore_item_id() {
        return store_item_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    /**
     * Prints every parsed field, including sign and developerPayload.
     */
    @Override
    public String toString() {
        return "BranelinSDKPaymentParams{" +
                "paymentId='" + paymentId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", sku='" + sku + '\'' +
                ", type='" + type + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", orderInfo='" + orderInfo + '\'' +
                ", appid='" + appid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", packAge='" + packAge + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                ", sign='" + sign + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", mweb_url='" + mweb_url + '\'' +
                ", referer_domain='" + referer_domain + '\'' +
                ", form='" + form + '\'' +
                ", payUrl='" + payUrl + '\'' +
                ", reservedInfo='" + reservedInfo + '\'' +
                ", code_url='" + code_url + '\'' +
                ", code_expire=" + code_expire +
                ", store_item_id='" + store_item_id + '\'' +
                '}';
    }
}
