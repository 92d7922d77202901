/*
 * Keeps one main-thread Handler and at most one ProgressDialog in static fields, and offers
 * toasts, that progress dialog, confirm dialogs and a few string and start helpers. Toast and
 * progress calls go through onMain, which runs the work at once on the main thread and posts it
 * otherwise. The confirm dialogs run on the caller's thread. init must run before any toast or
 * progress call from a worker thread.
 */
package com.quavitec.team.app.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 全局的提示、进度框和对话框。可在工作线程中调用：界面操作都会转到主线程执行。
 */
public class G {
	private static Handler handler;
	private static ProgressDialog pd;

	public static void init() {
		handler = new Handler(Looper.getMainLooper());
	}

	private static void onMain(Runnable r) {
		// Comparing loopers tells whether the caller is on the main thread. From a worker thread
		// the work goes through handler, which init must already have set.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}

	public static void toast(final Context context, final String msg) {
		onMain(new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void toast(Context context, int resId) {
		toast(context, context.getString(resId));
	}

	/** 显示进度框，同一时间只有一个 */
	public static void showPd(final Context context) {
		onMain(new Runnable() {
			public void run() {
				// Closing the previous dialog first keeps pd pointing at the only dialog shown, so
				// dismissProgressDialog can close it.
				closePd();
				pd = new ProgressDialog(context);
				pd.setMessage("加载中，请稍后...");
				pd.show();
			}
		});
	}

	public static void dismissProgressDialog() {
		onMain(new Runnable() {
			public void run() {
				closePd();
			}
		});
	}

	private static void closePd() {
		if (pd != null) {
			// An exception from dismiss is only printed, and pd is cleared either way, so the next
			// showPd starts fresh.
			try {
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			pd = null;
		}
	}

	/** 确认框：ok 为确认按钮的文字，msg 为内容 */
	public static void showCommenDialog(Context context, String ok, String msg, Runnable onOk) {
		showCommenDialog(context, ok, msg, onOk, null);
	}

	public static void showCommenDialog(Context context, String ok, String msg, final Runnable onOk,
			final Runnable onCancel) {
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(ok, run(onOk)).setNegativeButton("取消", run(onCancel))
				.show();
	}

	/** 带标题的确认框 */
	public static void showDialog(Context context, String title, String msg, Runnable onOk) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", run(onOk)).setNegativeButton("取消", null).show();
	}

	/**
	 * A null Runnable gives a listener that does nothing, so that button only closes the dialog.
	 */
	private static DialogInterface.OnClickListener run(final Runnable r) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (r != null) {
					r.run();
				}
			}
		};
	}

	public static String getTextIfNull(String s) {
		return s == null ? "" : s;
	}

	/** 用颜色资源包裹文字，供 Html.fromHtml 使用 */
	public static String getHtmlColor(Context context, String text, int colorRes) {
		// Masking with 0xFFFFFF drops the alpha byte: 0xFF00FF00 becomes 0x00FF00, which formats
		// as "00FF00" and gives <font color=#00FF00>text</font>.
		int color = context.getResources().getColor(colorRes) & 0xFFFFFF;
		return "<font color=#" + String.format("%06X", color) + ">" + text + "</font>";
	}

	public static void startActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
