package com.quavitec.team.app.activitys.mine;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.fragment.BaseFragment;
import com.quavitec.team.app.model.WeChatShare;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

public class WebFragment extends BaseFragment {

	@ViewInject(R.id.webview)
	private WebView webView;
	@ViewInject(R.id.progressbar)
	private ProgressBar progressBar;
	/**
	 * Cached root view, which keeps the WebView and its page between onCreateView calls.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_web, container, false);
			ViewUtils.inject(this, view);
			int type = getType();
			// Type 1 selects the list page, and any other value, including the default 0, selects
			// the share page.
			webView.loadUrl(type == 1 ? "http://www.school-app.example/share/list" : "http://www.school-app.example/share/share");
			// Makes this fragment reachable from page scripts as "App", where only methods marked
			// @JavascriptInterface can be called.
			webView.addJavascriptInterface(this, "App");
			webView.setWebChromeClient(webChromeClient);
			webView.setWebViewClient(webViewClient);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓冲的模式
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
		} else {
			// A reused view may still be attached to its previous container, and returning a view
			// that has a parent makes the framework throw when it adds it again.
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
		}
		return view;
	}

	// android无法调用参数的时候必须要加上这句代码
	@JavascriptInterface
	public void onShare(String s) {
		// Only logs the string passed from the page.
		Log.i("XXXX", "html调用客户端:" + s);
	}

	private int getType() {
		Bundle b = getArguments();
		// Missing arguments or a missing "type" key both give 0.
		return b != null ? b.getInt("type", 0) : 0;
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Hides the progress bar once loading ends, and onPageStarted shows it again for the
			// next load.
			progressBar.setVisibility(View.GONE);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
		}
	};
	private WebChromeClient webChromeClient = new WebChromeClient() {
		public boolean onJsAlert(WebView view, String url,
				String message, JsResult result) {
			// Shows the JS alert in a native dialog, then confirms it at once, so page script
			// carries on without waiting for the tap; returning true stops the WebView's own
			// dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setMessage(message).setPositiveButton("确定", null);
			builder.setCancelable(false);
			builder.create().show();
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			// 拦截 js:// 形式的 prompt，处理获取用户信息和分享的请求
			boolean flag = true;
			Uri uri = Uri.parse(message);
			if ("js".equals(uri.getScheme())) {
				Log.i("XXXXA", uri.getAuthority());
				if ("userInfo".equals(uri.getAuthority())) {
					String shareTag = UserInfoSaver.getShareTag();
					String uid = UserInfoSaver.getUid();
					// With uid "42" and share tag "abc", the page receives "42;abc".
					result.confirm(uid + ";" + shareTag);
				} else if ("share".equals(uri.getAuthority())) {
					// getQueryParameter returns the decoded value, or null when "data" is absent.
					String data = uri.getQueryParameter("data");
					if (data != null) {
						// 分享
						Gson gson = new Gson();
						WeChatShare model = gson.fromJson(data, WeChatShare.class);
						if (model != null) {
							showShare(model);
						}
					}
					// Answers "1" whether or not data was present or parsed.
					result.confirm("1");
				}
			} else {
				flag = super.onJsPrompt(view, url, message, defaultValue, result);
			}
			return flag;
		}

		public void showShare(WeChatShare model) {
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			String shareTag = UserInfoSaver.getShareTag();
			// Link built from the API base and the share tag; it serves as the title link, page
			// URL and site URL below.
			String url = Contact.API_URL + "/share/share0?uid=" + shareTag;
			// title标题，微信、QQ和QQ空间等平台使用
			oks.setTitle(model.getTitle());
			// titleUrl QQ和QQ空间跳转链接
			oks.setTitleUrl(url);
			// text是分享文本，所有平台都需要这个字段
			oks.setText(model.getDescription());
			// imageUrl是分享图片的网络地址
			oks.setImageUrl(model.getThumbImage());
			// url仅在微信（包括好友和朋友圈）中使用
			oks.setUrl(url);
			// comment是我对这条分享的评论，仅在人人网和QQ空间使用
			oks.setComment("辣妈奶爸邀请你");
			// site是分享此内容的网站名称，仅在QQ空间使用
			oks.setSite("微幼教");
			// siteUrl是分享此内容的网站地址，仅在QQ空间使用
			oks.setSiteUrl(url);
			// Flag 0 picks WeChat friends, and any other value picks WeChat Moments.
			oks.setPlatform(model.getFlag()== 0?Wechat.NAME:WechatMoments.NAME);
			oks.show(WebFragment.this.context);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The WebView reports progress from 0 to 100, which is passed straight to the bar.
			progressBar.setProgress(newProgress);
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check and reset keep destroy from running on a view that was never injected or
		// already destroyed.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		Log.i("XXXX", getType() + "");

		// Page name for analytics, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("我的代金券");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的代金券");
	}

}
