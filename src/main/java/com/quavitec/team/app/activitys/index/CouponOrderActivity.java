/*
 * Shows a coupon order form filled from the launching intent's extras, lets the user change the
 * quantity within the stock limit, and submits an order-creation request. A zero sale price
 * switches the form to a free-claim layout with quantity and totals hidden. The pay button checks
 * the name and phone, then courseSignUp posts the order on a background task and stores the parsed
 * reply in the shared result field. The handler then reads that field on the main thread and
 * either reports success for a zero total or opens the payment screen with the order number and
 * id. The quantity is kept in mShopNumber and copied into mNum and mAllPrice after each change.
 */
package com.quavitec.team.app.activitys.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.activities.pay.CoursePayActivity;
import com.quavitec.team.app.activitys.BaseActivity;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.model.LoginModel;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.MJsonUtils;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;
import com.drabevex.quavitec.R;

import java.math.BigDecimal;

import org.json.JSONObject;

public class CouponOrderActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Injection has to follow setContentView so the annotated fields resolve against this layout,
     * and initData needs those fields to be non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponorder);
        ViewUtils.inject(context);
        initData();
    }

    @ViewInject(R.id.coupon_order_reduce)
    private ImageView mReduce;//减号
    @ViewInject(R.id.coupon_order_add)
    private ImageView mAdd;//加号
    @ViewInject(R.id.coupon_order_num)
    private TextView mNum;//数量
    @ViewInject(R.id.coupon_order_tele)
    private EditText mTele;//手机号
    @ViewInject(R.id.coupon_order_name)
    private EditText mName;//姓名
    @ViewInject(R.id.coupon_order_pay)
    private Button btnPay;//支付
    @ViewInject(R.id.coupon_order_oldprice)
    private TextView mOldPrice;//原价
    @ViewInject(R.id.coupon_order_price)
    private TextView mPrice;//售价
    @ViewInject(R.id.coupon_order_allprice)
    private TextView mAllPrice;//总售价

    @ViewInject(R.id.trial_num)
    private TextView mTrialView;
    @ViewInject(R.id.num_box)
    private LinearLayout vNumBox;
    @ViewInject(R.id.sell_price_box)
    private RelativeLayout vSellPriceBox;
    @ViewInject(R.id.total_box)
    private RelativeLayout vTotalBox;

    /**
     * The total starts equal to the unit price because the quantity starts at 1, and the phone
     * field is prefilled from the stored user info.
     */
    private void initData()
    {
        setMTtile("提交订单");
        btnPay.setOnClickListener(this);
        mReduce.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        Intent intent = getIntent();

        // Removing ".00" turns "99.00" into "99", while "99.50" is shown unchanged.
        mOldPrice.setText("￥" + G.getTextIfNull(intent.getStringExtra("oldPrice")).replace(".00", ""));
        mPrice.setText("￥" + G.getTextIfNull(intent.getStringExtra("price")).replace(".00", ""));
        mAllPrice.setText("￥" + G.getTextIfNull(intent.getStringExtra("price")).replace(".00", ""));
        mTele.setText(UserInfoSaver.getPhone());

        // If the price extra is not a number, parseFloat throws and the catch leaves the paid
        // layout visible.
        try
        {
            //如果优惠券的现价为0，则显示为免费领取
            if (Float.parseFloat(G.getTextIfNull(intent.getStringExtra("price")).replace(".00", "")) == 0)
            {
                mTrialView.setVisibility(View.VISIBLE);
                //把数量、单价、总价都隐藏
                vNumBox.setVisibility(View.GONE);
                vSellPriceBox.setVisibility(View.GONE);
                vTotalBox.setVisibility(View.GONE);
                btnPay.setText("立即领取");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void doClick(View v)
    {

    }

    /**
     * The worker thread in courseSignUp writes this field before it sends message 0, and the
     * handler reads it after that message arrives.
     */
    protected LoginModel result;
    /**
     * The handler is created as the activity is built, so handleMessage runs on the UI thread
     * where views and toasts can be touched.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    if (result != null)
                    {
                        // An error value of "0" is treated as success, and any other value shows
                        // the server's message.
                        if (result.getError().equals("0"))
                        {
                            //价格是0，则不用支付，直接成功
                            if (Float.parseFloat(mAllPrice.getText().toString().trim().replace("￥", "")) == 0)
                            {
                                G.toast(context, "支付成功");
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("pos", 2);
                                startActivity(intent);

                            }
                            else
                            {
                                //从哪里来，回哪里去
                                MainApplication.couponReturn = getIntent().getIntExtra("type", 0) == 1 ? 2 : 1;
                                startActivity(new Intent(context, CoursePayActivity.class)
                                        .putExtra("price", mAllPrice.getText().toString())
                                        .putExtra("order_no", result.getData().getOrder_no())
                                        .putExtra("order_id", result.getData().getOrder_id())
                                );
                            }
                        }
                        else
                        {
                            G.toast(context, result.getMessage());
                        }
                    }
                    else
                    {
                        G.toast(context, "网络连接失败，请稍后重试");
                    }
                    // The dialog is dismissed for success, server error and null result alike,
                    // which pairs it with the showPd call in courseSignUp.
                    G.dismissProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks the name before the phone and reports only the first empty field; whitespace-only
     * text counts as filled.
     */
    protected boolean checkValid()
    {
        boolean valid = false;

        if (TextUtils.isEmpty(mName.getText().toString()))
        {
            G.toast(context, "请输入联系人姓名");
        }
        else if (TextUtils.isEmpty(mTele.getText().toString()))
        {
            G.toast(context, "请输入联系人手机号");
        }
        else
        {
            valid = true;
        }
        return valid;

    }

    //当前已经选择的商品数量
    private int mShopNumber = 1;
    protected void courseSignUp()
    {
        // Without a network only a toast is shown and no progress dialog is opened, so no message
        // reaches the handler.
        if (NetAide.isNetworkAvailable(context))
        {
            G.showPd(context);
            // The request runs off the main thread. Its outcome, or its failure as a null result,
            // reaches the UI only through handler message 0.
            TDUtils.execute(new Runnable()
            {

                @Override
                public void run()
                {
                    try
                    {
                        // "order" and "create" are added as path parts under "api", and
                        // coupon_count is taken from the displayed quantity text.
                        NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
                        ha.add("order");
                        ha.add("create");
                        ha.put("token", MainApplication.getInstance().getPhoneToken());
                        ha.put("coupon_id", getIntent().getStringExtra("coupon_id"));
                        ha.put("school_id", getIntent().getStringExtra("school_id"));
                        ha.put("user_id", UserInfoSaver.getUid());
                        ha.put("contact_man", mName.getText().toString());
                        ha.put("contact_phone", mTele.getText().toString());
                        ha.put("coupon_count", mNum.getText().toString());
                        // Text that is not JSON makes the constructor throw, so the catch sets
                        // result to null and the handler shows the network-failure toast.
                        JSONObject root = new JSONObject(NetAide.postJSONByPara(ha));
                        if (root != null)
                        {
                            result = MJsonUtils.getJsonBean(LoginModel.class, root);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        result = null;
                    }
                    handler.sendEmptyMessage(0);
                }
            });

        }
        else
        {
            G.toast(context, R.string.noconnection);
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.coupon_order_reduce:
                // The quantity is never lowered below 1.
                if (mShopNumber != 1)
                {
                    mShopNumber--;
                    mNum.setText("" + mShopNumber);
                    // Total is unit price times quantity; with a label of "￥3.33" and quantity 3
                    // the float product is close to 9.99.
                    float mAll = Float.parseFloat(mPrice.getText().toString().replace("￥", "")) * mShopNumber;
		    // 按至二位小数截断，并且不以四舍五入
                    mAllPrice.setText("￥" + (int)(mAll*100.0) / 100.0 + "".replace(".00", "").replace(".0", ""));
                    BigDecimal bg = new BigDecimal(mAll);
                    //按照二位小数配置,并且四舍五入
                    double f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    mAllPrice.setText("￥" + f1);
                }
                break;
            case R.id.coupon_order_add:
                // The stock extra, such as "5张", has its 张 suffix removed and becomes the upper
                // bound; the quantity rises only while it is below that number.
                String stock = getIntent().getStringExtra("stock");
                if (mShopNumber < Integer.parseInt(stock.replace("张", "")))
                {
                    mShopNumber++;
                    mNum.setText("" + mShopNumber);
                    float mAll = Float.parseFloat(mPrice.getText().toString().replace("￥", "")) * mShopNumber;
                    BigDecimal bg = new BigDecimal(mAll);
                    //按照二位小数配置
                    double f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    mAllPrice.setText("￥" + f1);
                }
                break;
            // The order request starts only when both contact fields are filled.
            case R.id.coupon_order_pay:
                if (checkValid())
                {
                    courseSignUp();
                }
                break;
        }

    }

    /**
     * Page tracking starts here and must be matched by the end call in onPause under the same page
     * name.
     */
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("优惠券体验券下单页面");
        MobclickAgent.onResume(this);
    }

    /**
     * Ends the page tracking begun in onResume, using the same page name so the two calls pair.
     */
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("优惠券体验券下单页面");
        MobclickAgent.onPause(this);
    }
}
