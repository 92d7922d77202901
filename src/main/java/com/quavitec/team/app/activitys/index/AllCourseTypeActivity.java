/*
 * Loads every course category with its sub-categories from the course/type API and shows them in
 * two lists: categories on the left, children of the selected one on the right. getData runs the
 * request through TDUtils.execute, stores the parsed model in result and sends handler message 0.
 * On error code "0", that message calls initData, which fills both adapters and builds maps from
 * category index to child list. A left tap swaps the right list and records currentPosition. A
 * right tap uses it to open CouponFragmentActivity with the chosen category and child ids and
 * names.
 */
package com.quavitec.team.app.activitys.index;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.activitys.product.CouponFragmentActivity;
import com.quavitec.team.app.adapter.AllCourseTypeAdapter;
import com.quavitec.team.app.adapter.SelectorDetailTypeAdapter;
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

public class AllCourseTypeActivity extends BaseActivity {
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A failed request (no result) is told; any error code other than "0" only closes
				// the progress dialog, and both lists stay empty.
				if (result == null) {
					G.toast(context, "加载失败，请稍后重试");
				} else if (result.getError().equals("0")) {
					G.toast(context, "获取成功");
					initData();
				}
				G.dismissProgressDialog();
				break;
			}
		};
	};

	@ViewInject(R.id.btn_top_right)
	private Button mSure;
	@ViewInject(R.id.course_type_title)
	private ListView mListView;
	@ViewInject(R.id.course_type_detail)
	private ListView mDetailView;
	// 数据 列表数据
	private HashMap<Integer, ArrayList<MyChild>> maps;
	private ArrayList<MyChild> myChilds;
	private AllCourseTypeAdapter mAdapterType;
	protected SelectorDetailTypeAdapter mAdapterChild;
	protected MyChildModel result;
	protected int count=0;
	protected int currentPosition;//存放当前点击的列
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_course);
		// Fills the @ViewInject fields; initView uses mListView and mDetailView, so it must come
		// after this.
		ViewUtils.inject(context);
		initView();
		getData();
	}

	private void getData() {
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("course");
						ha.add("type");
						ha.put("from", "all");
						ha.put("token", MainApplication.getInstance().getPhoneToken());
						JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
						if (root != null) {
							result = MJsonUtils.getJsonBean(MyChildModel.class, root);
						}
					} catch (Exception e) {
						// On failure result keeps its earlier value, which is null on first load,
						// so the handler reports the failure.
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
		// A missing or empty category list leaves both lists empty.
		if (result.getData() != null && result.getData().size() > 0) {
			ArrayList<MyChild> courseType = result.getData();
			// Pre-selects the first category so the highlight matches the child list shown below
			// and the default currentPosition of 0.
			courseType.get(0).setCheckType(true);
			mAdapterType.setData(courseType);
			mAdapterType.notifyDataSetChanged();
			if (result.getData().get(0).getChild() != null && result.getData().get(0).getChild().size() > 0) {
				maps = new HashMap<Integer, ArrayList<MyChild>>();
				for (int i = 0; i < result.getData().size(); i++) {
					// Categories with an empty or missing child list never get a key, so maps.get
					// returns null for them and the left-list click ignores them.
					for (int j = 0; result.getData().get(i).getChild() != null && j < result.getData().get(i).getChild().size(); j++) {
						// Keys are list indexes: with three categories holding 2, 0 and 1
						// children, maps gets keys 0 and 2 only.
						maps.put(i, result.getData().get(i).getChild());
					}
				}
				mAdapterChild.setData(maps.get(0));
				mAdapterChild.notifyDataSetChanged();
			}
		}
	}

	private void initView() {
		setMTtile("全部分类");
		UserInfoSaver.saveCourse("");
		// Both adapters start on the same empty list until initData gives them the loaded data.
		myChilds=new ArrayList<MyChild>();
		mAdapterType=new AllCourseTypeAdapter(context);
		mAdapterType.setData(myChilds);
		mListView.setAdapter(mAdapterType);
		mAdapterChild=new SelectorDetailTypeAdapter(context);
		mAdapterChild.setData(myChilds);
		mDetailView.setAdapter(mAdapterChild);
		mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// maps 只在第一个分类有子分类时才会创建
				if(maps!=null&&maps.get(position)!=null&&maps.get(position).size()>0){
					currentPosition=position;
					mAdapterChild.setData(maps.get(position));
					mAdapterChild.notifyDataSetChanged();
					// Clears the checked flag on every other category so only the tapped one stays
					// highlighted.
					for(int i=0;i<result.getData().size();i++){
						if(i==position)
							result.getData().get(position).setCheckType(true);
						else if(result.getData().get(i).isCheckType())
							result.getData().get(i).setCheckType(false);
					}
					mAdapterType.notifyDataSetChanged();
				}
			}
		});
		mDetailView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(context, CouponFragmentActivity.class);
				// currentPosition still names the category whose children are on the right,
				// because it changes only when that list is swapped.
				intent.putExtra("type_id", result.getData().get(currentPosition).getType_id());
				intent.putExtra("type_name", result.getData().get(currentPosition).getType_name());
				intent.putExtra("big_type", result.getData().get(currentPosition).getChild().get(position).getType_id());
				intent.putExtra("name", result.getData().get(currentPosition).getChild().get(position).getType_name());
				startActivity(intent);
			}
		});
	}

	public void doClick(View v) {}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPause so the analytics library pairs the visit's
		// start and end.
		MobclickAgent.onPageStart("所有课程类型");
		MobclickAgent.onResume(this);
	}

	// 统计页面
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("所有课程类型");
		MobclickAgent.onPause(this);
	}
}
