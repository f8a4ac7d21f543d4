package com.branelin.sdk.customer;

import android.content.Context;

import com.IPublic;
import com.branelin.sdk.login.account.CommonAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static entry points for the customer centre. Every overload without an orientation argument uses
 * CUSTOMER_ORIENTATION_VERTICAL.
 */
public class BranelinSDKCustomerManager implements IPublic {
    /**
     * 자동
     */
    public static final int CUSTOMER_ORIENTATION_AUTO = 0;

    /**
     * 세로 보기
     */
    public static final int CUSTOMER_ORIENTATION_VERTICAL = 1;

    /**
     * 가로 보기
     */
    public static final int CUSTOMER_ORIENTATION_HORIZONTAL = 2;


    /**
     * This same list object is passed to both CSerLoopManager and CSerManager on each
     * registration.
     */
    private static List<BranelinSDKCustomerUnreadMessageCallback> customerUnreadMessageCallbackList = new ArrayList<>();


    /**
     * Null until setCommonAccount is called.
     */
    private static CommonAccount commonAccount;

    public static CommonAccount getCommonAccount() {
        return commonAccount;
    }

    /**
     * 고객 센터를 엽니 다.
     *
     * @param context
     */
    public static void launchCustomer(Context context) {
        launchCustomer(context, CUSTOMER_ORIENTATION_VERTICAL);
    }

    /**
     * 고객 센터 열기
     *
     * @param context
     * @param title
     * @param description
     * @param exParams
     */
    public static void launchCustomerWithTransitPage(Context context, String title, String description, Map<String, String> exParams) {
        CSerManager.openCustomer(context, title, description, exParams, CUSTOMER_ORIENTATION_VERTICAL);
    }

    /**
     * 계정 취소 페이지 열기
     *
     * @param context
     */
    public static void openDeleteAccountPage(Context context) {
        CSerManager.openDeleteAccountPage(context, CUSTOMER_ORIENTATION_VERTICAL);
    }

    /**
     * 고객 센터 새 메시지 설정 응답 반환
     *
     * @param customerUnreadMessageCallback
     */
    public static void removeCustomerUnreadMessageCallback(BranelinSDKCustomerUnreadMessageCallback customerUnreadMessageCallback) {
        if (customerUnreadMessageCallback != null) {
            // ArrayList.remove drops only the first matching entry, so a callback that was added
            // twice needs two removals. A null argument is ignored.
            customerUnreadMessageCallbackList.remove(customerUnreadMessageCallback);
        }

    }

    public static void setCommonAccount(CommonAccount commonAccount) {
        BranelinSDKCustomerManager.commonAccount = commonAccount;
    }

    /**
     * 고객 센터 새 메시지 수신 응답 설정
     *
     * @param customerUnreadMessageCallback
     */
    public static void setCustomerUnreadMessageCallback(BranelinSDKCustomerUnreadMessageCallback customerUnreadMessageCallback) {
        if (customerUnreadMessageCallback != null) {
            // There is no duplicate check, so registering the same callback twice keeps both
            // entries. A null argument leaves the list and both managers untouched.
            customerUnreadMessageCallbackList.add(customerUnreadMessageCallback);
            CSerLoopManager.getInstance().setListener(customerUnreadMessageCallbackList);
            CSerManager.setUnreadMessageCallbacks(customerUnreadMessageCallbackList);
        }

    }

    /**
     * 고객 센터를 엽니 다.
     *
     * @param context
     * @param orientation CUSTOMER_ORIENTATION_VERTICAL CUSTOMER_ORIENTATION_HORIZONTAL CUSTOMER_ORIENTATION_AUTO
     */
    public static void launchCustomer(Context context, int orientation) {
        // The orientation is passed on unchecked; it is expected to be one of the three
        // CUSTOMER_ORIENTATION constants.
        CSerManager.openCustomerWithEmail(context,orientation);
    }

    /**
     * 고객 센터 열기
     *
     * @param context
     * @param title
     * @param description
     * @param exParams
     * @param orientation CUSTOMER_ORIENTATION_VERTICAL CUSTOMER_ORIENTATION_HORIZONTAL CUSTOMER_ORIENTATION_AUTO
     */
    public static void launchCustomerWithTransitPage(Context context, String title, String description, Map<String, String> exParams, int orientation) {
        CSerManager.openCustomer(context, title, description, exParams, orientation);
    }
}
