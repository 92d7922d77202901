package com.quavitec.team.app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quavitec.team.app.MainActivity;
import com.nostra13.universalimageloader.utils.L;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Activity管理类
 */
public class ScreenManager extends Application {
	/**
	 * Created lazily by getInstance; the constructor is private.
	 */
	private static ScreenManager instance;
	private Intent intent;
	private Class<?> currentActivity = MainActivity.class;
	/**
	 * Holds activities in the order they were added, and the last element is treated as the top.
	 * exitApplication and exitActivity only finish activities and leave them in this list. Besides
	 * removeAndFinish, removeAty and setmList, the base activities drop themselves from it when
	 * they are destroyed.
	 */
	private LinkedList<Activity> mList = new LinkedList<Activity>();

	private ScreenManager() {
	}

	public static ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	// 添加Activity
	public void addActivity(Activity activity) {
		mList.addLast(activity);
	}

	// 退出整个程序
	public void exitApplication() {
		try {
			// The try wraps the whole loop, so one exception ends it and any later activities stay
			// unfinished.
			for (Activity activity : mList) {
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 只退出子模块
	public void exitActivity() {
		try {
			// Activities whose local class name contains "Login.LoginActivity" or
			// "app.MainActivity" are kept. The test is a substring match on the name relative to
			// the app's package, which is the whole class name here.
			for (Activity activity : mList) {
				if (activity != null && !activity.isFinishing()
						&& !activity.getLocalClassName().contains("Login.LoginActivity")
						&& !activity.getLocalClassName().contains("app.MainActivity")
						) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断现在处于一个什么Activity<br>
	 */
	public Class<?> whichActivity() {
		return currentActivity;
	}

	/**
	 * 获得Activity列表，列表为空时返回null<br>
	 */
	public LinkedList<Activity> getActivityList() {
		// Returns the live list itself rather than a copy, or null when it is empty.
		return (mList != null && mList.size() > 0) ? mList : null;
	}

	public Activity peekAty() {
		// Reads the last entry without removing it. Returns null when empty.
		return mList.size() == 0 ? null : mList.getLast();
	}
	
	public Activity getActivityByClass(Class clazz) {
		Iterator<Activity> iterator = mList.iterator();
		while (iterator.hasNext()) {
			Activity aty = iterator.next();
			// Needs an exact class match, so subclasses do not match. The earliest added instance
			// wins.
			if (aty.getClass().equals(clazz)) {
				return aty;
			}
		}
		return null;

	}
	
	public void removeAndFinish(Class... clazzs) {
		for (int i = 0; i < clazzs.length; i++) {
			// Only the first instance of each class is removed and finished; later duplicates
			// stay.
			Activity aty = getActivityByClass(clazzs[i]);
			if (aty != null) {
				mList.remove(aty);
				L.e("66666666");
				aty.finish();
			}
		}
	}

	/**
	 * 若aty是mList中最后一个Activity，将其从mList移除<br>
	 * 
	 * @param aty
	 *            <br>
	 */
	public void removeAty(Activity aty) {
		L.e("remove ");
		// Removes aty only when it is the most recently added entry; otherwise the list is
		// unchanged.
		Activity last = ScreenManager.getInstance().peekAty();
		if (last != null && last.equals(aty)) {
			System.out.println("aty" + aty);
			ScreenManager.getInstance().getmList().remove(aty);
		}

	}

	public LinkedList<Activity> getmList() {
		return mList;
	}

	public void setmList(LinkedList<Activity> mList) {
		this.mList = mList;
	}

}
