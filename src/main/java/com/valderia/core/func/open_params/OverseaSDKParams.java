/*
 * Builds a lazily created singleton of overseas login and sharing settings from the first element
 * of sdk_params.oversea_sdk_params in OnlineParams. Everything is read once, on the first
 * getInstance call. OnlineParams.parseJsonInfo must therefore run before that call, or the
 * defaults remain for the life of the process. For each of the three share keys, loadShareConfig
 * builds a CommonShareConfig with its ShareEntryConfig entries. It also passes each entry's image
 * URLs to the ImageDownloader created when the instance is constructed.
 */
package com.valderia.core.func.open_params;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.img.ImageDownloadBean;
import com.valderia.core.utils.img.ImageDownloader;
import com.valderia.core.utils.img.ImageDownloaderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverseaSDKParams {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static OverseaSDKParams instance ;
    private String login_logo_url;
    private String priorityLoginType;
    private boolean mobileLogin_enable;
    /**
     * Remains this empty list when oversea_sdk_params is missing. After a successful read it is a
     * fixed-size list from Arrays.asList, so add or remove throws UnsupportedOperationException.
     */
    private List<String> limit_login_methods = new ArrayList<>();
    private String default_product_id;
    private CommonShareConfig facebookShareConfig;
    private CommonShareConfig instagramShareConfig;
    private CommonShareConfig lineShareConfig;
    /**
     * Never assigned after initialization, so getThemeColor returns this constant.
     */
    private int themeColor = 0xFF43C9C9;

    private OverseaSDKParams(){
    }

    public static OverseaSDKParams getInstance() {
        if (null == instance) {
            instance = new OverseaSDKParams();
            // The instance is assigned before parsing because loadShareConfig writes its results
            // through the static instance field.
            JSONObject root = OnlineParams.getInstance().getSdkParamsJson();
            if( root.has("oversea_sdk_params") ){
                try{
                    // Only the first array element is used. An empty array throws JSONException,
                    // which the empty catch swallows, and the fields read so far stay as they are.
                    JSONObject oversea_sdk_params = root.getJSONArray("oversea_sdk_params").getJSONObject(0);
                    LogUtil.i("OnlineParams sdkParamsJson oversea_sdk_params:" + oversea_sdk_params);
                    if( oversea_sdk_params != null ){
                        instance.login_logo_url = oversea_sdk_params.optString("login_logo_url");
                        instance.priorityLoginType = oversea_sdk_params.optString("priorityLoginType");
                        instance.mobileLogin_enable = oversea_sdk_params.optBoolean("mobileLogin_enable");
                        String methods = oversea_sdk_params.optString("limit_login_methods");
                        // Comma-separated, so "google,facebook" becomes a list of two entries.
                        List<String> strings = Arrays.asList(methods.split(","));
                        instance.limit_login_methods = strings;
                        instance.default_product_id = oversea_sdk_params.optString("default_product_id");
                        //分享配置
                        instance.loadShareConfig(oversea_sdk_params, "facebook_share_configs");
                        instance.loadShareConfig(oversea_sdk_params, "instagram_share_configs");
                        instance.loadShareConfig(oversea_sdk_params, "line_share_configs");
                    }
                } catch (JSONException e) {}
            }
        }
        return instance;
    }

    public static class CommonShareConfig {
        private boolean enable;

        public List<ShareEntryConfig> getEntryConfigList() {
            return entryConfigList;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
        public void setEntryConfigList(List<ShareEntryConfig> entryConfigList) {
            this.entryConfigList = entryConfigList;
        }

        private List<ShareEntryConfig> entryConfigList;
    }

    public static class ShareEntryConfig{
        private String entrance;
        private String title;
        private String description;

        public String getDescription() {
            return description;
        }

        public String getEntrance() {
            return entrance;
        }

        public List<String> getImgUrls() {
            return imgUrls;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEntrance(String entrance) {
            this.entrance = entrance;
        }

        public void setImgUrls(List<String> imgUrls) {
            this.imgUrls = imgUrls;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        private List<String> imgUrls;
    }

    public String getDefault_product_id() {
        return default_product_id;
    }

    public CommonShareConfig getFacebookShareConfig() {
        return facebookShareConfig;
    }

    public CommonShareConfig getInstagramShareConfig() {
        return instagramShareConfig;
    }

    public List<String> getLimit_login_methods() {
        return limit_login_methods;
    }

    public CommonShareConfig getLineShareConfig() {
        return lineShareConfig;
    }

    public String getLogin_logo_url() {
        return login_logo_url;
    }

    public String getPriorityLoginType() {
        return priorityLoginType;
    }

    public  int getThemeColor(){
        return themeColor;
    }

    public boolean isMobileLogin_enable() {
        return mobileLogin_enable;
    }

    /**
     * Does nothing when the key is absent or not an array, leaving that share config null.
     * Otherwise it assigns a CommonShareConfig, which stays disabled with a null entry list if the
     * first element is missing or not an object.
     */
    private void loadShareConfig(JSONObject jsonObject ,  String  key){
        JSONArray jsonArray = jsonObject.optJSONArray(key);
        if (jsonArray != null ) {
            JSONObject shareConfigObj = jsonArray.optJSONObject(0);
            CommonShareConfig commonShareConfig = new CommonShareConfig();
            if (key.equals("facebook_share_configs")) {
                instance.facebookShareConfig =  commonShareConfig;
            } else if (key.equals("instagram_share_configs")) {
                instance.instagramShareConfig = commonShareConfig;
            } else if (key.equals("line_share_configs")) {
                instance.lineShareConfig = commonShareConfig;
            }
            if (shareConfigObj != null ) {
                commonShareConfig.setEnable(shareConfigObj.optBoolean("enable"));
                JSONArray entry_config_list = shareConfigObj.optJSONArray("entrance_config_list");
                // The entry list is set only for a non-empty array, so getEntryConfigList can
                // return null.
                if (entry_config_list != null && entry_config_list.length() > 0 ) {
                    List<ShareEntryConfig> list = new ArrayList<>();
                    commonShareConfig.setEntryConfigList(list);
                    for (int i = 0; i < entry_config_list.length(); i++) {
                        ShareEntryConfig entryConfig = new ShareEntryConfig();
                        JSONObject obj = entry_config_list.optJSONObject(i);
                        entryConfig.setEntrance(obj.optString("entrance"));
                        entryConfig.setTitle(obj.optString("title"));
                        entryConfig.setDescription(obj.optString("description"));
                        // img_list holds image URLs separated by ';'. Every URL is kept in
                        // imgUrls, including those that are skipped for download below.
                        List<String> imgUrls = new ArrayList<>(Arrays.asList(obj.optString("img_list").split(";")));
                        entryConfig.setImgUrls(imgUrls);
                        List<ImageDownloadBean> imageBeans = new ArrayList<>();
                        for (String  url: imgUrls) {
                            // The extension is the text from the last '.', including the dot. A
                            // URL with no '.' is not downloaded.
                            int index = url.lastIndexOf(".");
                            if( index < 0 ){
                                continue;
                            }
                            String fileType = url.substring(index);
                            // The local file name is MD5Util.getMD5String of the full URL plus the
                            // extension. So a URL ending in banner.png is saved as that hash
                            // followed by .png, and the same URL always maps to the same file
                            // name.
                            String shotUrl = MD5Util.getMD5String(url);
                            String name = shotUrl + fileType;
                            imageBeans.add(new ImageDownloadBean(name,url));
                        }

                        // Queues this entry's images before the entry is added to the list; each
                        // entry makes its own download call.
                        imageDownloader.download(imageBeans,null);
                        list.add(entryConfig);

                    }
                }
            }
        }
    }

    /**
     * Field initializers run during construction. So although it is declared last, this field is
     * set when getInstance creates the instance, before loadShareConfig uses it.
     */
    private ImageDownloader  imageDownloader = ImageDownloaderFactory.getInstance().create(ApplicationContextHolder.get());


}
