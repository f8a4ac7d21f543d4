/*
 * Switches the app's display language and saves the choice so it can be applied again later.
 * onStart maps a short language tag from the caller to a Locale and writes it into both the given
 * context's resources and the application context's resources. It then stores a region-qualified
 * code under refresh_language and returns that code. fixLocaleToContext reads the stored code back
 * and applies the matching Locale, so contexts created after a system language change still use
 * the language chosen through onStart.
 */
package com.branelin.sdk.commond.task;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LanguageStartInfo;
import com.branelin.sdk.task.BaseTask;

import java.util.Locale;

public class CmdChangLanguage extends BaseTask<LanguageStartInfo, Object> {
    private static final String logTag = "CmdChangLanguage";

    /**
     * 用于适配即使切换了系统语言，也可以使用内联demo使用的指定语言
     */
    public static Context fixLocaleToContext(Context context, boolean deleteCache) {

        LogUtil.i("fixLocaleToContext---start");
        Configuration configuration = context.getResources().getConfiguration();
        //判断是否需要根据已存的记录判断
        String key = PreferencesUtil.getString(context, "refresh_language");
        if (!deleteCache && !StringUtil.isBlank(key)) {
            if (key.equals("zh-CN")) {
                configuration.setLocale(Locale.SIMPLIFIED_CHINESE);
            } else if (key.equals("zh-TW")) {
                configuration.setLocale(Locale.TRADITIONAL_CHINESE);
            } else if (key.equals("ja-JP")) {
                configuration.setLocale(Locale.JAPAN);
            } else if (key.equals("ko-KR")) {
                configuration.setLocale(Locale.KOREA);
            } else if (key.equals("th-TH")) {
                configuration.setLocale(new Locale("th", "TH"));
            } else if (key.equals("vi-VN")) {
                configuration.setLocale(new Locale("vi", "VN"));
            } else if (key.equals("es-ES")) {
                configuration.setLocale(new Locale("es", "ES"));
            } else {
                configuration.setLocale(Locale.US);
            }
            context.getResources().updateConfiguration(configuration, null);
            LogUtil.i("fixLocaleToContext---createConfigurationContext---success");
        }
        return context.createConfigurationContext(configuration);
    }

    @Override
    protected void onStart(LanguageStartInfo information, CallbackHelper callbackHelper) {
        // Fallback code that is stored and returned when the tag matches none of the branches
        // below; it is paired with Locale.US.
        String language = "en-US";

        final Context context = information.getContext();
        String currentLanguage = information.getLang();
        LogUtil.d(logTag, "当前目标设置语言为:" + currentLanguage);
        // A missing context or a blank tag ends the task with error 100002, and the message tells
        // which of the two failed; nothing is changed or stored.
        if (context == null || StringUtil.isBlank(currentLanguage)) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage(context == null ? "contextError" : "languageError").build());
            return;
        }

        Locale locale = Locale.US;

        // Tags are matched exactly and case-sensitively. For example, "ja" gives Locale.JAPAN and
        // stores "ja-JP", which fixLocaleToContext maps back to Locale.JAPAN, while "ja-JP" or
        // "JA" falls through to en-US.
        if (currentLanguage.equals("zh-Hans")) {
            locale = Locale.SIMPLIFIED_CHINESE;
            language = "zh-CN";
        } else if (currentLanguage.equals("zh-Hant")) {
            locale = Locale.TRADITIONAL_CHINESE;
            LogUtil.d(logTag, "当前设置为繁体中文");
            language = "zh-TW";
        } else if (currentLanguage.equals("ja")) {
            locale = Locale.JAPAN;
            language = "ja-JP";
        } else if (currentLanguage.equals("ko")) {
            locale = Locale.KOREA;
            language = "ko-KR";
        } else if (currentLanguage.equals("th")) {
            locale = new Locale("th", "TH");
            language = "th-TH";
        } else if (currentLanguage.equals("vi")) {
            locale = new Locale("vi", "VN");
            language = "vi-VN";
        } else if (currentLanguage.equals("es")) {
            locale = new Locale("es", "ES");
            language = "es-ES";
        }
        LogUtil.d(logTag, "当前设置的新本地化配置为:" + locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // On API level N and above, the locale goes in as a LocaleList, which is also made the
        // process default; an exception here is ignored and leaves this configuration as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                LocaleList localeList = new LocaleList(locale);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
            } catch (Exception e) {
            }
        } else {
            // Below API level N, the single locale field is assigned and setLocale is called as
            // well.
            configuration.locale = locale;
            configuration.setLocale(locale);
        }

        // Updating only the passed context's resources would leave the application context on the
        // old locale, so the same change is repeated below for the application context.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        //更新applicationContext
        Context mContext = context.getApplicationContext();
        //获取当前配置文件
        Configuration mConfig = mContext.getResources().getConfiguration();

        //修改全局应用appliacation的语言
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                LocaleList localeList = new LocaleList(locale);
                LocaleList.setDefault(localeList);
                mConfig.setLocales(localeList);
            } catch (Exception e) {
            }
        } else {
            mConfig.locale = locale;
            mConfig.setLocale(locale);
        }
        //重定义资源
        mContext.getResources().updateConfiguration(mConfig, mContext.getResources().getDisplayMetrics());
        // The code is stored before the result is reported, so fixLocaleToContext sees the new
        // code on its next call; the same code is the task's result.
        PreferencesUtil.putString(context, "refresh_language", language);
        callbackHelper.onFinish(language);
    }


    @Override
    public String getTaskName() {
        return null;
    }

}
