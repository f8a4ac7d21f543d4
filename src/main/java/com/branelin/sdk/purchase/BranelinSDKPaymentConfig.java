/*
 * Parses a payment-method configuration JSON object into a list of BranelinSDKPaymentMethods and
 * an optional PaymentGuideInfo. Each entry of the "list" array becomes a method object that
 * carries the shared "rebate" text. The distributor reported by SDKConfigManager decides whether
 * each entry is kept. The "popup" object, when present, is handed to PaymentGuideInfo; otherwise
 * guideInfo stays null.
 */
package com.branelin.sdk.purchase;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranelinSDKPaymentConfig {

    private PaymentGuideInfo guideInfo;
    private final List<BranelinSDKPaymentMethods> methodsList;

    public BranelinSDKPaymentConfig(JSONObject obj) {
        JSONArray jsonArray = obj.optJSONArray("list");
        // Created before parsing so getMethodsList never returns null; the list stays empty when
        // "list" is absent.
        methodsList = new ArrayList<>();

        if (null != jsonArray) {
            try {
                for (int j = 0; j < jsonArray.length(); j++) {
                    BranelinSDKPaymentMethods methods = new BranelinSDKPaymentMethods(jsonArray.getJSONObject(j));
                    methods.setRebate_explanation(obj.optString("rebate"));

                    SDKConfigManager sdkConfigManager = SDKConfigManager.getInstance();
                    String distributor = sdkConfigManager.getFinalDistributor(ApplicationContextHolder.get());

                    // For the one special-cased distributor, only the two listed method types are
                    // kept, compared case-insensitively; every other distributor keeps all
                    // methods.
                    switch (distributor) {
                        case "CATAPPULT":
                            if ("CATAPPULT_PAY".equalsIgnoreCase(methods.getType()) || "CATAPPULT_SDK_PAY".equalsIgnoreCase(methods.getType())) {
                                methodsList.add(methods);
                            }
                            break;

                        default:
                            methodsList.add(methods);
                            break;
                    }
                }

            } catch (Exception e) {
                // Any failure while parsing stops the loop, and the methods added before it stay
                // in the list.
                e.printStackTrace();
            }

        }

        JSONObject popup = obj.optJSONObject("popup");
        if (popup != null) {
            guideInfo = new PaymentGuideInfo(popup);
        }

    }

    public PaymentGuideInfo getGuideInfo() {
        return guideInfo;
    }

    public List<BranelinSDKPaymentMethods> getMethodsList() {
        return methodsList;
    }
}
