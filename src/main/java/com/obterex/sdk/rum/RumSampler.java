/*
 * Decides whether a traced event is sent. A per-install yes/no is drawn against sample_rate,
 * stored together with that rate, and reused until the rate changes. Lists of user ids, event
 * names and service names from the sampling config can override that draw, and a black-listed user
 * id is refused before any white list is checked.
 */
package com.obterex.sdk.rum;

import android.text.TextUtils;
import android.util.Log;

import com.obterex.sdk.rum.events.RumBaseEvent;
import com.obterex.sdk.utils.LocalStorageUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RumSampler {

    private static final RumSampler instance = new RumSampler();

    private static final String KEY_RUM_IS_SAMPLED_OUT = "rum_is_sampled_out";
    private static final String KEY_RUM_SAMPLE_RATE = "rum_sample_rate_f";


    private HashMap<String, Object> eventWhiteMap =null;
    private HashMap<String, Object> serviceNameWhiteMap=null;
    private HashMap<String, Object> userWhiteMap=null;
    private  HashMap<String, Object> userBlackMap=null;
    /**
     * True means send: it is what isEventShouldBeSent returns when no list decides, and since it
     * starts true, every event passes before initialize runs.
     */
    private boolean mIsSampledOut = true;

    public static RumSampler getInstance(){
        return instance;
    }

    /**
     * Null and empty arrays both give null, meaning no list; only the keys matter, and every value
     * is null.
     */
    private HashMap<String, Object> convertJsonArrayToMap(JSONArray jsonArr){
        if (jsonArr == null || jsonArr.length() <= 0) {
            return null;
        }

        HashMap<String, Object> hashMap = new HashMap<>(jsonArr.length());
        for (int i = 0; i < jsonArr.length(); ++i) {
            String key = jsonArr.optString(i);
            if (key != null) {
                // An empty string can become a key, but lookups skip empty ids and names, so it
                // never matches.
                hashMap.put(key, null);
            }
        }

        return hashMap;
    }

    public void initialize(JSONObject sampleConfig) throws Exception{

        // With no sampling config, the rate is 1.0 and the lists keep whatever they held.
        double sampleRate = 1.0f;
        if (sampleConfig != null) {
            sampleRate = sampleConfig.optDouble("sample_rate", 1.0f);

            // white list
            JSONArray eventListJsonArr = sampleConfig.optJSONArray("event_white_list");
            eventWhiteMap = convertJsonArrayToMap(eventListJsonArr);


            JSONArray serviceNameWhiteListJsonArr = sampleConfig.optJSONArray("service_name_white_list");
            serviceNameWhiteMap = convertJsonArrayToMap(serviceNameWhiteListJsonArr);


            JSONArray userWhiteJsonArr = sampleConfig.optJSONArray("user_white_list");
            userWhiteMap = convertJsonArrayToMap(userWhiteJsonArr);

            // black list
            JSONArray userBlackListJsonArr = sampleConfig.optJSONArray("user_black_list");
            userBlackMap = convertJsonArrayToMap(userBlackListJsonArr);
        }

        // The rate is narrowed to float so it compares exactly with the float stored by
        // isUserSampledOut.
        mIsSampledOut = this.isUserSampledOut((float) sampleRate);

        Log.d(ObterexRum.LOG_TAG, "RumSampler.initialize -> isSampledOut: " + mIsSampledOut);
    }

    private boolean isUserSampledOut(float sampleRate) {
        boolean isSampledOut = false;

        boolean cachedIsSampledOut = LocalStorageUtils.retrieveBoolean(KEY_RUM_IS_SAMPLED_OUT, false);
        // The -1 default differs from any rate from 0 to 1, so the first run always draws.
        float cachedSampleRate = LocalStorageUtils.retrieveFloat(KEY_RUM_SAMPLE_RATE, -1f);
        // 采样率没变，用历史值
        if (cachedSampleRate == sampleRate) {
            isSampledOut = cachedIsSampledOut;
        }
        // 经过概率值比较，确定是否被采样
        else {
            // Math.random is in [0, 1), so this is true with probability sampleRate: always at
            // 1.0, never at 0, and for about one install in five at 0.2.
            isSampledOut = (Math.random() < sampleRate);

            LocalStorageUtils.save(KEY_RUM_IS_SAMPLED_OUT, isSampledOut);
            LocalStorageUtils.save(KEY_RUM_SAMPLE_RATE, sampleRate);
        }

        return isSampledOut;
    }



    public boolean isEventShouldBeSent(RumBaseEvent event) {
        do {
            // Events missing attributes or properties skip every list and get the stored decision.
            if (event.getAttributes() == null || event.getProperties() == null) {
                break;
            }

            String userId = event.getAttributes().optString("user_id");

            // The black list is checked first, so a listed user is refused even if a white list
            // matches.
            if (userBlackMap != null && (!TextUtils.isEmpty(userId)) && userBlackMap.containsKey(userId)) {
                return false;
            }

            //白名单类型
            if (eventWhiteMap != null) {
                String eventName = event.getAttributes().optString("event");
                if ((! TextUtils.isEmpty(eventName)) && eventWhiteMap.containsKey(eventName)) {
                    return true;
                }
            }

            if (serviceNameWhiteMap != null) {
                String  serviceName= event.getProperties().optString("service_name");
                if ((! TextUtils.isEmpty(serviceName)) && serviceNameWhiteMap.containsKey(serviceName)) {
                    return true;
                }
            }

            if (userWhiteMap != null && (! TextUtils.isEmpty(userId)) && userWhiteMap.containsKey(userId)) {
                return true;
            }


        } while (false);

         return mIsSampledOut;
    }
}
