/*
 * Reads the addiction switch from sdk_params.switching in OnlineParams into a lazily created
 * singleton. It holds an enable flag, three sub-flags and a list of online time limits with their
 * rules. Parsing happens once, on the first getInstance call, so it sees only what
 * OnlineParams.parseJsonInfo had stored by then. getOnlineTimeLimits re-sorts the stored list in
 * place, longest time first, on every call.
 */
package com.valderia.core.func.open_params;

import com.valderia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchingAddiction {

    private static SwitchingAddiction instance;
    private boolean addictionEnable;
    private boolean loginUIVN;
    private boolean  realnameAuth;
    private boolean event;

    private List<OnlineTimeLimit> onlineTimeLimits;


    public static SwitchingAddiction getInstance() {
        if (null == instance) {
            instance = new SwitchingAddiction();

            // The same switching object that OnlineParams reads for attributeInit; here only
            // addiction is used.
            JSONObject root = OnlineParams.getInstance().getSdkParamsJson();

            //switching 开关信息解析
            if( root.has("switching") ){
                try{
                    JSONObject switchingJsonObj = root.getJSONObject("switching");
                    LogUtil.i("OnlineParams switching:" + switchingJsonObj );

                    if( switchingJsonObj.has("addiction") ){
                        JSONArray addiction = switchingJsonObj.getJSONArray("addiction");
                        if( addiction.length() > 0 ){
                            // Only the first addiction element is read.
                            JSONObject addictionObj = addiction.getJSONObject(0);

                            instance.addictionEnable  = addictionObj.optBoolean("enable") ;
                            // The sub-flags and time limits are read only when enable is true.
                            // Otherwise they stay false and the list stays null.
                            if( instance.addictionEnable ){
                                instance.loginUIVN = addictionObj.optBoolean("loginUIVN") ;
                                instance.realnameAuth = addictionObj.optBoolean("realnameAuth") ;
                                instance.event = addictionObj.optBoolean("event") ;

                                if( addictionObj.has("onlineTimeLimit") ){
                                    JSONArray onlineTimeLimitList = addictionObj.getJSONArray("onlineTimeLimit");
                                    //赋值在线时间list
                                    instance.onlineTimeLimits = new ArrayList<>();
                                    // A missing time_minute or rule throws JSONException, which is
                                    // caught below; the entries added so far are kept.
                                    for( int i = 0; i < onlineTimeLimitList.length(); i++ ){
                                        JSONObject onlineTime = onlineTimeLimitList.getJSONObject(i);
                                        String time_minute =  onlineTime.getString("time_minute") ;
                                        String ruleStr =  onlineTime.getString("rule") ;
                                        // time_minute is stored as a JSON string and parsed as a
                                        // float, for example "90.5". A non-numeric value throws
                                        // NumberFormatException, which the JSONException catch
                                        // does not handle.
                                        instance.onlineTimeLimits.add( new OnlineTimeLimit( Float.parseFloat(time_minute) , ruleStr) );
                                    }
                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return instance;
    }

    public List<OnlineTimeLimit> getOnlineTimeLimits() {
        // Never returns null: a missing list is replaced by an empty one, and that empty list is
        // kept.
        if( onlineTimeLimits == null ){
            onlineTimeLimits = new ArrayList<>();
        }

        // Sorts the stored list itself in descending order, so limits of 30, 120 and 60 come back
        // as 120, 60, 30.
        Collections.sort(onlineTimeLimits, new Comparator<OnlineTimeLimit>() {
            @Override
            public int compare(OnlineTimeLimit o1, OnlineTimeLimit o2) {  //time_minute 从大到小排列
                return Float.compare(o2.getTime_minute(), o1.getTime_minute());
            }
        });

        return onlineTimeLimits;
    }

    public boolean isAddictionEnable() {
        return addictionEnable;
    }

    public boolean isEvent() {
        return event;
    }

    public boolean isLoginUIVN() {
        return loginUIVN;
    }

    public boolean isRealnameAuth() {
        return realnameAuth;
    }

    public static class OnlineTimeLimit{
        private float time_minute;
        private String rule;

        public OnlineTimeLimit(float time_minute, String rule) {
            this.time_minute = time_minute;
            this.rule = rule;
        }

        public String getRule() {
            return rule;
        }

        public float getTime_minute() {
            return time_minute;
        }

        @Override
        public String toString() {
            return "OnlineTimeLimit{" +
                    "time_minute=" + time_minute +
                    ", rule='" + rule + '\'' +
                    '}';
        }
    }

    private SwitchingAddiction() {}


}
