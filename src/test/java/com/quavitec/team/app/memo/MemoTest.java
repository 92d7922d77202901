/*
 * Tests the weekly memo table and the screens it opens. CourseTableActivity shows a 28-cell grid,
 * DetailCourseTableActivity lists the memos of one slot, and AddCourseActivity adds or edits a
 * memo through date and time pickers. Screens started for a result are built by hand from the
 * recorded intent. saved, backTo and reload hand the result back with receiveResult and wait for
 * the caller's adapter to change, since each reload sets a new one. Expected dates are computed
 * from LocalDate.now(), so the checks hold on any day.
 */
package com.quavitec.team.app.memo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.index.AddCourseActivity;
import com.quavitec.team.app.activitys.index.CourseTableActivity;
import com.quavitec.team.app.activitys.index.DetailCourseTableActivity;
import com.quavitec.team.app.activitys.index.MemoIntroActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MemoTest extends PhoneCase {

	/** Grid position of a slot (1 morning, 2 afternoon, 3 evening; 0 the header) of today. */
	static int today(int slot) {
		// Each of the seven days has four cells: a header followed by three slots. Worked:
		// Wednesday's getValue is 3, so its header is (3 - 1) * 4 = 8 and its afternoon is 10.
		return (LocalDate.now().getDayOfWeek().getValue() - 1) * 4 + slot;
	}

	@Test
	public void weekTableShowsTheWeekAndOpensItsScreens() throws Exception {
		login();
		CourseTableActivity a = table();
		GridView grid = (GridView) a.findViewById(R.id.grid);
		View[] cells = cells(grid);
		// This steps back to the current week's Monday; on a Thursday (value 4), for example, it
		// subtracts 3 days.
		LocalDate monday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1);
		assertEquals("周一", text(cells[0], R.id.item_grid_project));
		assertEquals(monday.format(DateTimeFormatter.ofPattern("MM月dd日")), text(cells[0], R.id.item_grid_time));
		// Sunday's header is at (7 - 1) * 4 = 24.
		assertEquals("周日", text(cells[24], R.id.item_grid_project));
		int orange = a.getResources().getColor(R.color.theme_organe);
		// other is the next day's header, which wraps from Sunday's 24 back to Monday's 0.
		int today = today(0), other = (today + 4) % 28;
		assertEquals(orange, ((TextView) cells[today].findViewById(R.id.item_grid_time)).getCurrentTextColor());
		assertNotEquals(orange, ((TextView) cells[other].findViewById(R.id.item_grid_time)).getCurrentTextColor());
		// Monday morning holds two memos, Wednesday afternoon one, Monday evening none.
		assertEquals("钢琴..", text(cells[1], R.id.item_grid_project));
		assertEquals("09:00", text(cells[1], R.id.item_grid_time));
		assertEquals("2", text(cells[1], R.id.table_dots));
		assertEquals("英语", text(cells[10], R.id.item_grid_project));
		assertEquals("1", text(cells[10], R.id.table_dots));
		// An empty slot hides its title.
		assertEquals(View.INVISIBLE, cells[3].findViewById(R.id.item_grid_project).getVisibility());

		grid.performItemClick(cells[10], 10, 10);
		IntentForResult slot = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(DetailCourseTableActivity.class.getName(), slot.intent.getComponent().getClassName());
		// Wednesday is week "3", and slot 2 sends "afternoon".
		assertEquals("3", slot.intent.getStringExtra("week"));
		assertEquals("afternoon", slot.intent.getStringExtra("time"));
		grid.performItemClick(cells[8], 8, 8);
		// Cell 8 is a header and opens nothing.
		assertNull(shadowOf(a).getNextStartedActivityForResult());

		a.findViewById(R.id.btn_top_right_img).performClick();
		assertEquals(AddCourseActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

		a.findViewById(R.id.btn_top_right_help).performClick();
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals(MemoIntroActivity.class.getName(), help.getComponent().getClassName());
		final WebView web = (WebView) Robolectric.buildActivity(MemoIntroActivity.class, help).setup().get()
				.findViewById(R.id.memo_intro);
		// The help text is loaded through loadDataWithBaseURL, so the test waits until such a call
		// is recorded.
		await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("课程表使用说明"));
	}

	@Test
	public void addsAMemoThroughThePickers() throws Exception {
		login();
		CourseTableActivity table = table();
		table.findViewById(R.id.btn_top_right_img).performClick();
		IntentForResult req = shadowOf(table).getNextStartedActivityForResult();
		AddCourseActivity add = Robolectric.buildActivity(AddCourseActivity.class, req.intent).setup().get();
		assertEquals("新增课程信息", text(add.getWindow().getDecorView(), R.id.tv_top_title));
		// The pickers open on today, so pressing set writes today's date.
		pick(add, R.id.start_date);
		pick(add, R.id.end_date);
		time(add, R.id.start_time, 19);
		time(add, R.id.end_time, 20);
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"));
		assertEquals(today, text(add.getWindow().getDecorView(), R.id.start_date));
		assertEquals(today, text(add.getWindow().getDecorView(), R.id.end_date));
		((TextView) add.findViewById(R.id.memo_title)).setText("游泳课");
		saved(add, req, table, "添加成功");
		// The new memo goes into today's evening cell, today(3).
		View evening = cells((GridView) table.findViewById(R.id.grid))[today(3)];
		assertEquals("游泳..", text(evening, R.id.item_grid_project));
		assertEquals("19:00", text(evening, R.id.item_grid_time));
		assertEquals("1", text(evening, R.id.table_dots));
	}

	@Test
	public void editsAMemoFromItsDay() throws Exception {
		login();
		CourseTableActivity table = table();
		// Cell 1 is Monday morning.
		DetailCourseTableActivity day = day(table, 1);
		ListView list = (ListView) day.findViewById(R.id.lv_course);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("钢琴课", text(row, R.id.tv_subject));
		row.findViewById(R.id.memo_edit).performClick();
		IntentForResult req = shadowOf(day).getNextStartedActivityForResult();
		// The edit form is started with request code 1.
		assertEquals(1, req.requestCode);
		AddCourseActivity add = Robolectric.buildActivity(AddCourseActivity.class, req.intent).setup().get();
		View v = add.getWindow().getDecorView();
		assertEquals("修改课程信息", text(v, R.id.tv_top_title));
		// The form opens filled with the memo's saved values.
		assertEquals("2024年09月02日", text(v, R.id.start_date));
		assertEquals("2099年06月30日", text(v, R.id.end_date));
		assertEquals("09:00", text(v, R.id.start_time));
		assertEquals("钢琴课", text(v, R.id.memo_title));
		((TextView) add.findViewById(R.id.memo_title)).setText("小提琴课");
		saved(add, req, day, "修改成功");
		assertEquals("小提琴课", text(list.getAdapter().getView(0, null, list), R.id.tv_subject));
		// Editing keeps both memos in the slot.
		assertEquals(2, list.getAdapter().getCount());
		backTo(table, day);
		assertEquals("小提..", text(cells((GridView) table.findViewById(R.id.grid))[1], R.id.item_grid_project));
	}

	@Test
	public void deletesThePressedMemo() throws Exception {
		login();
		CourseTableActivity table = table();
		DetailCourseTableActivity day = day(table, 1);
		final ListView list = (ListView) day.findViewById(R.id.lv_course);
		final ListAdapter before = list.getAdapter();
		// The long-click listener is called directly with row 0's view, as a long press would call
		// it.
		list.getOnItemLongClickListener().onItemLongClick(list, before.getView(0, null, list), 0, 0);
		AlertDialog confirm = latest();
		assertEquals("确定要删除这条课程信息", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the press up to the request (its progress dialog), not the reply: rows drawn
		// while the reply is on its way must not change which row goes.
		for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Row 1 is bound while the delete is still pending. Row 0's memo must still be the one
		// removed, which leaves 绘画.
		before.getView(1, null, list);
		await(() -> list.getAdapter() != before);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("绘画", text(list.getAdapter().getView(0, null, list), R.id.tv_subject));
		backTo(table, day);
		View[] cells = cells((GridView) table.findViewById(R.id.grid));
		// The table's Monday morning cell now shows the remaining memo with a count of 1.
		assertEquals("绘画", text(cells[1], R.id.item_grid_project));
		assertEquals("1", text(cells[1], R.id.table_dots));
	}

	@Test
	public void aSlotEditedEmptyShowsNoRow() throws Exception {
		login();
		DetailCourseTableActivity day = day(table(), 10); // Wednesday afternoon: 英语 alone
		ListView list = (ListView) day.findViewById(R.id.lv_course);
		list.getAdapter().getView(0, null, list).findViewById(R.id.memo_edit).performClick();
		IntentForResult req = shadowOf(day).getNextStartedActivityForResult();
		AddCourseActivity add = Robolectric.buildActivity(AddCourseActivity.class, req.intent).setup().get();
		((TextView) add.findViewById(R.id.start_time)).setText("19:00"); // to the evening
		saved(add, req, day, "修改成功");
		// The slot is now empty, so the reload leaves the list with no adapter rather than an
		// empty one.
		assertNull(list.getAdapter());
	}

	@Test
	public void failedRequestsAreToldAndEndTheDialog() throws Exception {
		login();
		CourseTableActivity table = table();
		DetailCourseTableActivity day = day(table, 1);
		ListView list = (ListView) day.findViewById(R.id.lv_course);
		breakRoute("/api/memo/delete");
		ShadowToast.reset();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		told("网络连接失败，请稍后重试");
		// The delete failed, so both rows stay.
		assertEquals(2, list.getAdapter().getCount());

		breakRoute("/api/memo/pub");
		list.getAdapter().getView(0, null, list).findViewById(R.id.memo_edit).performClick();
		IntentForResult req = shadowOf(day).getNextStartedActivityForResult();
		AddCourseActivity add = Robolectric.buildActivity(AddCourseActivity.class, req.intent).setup().get();
		ShadowToast.reset();
		// Confirming the prefilled edit form while pub is broken leaves the form open.
		add.findViewById(R.id.btn_comfirm).performClick();
		told("网络连接失败，请稍后重试");
		assertFalse(add.isFinishing());

		breakRoute("/api/memo/detail");
		ShadowToast.reset();
		shadowOf(day).receiveResult(req.intent, Activity.RESULT_OK, null); // the reload fails: the rows stay
		told("加载失败，请稍后重试");
		assertEquals(2, list.getAdapter().getCount());

		breakRoute("/api/memo/list");
		ShadowToast.reset();
		// Building a new table while the list route is broken makes its first load fail.
		Robolectric.buildActivity(CourseTableActivity.class).setup();
		told("加载失败，请稍后重试");
	}

	/** The request is answered: its failure toasted and the progress dialog gone. */
	static void told(String toast) throws Exception {
		settle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void checksTheFormInOrder() throws Exception {
		// Built with no extras, the form starts blank.
		AddCourseActivity add = Robolectric.buildActivity(AddCourseActivity.class).setup().get();
		int[] fields = { R.id.start_date, R.id.end_date, R.id.start_time, R.id.end_time, R.id.memo_title };
		String[] values = { "2026年01月05日", "2026年01月05日", "09:00", "10:00", "一二三四五六七八九十十" };
		String[] toasts = { "请选择开始日期", "请选择结束日期", "请选择起始时间", "请选择结束时间", "请输入课程名称",
				"课程名称不可超过10个字" };
		// Each press toasts the first empty field, which is then filled. There are six toasts for
		// five fields; the sixth is for the eleven-character title.
		for (int i = 0; i < toasts.length; i++) {
			add.findViewById(R.id.btn_comfirm).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				((TextView) add.findViewById(fields[i])).setText(values[i]);
			}
		}
		((TextView) add.findViewById(R.id.memo_title)).setText("一二三四五六七八九十");
		// Ten characters is the limit. The press adds no toast, and the request's dialog later
		// closes.
		int shown = ShadowToast.shownToastCount();
		add.findViewById(R.id.btn_comfirm).performClick();
		assertEquals(shown, ShadowToast.shownToastCount());
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pickersReopenOnWhatTheyWrote() throws Exception {
		AddCourseActivity add = Robolectric.buildActivity(AddCourseActivity.class).setup().get();
		add.findViewById(R.id.start_date).performClick();
		DatePicker date = (DatePicker) latest().findViewById(R.id.datepicker);
		assertEquals(LocalDate.now().getDayOfMonth(), date.getDayOfMonth());
		// DatePicker months count from 0, so 8 is September and the field reads 2025年09月01日.
		date.updateDate(2025, 8, 1);
		// pick with 0 presses set on the picker that is already open.
		pick(add, 0);
		assertEquals("2025年09月01日", text(add.getWindow().getDecorView(), R.id.start_date));
		add.findViewById(R.id.start_date).performClick();
		date = (DatePicker) latest().findViewById(R.id.datepicker);
		assertEquals(2025, date.getYear());
		assertEquals(8, date.getMonth());
		assertEquals(1, date.getDayOfMonth());

		add.findViewById(R.id.start_time).performClick();
		TimePicker time = (TimePicker) latest().findViewById(R.id.timepicker);
		time.setHour(9);
		time.setMinute(5);
		pick(add, 0);
		// Hours and minutes are zero-padded, so 9:05 is written as "09:05".
		assertEquals("09:05", text(add.getWindow().getDecorView(), R.id.start_time));
		// Reopening the field, the picker shows the value it wrote.
		add.findViewById(R.id.start_time).performClick();
		time = (TimePicker) latest().findViewById(R.id.timepicker);
		assertEquals(9, time.getHour());
		assertEquals(5, time.getMinute());
	}

	/** The table started from its registered intent, once its grid is filled. */
	static CourseTableActivity table() throws Exception {
		final CourseTableActivity a = Robolectric.buildActivity(CourseTableActivity.class).setup().get();
		await(() -> ((GridView) a.findViewById(R.id.grid)).getAdapter() != null);
		return a;
	}

	/** The day screen opened from the table's cell, once its list is filled. */
	static DetailCourseTableActivity day(CourseTableActivity table, int cell) throws Exception {
		GridView grid = (GridView) table.findViewById(R.id.grid);
		// The cell view from cells is passed in as the tapped view.
		grid.performItemClick(cells(grid)[cell], cell, cell);
		// Built from the intent the table started for a result.
		final DetailCourseTableActivity d = Robolectric
				.buildActivity(DetailCourseTableActivity.class, shadowOf(table).getNextStartedActivityForResult().intent)
				.setup().get();
		await(() -> ((ListView) d.findViewById(R.id.lv_course)).getAdapter() != null);
		return d;
	}

	/** Saves the form: the toast, the result OK, and the caller reloads with it. */
	static void saved(final AddCourseActivity add, IntentForResult req, Activity caller, String toast)
			throws Exception {
		add.findViewById(R.id.btn_comfirm).performClick();
		await(() -> add.isFinishing());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// reload waits on the caller's adapter, so the caller must set a new adapter when it
		// receives OK.
		reload(caller, req.intent, add);
	}

	/** The day screen returns to the table, which reloads on its result. */
	static void backTo(CourseTableActivity table, DetailCourseTableActivity day) throws Exception {
		// The day screen must have set OK before its result is handed back.
		assertEquals(Activity.RESULT_OK, shadowOf(day).getResultCode());
		reload(table, day.getIntent(), day);
	}

	static void reload(Activity caller, Intent request, Activity done) throws Exception {
		// The table reloads its grid, and the day screen reloads its list.
		final View list = caller.findViewById(caller instanceof CourseTableActivity ? R.id.grid : R.id.lv_course);
		final Object before = ((android.widget.AdapterView<?>) list).getAdapter();
		// Passes on the finished screen's own result code and data, as the platform would on
		// finish.
		shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		await(() -> ((android.widget.AdapterView<?>) list).getAdapter() != before);
	}

	/** Opens the field's picker (unless 0) and presses 设置 on it. */
	static void pick(Activity a, int field) throws Exception {
		if (field != 0) {
			a.findViewById(field).performClick();
		}
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Passing through await with a condition that is already true lets queued work run before
		// the caller reads the field.
		await(() -> true);
	}

	/** Sets the time field to hour:00 through its picker. */
	static void time(Activity a, int field, int hour) throws Exception {
		a.findViewById(field).performClick();
		TimePicker picker = (TimePicker) latest().findViewById(R.id.timepicker);
		picker.setHour(hour);
		picker.setMinute(0);
		pick(a, 0);
	}

	static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The 28 cells, bound in order as the grid binds them. */
	static View[] cells(GridView grid) {
		// 28 = 7 days × 4 cells. getView with null inflates each cell fresh, in the grid's order.
		View[] out = new View[28];
		for (int i = 0; i < 28; i++) {
			out[i] = grid.getAdapter().getView(i, null, grid);
		}
		return out;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
