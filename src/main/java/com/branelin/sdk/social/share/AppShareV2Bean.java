/*
 * Parses a share configuration JSON into an entrance name, a failure flag, a threshold, success
 * and failure text templates, and a media list. Alongside the media list it builds a parallel list
 * of ImageDownloadBean keys for image downloading. AppShareHelper.randomValidMediaBean later
 * matches the media list against the downloader's cache using the same (mid, imageUrl) pair. The
 * template getters draw a random entry on each call from one Random created in the constructor.
 */
package com.branelin.sdk.social.share;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.img.ImageDownloadBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppShareV2Bean {
    private final String entrance;
    private final boolean failureEnable;
    private int threshold;
    private final List<MediaBean> mediaList;
    private final List<ImageDownloadBean> imageDownloadBeans;
    private final List<String> successTemplates;
    private final List<String> failureTemplates;

    private final Random random;

    public AppShareV2Bean(JSONObject headerObject) throws JSONException {
        entrance = headerObject.optString("entrance");
        // Only the exact string "1" enables this flag. A missing key yields an empty string and so
        // false.
        failureEnable = headerObject.optString("failureEnable").equals("1");
        // getJSONObject and getJSONArray throw JSONException for missing or mistyped keys. That
        // makes threshold, successTemplates, failureTemplates and mediaList required, and the
        // constructor throws without building a bean.
        JSONObject thresholdObject = headerObject.getJSONObject("threshold");
        try {
            // Reads the android entry as a string. A missing or non-numeric value such as "abc"
            // makes parseInt throw, and threshold falls back to 2.
            threshold = Integer.parseInt(thresholdObject.optString("android"));
        } catch (Exception e) {
            LogUtil.e("share","AppShareV2Bean---parse threshold error:"+e);
            threshold = 2;
        }
        JSONArray successTemplateJSONArray = headerObject.getJSONArray("successTemplates");
        int successTemplateListSize = successTemplateJSONArray.length();
        successTemplates = new ArrayList<>(successTemplateListSize);
        for (int index = 0; index < successTemplateListSize; index++) {
            // Each array element must be a JSON object, or getJSONObject throws. An element
            // without a template key adds an empty string.
            successTemplates.add(successTemplateJSONArray.getJSONObject(index).optString("template"));
        }
        JSONArray failureTemplateJSONArray = headerObject.getJSONArray("failureTemplates");
        int failureTemplateListSize = failureTemplateJSONArray.length();
        failureTemplates = new ArrayList<>(failureTemplateListSize);
        for (int index = 0; index < failureTemplateListSize; index++) {
            failureTemplates.add(failureTemplateJSONArray.getJSONObject(index).optString("template"));
        }
        JSONArray mediaListJSONArray = headerObject.getJSONArray("mediaList");
        int mediaListSize = mediaListJSONArray.length();
        mediaList = new ArrayList<>(mediaListSize);
        // imageDownloadBeans stays index-aligned with mediaList: element i holds the mid and
        // imageUrl of media entry i.
        imageDownloadBeans = new ArrayList<>(mediaListSize);
        for (int index = 0; index < mediaListSize; index++) {
            MediaBean bean = new MediaBean(mediaListJSONArray.getJSONObject(index));
            mediaList.add(bean);
            imageDownloadBeans.add(new ImageDownloadBean(bean.getMid(),bean.getImageUrl()));
        }
        random = new Random();
    }

    public String getEntrance() {
        return entrance;
    }

    /**
     * Needs at least one failure template. Random.nextInt throws IllegalArgumentException for a
     * bound of 0.
     */
    public String getFailureTemplate() {
        int randomIndex = random.nextInt(failureTemplates.size());
        return failureTemplates.get(randomIndex);
    }

    public List<ImageDownloadBean> getImageDownloadBeans(){
        return imageDownloadBeans;
    }

    public List<MediaBean> getMediaList() {
        return mediaList;
    }

    /**
     * Needs at least one success template, for the same nextInt reason.
     */
    public String getSuccessTemplate() {
        int randomIndex = random.nextInt(successTemplates.size());
        return successTemplates.get(randomIndex);
    }

    public int getThreshold() {
        return threshold;
    }

    public boolean isFailureEnable() {
        return failureEnable;
    }

    @Override
    public String toString() {
        return "AppShareV2Bean{" +
                "entrance='" + entrance + '\'' +
                ", failureEnable=" + failureEnable +
                ", threshold=" + threshold +
                ", successTemplates=" + successTemplates +
                ", failureTemplates=" + failureTemplates +
                ", mediaList=" + mediaList +
                '}';
    }

    /**
     * One media entry. Every field is an empty string when its key is absent. The class is
     * package-private, so only code in this package can name it.
     */
    static class MediaBean {
        private final String mid;
        private final String imageUrl;
        private final String template;

        public MediaBean(JSONObject mediaObject){
            mid = mediaObject.optString("mid");
            imageUrl = mediaObject.optString("imageUrl");
            template = mediaObject.optString("template");
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getMid() {
            return mid;
        }

        public String getTemplate() {
            return template;
        }

        @Override
        public String toString() {
            return "MediaBean{" +
                    "mid='" + mid + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", template='" + template + '\'' +
                    '}';
        }
    }

}
