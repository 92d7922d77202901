// Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare): a share service.
// show() shows nothing and sends nothing; it adds what was set to the static list SHOWN, one map
// per share with the keys title, titleUrl, text, imageUrl, url, comment, site, siteUrl and
// platform (only those that were set).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OnekeyShare {
    public static final List<Map<String, String>> SHOWN =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setPlatform(String platform) {
        params.put("platform", platform);
    }

    public void show(Context context) {
        SHOWN.add(new LinkedHashMap<String, String>(params));
    }
}
