/*
 * Shows the order list H5 page inside a fragment and hides the back button. The inflated view is
 * cached in a field and reused. The page loads when the view is first built and loads again in
 * each onResume, so coming back to the fragment reloads the list.
 */
package com.quavitec.team.app.web;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.fragment.BaseFragment;
import com.quavitec.team.app.util.Contact;
import com.drabevex.quavitec.R;

public class OrderFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject( R.id.webview )
	private YoujiaoWebView webView;

	@ViewInject(R.id.btn_top_left)
	private Button btnBack;

	private View view;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		if (view == null) {
			view = inflater.inflate( R.layout.webview_common, container, false );
			ViewUtils.inject( this, view );
			setMTtile( view, "我的订单" );

			btnBack.setVisibility( View.GONE );

			String params = webView.parseUrlParams( context.getIntent() );
			Log.i( "__WEB PARAM", params );
			webView.loadUrl( Contact.API_URL + "/h5/order?" + params );
		} else {
			// A reused view can still be attached to the parent from the last onCreateView.
			// Android throws when a view that already has a parent is added again, so it is
			// detached first.
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView( view );
			}
		}
		return view;
	}

	private void initData() {
		String params = webView.parseUrlParams( context.getIntent() );
		Log.i( "__WEB PARAM", params );
		webView.loadUrl( Contact.API_URL + "/h5/order?" + params );
	}

	@Override
	public void onClick( View v ) {
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
		MobclickAgent.onPageStart("订单");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单");
	}
}
