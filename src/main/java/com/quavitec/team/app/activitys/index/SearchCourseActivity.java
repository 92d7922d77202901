/*
 * Runs a search screen with two sources of keywords: a grid of hot keywords fetched from the
 * server and a list of past searches kept in the local database. Typing a query, tapping a hot
 * keyword or tapping a history row each opens CouponFragmentActivity with the keyword as "content"
 * and the incoming "tag" extra passed on as text. Hot keywords come from a background request that
 * stores the parsed model in result and posts message 0, and the handler fills the grid on the
 * main thread. History is loaded in onCreate and again on each onResume; typed and hot keywords
 * are saved only when no stored row already has that keyword, and the delete button clears all
 * rows and reloads the list.
 */
package com.quavitec.team.app.activitys.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.activitys.product.CouponFragmentActivity;
import com.quavitec.team.app.adapter.MySearchAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.IndexModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.quavitec.team.app.widget.NoScrollListView;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchCourseActivity extends BaseActivity {
	/**
	 * Copied from the launching intent's "tag" extra; null and "1" take the first branch of each
	 * tag check, and "" + tag sends a null tag on as the text "null".
	 */
	private String tag;
	@ViewInject(R.id.selector_gridview)
	private GridView mGridView;
	@ViewInject(R.id.search_btn_seach)
	private Button btnSearch;
	@ViewInject(R.id.search_back)
	private ImageView imgBack;
	@ViewInject(R.id.search_btn_delete)
	private Button btnDelete;
	@ViewInject(R.id.search_et_content)
	private EditText etContent;
	@ViewInject(R.id.search_listview)
	private NoScrollListView mListView;

	protected IndexModel result;
	/**
	 * This is created during field initialization on the main thread, so handleMessage runs there
	 * and may touch views. The request posts message 0 after result has been assigned, or with no
	 * result when it failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (result == null) {
					G.toast(context, "加载失败，请稍后重试");
				} else if (result.getError().equals("0")) {
					MySearchAdapter mAdapter = new MySearchAdapter(context,
							result.getData(), 0);
					mGridView.setAdapter(mAdapter);
				}
				G.dismissProgressDialog();
				break;
			default:
				break;
			}

		};
	};
	private DbUtils dbUtils;
	/**
	 * Backs the history list adapter, so a tapped list position indexes this list directly.
	 */
	private List<IndexModel.Index> historys;
	/**
	 * Set by saveHistory when a matching keyword is found and reset there before it returns, so it
	 * is false at the start of each call.
	 */
	private boolean isEquals = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcourse);
		tag = getIntent().getStringExtra("tag");
		Log.e("tag", "" + tag);
		// Binds the @ViewInject fields to the layout just set; initListener and setHistory use
		// those views, so this must come first.
		ViewUtils.inject(this.context);

		dbUtils = MainApplication.getInstance().initDb();
		initListener();
		getData();

	}

	private void initListener() {
		setHistory();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid holds items only after the handler gave it an adapter built from
				// result, so result is set whenever a position can be clicked.
				if (tag == null || "1".equals(tag)) {
					Intent intent = new Intent(context,
							CouponFragmentActivity.class);
					intent.putExtra("content",
							result.getData().get(position).getKeyword());
					intent.putExtra("tag", "" + tag);
					Log.e("tag", "" + tag);
					startActivity(intent);
					saveHistory(result.getData().get(position).getKeyword());
				} else {
					Intent intent = new Intent(context,
							CouponFragmentActivity.class);
					intent.putExtra("content",
							result.getData().get(position).getKeyword());
					intent.putExtra("tag", "" + tag);
					Log.e("tag", "" + tag);
					startActivity(intent);
					saveHistory(result.getData().get(position).getKeyword());
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A history tap does not call saveHistory, since the keyword came from the stored
				// rows.
				if (tag == null || "1".equals(tag)) {
					Intent intent = new Intent(context,
							CouponFragmentActivity.class);
					intent.putExtra("content",
							historys.get(position).getKeyword());
					intent.putExtra("tag", "" + tag);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							CouponFragmentActivity.class);
					intent.putExtra("content",
							historys.get(position).getKeyword());
					intent.putExtra("tag", "" + tag);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 查询历史记录
	 */
	private void setHistory() {
		if (dbUtils == null) {
			dbUtils = MainApplication.getInstance().initDb();
		}
		try {
			// A null from findAll is treated as no history, so the adapter gets an empty list
			// instead of null.
			historys = dbUtils.findAll(IndexModel.Index.class);
			if (historys == null) {
				historys = new ArrayList<IndexModel.Index>();
			}
			// Same adapter class as the hot-keyword grid, with 1 as the third argument where the
			// grid passes 0.
			MySearchAdapter mAdapter = new MySearchAdapter(context, historys, 1);
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 联网获取数据
	 */
	private void getData() {
		// Without a network only a toast shows; no progress dialog opens and the grid stays empty.
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {

				@Override
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("default");
						ha.add("hotsearch");
						ha.put("city_id", UserInfoSaver.getCity());
						ha.put("token", MainApplication.getInstance()
								.getPhoneToken());
						JSONObject root = new JSONObject(NetAide
								.postJSONByPara(ha));
						if (root != null) {
							result = MJsonUtils.getJsonBean(
									IndexModel.class, root);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Also sent when the request or parse throws: the grid stays empty and the
					// failure is told.
					handler.sendEmptyMessage(0);

				}
			});
		} else {
			G.toast(context, R.string.noconnection);
		}

	}

	public void doClick(View v) {

		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		case R.id.search_btn_seach:
			// Empty text only toasts, and neither opens the search nor saves anything.
			if (TextUtils.isEmpty(etContent.getText().toString())) {
				G.toast(context, "请输入搜索内容");
			} else if (tag == null || "1".equals(tag)) {
				Intent intent = new Intent(context,
						CouponFragmentActivity.class);
				intent.putExtra("content", etContent.getText().toString());
				intent.putExtra("tag", "" + tag);
				Log.e("tag", "" + tag);
				startActivity(intent);
				saveHistory(etContent.getText().toString());
			} else {
				Intent intent = new Intent(context,
						CouponFragmentActivity.class);
				intent.putExtra("content", etContent.getText().toString());
				intent.putExtra("tag", "" + tag);
				Log.e("tag", "" + tag);
				startActivity(intent);
				saveHistory(etContent.getText().toString());
			}
			break;
		case R.id.search_btn_delete:
			deleteHistory();
			break;
		default:
			break;
		}

	}

	/**
	 * 清除历史记录
	 */
	private void deleteHistory() {
		if (dbUtils == null) {
			dbUtils = MainApplication.getInstance().initDb();
		}
		try {
			dbUtils.deleteAll(IndexModel.Index.class);
			setHistory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存历史记录
	 */
	private void saveHistory(String content) {
		if (dbUtils == null) {
			dbUtils = MainApplication.getInstance().initDb();
		}
		try {
			// Reads the rows fresh into a local list; the history field and its adapter are not
			// touched here, so the new keyword appears once setHistory runs again, as onResume
			// does on return from the search screen.
			List<IndexModel.Index> historys = dbUtils
					.findAll(IndexModel.Index.class);
			if (historys == null) {
				historys = new ArrayList<IndexModel.Index>();
			}
			for (int i = 0; i < historys.size(); i++) {
				// Exact, case-sensitive match: with "Piano" stored, "piano" is saved as a second
				// row, while another "Piano" is skipped.
				if (content.equals(historys.get(i).getKeyword())) {
					isEquals = true;
					break;
				}
			}
			if (!isEquals) {
				IndexModel.Index modelIndex = new IndexModel.Index();
				modelIndex.setKeyword(content);
				dbUtils.save(modelIndex);
			} else {
				isEquals = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("搜索页面");
		MobclickAgent.onResume(this);
		// Reloads so keywords saved just before CouponFragmentActivity opened appear when the user
		// comes back; on first start this runs after the load in onCreate.
		setHistory();
	};

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索页面");
		MobclickAgent.onPause(this);
	}
}
