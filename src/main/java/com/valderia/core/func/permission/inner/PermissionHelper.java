package com.valderia.core.func.permission.inner;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;

import com.valderia.core.R;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.info.PermissionBean;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.io.PreferencesUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * Static helpers for the permission flow. Persisted state lives in the preferences file named by
 * sfXmlName: one global refused flag plus one boolean per permission name.
 */
public class PermissionHelper {

    /**
     * Preference key of the global refused flag read by isHasRefused and written by setHasRefused.
     */
    public static String isHasRefused = "isHasRefused";
    public static String retry = "retry";
    public static String setting = "setting";
    public static String cancel = "cancel";
    /**
     * used to store the config of the permission
     */
    public static PermissionBean sPermissionBean;
    /**
     * used to store the state of permission
     */
    public static String sfXmlName = "sdk_game_info";

    /**
     * whether the permission is force
     *
     * @param context from Myself
     * @return always true
     */
    public static boolean isForce(Context context) {
        return true;
    }

    /**
     * whether the permission request has two windows
     *
     * @param context
     * @return always false, only one window is used
     */
    public static boolean isWithTwoWindow(Context context) {
        return false;
    }

    /**
     * concat String array
     *
     * @param stringArray
     * @return the concatenated string, or "" for a null or empty array
     */
    public static String array2String(String[] stringArray) {
        if (stringArray == null || stringArray.length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        // No separator is inserted, so {"a","bc"} and {"ab","c"} both give "abc".
        for (int i = 0; i < stringArray.length; i++) {
            builder.append(stringArray[i]);
        }

        return builder.toString();
    }

    /**
     * mark that the user has refused a permission
     *
     * @param context
     */
    public static void setHasRefused(Context context) {
        PreferencesUtil.putBoolean(context, sfXmlName, isHasRefused, true);
    }

    /**
     * store the state of permission
     *
     * @param context    from myself
     * @param permission android.manifest.permission.xxxx
     * @param isRefused  the state of this permission
     * @return store result
     */
    public static boolean setPermissionRefused(Context context, String permission, boolean isRefused) {
        // The key is the full permission name. true means refused and false means granted; returns
        // PreferencesUtil's store result.
        return PreferencesUtil.putBoolean(context, sfXmlName, permission, isRefused);
    }

    /**
     * whether the user has refused a permission before
     *
     * @param context from myself
     */
    public static boolean isHasRefused(Context context) {
        return PreferencesUtil.getBoolean(context, sfXmlName, isHasRefused, false);
    }

    /**
     * whether the permission was refused before
     *
     * @param context
     * @param permission android.manifest.permission.xxxx
     */
    public static boolean isPermissionRefused(Context context, String permission) {
        // A permission never stored reads as not refused.
        return PreferencesUtil.getBoolean(context, sfXmlName, permission, false);
    }

    /**
     * whether the permission window can be shown, i.e. none of the permissions was refused before
     *
     * @param context
     * @param permissionBeans
     */
    public static boolean isUiCanShow(Context context, PermissionPurposeBean[] permissionBeans) {
        // An empty array yields true.
        boolean isRefused = false;
        for (PermissionPurposeBean permissionBean : permissionBeans) {
            if (isPermissionRefused(context, permissionBean.getPermissionName())) {
                isRefused = true;
                break;
            }
        }

        return !isRefused;
    }

    /**
     * return if we need check permission in this SDK
     *
     * @param context
     */
    public static boolean isneedCheck(Context context) {
        boolean isneedCheck = false;

        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        // Both the app's target SDK and the device must be API 23 or higher. Otherwise permissions
        // are granted at install and no runtime check is done.
        if (targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isneedCheck = true;
        }

        return isneedCheck;
    }

    /**
     * Determine whether all permissions have been obtained <br>
     *
     * @param context
     * @param permissionBeans
     */
    public static boolean hasAllPermission(Context context, PermissionPurposeBean[] permissionBeans) {
        // Stays true without checking anything when isneedCheck is false; an empty array also
        // yields true.
        boolean hasAllPermission = true;

        if (PermissionHelper.isneedCheck(context)) {
            for (PermissionPurposeBean permissionBean : permissionBeans) {
                //有任何权限没有获取就返回false
                if (ContextCompat.checkSelfPermission(context, permissionBean.getPermissionName()) == -1) {
                    hasAllPermission = false;
                    break;
                }
            }
        }

        return hasAllPermission;
    }

    /**
     * get the message listing the purpose titles of the permissions
     *
     * @param context
     * @param permissionBeans
     */
    public static String getContent(Context context, PermissionPurposeBean[] permissionBeans) {

        // The header string is looked up by resource name, and "\r\n" puts the titles on the next
        // line.
        String preContent = ResourceUtil.getResourceString(context, "mobile_permission_for") + "\r\n";
        StringBuilder permTitles = new StringBuilder(preContent);

        for (PermissionPurposeBean permissionBean : permissionBeans) {
            permTitles.append(permissionBean.getPurposeTitle());
            permTitles.append(",");
        }
        // Drops the trailing comma, e.g. "Camera,Contacts," becomes "Camera,Contacts". Expects at
        // least one bean, otherwise this removes the last character of the header line break
        // instead.
        permTitles.deleteCharAt(permTitles.length() - 1);

        return permTitles.toString();
    }

    /**
     * check the permission is declared by AndroidManifest.xml
     * <uses-permission android:name="android.permission.CAMERA"/>
     *
     * @param context
     * @param permissionBeans
     */
    public static void checkPermissionInManifest(Context context, PermissionPurposeBean[] permissionBeans) {
        // Throws IllegalStateException for the first bean whose permission is not declared. If the
        // package lookup fails, it is only printed.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            List<String> needPermissions = Arrays.asList(requestedPermissions);
            LogUtil.i("declare permission name:" + needPermissions);
            for (PermissionPurposeBean permissionBean : permissionBeans) {
                if (!needPermissions.contains(permissionBean.getPermissionName())) {
                    throw new IllegalStateException("Please declare <uses-permission android:name=\"" + permissionBean + "\"/> in AndroidManifest.xml");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Here it is compatible with some of the phone's some of the problems with the title bar text view reflection.
     *
     * @param context
     * @param dialog
     */
    public static void fixXibanya(Context context, Dialog dialog) {
        // Uses reflection on AlertDialog's internal fields so the message and title can wrap over
        // several lines. Any failure, such as a missing field or a view not yet set, is caught and
        // the dialog keeps its default layout.
        try {
            Field m_alert = AlertDialog.class.getDeclaredField("mAlert");
            m_alert.setAccessible(true);
            Object m_alert_controller = m_alert.get(dialog);
            Field m_message = m_alert_controller.getClass().getDeclaredField("mMessageView");
            m_message.setAccessible(true);
            TextView messageView = (TextView) m_message.get(m_alert_controller);
            messageView.setSingleLine(false);

            Field m_title = m_alert_controller.getClass().getDeclaredField("mTitleView");
            m_title.setAccessible(true);
            TextView title = (TextView) m_title.get(m_alert_controller);
            title.setSingleLine(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * get the title from the names of the requested permissions
     *
     * @param context
     * @param permissionBeans
     */
    public static String getTitle(Context context, PermissionPurposeBean[] permissionBeans) {
        StringBuilder permissions = new StringBuilder();

        for (PermissionPurposeBean permissionBean : permissionBeans) {
            int resId;

            String name = permissionBean.getPermissionName();

            // A String switch throws NullPointerException for a null name. Any permission not
            // listed here maps to mobile_permission_unknown.
            switch (name) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    resId = R.string.mobile_permission_read_storage;
                    break;

                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    resId = R.string.mobile_permission_write_storage;
                    break;

                case Manifest.permission.CAMERA:
                    resId = R.string.mobile_permission_camera;
                    break;

                case Manifest.permission.GET_ACCOUNTS:
                    resId = R.string.mobile_permission_get_accounts;
                    break;

                case Manifest.permission.READ_CONTACTS:
                    resId = R.string.mobile_permission_read_contacts;
                    break;

                case Manifest.permission.WRITE_CONTACTS:
                    resId = R.string.mobile_permission_write_contacts;
                    break;

                case Manifest.permission.READ_PHONE_STATE:
                    resId = R.string.mobile_permission_phone_status;
                    break;

                case Manifest.permission.CALL_PHONE:
                    resId = R.string.mobile_permission_call_phone;
                    break;

                case Manifest.permission.READ_SMS:
                    resId = R.string.mobile_permission_read_sms;
                    break;

                case Manifest.permission.RECEIVE_SMS:
                    resId = R.string.mobile_permission_receive_sms;
                    break;

                case Manifest.permission.SEND_SMS:
                    resId = R.string.mobile_permission_send_sms;
                    break;

                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    resId = R.string.mobile_permission_access_coarse_location;
                    break;

                case Manifest.permission.ACCESS_FINE_LOCATION:
                    resId = R.string.mobile_permission_access_fine_location;
                    break;

                case Manifest.permission.READ_CALENDAR:
                    resId = R.string.mobile_permission_read_calendar;
                    break;

                case Manifest.permission.WRITE_CALENDAR:
                    resId = R.string.mobile_permission_write_calendar;
                    break;

                case Manifest.permission.BODY_SENSORS:
                    resId = R.string.mobile_permission_body_sensors;
                    break;

                default:
                    resId = R.string.mobile_permission_unknown;
                    break;
            }
            permissions.append(context.getResources().getString(resId));
            permissions.append(",");
        }

        // Drops the trailing comma. The array must be non-empty, since deleteCharAt(-1) on an
        // empty builder throws.
        permissions.deleteCharAt(permissions.length() - 1);
        // The joined names fill the single format argument of mobile_permission_title.
        return context.getResources().getString(R.string.mobile_permission_title, permissions.toString());
    }

    /**
     * Process-wide config; the last value set wins.
     */
    public static void setPermissionBean(PermissionBean permissionBean) {
        PermissionHelper.sPermissionBean = permissionBean;
    }

    public static PermissionBean getPermissionBean() {
        return sPermissionBean;
    }

}
