/*
 * Takes an order amount from the launching intent, loads the user's vouchers for that order, and
 * pays what remains through WeChat or Alipay, or settles the order directly when nothing remains.
 * Each network call follows the same pattern. A wrapper checks connectivity and shows a progress
 * dialog. A do* method then posts to the server through TDUtils and stores the parsed reply in a
 * field. Finally, a numbered message to handler reads that field and updates the UI. Voucher
 * selection and the payment requests share currentVoucher, totalPayPrice and realPayPrice, so the
 * last voucher chosen decides both the amount shown and the voucher_user_id sent.
 */
package com.quavitec.team.app.activities.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.model.IndexModel;
import com.quavitec.team.app.model.Voucher;
import com.quavitec.team.app.model.VoucherResult;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.Result;
import com.quavitec.team.app.util.TDUtils;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CoursePayActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.btn_top_left)
	private Button btnBack;
	protected int payTag = 2;// 1为支付宝，2为微信支付
	@ViewInject(R.id.order_pay)
	private TextView realPay;

	@ViewInject(R.id.voucher_content)
	private TextView voucherContent;
	@ViewInject(R.id.voucher_price)
	private TextView voucherPrice;
	@ViewInject(R.id.btn_weixin)
	private RadioButton mWeixinPay;
	@ViewInject(R.id.btn_alipay)
	private RadioButton mAlipay;
	@ViewInject(R.id.pay_price)
	private TextView mPrice;
	/**
	 * Created during field initialisation; onCreate registers the same app id before any WeChat
	 * request can be sent.
	 */
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
	
	@ViewInject(R.id.platformorga_btn_signup)
	private Button btnSignup;
	/**
	 * Stays null until the voucher reply is handled; doHandle, doAliPay and doWxPay all read its
	 * vuid.
	 */
	private Voucher currentVoucher = null;
	/**
	 * Holds the picker's display names in the same order as voucherResult's data list, so a picker
	 * index also indexes that list.
	 */
	private List<String> voucherList = new ArrayList<String>();
	/**
	 * Maps voucher name to list index; if two vouchers share a name, the later index overwrites
	 * the earlier one.
	 */
	private HashMap<String, Integer> voucherMap = new HashMap<String, Integer>();
	private int currentIndex = 0;

	/**
	 * realPayPrice is totalPayPrice minus the chosen voucher, never below zero; totalPayPrice
	 * keeps the undiscounted amount.
	 */
	private float realPayPrice = 0.0f;
	private float totalPayPrice = 0.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coursepay);
		// Injection must run before any @ViewInject field is used, and initData below uses them.
		ViewUtils.inject(context);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leads back with the same pos extra of 2 that onPaySuccess uses.
				Intent intent = new Intent(CoursePayActivity.this.context, MainActivity.class);
				intent.putExtra("pos", 2);
				startActivity(intent);

			}
		});
		initData();
	}

	private void initData() {
		// Accepts the amount under either the price key or the order_fee key, with price taking
		// precedence.
		String orderFee = getIntent().getStringExtra("price");
		if (orderFee == null) {
			orderFee = getIntent().getStringExtra("order_fee");
		}

		// With no amount, the page leaves at once and returns before any listener is set or
		// vouchers are fetched.
		if (orderFee == null) {
			G.toast(context, "参数错误，请重新支付");
			onPaySuccess();
			return;
		}
		// Strips the currency sign so a value such as "¥12.5" or "￥12.5" parses as 12.5.
		orderFee = orderFee.replaceAll("[¥￥]", "");
		// Both prices start equal; a voucher later lowers only realPayPrice.
		this.totalPayPrice = this.realPayPrice = Float.parseFloat(orderFee);
		mPrice.setText("¥" + orderFee + "元");
		// Prints the float, so "12.50" arrives as 12.5 and shows as "¥12.5元", while mPrice shows
		// the stripped string unchanged.
		realPay.setText("¥" + this.realPayPrice + "元");
		setMTtile("支付订单");
		btnSignup.setOnClickListener(this);
		mWeixinPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payTag = 2;
				mWeixinPay.setChecked(true);
				mAlipay.setChecked(false);

			}
		});
		mAlipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payTag = 1;
				mWeixinPay.setChecked(false);
				mAlipay.setChecked(true);

			}
		});
		// The voucher fetch finishes through handler message 3, which may lower realPayPrice
		// again.
		getVoucher();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voucher_box:
			showPickerView();
			break;
		case R.id.platformorga_btn_signup: {
			// A zero remainder, for example a 50 voucher on a 30 order, skips both gateways and
			// settles the order through handle().
			if (this.realPayPrice > 0.0f) {
				if (payTag == 2) {
					WxPay();
				} else if (payTag == 1) {
					AliPay();
				}
			} else {
				handle();
			}
		}
			break;
		}
	}

	private void showPickerView() {
		OptionsPickerView pvOptions = new OptionsPickerBuilder(this,
				new OnOptionsSelectListener() {

					@Override
					public void onOptionsSelect(int options1, int option2, int options3, View v) {
						// options1 is the picker row, which matches the index in voucherResult's
						// data because voucherList was filled in that order.
						currentIndex = options1;
						currentVoucher = voucherResult.getData().get(currentIndex);
						voucherContent.setText(currentVoucher.getVoucher_name());
						voucherPrice.setText("¥" + currentVoucher.getVoucher_price() + "元");
						realPayPrice = totalPayPrice
								- Float.parseFloat(currentVoucher.getVoucher_price());
						// Clamps the result, for example 30 minus 50 gives -20, which becomes 0
						// and routes the next signup tap to handle().
						if (realPayPrice < 0) {
							realPayPrice = 0;
						}
						realPay.setText("¥" + realPayPrice + "元");
					}
				})
				.setSelectOptions(currentIndex)
				.setOutSideCancelable(false).setCancelText("取消")
				.setSubmitText("选择").build();
		pvOptions.setPicker(voucherList);
		pvOptions.show();
	}

	/**
	 * 支付宝SDK
	 */

	public static final int SDK_PAY_FLAG = 10;

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and returns its
	 * result string through mHandler.
	 */
	private void startAlipay(final String orderInfo) {
		Runnable payRunnable = new Runnable() {

			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(CoursePayActivity.this);
				// 调用支付接口
				String result = alipay.pay(orderInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Result parses the raw Alipay string; only resultStatus is used to choose the toast.
			Result result = new Result((String) msg.obj);

			// 9000 leaves the page as paid, 8000 shows processing, 6001 shows cancelled and 4000
			// shows failed; any other code is shown as ID plus the code.
			if (result.resultStatus.equals("9000")) {
				onPaySuccess();
				Toast.makeText(CoursePayActivity.this, "支付成功", Toast.LENGTH_LONG).show();
			} else {
				if (result.resultStatus.equals("8000")) {
					Toast.makeText(CoursePayActivity.this, "正在处理中", Toast.LENGTH_LONG).show();
				} else if (result.resultStatus.equals("6001")) {
					Toast.makeText(CoursePayActivity.this, "取消支付", Toast.LENGTH_LONG).show();
				} else if (result.resultStatus.equals("4000")) {
					Toast.makeText(CoursePayActivity.this, "支付失败", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(CoursePayActivity.this, "ID:" + result.resultStatus,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	/**
	 * Starts MainActivity with pos 2; the missing-amount path, both gateway successes and a
	 * zero-amount settlement all end here.
	 */
	private void onPaySuccess() {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("pos", 2);
		startActivity(intent);
	}

	/**
	 * Wrappers WxPay, AliPay, getVoucher and handle differ only in the do* call and the message
	 * code they post: 2, 1, 3 and 4.
	 */
	private void WxPay() {

		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						doWxPay();
						// Posted only after doWxPay returns normally, so handler reads wxResult
						// after it has been assigned.
						handler.sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			G.toast(context, "请检查你的网络情况");
		}
	}

	private void AliPay() {

		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						doAliPay();
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			G.toast(context, "请检查你的网络情况");
		}
	}

	private void getVoucher() {

		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						doGetVoucher();
						handler.sendEmptyMessage(3);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			G.toast(context, "请检查你的网络情况");
		}
	}

	private void handle() {

		if (NetAide.isNetworkAvailable(context)) {
			G.showPd(context);
			TDUtils.execute(new Runnable() {
				@Override
				public void run() {
					try {
						doHandle();
						handler.sendEmptyMessage(4);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			G.toast(context, "请检查你的网络情况");
		}
	}

	/**
	 * Created while the activity is built, so it runs on the main thread; every case dismisses the
	 * progress dialog its wrapper opened.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Log.d("TEST", aliResult.toString());
				if (aliResult.getError().equals(0)) {
					String prepayStr = aliResult.getData();
					// Passes the server's prepared order string straight to PayTask.
					startAlipay(prepayStr);
				} else {
					Toast.makeText(CoursePayActivity.this, aliResult.getMessage(), Toast.LENGTH_LONG).show();
				}
				G.dismissProgressDialog();
				break;
			case 2:
				if (wxResult.getError().equals(0)) {
					WxPrepay wxPrepay = wxResult.getData();
					PayReq request = new PayReq();
					request.appId = wxPrepay.getAppid();
					request.partnerId = wxPrepay.getPartnerid();
					request.prepayId = wxPrepay.getPrepayid();
					// The package value is a fixed literal rather than a server value; the other
					// fields come from the prepay reply.
					request.packageValue = "Sign=WXPay";
					request.nonceStr = wxPrepay.getNoncestr();
					// Appending "" turns the timestamp into the string that PayReq expects.
					request.timeStamp = wxPrepay.getTimestamp() + "";
					request.sign = wxPrepay.getSign();
					Log.d("appid", request.appId);
					Log.d("partnerId", request.partnerId);
					Log.d("prepayId", request.prepayId);
					Log.d("packageValue", request.packageValue);
					Log.d("nonceStr", request.nonceStr);
					Log.d("timeStamp", request.timeStamp);
					Log.d("sign", request.sign);
					msgApi.sendReq(request);
				} else {
					Toast.makeText(CoursePayActivity.this, wxResult.getMessage(), Toast.LENGTH_LONG).show();
				}
				G.dismissProgressDialog();
				break;
			case 3:
				if (voucherResult.getError().equals("0")) {
					List<Voucher> vouchers = voucherResult.getData();
					// Adds a "no voucher" entry with price 0 and vuid 0, so choosing it sends
					// voucher_user_id 0.
					Voucher no = new Voucher();
					no.setVoucher_name("不使用代金券");
					no.setVoucher_price("0");
					no.setVuid(0);
					vouchers.add(no);
					
					if (vouchers.size() > 0) {
						// Preselects the highest price. For prices 5, 10 and then the added 0,
						// index 1 wins. The strict comparison keeps the first entry on a tie, and
						// if every price is 0 the first entry stays selected.
						float maxPrice = 0;
						currentVoucher = vouchers.get(0);
						for (int i = 0; i < vouchers.size(); i++) {
							Voucher v = vouchers.get(i);
							Log.i("XXXXP", v.getVoucher_price() + "");
							if (Float.parseFloat(v.getVoucher_price()) > maxPrice) {
								currentVoucher = v;
								currentIndex = i;
								maxPrice = Float.parseFloat(v.getVoucher_price());
							}
							voucherList.add(v.getVoucher_name());
							voucherMap.put(v.getVoucher_name(), i);
						}
					}
					voucherContent.setText(currentVoucher.getVoucher_name());
					voucherPrice.setText("¥" + currentVoucher.getVoucher_price() + "元");
					// Same clamped subtraction as the picker, so the initial remainder reflects
					// the preselected voucher.
					realPayPrice = totalPayPrice
							- Float.parseFloat(currentVoucher.getVoucher_price());
					if (realPayPrice < 0) {
						realPayPrice = 0;
					}
					realPay.setText("¥" + realPayPrice + "元");
				}
				G.dismissProgressDialog();
				break;
			case 4:
				if (handleResult.getError().equals("0")) {
					// A settled zero-amount order leaves the page as if paid; otherwise the server
					// message is shown.
					onPaySuccess();
				} else {
					Toast.makeText(CoursePayActivity.this, handleResult.getMessage(), Toast.LENGTH_LONG).show();
				}
				G.dismissProgressDialog();
				break;
			default:
				break;
			}
		}
	};
	private AliResult aliResult;
	private WxResult wxResult;

	private VoucherResult voucherResult;
	private IndexModel handleResult;
	/**
	 * Settles the order on the server side with the chosen voucher; it is used only when
	 * realPayPrice is 0.
	 */
	private void doHandle() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("order");
		ha.add("handle");
		ha.put("order_id", getIntent().getStringExtra("order_id"));
		ha.put("voucher_user_id", currentVoucher.getVuid());
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			handleResult = MJsonUtils.getJsonBean(IndexModel.class, root);
		}
	}

	/**
	 * Sends only order_id, since vouchers are listed per order before any is chosen.
	 */
	private void doGetVoucher() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("user");
		ha.add("voucher");
		ha.put("order_id", getIntent().getStringExtra("order_id"));
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			voucherResult = MJsonUtils.getJsonBean(VoucherResult.class, root);
		}
	}

	/**
	 * Requests an Alipay order string for this order with the chosen voucher applied on the server
	 * side.
	 */
	private void doAliPay() throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("alipay");
		ha.add("prepay");
		ha.put("order_id", getIntent().getStringExtra("order_id"));
		ha.put("voucher_user_id", currentVoucher.getVuid());
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			aliResult = MJsonUtils.getJsonBean(AliResult.class, root);
		}
	}

	private void doWxPay() throws Exception {
		// Requests WeChat prepay fields for the order and voucher; handler case 2 copies them into
		// a PayReq.
		NetAide.HttpArgs ha = new NetAide.HttpArgs("wxpay");
		ha.add("prepay");
		ha.put("order_id", getIntent().getStringExtra("order_id"));
		ha.put("voucher_user_id", currentVoucher.getVuid());
		JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
		if (root != null) {
			wxResult = MJsonUtils.getJsonBean(WxResult.class, root);
		}
	}

	private static final String TAG = "MicroMsg.SDKSample.PayActivity";

	@Override
	public void onResume() {

		super.onResume();
		// Page name and duration tracking start here and stop in onPause.
		MobclickAgent.onPageStart("订单支付"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单支付");
		MobclickAgent.onPause(this);
	}
}
