/*
 * Hosts a WebView that shows the activity list page and links it to native screens. onCreateView
 * builds and configures the view once and keeps it in a field, so later calls reuse the loaded
 * page. Page script sends commands through prompt(): a message with the "js" scheme is parsed as a
 * URI, and its authority picks a native screen to open. Each location fix reloads the list with
 * the coordinates appended. The progress bar follows page loading through both clients.
 */
package com.quavitec.team.app.fragment;

import android.app.AlertDialog;
import android.content.Intent;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.activitys.index.DetailActActivity;
import com.quavitec.team.app.model.WeChatShare;
import com.quavitec.team.app.util.BDLocationOptions;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

/**
 * 展示活动列表的fragment
 * 
 */
public class WebBox extends BaseFragment {
	@ViewInject(R.id.webview)
	private WebView webView;
	@ViewInject(R.id.progressbar)
	private ProgressBar progressBar;
	/**
	 * Root view kept across onCreateView calls, so the WebView and its page are built only once
	 * per fragment instance.
	 */
	private View view;
	/**
	 * Shows the bar when any load starts and hides it when it finishes, so each reload caused by a
	 * location fix shows it again.
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
		}
	};
	private WebChromeClient webChromeClient = new WebChromeClient() {
		// Shows the text in a native dialog and confirms at once, so the page's alert() returns
		// without waiting for the button. Returning true stops WebView from showing its own dialog
		// as well.
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// 支持alert
			AlertDialog.Builder builder = new AlertDialog.Builder(
					view.getContext());
			builder.setMessage(message).setPositiveButton("确定", null);
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
			result.confirm();
			return true;
		};

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			Uri uri = Uri.parse(message);
			// 通过URI的scheme来过滤是否是应该处理的prompt
			if ("js".equals(uri.getScheme())) {
				// collect the params from uri
				if("openDetail".equals(uri.getAuthority())){
					// 返回数据给JS端
					result.confirm("0");
					// The page's prompt() call has already received "0". The four query values go
					// to the detail screen as extras of the same names.
					String tag = uri.getQueryParameter("tag");
					Log.i("TAG", tag);
					Log.i("TAG", uri.getQueryParameter("topic"));
					Intent intent = new Intent(getActivity(), DetailActActivity.class);
					intent.putExtra("tag", tag);
					intent.putExtra("topic", uri.getQueryParameter("topic"));
					intent.putExtra("start_time", uri.getQueryParameter("start_time"));
					intent.putExtra("address", uri.getQueryParameter("address"));
					startActivity(intent);
				}else if("openList".equals(uri.getAuthority())){
					// 返回数据给JS端
					result.confirm("1");
					// The page's prompt() call receives "1", and MainActivity starts with extra
					// "pos" set to 2.
					startActivity(new Intent(context, MainActivity.class).putExtra("pos", 2));
				}
				return true;
			}
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);

		}

		// Builds a share dialog whose title link, link and site link are all the same invite URL
		// carrying the user's share tag. A flag of 0 selects Wechat.NAME; any other value selects
		// WechatMoments.NAME.
		public void showShare(WeChatShare wcs) {
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			String tag = UserInfoSaver.getShareTag();
			String url = Contact.API_URL + "/share/share0?uid="+tag;
			oks.setTitle(wcs.getTitle());
			oks.setTitleUrl(url);
			// text是分享文本
			oks.setText(wcs.getDescription());
			oks.setImageUrl(wcs.getThumbImage());// 网络图片的url
			oks.setUrl(url);
			oks.setComment("辣妈奶爸邀请你");
			oks.setSite("微幼教");
			oks.setSiteUrl(url);
			// 按flag选择微信好友或朋友圈，并启动分享
			oks.setPlatform(wcs.getFlag()==0?Wechat.NAME:WechatMoments.NAME);
			oks.show(context);
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_web, container, false);
			ViewUtils.inject(this, view);
			webView.loadUrl("http://www.kinderapp.example/act/list?from=android");
			webView.addJavascriptInterface(this, "App");
			webView.setWebChromeClient(webChromeClient);
			webView.setWebViewClient(webViewClient);
			WebSettings settings = webView.getSettings();
			// JavaScript must be on for the prompt commands and the "App" bridge to work.
			// LOAD_NO_CACHE makes every load, including each location reload, go to the network.
			settings.setJavaScriptEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
		} else {
			// A reused root may still be attached to the container of an earlier view hierarchy.
			// Adding a view that already has a parent throws, so it is detached first.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		// Runs on every onCreateView call, including when the view is reused.
		initLocation();
		return view;
	}

	private void initLocation() {
		// 开启定位
		BDLocationOptions.getInstance().settingLocation(getActivity(),
				new MyLocationListener());
		BDLocationOptions.getInstance().setBDLocationOptions();
	}

	@JavascriptInterface
	public void onShare(String wcs) {
		Log.i("XXXX", "html调用客户端:"+wcs);
	}

	/**
	 * 获取页面类型
	 * 
	 * @return
	 */
	private int getType() {
		// 传入的参数
		Bundle mBundle = getArguments();
		// Falls back to 0 when there are no arguments or no "type" key.
		if (mBundle != null) {
			return mBundle.getInt("type", 0);
		}
		return 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one used in onPause, so that the analytics agent can pair
		// the start with the end.
		Log.i("XXXX", getType()+"");
		//友盟统计使用页面
		MobclickAgent.onPageStart("活动列表");
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟统计使用页面
		MobclickAgent.onPageEnd("活动列表");
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Example: a fix at 31.2, 121.5 appends "&lat=31.2&lng=121.5" after "from=android",
			// replacing the page that was shown.
			double Lat = location.getLatitude();
			double Lng = location.getLongitude();
			webView.loadUrl("http://www.kinderapp.example/act/list?from=android"+"&lat=" + Lat + "&lng=" + Lng);
		}

	}

}
