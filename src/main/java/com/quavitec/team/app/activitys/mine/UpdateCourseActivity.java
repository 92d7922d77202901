/*
 * Lets the user pick the course types they are interested in from a two-level list. getData
 * fetches every category from api/course/type on a background thread, and the handler calls
 * initData once the reply reports success. The left list shows the categories and the right list
 * shows the children of the chosen one. The picks are kept in two parallel lists, love (names) and
 * loveId (ids). Each tap on a child toggles it and saves both lists at once, joined with "、".
 * Leaving the screen returns RESULT_OK only when the saved names differ from those read when the
 * screen opened.
 */
package com.quavitec.team.app.activitys.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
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
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class UpdateCourseActivity extends BaseActivity {
	private String Course;
	@ViewInject(R.id.btn_top_right)
	private TextView mSure;
	@ViewInject(R.id.btn_top_left)
	private Button btn_top_left;

	@ViewInject(R.id.course_type_title)
	private ListView mListView;

	@ViewInject(R.id.course_type_detail)
	private ListView mDetailView;

	private AllCourseTypeAdapter mAdapterType;

	protected SelectorDetailTypeAdapter mAdapterChild;

	/**
	 * Filled by the background task and read on the main thread by initData and both click
	 * listeners; stays null if the request throws.
	 */
	protected MyChildModel result;
	private ArrayList<MyChild> myChilds;
	/**
	 * Maps a category's position to its children, so the category listener can check for children
	 * before switching.
	 */
	private HashMap<Integer, ArrayList<MyChild>> maps;
	/**
	 * Starts at 0, which matches initData showing the first category's children.
	 */
	protected int currentPosition;
	private ArrayList<String> love = new ArrayList<String>();
	private ArrayList<String> loveId = new ArrayList<String>();
	/**
	 * The saved course names as they were when loading started; the back handlers compare against
	 * it to decide on RESULT_OK.
	 */
	String loveCourse;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatecourse);
		ViewUtils.inject(context);
		initView();
		getData();

	}

	private void getData() {
		// Read before the request so the comparison baseline is the value as it was when the
		// screen opened.
		loveCourse = UserInfoSaver.getCourse();
		Log.d("love course", loveCourse);
		if (NetAide.isNetworkAvailable(context)) {

			G.showPd(context);
			// The request asks for every category with from=all; a failure leaves result null, and
			// the handler then shows no connection.
			TDUtils.execute(new Runnable() {

				@Override
				public void run() {
					try {
						NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
						ha.add("course");
						ha.add("type");
						ha.put("from", "all");
						ha.put("token", MainApplication.getInstance()
								.getPhoneToken());
						JSONObject root = new JSONObject(
								NetAide.postJSONByPara(ha));
						if (root != null) {
							result = MJsonUtils.getJsonBean(MyChildModel.class,
									root);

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
		// Called only on a successful reply. It marks the first category as selected and, if that
		// category has children, shows them with the current picks highlighted.
		if (result.getData() !=null && result.getData().size() > 0) {
		result.getData().get(0).setCheckType(true);
			mAdapterType.setData(result.getData());
			mAdapterType.notifyDataSetChanged();
			// Every category's children (null or empty for a category without any).
			maps = new HashMap<Integer, ArrayList<MyChild>>();
			for (int i = 0; i < result.getData().size(); i++) {
				maps.put(i, result.getData().get(i).getChild());
			}
			if (result.getData().get(0).getChild() != null
					&& result.getData().get(0).getChild().size() > 0) {
				mAdapterChild.setData(maps.get(0));
				mAdapterChild.setData1(love);
				mAdapterChild.notifyDataSetChanged();
				Log.e("maps.get(0)", maps.toString());
			}
		}
	}

	private void initView() {
		setMTtile("感兴趣课程");
		if (!TextUtils.isEmpty(UserInfoSaver.getCourse())) {
			Course = UserInfoSaver.getCourse();
			// Taps add to and remove from the courses chosen before.
			love.addAll(Arrays.asList(Course.split("、")));
			loveId.addAll(Arrays.asList(UserInfoSaver.getCourseId().split("、")));
		}
		myChilds = new ArrayList<MyChild>();
		mAdapterType = new AllCourseTypeAdapter(context);
		mAdapterType.setData(myChilds);
		mListView.setAdapter(mAdapterType);
		mAdapterChild = new SelectorDetailTypeAdapter(context);
		mAdapterChild.setData(myChilds);
		mDetailView.setAdapter(mAdapterChild);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdapterChild.notifyDataSetChanged();
				// A category with no children changes nothing, so the previous detail list,
				// highlight and currentPosition stay.
				if (maps.get(position) != null && maps.get(position).size() > 0) {
					// Detail taps index result.getData().get(currentPosition), so this must follow
					// the category whose children the detail list shows.
					currentPosition = position;
					mAdapterChild.setData(maps.get(position));
					mAdapterChild.setData1(love);
					mAdapterChild.notifyDataSetChanged();
					// Leaves only the tapped category flagged, so the left list highlights exactly
					// one row.
					for (int i = 0; i < result.getData().size(); i++) {
						if (i == position) {
							result.getData().get(position).setCheckType(true);
						} else {
							if (result.getData().get(i).isCheckType() == true) {
								result.getData().get(i).setCheckType(false);
							}
						}
					}
					mAdapterType.notifyDataSetChanged();

				}
			}

		});
		mDetailView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView txt = (TextView) view.findViewById(R.id.item_course_name);
				// Reads the child from the category in currentPosition, which must be the one
				// whose children the right list is showing.
				String typeName = result.getData().get(currentPosition)
						.getChild().get(position).getType_name();
				String typeId = result.getData().get(currentPosition)
						.getChild().get(position).getType_id()+"";
				// The name decides whether this is a pick or an un-pick. The id is removed by
				// value, so it goes even if the two lists are out of order.
				if (love.contains(typeName)) {
					love.remove(typeName);
					loveId.remove(typeId);
					txt.setCompoundDrawables(null, null, null, null);
					txt.setTextColor(context.getResources().getColor(R.color.black));
				} else {
					Drawable duihao = context.getResources().getDrawable(
							R.drawable.duihao);
					duihao.setBounds(20, 20, 20, 20);
					txt.setCompoundDrawables(null, null, duihao, null);
					txt.setTextColor(context.getResources().getColor(R.color.theme_organe));
					love.add(typeName);
					loveId.add(typeId);
					
				}

				// Joins the picks with "、". For example, love [Piano, Art] after tapping Art
				// becomes [Piano] and saves "Piano"; tapping Dance then saves "Piano、Dance".
				String courseT = "";
				for (String course : love) {
					if (courseT.length() == 0) {
						courseT = course;

					} else {
						courseT += "、" + course;

					}
				}
				String courseTId = "";
				for (String course : loveId) {
					if (courseTId.length() == 0) {
						courseTId = course;

					} else {
						courseTId += "、" + course;

					}
				}
				// Saved on every tap, so the picks persist even if the screen is left without
				// confirming.
				UserInfoSaver.saveCourse("");
				UserInfoSaver.saveCourse(courseT);
				UserInfoSaver.saveCourseId("");
				UserInfoSaver.saveCourseId(courseTId);


			}

		});

		btn_top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing every pick leaves the saved string empty, so no RESULT_OK is sent even
				// though the picks changed.
				if (!TextUtils.isEmpty(UserInfoSaver.getCourse())) {
					if (!loveCourse.equals(UserInfoSaver.getCourse())) {
						setResult(RESULT_OK, new Intent(context, MineFileActivity.class));
					}
					
				}
					finish();
				

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back press event, with no key repeat, and returns true so the
		// default back handling does not finish the activity a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!TextUtils.isEmpty(UserInfoSaver.getCourse())) {
				if (!loveCourse.equals(UserInfoSaver.getCourse())) {
					setResult(RESULT_OK, new Intent(context, MineFileActivity.class));
				}
				
			}
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The confirm button only closes the screen; the picks were already saved by each detail tap,
	 * and no result is set here.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_right:
			G.toast(context, "保存成功");
			finish();
			break;

		}
	}

	protected int count = 0;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case (0):
				// Only on success is the list filled; a failed request is told, and any failure
				// dismisses the dialog.
				if (result == null) {
					G.toast(context, R.string.noconnection);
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
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("感兴趣课程"); 
		MobclickAgent.onResume(this);
		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("感兴趣课程"); 
		MobclickAgent.onPause(this);
	}
}
