/*
 * Reads the title bar settings sent from JS out of a JSON object into four fields; the no-argument
 * constructor and the setters let the same entity be filled by hand instead.
 */
package com.rentedex.saas.android.model.cmp.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收js传来的设置顶部bar的Entity
 */
public class JSSetTitleBarParamEntity {
    public static final String TYPE = "type";
    public static final String BTN_TEXT = "text";
    public static final String POINT = "point";
    public static final String CALLBACK_NAME = "callBackName";
    
    /**
     * 类型
     */
    private int type;
    /**
     * 按钮的文案
     */
    private String btnText;
    private int point;
    /**
     * 回调的js name
     */
    private String callbackName;
    
    
    /**
     * Keys are read in the order type, text, point, callBackName. The first missing or mistyped
     * key throws JSONException, which is only printed: fields read before it keep their values and
     * the rest stay 0 or null. So with no "point" key, type and btnText are set while point is 0
     * and callbackName is null. A null object leaves every field at its default.
     */
    public JSSetTitleBarParamEntity(JSONObject jsonObject) {
        if(jsonObject != null ) {
            try {
                this.type  = jsonObject.getInt(TYPE);
                this.btnText = jsonObject.getString(BTN_TEXT);
                this.point = jsonObject.getInt(POINT);
                this.callbackName = jsonObject.getString(CALLBACK_NAME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    public JSSetTitleBarParamEntity() {
        
    }
    
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getBtnText() {
        return btnText;
    }
    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }
    public int getPoint() {
        return point;
    }
    public void setPoint(int point) {
        this.point = point;
    }
    public String getCallbackName() {
        return callbackName;
    }
    public void setCallbackName(String callbackName) {
        this.callbackName = callbackName;
    }
    
    
}
