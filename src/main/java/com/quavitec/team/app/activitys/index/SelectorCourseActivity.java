/*
 * Shows a two-level picker of course types: parent types in the left list and the children of the
 * selected parent on the right. Both adapters start on one shared empty list in initView, and a
 * background request stores the parsed model in result and posts message 0. The handler calls
 * initData only when the error field is "0"; initData fills the left list, builds maps from parent
 * index to child list, and shows the children of index 0. Tapping a parent swaps the right list to
 * that parent's children, stores its index in currentPosition and marks only that parent as
 * checked.
 */
package com.quavitec.team.app.activitys.index;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.adapter.SelectorCourseTypeAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.MyChild;
import com.quavitec.team.app.model.MyChildModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SelectorCourseActivity extends BaseActivity {
	@ViewInject(R.id.course_type_title)
	private ListView mListView;
	@ViewInject(R.id.course_type_detail)
	private ListView mGridView;
	@ViewInject(R.id.btn_top_right)
	private Button mSure;
	protected MyChildModel result;
	/**
	 * Keyed by parent position in result's data; parents with no children get no entry, so
	 * maps.get returns null for them.
	 */
	private HashMap<Integer, ArrayList<MyChild>> maps;
	/**
	 * Starts at 0, matching the children that initData shows first.
	 */
	protected int currentPosition;
	private ArrayList<MyChild> myChilds;
	private SelectorCourseTypeAdapter mAdapterType;
	protected SelectorCourseTypeAdapter mAdapterChild;
	protected int count = 0;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// initData runs only for error "0". Otherwise both adapters keep the empty list
				// from initView; a failed request (no result) is told.
				if (result == null) {
					G.toast(context, "加载失败，请稍后重试");
				} else if (result.getError().equals("0")) {
					G.toast(context, "获取成功");
					initData();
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
		setContentView(R.layout.activity_updatecourse);
		ViewUtils.inject(this.context);
		initView();
		getData();
	}

	/**
	 * 联网获取数据
	 */
	private void getData() {
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {

				@Override
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("course");
						ha.add("type");
						ha.put("token", MainApplication.getInstance()
								.getPhoneToken());
						JSONObject root = new JSONObject(NetAide
								.postJSONByPara(ha));
						if (root != null) {
							result = MJsonUtils.getJsonBean(
									MyChildModel.class, root);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);

				}
			});

		} else {
			G.toast(context, R.string.noconnection);
		}
	}

	@SuppressLint("UseSparseArrays")
	protected void initData() {
		// With no data both lists stay empty. The map is built only when the first parent has
		// children; otherwise maps stays null and taps on the left list change nothing.
		if (result.getData() != null && result.getData().size() > 0) {
			mAdapterType.setData(result.getData());
			mAdapterType.notifyDataSetChanged();
			if (result.getData().get(0).getChild() != null
					&& result.getData().get(0).getChild().size() > 0) {
				maps = new HashMap<Integer, ArrayList<MyChild>>();
				for (int i = 0; i < result.getData().size(); i++) {
					// The same key and value are written once per child, so the map ends with one
					// entry per parent that has children. With zero or no children the put never
					// runs.
					for (int j = 0; result.getData().get(i).getChild() != null
							&& j < result.getData().get(i).getChild().size(); j++) {
						maps.put(i, result.getData().get(i).getChild());
					}
				}
				// Key 0 is present here, because the check above required the first parent to have
				// children.
				mAdapterChild.setData(maps.get(0));
				mAdapterChild.notifyDataSetChanged();
			}
		}

	}

	private void initView() {
		setMTtile("感兴趣课程");
		// Clears the saved course choice each time the screen is created.
		UserInfoSaver.saveCourse("");
		myChilds = new ArrayList<MyChild>();
		mAdapterType = new SelectorCourseTypeAdapter(context);
		mAdapterType.setData(myChilds);
		mListView.setAdapter(mAdapterType);
		mAdapterChild = new SelectorCourseTypeAdapter(context);
		mAdapterChild.setData(myChilds);
		mGridView.setAdapter(mAdapterChild);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// A parent without children is ignored, so the right list and check marks keep
					// their previous state. Example: tapping position 2 whose parent has three
					// children shows those three and sets currentPosition to 2.
					if (maps != null && maps.get(position) != null
							&& maps.get(position).size() > 0) {
						currentPosition = position;
						mAdapterChild.setData(maps.get(position));
						mAdapterChild.notifyDataSetChanged();
						// Sets the flag on the tapped parent and clears it on every other, so
						// exactly one parent is checked after the tap.
						for (int i = 0; i < result.getData().size(); i++) {
							if (i == position) {
								result.getData().get(position)
										.setCheckType(true);
							} else {
								if (result.getData().get(i).isCheckType()) {
									result.getData().get(i).setCheckType(false);
								}
							}
						}
						mAdapterType.notifyDataSetChanged();
					}

			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// currentPosition names the parent whose children fill the right list, so the
					// tapped position indexes that parent's child list.
					String typeId = ""
							+ result.getData().get(currentPosition).getChild()
									.get(position).getType_id();
					String typeName = ""
							+ result.getData().get(currentPosition).getChild()
									.get(position).getType_name();
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.duihao);
					drawable.setBounds(0, 10, 0, 10);

			}
		});
	}

	public void doClick(View v) {

	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("感兴趣课程");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("感兴趣课程");
		MobclickAgent.onPause(this);
	}

}
