/*
 * Shows a week-by-week grid filled from the api "memo/list" request. The request runs on a worker
 * thread, and the handler then flattens the result on the main thread into 28 grid cells. Each of
 * 7 days gets a header cell, then morning, afternoon and evening cells. A one-time pre-draw
 * listener sizes the FormView once it is measured and gives it the row and column labels. Tapping
 * a non-header cell opens the detail screen with a day number and time slot worked out from the
 * cell position, and an OK result for request 1 reloads the list.
 */
package com.quavitec.team.app.activitys.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.adapter.GridAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.TableCourseModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.quavitec.team.app.widget.FormView;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class CourseTableActivity extends BaseActivity {

	private GridView mGridView;
	private GridAdapter mAdapter;
	
	private TableCourseModel mome_result;
	private FormView myFormView;
	private String[] rowText = { "", "上午", "下午", "晚上" };
	private String[] colText = { "", "9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00" };


	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The progress dialog below is dismissed whatever the error code. A failed request
				// leaves no result and is told; the grid keeps what it showed.
				if (mome_result == null) {
					G.toast(context, "加载失败，请稍后重试");
				} else if( mome_result.getError().equals("0") ){
					ArrayList<TableCourseModel.TableCourse> data=mome_result.getData();
					ArrayList<TableCourseModel.SingleCourse> courses = new ArrayList<TableCourseModel.SingleCourse>();
					
					
					// 28 cells are 7 groups of four, and the day index is i/4 after removing the
					// remainder. For example, i=6 gives 6%4=2, so it holds the afternoon of
					// data.get(1). The loop reads entries 0 to 6, so data needs at least seven
					// items or get throws on the main thread.
					for (int i = 0; i < 28; i++) {
						TableCourseModel.SingleCourse course = new TableCourseModel.SingleCourse();
						if (i % 4 == 0) {
							course.setWeekName(data.get(i/4).getWeek());
							course.setDate(data.get(i/4).getDate());
						} else if (i % 4 == 1) {
							course.setContent(data.get((i-1)/4).getMorning());
						} else if (i % 4 == 2) {
							course.setContent(data.get((i-2)/4).getAfternoon());
						} else if (i % 4 == 3) {
							course.setContent(data.get((i-3)/4).getEvening());
						}
						courses.add(course);
					}
					
					// A new adapter on each successful load replaces whatever the grid showed
					// before.
					mAdapter = new GridAdapter(context);
					mAdapter.setList(courses);
					mGridView.setAdapter(mAdapter);
				}
				
				G.dismissProgressDialog();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_drawform);
		initViews();
		ViewTreeObserver vto = myFormView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// The listener removes itself so init and the labels are applied only once, at the
				// first draw after layout. Returning true lets that draw go ahead.
				myFormView.getViewTreeObserver().removeOnPreDrawListener(this);
				int height = myFormView.getMeasuredHeight();
				int width = myFormView.getMeasuredWidth();
				myFormView.init(width, height);
				myFormView.setRowAndColText(rowText, colText);
				return true;
			}
		});
		initData();
		initListeners();

	}

	private void initListeners() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions 0, 4, 8 and so on are day header cells and open nothing.
				if(position % 4 != 0){
					Intent intent = new Intent(context, DetailCourseTableActivity.class);
					intent.putExtra("week", judgeWhichWeek(position));
					intent.putExtra("time", judgeWhichTime(position));
					
					startActivityForResult(intent, 1);
				}
				
			}
		});
	}

	/**
	 * Header positions match no branch and return null.
	 */
	protected String judgeWhichTime(int position) {
		String time = null;
		if(position % 4 == 1){
			time = "morning";
		}else if(position % 4 == 2){
			time = "afternoon";
		}else if(position % 4 == 3){
			time = "evening";
		}
		
		return time;
	}

	/**
	 * Returns position/4+1 as a string for content cells 1 to 27, so 14 gives "4". Header
	 * positions and anything past 27 return null.
	 */
	protected String judgeWhichWeek(int position) {
		String week = null;
		
		switch (position) {
		case 1:
		case 2:
		case 3:
			week = "1";
			break;
		case 5:
		case 6:
		case 7:
			week = "2";
			break;
		case 9:
		case 10:
		case 11:
			week = "3";
			break;
		case 13:
		case 14:
		case 15:
			week = "4";
			break;
		case 17:
		case 18:
		case 19:
			week = "5";
			break;
		case 21:
		case 22:
		case 23:
			week = "6";
			break;
		case 25:
		case 26:
		case 27:
			week = "7";
			break;

		default:
			break;
		}
		
		return week;
	}

	private void initViews() {
		setMTtile("课程表");
		setTopRightImg(R.drawable.table_course_add);
		setTopRightHelp(R.drawable.help).setVisibility(View.VISIBLE);

		myFormView = (FormView) findViewById(R.id.formId);
		mGridView = (GridView) findViewById(R.id.grid);
	}

	private void initData() {
		// Without a network only a toast is shown. No dialog is opened and no message is sent, so
		// the grid stays as it was.
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			// 网络获取
			TDUtils.execute(new Runnable() {

				@Override
				public void run() {
					try {
						// This runs on the worker thread, and the handler then reads mome_result
						// on the main thread. If the request or parsing throws, the handler gets
						// no result, not the previous load's.
						getMemoModel();
					} catch (Exception e) {
						mome_result = null;
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				}
			});

		} else {
			G.toast(context, R.string.no_avaiable_net);
		}

	}

	protected void getMemoModel() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("memo");
		ha.add("list");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		ha.put("user_id", UserInfoSaver.getUid());
		
		// An invalid response body makes the JSONObject constructor throw. The worker's catch then
		// clears the result.
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			// This write happens on the worker thread, and the sendEmptyMessage that follows hands
			// the value to the handler.
			mome_result = MJsonUtils.getJsonBean(TableCourseModel.class, root);
		}
	}

	/**
	 * Handles the title bar's right image (add) and help buttons. Add uses request code 1, so
	 * saving there also triggers a reload.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_right_img:
			Intent intent = new Intent(context, AddCourseActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_top_right_help:
			startActivity(new Intent(context, MemoIntroActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is shared by the add and detail screens, so an OK result from either
		// refetches the whole list.
		if (resultCode == RESULT_OK && requestCode == 1) {
			initData();
		}
	}
}
