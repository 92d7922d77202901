/*
 * A WebView subclass that hosts the app's H5 pages and bridges them to native screens. init turns
 * on JavaScript, disables the cache, enables zoom and sets focus on touch, while activities build
 * a query string with parseUrlParams before loading a page. After each page load the client calls
 * the page's androidCall, calls loginSuccess if the user is logged in, and then runs any pending
 * loadScript. Pages talk back through prompt() with "js:" URIs: postMessage carries a JSON route
 * that gotoRoute maps to an activity, and loginState returns the login flag. Both are honoured
 * only for pages on the API_URL origin, and showShare opens the one-key share sheet from a
 * ShareConfig.
 */
package com.quavitec.team.app.web;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.activities.pay.CoursePayActivity;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.activitys.index.AddCommentActivity;
import com.quavitec.team.app.activitys.index.DetailCommentActivity;
import com.quavitec.team.app.activitys.index.SchoolPositionOnMapActivity;
import com.quavitec.team.app.model.DeCourseModel;
import com.quavitec.team.app.model.DeSchoolModel;
import com.quavitec.team.app.model.ShareConfig;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.UserInfoSaver;

import java.util.HashMap;

public class YoujiaoWebView extends WebView {
    /**
     * JavaScript URL that onPageFinished loads after the bridge calls, on every finished page
     * while it is non-null.
     */
    public String loadScript;
    /**
     * Set true in onPageFinished; nothing shown here resets it.
     */
    public boolean loaded = false;
    public boolean loadable = false;

    public YoujiaoWebView(Context context) {
        super(context);
        init();
    }

    public YoujiaoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YoujiaoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YoujiaoWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The client fields are instance initialisers, which run before any constructor body, so they
     * are already set when each constructor calls this.
     */
    protected void init() {
        setWebChromeClient(webChromeClient);
        setWebViewClient(webViewClient);
        WebSettings settings = getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        this.requestFocus(View.FOCUS_DOWN);
        // Returning false lets the WebView still handle the touch; requesting focus on down and up
        // lets fields in the page take keyboard input.
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        v.requestFocusFromTouch();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Builds "YW=1&token=…&city_id=…" plus one "&name=value" per requested extra, values appended
     * as they are, e.g. params ("id") with id="5" gives "YW=1&token=T&city_id=C&id=5".
     */
    public String parseUrlParams(Intent intent, String... params) {
        StringBuffer sb = new StringBuffer();
        sb.append("YW=1");
        sb.append("&token=" + UserInfoSaver.getToken());
        sb.append("&city_id=" + UserInfoSaver.getCity());
        for (String p : params) {
            String v = intent.getStringExtra(p);
            sb.append("&" + p + "=" + (v == null ? "" : v));
        }
        final String param = sb.toString();
        return param == null ? "" : param;
    }


    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("__WEB WEB LOAD", "true");
            // Runs on every finished load, including reloads, so the page's functions are called
            // again each time.
            YoujiaoWebView.this.loadUrl("javascript:androidCall()");
            if (UserInfoSaver.isLogin()) {
                YoujiaoWebView.this.loadUrl("javascript:loginSuccess()");
            }
            // Set before loadScript runs, so the flag is already true while that script executes.
            loaded = true;
            if (loadScript != null) {
                YoujiaoWebView.this.loadUrl(loadScript);
            }
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            // The dialog is shown but result is confirmed at once, so the page's alert() returns
            // without waiting for the button.
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.create().show();
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            boolean isInterceptor = false;
            Uri uri = Uri.parse(message);
            Log.i("__WEB URL", String.valueOf(uri.getAuthority()));
            if ("js".equals(uri.getScheme())) {
                // url is the page that called prompt; a page from another origin is cancelled, so
                // its prompt gets no answer and no route runs.
                if (!isAppPage(url)) {
                    result.cancel();
                    return true;
                }
                if ("postMessage".equals(uri.getAuthority())) {
                    // Confirmed with "0" before parsing, so the page's prompt returns even when
                    // data is missing or has no url.
                    result.confirm("0");
                    String dataString = uri.getQueryParameter("data");
                    if (dataString == null) {
                        return isInterceptor;
                    }
                    Gson gson = new Gson();
                    RemoteMessage rm = gson.fromJson(dataString, RemoteMessage.class);
                    String message_type = rm.getMessage_type();
                    String routeUrl = rm.getUrl();
                    if (routeUrl == null) {
                        return isInterceptor;
                    }
                    routeUrl = routeUrl.replace("http://www.app.example", "").replace("beta://www.app.example", "");
                    HashMap<String, String> params = rm.getParams();
                    gotoRoute(routeUrl, params);
                    Log.i("__WEB", String.valueOf(message_type));
                    Log.i("__WEB", routeUrl);
                    Log.i("__WEB", String.valueOf(params));
                } else if ("loginState".equals(uri.getAuthority())) {
                    // Answers the page with the current login state as "1" or "0".
                    result.confirm(UserInfoSaver.isLogin() ? "1" : "0");
                }
                isInterceptor = true;
            } else {
                isInterceptor = super.onJsPrompt(view, url, message, defaultValue, result);
            }
            return isInterceptor;
        }

        private boolean isAppPage(String pageUrl) {
            if (pageUrl == null) {
                return false;
            }
            Uri page = Uri.parse(pageUrl);
            Uri base = Uri.parse(Contact.API_URL);
            return base.getHost() != null
                    && base.getHost().equalsIgnoreCase(page.getHost())
                    && base.getScheme() != null
                    && base.getScheme().equalsIgnoreCase(page.getScheme())
                    && base.getPort() == page.getPort();
        }

        // The route table is rebuilt on each call; a url with no entry starts nothing and gives no
        // error.
        private void gotoRoute(String routeUrl, HashMap<String, String> intentParam) {
            HashMap<String, Class> route = new HashMap<String, Class>();
            route.put("/h5/shop/detail", WebDetailSchoolActivity.class);

            route.put("/h5/index/login0", LoginActivity.class);

            route.put("/h5/order/buy", OrderBuyActivity.class);
            route.put("/h5/order", MainActivity.class);
            route.put("/h5/index", MainActivity.class);
            route.put("/h5/order/success", MainActivity.class);
            route.put("/h5/order/pay", CoursePayActivity.class);
            route.put("/h5/order/detail", OrderDetailActivity.class);

            route.put("/h5/act/detail", ActDetailActivity.class);
            route.put("/h5/act/apply", ActApplyActivity.class);

            route.put("/h5/course/buy", SuitDetailActivity.class);
            route.put("/h5/course/detail", CourseDetailActivity.class);

            route.put("/h5/comment/write", AddCommentActivity.class);
            route.put("/h5/shop/comment", DetailCommentActivity.class);
            route.put("/h5/course/comment", DetailCommentActivity.class);

            route.put("/h5/poster/index", PosterNewActivity.class);

            route.put("/h5/shop/position", SchoolPositionOnMapActivity.class);

            route.put("/h5/mine/love", MyLoveActivity.class);

            route.put("/h5/shop/teacher", TeacherDetailActivity.class);

            route.put("/h5/mine/baby", MainActivity.class);
            route.put("/h5/mine/baby_add", BabyAddActivity.class);

            route.put("/h5/course/zengpin", ZengpinDetailActivity.class);
            if (route.containsKey(routeUrl)) {
                Intent intent = new Intent(getContext(), route.get(routeUrl));
                // MainActivity is given an int "pos" of 2 for /h5/order and 3 for /h5/mine/baby;
                // /h5/index and /h5/order/success get none.
                if (routeUrl.equals("/h5/order")) {
                    intent.putExtra("pos", 2);
                } else if (routeUrl.equals("/h5/mine/baby")) {
                    intent.putExtra("pos", 3);
                }
                // Every page param is copied as a string extra, so a param named "pos" would
                // replace the int set above with a string.
                if (intentParam != null) {
                    for (String k : intentParam.keySet()) {
                        intent.putExtra(k, intentParam.get(k));
                    }
                }
                // DetailCommentActivity loads the comments of the "model" extra (a school when
                // "school" is true), as the native detail screens pass it.
                if (routeUrl.equals("/h5/shop/comment")) {
                    // Built after the copy, so it carries the school_id the page sent, or null if
                    // the page sent none.
                    DeSchoolModel.DeSchool school = new DeSchoolModel.DeSchool();
                    school.setSchool_id(intent.getStringExtra("school_id"));
                    intent.putExtra("school", true).putExtra("model", school);
                } else if (routeUrl.equals("/h5/course/comment")) {
                    DeCourseModel course = new DeCourseModel();
                    course.setCourse_id(intent.getStringExtra("course_id"));
                    course.setSchool_id(intent.getStringExtra("school_id"));
                    intent.putExtra("model", course);
                }
                // Started from the view's own context, the activity that inflated it.
                getContext().startActivity(intent);
            }

        }
    };

    /**
     * The shareUrl serves as title link, link and site link, and the description is used as both
     * text and comment; ShareSDK is initialised again on every call.
     */
    public void showShare(ShareConfig data) {
        ShareSDK.initSDK(getContext());
        OnekeyShare oks = new OnekeyShare();
        String url = data.getShareUrl();

        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(data.getShareTitle());
        oks.setTitleUrl(url);
        oks.setText(data.getShareDesc());
        oks.setImageUrl(data.getShareImage());
        oks.setUrl(url);
        oks.setComment(data.getShareDesc());
        oks.setSite("示例应用");
        oks.setSiteUrl(url);

        // 启动分享GUI
        oks.show(getContext());
    }


}
