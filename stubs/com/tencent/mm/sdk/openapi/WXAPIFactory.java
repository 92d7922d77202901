// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): WeChat sign-in, sharing
// and payment. WeChat counts as installed and registerApp succeeds. sendReq only adds the request
// to the static list SENT and returns true; it never signs in or pays by itself.
//
// handleIntent reads WeChat's answer from the extras of the intent that started the entry
// activity, as WeChat would send it:
//   "type"    int    1 = sign-in answer (SendAuth.Resp), 5 = payment answer (PayResp)
//   "errCode" int    BaseResp.errCode (0 ok, -2 cancelled by the user, -4 sign-in denied, ...)
//   "errStr"  String BaseResp.errStr (optional)
//   "code"    String SendAuth.Resp.code, the sign-in code (type 1 only)
// An intent without "type" 1 or 5 and an "errCode" is not an answer: handleIntent returns false
// and calls nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
    public static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi();
    }

    private static class StandInApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            SENT.add(req);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("errCode")) {
                return false;
            }
            BaseResp resp;
            int type = intent.getIntExtra("type", 0);
            if (type == 1) {
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.code = intent.getStringExtra("code");
                resp = authResp;
            } else if (type == 5) {
                resp = new PayResp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra("errCode", 0);
            resp.errStr = intent.getStringExtra("errStr");
            handler.onResp(resp);
            return true;
        }
    }
}
