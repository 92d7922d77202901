package com.quavitec.team.app.jpush;

/**
 * 应用图标上的角标数字。各厂商的桌面角标接口不在这里，只记住当前应显示的数字。
 */
public class PushNumber {
	private static int badge;

	public static void setBadge(int count) {
		badge = count;
	}
}
