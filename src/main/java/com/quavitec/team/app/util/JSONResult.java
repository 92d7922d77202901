/*
 * Wraps a JSON reply whose top level carries an int "status" and a string "msg": parsing fills
 * status and msg and keeps the whole object for getObj, and any failure leaves status 0 so
 * isSuccess reports false.
 */
package com.quavitec.team.app.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONResult {
    /**
     * Defaults until a reply is parsed: status 0 makes isSuccess false.
     */
    private int status = 0;
    private String msg = "请求失败，请稍候重试";
    private JSONObject root;

    public JSONResult() {
    }

    public JSONResult(int status, String msg) {
        super();
        this.status = status;
        this.msg = msg;
    }

    public JSONResult(NetAide.HttpArgs ha) {
        try {
            setObj(NetAide.getJSONByPara(ha));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONResult(String json) {
        setObj(json);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * If "msg" is missing, root and status are already set before the exception; reSet then puts
     * status back to 0 and keeps the current msg.
     */
    public void setObj(String json) {
        try {
            setObj(new JSONObject(json));
        } catch (Exception e) {
            reSet();
            e.printStackTrace();
        }
    }

    public void setObj(JSONObject jsonObject) throws JSONException {
        // Assigned before the lookups, so getObj returns the object even when they throw.
        root = jsonObject;
        setStatus(root.getInt("status"));
        setMsg(root.getString("msg"));
    }

    public JSONObject getObj() {
        return root;
    }

    public void reSet() {
        setStatus(0);
        setMsg(msg);
    }

    /**
     * Only a positive status counts: 0 or -1 gives false.
     */
    public boolean isSuccess() {
        return status > 0;
    }
}
