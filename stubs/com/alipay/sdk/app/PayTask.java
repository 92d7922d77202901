// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): billing. pay() adds the order string
// to the static list ORDERS and always answers unpaid, as a user who cancels:
// resultStatus={6001};memo={用户中途取消};result={}
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayTask {
    public static final List<String> ORDERS = Collections.synchronizedList(new ArrayList<String>());

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        ORDERS.add(orderInfo);
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
