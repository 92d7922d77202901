/*
 * Shows a form for adding a timetable course entry, or editing one when the launching intent
 * carries a non-empty memo_id, in which case the fields are prefilled from the intent extras. Date
 * and time text views are filled through picker dialogs. Each picker is seeded with the field's
 * current text, or with the moment captured at startup. The confirm button runs checkValid, then
 * uploadMemo hands getBasicModel to TDUtils.execute, which posts the form to the memo/pub API and
 * stores the parsed reply in basic_result. Handler message 0 then reads basic_result on the main
 * thread and, on error code "0", returns RESULT_OK and closes.
 */
package com.quavitec.team.app.activitys.index;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.TableCourseModel;
import com.quavitec.team.app.util.DateTimePickerUtil;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.util.Calendar;

import org.json.JSONObject;

public class AddCourseActivity extends BaseActivity {

    /** 课程表基础数据 */
    private TableCourseModel basic_result;
    /** 组件 */
    private TextView start_date, end_date, start_time, end_time;
    /** 课程名称,课程介绍 */
    private EditText memo_title, memo_content;
    /** 修改时的课程id */
    private String memo_id = "";
    /** 初始日期,时间 */
    private String initDate, initTime;

    /**
     * basic_result is set by getBasicModel, or nulled when it throws, before message 0 is sent, so
     * this handler always sees the outcome of the latest request.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the main thread. Message 0 is sent after getBasicModel, with no result when it
        // threw.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Only error "0" toasts and finishes. A failed request is told; any other code
                    // just closes the progress dialog. Both leave the form open for another try.
                    if (basic_result == null) {
                        G.toast(context, "网络连接失败，请稍后重试");
                    } else if (basic_result.getError().equals("0")) {
                        if (memo_id.length() > 0)
                            G.toast(context, "修改成功");
                        else
                            G.toast(context, "添加成功");
                        // The intent carries no extras; the caller only learns through RESULT_OK
                        // that the save succeeded.
                        Intent intent = new Intent(context, CourseTableActivity.class);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    // Runs for every outcome, so the dialog opened in uploadMemo is closed whether
                    // the save worked or not.
                    G.dismissProgressDialog();
                    break;
                default:
                    break;
            }
        };
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_course);
        initViews();
    }

    private void initViews() {
        // The title extra only picks the heading; whether the save edits an existing entry is
        // decided separately by memo_id below.
        if (getIntent().getStringExtra("title") != null)
            setMTtile("修改课程信息");
        else
            setMTtile("新增课程信息");
        start_date = (TextView) findViewById(R.id.start_date);
        end_date = (TextView) findViewById(R.id.end_date);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        memo_title = (EditText) findViewById(R.id.memo_title);
        memo_content = (EditText) findViewById(R.id.memo_content);
        Intent intent = getIntent();
        // Whenever memo_id is given, the start_date and end_date extras are expected too, since
        // they are transformed without a null check.
        if (!TextUtils.isEmpty(intent.getStringExtra("memo_id"))) {
            memo_id = intent.getStringExtra("memo_id");
            // The first dash becomes 年, every remaining dash becomes 月, and 日 is appended, so a
            // value shaped Y-M-D is shown as Y年M月D日, the same form the date fields use.
            start_date.setText(intent.getStringExtra("start_date").replaceFirst("-", "年").replace("-", "月") + "日");
            end_date.setText(intent.getStringExtra("end_date").replaceFirst("-", "年").replace("-", "月") + "日");
            start_time.setText(intent.getStringExtra("start_time"));
            end_time.setText(intent.getStringExtra("end_time"));
            memo_title.setText(intent.getStringExtra("memo_title"));
            memo_content.setText(intent.getStringExtra("memo_content"));
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // Month is 1-based after the +1, and no part is zero-padded, so 9:05 in the morning gives
        // "9:5" and the third month gives "3月".
        initDate = year + "年" + month + "月" + day + "日";
        initTime = hours + ":" + min;
    }

    /**
     * Checks fields in on-screen order and toasts only the first problem, returning true only when
     * all pass. The content field may stay empty, and a title of 11 chars fails the length limit.
     */
    private boolean checkValid() {
        if (TextUtils.isEmpty(start_date.getText().toString()))
            G.toast(context, "请选择开始日期");
        else if (TextUtils.isEmpty(end_date.getText().toString()))
            G.toast(context, "请选择结束日期");
        else if (TextUtils.isEmpty(start_time.getText().toString()))
            G.toast(context, "请选择起始时间");
        else if (TextUtils.isEmpty(end_time.getText().toString()))
            G.toast(context, "请选择结束时间");
        else if (TextUtils.isEmpty(memo_title.getText().toString()))
            G.toast(context, "请输入课程名称");
        else if (memo_title.getText().toString().length() > 10)
            G.toast(context, "课程名称不可超过10个字");
        else
            return true;
        return false;
    }

    public void doClick(View v) {
        switch (v.getId()) {
            // Each picker receives the view it writes its choice into.
            case R.id.start_date:
                DateTimePickerUtil dateTimePickerUtil = new DateTimePickerUtil(context, start_date.getText().toString().length() > 0 ? start_date.getText().toString()
                    : initDate,
                    null);
                dateTimePickerUtil.datePickerDialog(start_date);
                break;
            case R.id.end_date:
                dateTimePickerUtil = new DateTimePickerUtil(context, end_date.getText().toString().length() > 0 ? end_date.getText().toString() : initDate,
                    null);
                dateTimePickerUtil.datePickerDialog(end_date);
                break;
            case R.id.start_time:
                dateTimePickerUtil = new DateTimePickerUtil(context, null, start_time.getText().toString().length() > 0 ? start_time.getText().toString() : initTime);
                dateTimePickerUtil.timePickerDialog(start_time);
                break;
            case R.id.end_time:
                dateTimePickerUtil = new DateTimePickerUtil(context, null, end_time.getText().toString().length() > 0 ? end_time.getText().toString() : initTime);
                dateTimePickerUtil.timePickerDialog(end_time);
                break;
            case R.id.btn_comfirm:
                if (checkValid())
                    uploadMemo();
                break;
        }
    }

    private void uploadMemo() {
        if (NetAide.isNetworkAvailable(context)) {
            G.showPd(context);
            TDUtils.execute(new Runnable() {
                public void run() {
                    try {
                        getBasicModel();
                    } catch (Exception e) {
                        // Clearing basic_result makes the handler report a network failure instead
                        // of acting on a reply left from an earlier attempt.
                        basic_result = null;
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);
                }
            });
        } else {
            G.toast(context, R.string.no_avaiable_net);
        }
    }

    /**
     * An empty memo_id is sent for a new entry; a non-empty one targets the entry being edited.
     */
    protected void getBasicModel() throws Exception {
        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
        ha.add("memo");
        ha.add("pub");
        ha.put("token", MainApplication.getInstance().getPhoneToken());
        ha.put("user_id", UserInfoSaver.getUid());
        ha.put("memo_id", memo_id);
        // Date and time texts are sent exactly as displayed, joined by a space, so Y年M月D日 and
        // 14:30 become "Y年M月D日 14:30".
        ha.put("memo_start_time", start_date.getText().toString() + " " + start_time.getText().toString());
        ha.put("memo_end_time", end_date.getText().toString() + " " + end_time.getText().toString());
        ha.put("memo_title", memo_title.getText().toString());
        ha.put("memo_intro", memo_content.getText().toString());
        // A malformed reply throws here, which uploadMemo turns into a null basic_result.
        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
        if (root != null) {
            basic_result = MJsonUtils.getJsonBean(TableCourseModel.class, root);
        }
    }

    public void onResume() {
        super.onResume();
        // The page name must match the one in onPause so the analytics library can pair the start
        // and end of the visit.
        MobclickAgent.onPageStart("添加课程表");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加课程表");
        MobclickAgent.onPause(this);
    }
}
