/*
 * Lets the user pick a city and hands the choice back to the caller. The city list is fetched on a
 * background thread into result, and message 0 makes the handler fill the grid on the main thread.
 * Tapping a city whose action is "0" only shows a toast; any other city has its id saved through
 * UserInfoSaver and its name returned under "name" with result code 1 before the screen closes.
 * The mCity view skips the list and returns a fixed id and name the same way.
 */
package com.quavitec.team.app.activitys.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.adapter.MyCityAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.CityModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import org.json.JSONObject;

public class SelectorCityActivity extends BaseActivity {

	@ViewInject(R.id.selector_gridview)
	private GridView mGridView;
	@ViewInject(R.id.selector_city)
	private TextView mCity;
	protected CityModel result;

	/**
	 * Created on the main thread during field setup, so handleMessage can touch the grid; a null
	 * result means the request or parse failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				if (result == null) {
					G.toast(context, "加载失败，请稍后重试");
				} else if (result.getError().equals("0")) {
					MyCityAdapter mAdapter = new MyCityAdapter(context,
							result.getData());
					mGridView.setAdapter(mAdapter);
				}
				G.dismissProgressDialog();
				break;
			default:
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectorcity);
		ViewUtils.inject(this.context);
		setMTtile("城市选择");
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid is filled only from result, so result is set whenever a position can be
				// clicked.
				CityModel item = result.getData().get(position);
				if (item.getAction().equals("0")) {
					G.toast(context, "此城市尚未开通");
				} else {
					// Recolors the tapped item's checkbox text before the screen closes.
					if (view != null) {
						CheckBox checkBox = (CheckBox) view
								.findViewById(R.id.item_course_name);
						checkBox.setTextColor(context.getResources().getColor(
								R.color.theme_organe));
					}
					UserInfoSaver.saveCity(result.getData().get(position)
							.getCity_id());
					Log.e("----------------------",
							result.getData().get(position).getCity_id());
					Intent intent = new Intent();
					intent.putExtra("name", result.getData().get(position)
							.getCity_name());
					// Callers read the city name from "name"; code 1 marks a choice, while a back
					// press leaves the default cancelled result.
					setResult(1, intent);
					finish();
				}
			}
		});
		mCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same save-and-return path as a list tap, with a fixed id and name instead of
				// server data, so it works even when the list never loads.
				UserInfoSaver.saveCity("310100");
				Intent intent = new Intent();
				intent.putExtra("name", "上海市");
				setResult(1, intent);
				finish();

			}
		});

		getData();

	}

	private void getData() {
		// With no network only a toast shows and the grid stays empty.
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {

				@Override
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("citylist");
						ha.put("token", MainApplication.getInstance()
								.getPhoneToken());
						JSONObject root = new JSONObject(NetAide
								.postJSONByPara(ha));
						if (root != null) {
							result = MJsonUtils.getJsonBean(
									CityModel.class, root);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Also sent when the request or parse throws, with no result.
					handler.sendEmptyMessage(0);

				}
			});
		} else {
			G.toast(context, R.string.noconnection);
		}

	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("城市选择");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("城市选择");
		MobclickAgent.onPause(this);
	}

}
