/*
 * Shows one activity's detail web page in a WebView, identified by the "tag" extra, and lets both
 * the page's script and a top-right button act on the app. initData loads the page, exposes the
 * activity to script as "App" on newer devices, attaches the two clients and turns on JavaScript.
 * The view client and chrome client keep the progress bar in step with loading. Script calls back
 * through prompt() with "js:" URIs, which onJsPrompt turns into screen launches. showShare builds
 * a share sheet from the same intent extras, and onResume and onPause pair the analytics page
 * timing.
 */
package com.quavitec.team.app.activitys.index;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.activitys.product.DetailSchoolActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.Coupon;
import com.quavitec.team.app.util.Contact;
import com.drabevex.quavitec.R;

public class DetailActActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.webview)
	private WebView webView;
	@ViewInject(R.id.progressbar)
	private ProgressBar progressBar;
	
	protected Coupon result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_detail);
		// Fills the @ViewInject fields from the layout just set, so it must follow setContentView
		// and precede initData, which uses webView.
		ViewUtils.inject(context);
		initData();
	}

	private void initData() {
		// The "tag" extra is the activity id; showShare reads the same extra to build the shared
		// link.
		String tag = getIntent().getStringExtra("tag");
		setMTtile("活动详情");
		setTopRightImg(R.drawable.ico11);
		webView.loadUrl("https://www.edu-app.example/act/detail?from=android&id="+tag);
		// Below API 17 every public method of the activity would be open to the pages' script.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(this, "App");
		}
		// The chrome client updates the bar's progress and handles alert and prompt; the view
		// client shows and hides the bar.
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
		WebSettings webSettings = webView.getSettings();
		// Script is needed both by the page itself and by the prompt-based bridge in onJsPrompt.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);   
		webSettings.setSupportZoom(true);
		
        webSettings.setBuiltInZoomControls(true);
	}
	
	@Override
	public void onClick(View view) {
		
	}
	
	/**
	 * Only the top-right image button opens the share sheet; any other view id is ignored.
	 */
	public void doClick(View v) {
		 switch (v.getId()) {
		case R.id.btn_top_right_img:
            showShare();           
			break;

		default:
			break;
		}
	};
	
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// Same activity id as the loaded page but under Contact.API_URL; reused for the title
		// link, url and site url.
		String url = Contact.API_URL+"/act/detail?id="+getIntent().getStringExtra("tag");
		// title标题
		oks.setTitle(getIntent().getStringExtra("topic"));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(getIntent().getStringExtra("address")+"\r\n"+getIntent().getStringExtra("start_time"));
		oks.setImageUrl("http://www.edu-app.example/static/logo_share.jpg");
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment(getIntent().getStringExtra("topic"));
		// site是分享此内容的网站名称
		oks.setSite("示例网站");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);

		// 启动分享GUI
		oks.show(this);
	}
	
	/**
	 * The bar reappears on every page start, including navigations inside the page, and hides when
	 * that page finishes.
	 */
	private WebViewClient webViewClient=new WebViewClient(){
     @Override
        public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
        }

        @Override  
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	progressBar.setVisibility(View.VISIBLE);
        	
        }
    };  
    
    private WebChromeClient webChromeClient=new WebChromeClient(){
           @Override
             public void onReceivedTitle(WebView view, String title) {
        	   super.onReceivedTitle(view, title);
           }
       @Override
		public void onProgressChanged(WebView view, int newProgress) {
		     // newProgress runs from 0 to 100, matching a ProgressBar's default maximum.
		     progressBar.setProgress(newProgress);
		  }
           
           @Override  
           public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {  
               AlertDialog.Builder localBuilder = new AlertDialog.Builder(webView.getContext());  
                localBuilder.setMessage(message).setPositiveButton("确定",null);  
                localBuilder.setCancelable(false);
                // Returning true stops WebView from showing its own dialog; because confirm runs
                // at once, the script continues without waiting for the tap.
                localBuilder.create().show();  
                //注意：  
                //必须要这一句代码:result.confirm()表示：     
                //处理结果为确定状态同时唤醒WebCore线程  
                //否则不能继续点击按钮  
                 result.confirm();    
                 return true;  
           }  
           
           @Override
           public boolean onJsPrompt(WebView view, String url, String message,
        		   String defaultValue, JsPromptResult result) {
        	   // Stays true for every "js:" message; only other messages take the default
        	   // handler's answer.
        	   boolean handledByClient=true;
	 			Uri uri = Uri.parse(message);
	 			if ("js".equals(uri.getScheme())) {
	 				// Only the activity page itself, over HTTPS, may open screens.
	 				if (url == null || !url.startsWith("https://www.edu-app.example/")) {
	 					// Cancelling makes the page's prompt() call return null.
	 					result.cancel();
	 					return true;
	 				}
	 				if ("openList".equals(uri.getAuthority())) {
	 					String flag=uri.getQueryParameter("flag");
	 					// The page's prompt() call receives "1" before the new screen starts.
	 					result.confirm("1");
	 					Log.i("TAG", flag);
	 					// Flag "3" opens the school detail with shop_id passed as school_id; any
	 					// other flag opens MainActivity at position 2, and flag "2" first sets
	 					// MainApplication.actReturn to 1.
	 					if(flag.equals("3")){
	 						String shopId=uri.getQueryParameter("shop_id");
	 						Intent intent=new Intent(context,DetailSchoolActivity.class);
	 						intent.putExtra("school_id", shopId);
	 						startActivity(intent);
	 					}else{
	 						if(flag.equals("2")){
	 							MainApplication.actReturn=1;
	 						}
	 						startActivity(new Intent(context, MainActivity.class).putExtra("pos",2));
	 					}
					}
	 				// Returning true means WebView shows no prompt dialog for any "js:" message.
	 				return true;
	 			}else{
	 				// Messages without the "js" scheme fall back to WebView's default prompt
	 				// handling.
	 				handledByClient= super.onJsPrompt(view,  url,  message,  defaultValue,  result);
	 			}
           	return handledByClient;
           }
       };
       
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one ended in onPause so the analytics tool pairs the visit.
		MobclickAgent.onPageStart("活动详情");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("活动详情");
		MobclickAgent.onPause(this);
	}
}
