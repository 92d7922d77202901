/*
 * Lists course-table memo entries for the weekday and time passed in the launching intent, and
 * lets the user add, edit or delete them. initData fetches through getMemoModel on a worker
 * thread, and the handler rebuilds the list adapter on the main thread from list_result. A long
 * press asks for confirmation, then deletes through deleteNewsCourse. It records the row in
 * currentPos, so message 1 can drop that row locally once the server agrees. Adding from the
 * top-right image and editing from a row's icon both open AddCourseActivity with request code 1,
 * and a RESULT_OK return reloads the list and passes RESULT_OK back.
 */
package com.quavitec.team.app.activitys.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.adapter.ListItem;
import com.quavitec.team.app.adapter.ListItemObjAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.ForumModel;
import com.quavitec.team.app.model.ForumModel.Forum;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.NetAide.HttpArgs;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class DetailCourseTableActivity extends BaseActivity {

	@ViewInject(R.id.lv_course)
	private ListView mListView;
	/**
	 * Last parsed list reply. It is written on the worker and read by the handler, the long-press
	 * listener and the delete handling, whose positions index into its data list.
	 */
	private ForumModel list_result ;
	private ListItemObjAdapter<Forum> mAdapter;
	/**
	 * Parsed reply of the last delete request, or null when that request failed.
	 */
	protected LoginModel result;
	/**
	 * Row position of the delete in flight. It is set before the request so that message 1 removes
	 * the same index.
	 */
	public int currentPos;

	/**
	 * What 0 means the list has loaded. What 1 means a delete reply has arrived. What 2 means the
	 * list failed to load; the rows and list_result of the last load stay.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// A reply with a nonzero error code changes nothing on screen; only the dialog
				// closes.
				if (list_result.getError().equals("0")) {
					ArrayList<Forum> models = list_result.getData();
					// A null or empty list empties the list, so no row of a previous load stays
					// visible.
					if (models != null && models.size() > 0) {
						mAdapter = new ListItemObjAdapter<Forum>(context,
								  models, new basic_item(
										models));
						mListView.setAdapter(mAdapter);
						
						mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(AdapterView<?> arg0,
									View view, final int position, long arg3) {
								// The item is looked up now, while the position still matches the
								// adapter's rows.
								final Forum item = list_result.getData().get(position);
								G.showCommenDialog(context, "确定", "确定要删除这条课程信息", new Runnable() {
									@Override
									public void run() {
										// row removed from the list once the server confirms
										currentPos = position;
										deleteNewsCourse(item);
									}
								});
								// Returning false reports the long press as not handled.
								return false;
							}
						});
					} else {
						mListView.setAdapter(null);
					}
				}
				G.dismissProgressDialog();
				break;
			case 1:
				if (result == null) {
					G.toast(context, "网络连接失败，请稍后重试");
				} else if (result.getError().equals("0")) {
					// Removing by currentPos relies on list_result being the list the long press
					// indexed. The adapter is then rebuilt over the shortened list.
					list_result.getData().remove(currentPos);
					ArrayList<Forum> models = list_result.getData();
					G.toast(context, "删除成功");
						mAdapter = new ListItemObjAdapter<Forum>(context,
								models, new basic_item(
										models));
					mListView.setAdapter(mAdapter);
					Intent intent = new Intent(context, CourseTableActivity.class);
					// RESULT_OK tells the caller the table changed once this screen finishes.
					setResult(RESULT_OK, intent);
				}
				G.dismissProgressDialog();
				break;
			case 2:
				G.toast(context, "加载失败，请稍后重试");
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
		setContentView(R.layout.activity_detail_course_table);
		ViewUtils.inject(this);
		setMTtile("课程信息");
		setTopRightImg(R.drawable.table_course_add);
		initData();
		initListener();
	}

	private void initListener() {

	}

	private void initData() {
		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						getMemoModel();
						// Message 0 is sent only when getMemoModel returns normally; any throw
						// sends 2 instead.
						handler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}

				}
			});
		} else {
			// Without a network only a toast shows, and the current rows stay.
			G.toast(context, R.string.no_avaiable_net);
		}
	}

	/**
	 * Called on the worker thread. Parse and network exceptions propagate to initData's catch,
	 * which then sends message 2.
	 */
	protected void getMemoModel() throws Exception {
		HttpArgs ha = new HttpArgs("api");
		ha.add("memo");
		ha.add("detail");
		ha.put("token", MainApplication.getInstance().getPhoneToken());
		// The memo set is chosen by user id plus the week and time extras of the launching intent.
		ha.put("user_id", UserInfoSaver.getUid());
		ha.put("weekday", getIntent().getStringExtra("week"));
		ha.put("time", getIntent().getStringExtra("time"));
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			list_result = MJsonUtils.getJsonBean(ForumModel.class, root);
		}

	}

	private class basic_item implements ListItem {
		/**
		 * The rows getView indexes; when built in the handler, this is the same list object as
		 * list_result's data.
		 */
		ArrayList<Forum> models;

		public basic_item(ArrayList<Forum> models) {
			this.models = models;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			Viewholder holder = null;
			// holder is stored under a per-position tag key
			if (convertView == null || convertView.getTag(2130837832 + position) == null) {
				holder = new Viewholder();
				convertView = getInflate().inflate(
						R.layout.item_detail_table, null);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.tv_subject = (TextView) convertView
						.findViewById(R.id.tv_subject);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.memo_edit = (ImageView) convertView
						.findViewById(R.id.memo_edit);
				convertView.setTag(2130837832 + position, holder);
			} else {
				holder = (Viewholder) convertView.getTag(2130837832 + position);
			}
			// The edit listener captures this row's item, and each bind installs a new listener
			// for the current one.
			final Forum item = models.get(position);
			holder.tv_date.setText("开始日期："
					+ item.getMemo_start_date() + "("
					+ item.getMemo_week() + ") \r\n上课时间："
					+ item.getMemo_start_time() + " - "
					+ item.getMemo_end_time());
			holder.tv_subject.setText(item.getMemo_title());
			holder.tv_content.setText(item.getMemo_intro());
			holder.memo_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, AddCourseActivity.class);
					intent.putExtra("memo_title", item.getMemo_title());
					intent.putExtra("memo_content", item.getMemo_intro());
					intent.putExtra("start_date", item.getMemo_start_date());
					intent.putExtra("end_date", item.getMemo_end_date());
					intent.putExtra("start_time", item.getMemo_start_time());
					intent.putExtra("end_time", item.getMemo_end_time());
					intent.putExtra("memo_id", item.getMemo_id());
					intent.putExtra("title", "修改课程信息");
					// Uses the same request code as the add button, so onActivityResult handles
					// edits and additions alike.
					startActivityForResult(intent, 1);
				}
			});
			return convertView;
		}

		class Viewholder {

			TextView tv_subject;
			TextView tv_content;
			TextView tv_date;
			ImageView memo_edit;

		}

	}

	/**
	 * The top-right image opens AddCourseActivity with no extras. The edit icon, by contrast,
	 * prefills the fields and passes memo_id.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_right_img:
			Intent intent = new Intent(context, AddCourseActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes or a cancelled result leave the list as it is.
		if (resultCode == RESULT_OK && requestCode == 1) {
			initData();
			// The table behind this screen reloads too.
			setResult(RESULT_OK);
		}
	}

	/**
	 * Deletes by memo_id on a worker thread and posts what 1 with the parsed reply (none when the
	 * request failed).
	 */
	private void deleteNewsCourse(final Forum item) {
		// Without a network only a toast shows; no message 1 follows, and currentPos keeps the
		// chosen row.
		if(NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						HttpArgs ha= new HttpArgs("api");
						ha.add("memo");
						ha.add("delete");
						ha.put("token", MainApplication.getInstance().getPhoneToken());
						ha.put("user_id", UserInfoSaver.getUid());
						ha.put("memo_id", item.getMemo_id());
						JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
						if (root != null)
							result = MJsonUtils.getJsonBean(
									LoginModel.class, root);
					}catch (Exception e) {
						// Clearing the field keeps message 1 from reusing an earlier reply and
						// makes it report a network error.
						result = null;
						e.printStackTrace();
					}
					// Sent after success or failure, so the progress dialog closes.
					handler.sendEmptyMessage(1);
				}
			});
		}else{
			G.toast(context, R.string.noconnection);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detail_course_table, menu);
		// true makes the inflated menu show.
		return true;
	}

}
