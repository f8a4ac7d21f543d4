/*
 * Hands out one shared AppLifeHelper, created on first request through an ISingleTon holder and
 * reused on every later call.
 */
package com.valderia.core.func.analysis.lifecycle;

public class SingleTonFactory {

    private static final ISingleTon<AppLifeHelper>appLifeHelperHolder=new ISingleTon<AppLifeHelper>(){
        @Override
        AppLifeHelper create(){
            return new AppLifeHelper();
        }
    };

    public static AppLifeHelper getAppLifeHelper(){
        return appLifeHelperHolder.get();
    }

}
