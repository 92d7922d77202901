/*
 * Pulls the resultStatus value out of a payment result string with a regex. resultStatus stays
 * empty when the input is null or has no such field.
 */
package com.quavitec.team.app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝 PayTask.pay 返回的字符串，形如 resultStatus={9000};memo={...};result={...}。
 */
public class Result {

	private static final Pattern STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");

	/** 9000 成功，8000 处理中，6001 取消，4000 失败；字符串里没有这一项时为空串。 */
	public String resultStatus = "";

	public Result(String rawResult) {
		if (rawResult != null) {
			Matcher m = STATUS.matcher(rawResult);
			// find takes the first match, and group 1 is the text inside the braces, such as
			// "9000".
			if (m.find()) {
				resultStatus = m.group(1);
			}
		}
	}
}
