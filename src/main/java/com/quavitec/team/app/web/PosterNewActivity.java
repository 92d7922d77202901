/*
 * Shows a poster image for a course pack or an activity and lets a long press share it to WeChat.
 * initViews picks the poster URL from the type extra and loads it into the image view. The long
 * press opens an action sheet, and the button chosen sets the WeChat scene. shareImageToWx
 * prepares a launcher-icon fallback on the calling thread, then downloads the poster on a new
 * thread and sends the request through msgApi, which is created when the activity object is
 * constructed.
 */
package com.quavitec.team.app.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.util.NetAide;
import com.quavitec.team.app.util.UserInfoSaver;
import com.quavitec.team.app.util.wxpaylist.Util;
import com.drabevex.quavitec.R;

import java.net.URL;

@SuppressWarnings("deprecation")
public class PosterNewActivity extends AppCompatActivity {
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

    @ViewInject(R.id.poster)
    private ImageView poster;

    private String posterUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster);
        ViewUtils.inject(this);
        initViews();
    }

    /**
     * Gives each share request its own transaction id. By Java precedence, the null check chooses
     * between the bare time and type plus time. Example: type "img" at 1234 ms gives "img1234",
     * and null gives "1234".
     */
    public String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    public void setMTtile(String title) {
        // In a layout without the title view, findViewById returns null. The resulting exception
        // is caught and printed so the screen still opens.
        try {
            TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
            tv_top_title.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareImageToWx(final String imgUrl, final String title, final String desc, final int scene) {
        // The launcher-icon image and its 150x150 thumbnail are a fallback: if opening imgUrl
        // throws, the message is still sent with the icon. The source bitmap is recycled once the
        // thumbnail exists.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        WXImageObject imgObj = new WXImageObject(bmp);

        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        msg.title = title;
        msg.description = desc;
        final Bitmap[] thumbBmp = {Bitmap.createScaledBitmap(bmp, 150, 150, true)};
        bmp.recycle();

        // The poster is downloaded on a new thread because Android does not allow network access
        // on the main thread, and the request is sent from that thread too.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(new URL(imgUrl).openStream());
                    WXImageObject imgObj = new WXImageObject(bitmap);
                    msg.mediaObject = imgObj;
                    thumbBmp[0] = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                msg.thumbData = Util.bmpToByteArray(thumbBmp[0], true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = scene;
                Log.i("__SHARE WECHAT", "IMAGE");
                msgApi.sendReq(req);
            }
        }).start();
    }

    private void initViews() {
        setMTtile("长按图片可分享");

        Intent intent = getIntent();

        String type = intent.getStringExtra("type");


        // Only "suit" and "act" set posterUrl and the long-press listener. Any other type, or
        // none, loads no poster and wires no long press.
        if (type != null) {
            Log.i("__POSTER", type);
            if (type.equals("suit")) {
                String suitId = intent.getStringExtra("suit_id");
                String schoolId = intent.getStringExtra("school_id");
                // Example: suit_id 5 and school_id 9 give
                // /h5/poster/suit?user_id=<uid>&suit_id=5&school_id=9. A missing extra appears as
                // the text null.
                posterUrl = Contact.API_URL + "/h5/poster/suit?user_id=" + UserInfoSaver.getUid() + "&suit_id=" + suitId + "&school_id=" + schoolId;
                NetAide.setRoundImage(poster, posterUrl);
                poster.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showSheet();
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            } else if (type.equals("act")) {
                String actId = intent.getStringExtra("id");
                posterUrl = Contact.API_URL + "/h5/poster/act?user_id=" + UserInfoSaver.getUid() + "&id=" + actId;
                Log.i("__POSTER", posterUrl);
                NetAide.setRoundImage(poster, posterUrl);
                poster.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showSheet();
                        return true;
                    }
                });
            }
        }
    }

    private void showSheet() {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("微信好友", "微信朋友圈")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Index 0 is the friends button and uses WeChat's chat scene 0. The
                        // Moments button uses scene 1, the timeline.
                        if (index == 0) {
                            shareImageToWx(posterUrl, "海报", "海报", 0);
                        } else {
                            shareImageToWx(posterUrl, "海报", "海报", 1);
                        }
                    }
                }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("课包海报");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("课包海报");
        MobclickAgent.onPause(this);
    }
}
