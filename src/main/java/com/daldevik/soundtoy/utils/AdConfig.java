/*
 * Keeps the texts and links for an ad dialog and its button. refresh() pulls four values from the
 * MobclickAgent online config and copies each non-empty one into the shared "config" preferences
 * through PushHelper. It then starts a background prefetch of the button image. The getters read
 * those stored values back and fall back to built-in defaults when nothing has been stored.
 * Because only non-empty online values are written, a value fetched earlier stays in effect when
 * the online parameter later becomes empty.
 */
package com.daldevik.soundtoy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.daldevik.soundtoy.R;
import com.umeng.analytics.MobclickAgent;

public class AdConfig {
    Context context;

    public AdConfig(Context context) {
        this.context = context;
    }

    private String adsMarkKey = "ads_mark";
    private String adsUrlKey = "ads_url";
    private String adsTitleKey = "ads_title";
    private String btnUrlKey = "btn_url";
    private String btnMsgKey = "btn_msg";
    private String defaultUrl = "http://www.admarket.mobi/ftadapps/apps/admin/eam/downloadCount/297";
    /**
     * When true, every getter skips the preferences and returns its built-in value, which is null
     * for the button URL.
     */
    private boolean useDefaults = false;

    private void loadTitle() {
        String param = MobclickAgent.getConfigParams(context, adsTitleKey);
        // An empty online value leaves any earlier stored title in place rather than clearing it.
        if (!TextUtils.isEmpty(param))
            PushHelper.saveString(context, adsTitleKey, param);
    }


    private void loadUrl() {
        String param = MobclickAgent.getConfigParams(context, adsUrlKey);
        if (!TextUtils.isEmpty(param))
            PushHelper.saveString(context, adsUrlKey, param);
    }

    private void loadBtnUrl() {
        String param = MobclickAgent.getConfigParams(context, btnUrlKey);
        if (!TextUtils.isEmpty(param))
            PushHelper.saveString(context, btnUrlKey, param);
    }

    private void loadBtnMsg() {
        String param = MobclickAgent.getConfigParams(context, btnMsgKey);
        if (!TextUtils.isEmpty(param))
            PushHelper.saveString(context, btnMsgKey, param);
    }

    /**
     * The four values are stored before prefetchButtonImage() runs, so the prefetch uses the
     * button URL that was just fetched.
     */
    public void refresh() {
        loadUrl();
        loadBtnUrl();
        loadBtnMsg();
        loadTitle();
        prefetchButtonImage();
    }

    public String getTitle() {
        if (useDefaults) return "精品应用下载";

        return PushHelper.getString(context,
                adsTitleKey,
                "精品应用下载");
    }

    public String getUrl() {
        if (useDefaults) return defaultUrl;

        return PushHelper.getString(context,
                adsUrlKey,
                defaultUrl);
    }

    /**
     * Returns "" when no button URL has been stored; getButtonImage() and prefetchButtonImage()
     * treat both "" and null as "no image".
     */
    public String getBtnUrl() {
        if (!useDefaults)
            return PushHelper.getString(context,
                    btnUrlKey,
                    "");
        else
            return null;
    }

    public String getBtnMsg() {
        if (!useDefaults)
            return PushHelper.getString(context,
                    btnMsgKey,
                    "");
        else
            return context.getString(R.string.default_dialog_msg);
    }

    /**
     * Loads the bitmap on the calling thread, so callers on the UI thread should rely on
     * prefetchButtonImage() having run first.
     */
    public Bitmap getButtonImage() {
        String url = getBtnUrl();
        if (!TextUtils.isEmpty(url))
            return ImageLoader.loadBitmap(url, context);
        return null;
    }

    public void prefetchButtonImage() {
        String url = getBtnUrl();
        if (!TextUtils.isEmpty(url))
            new DownloadThread(this, url).start();
    }
}
