/*
 * Opens a signing popup for one form signature field and writes the signed result back into the
 * form. onFormContent records the field's map and the current activity, then showSignPop looks up
 * or builds a SignPopWindow keyed by fieldName. When the user finishes signing, the popup's
 * callback builds display and value strings through SignatureUtils, packs them into one
 * MJINGESignature, sends it through setContentToForm and records it in
 * InitSingnatureContorl.signatureList. The signMap and signPopWindowMap caches live as long as the
 * shared instance, which clearInstance discards.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.app.Activity;
import android.content.Intent;

import com.rentedex.apps.m1.common.vo.signature.MJINGESignature;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.common.form.BaseRunJavaScript;
import com.rentedex.saas.android.model.common.form.entity.JsonEntity;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;
import com.rentedex.saas.android.model.common.form.excontrols.lang.ExtendedControlsable;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.signa.DrawSignView;
import com.rentedex.saas.android.model.signa.SignPopWindow;
import com.rentedex.saas.android.model.signa.entity.SignatureData;
import com.rentedex.saas.android.model.signa.utile.SignatureUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SingnatureControl extends ExtendedControlsable {

    private static Controlsable instance = null;

    private Activity operActivity;
    /**
     * Parsed Properties per fieldName, built from the first fieldValue seen for that key and
     * reused for every later signature on it.
     */
    private Map<String, Properties> signMap;
    /**
     * One popup per fieldName, reused across taps so a field keeps its sized window; emptied
     * whenever the hosting activity changes.
     */
    private Map<String, SignPopWindow> signPopWindowMap;
    /**
     * The map from the latest onFormContent call; both showSignPop and the popup callback read
     * field names and ids from it.
     */
    private LinkedHashMap<String, Object> tempMap = null;

    public static synchronized Controlsable getInstance() {
        if (instance == null) {
            instance = new SingnatureControl();
        }
        return instance;
    }

    /**
     * Dropping the shared instance discards both caches, so the next getInstance starts with no
     * stored Properties or popups.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public void onFormContent(Object content) {
        Activity tempOperActivity = getActivity();
        // 当activity发生改变的时候，重置所有的popwindow
        if (operActivity != tempOperActivity && signPopWindowMap != null) {
            signPopWindowMap.clear();
        }
        operActivity = tempOperActivity;

        LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) content;
        tempMap = map;
        // 显示签章的客户端PopWindow
        showSignPop();

    }

    /**
     * 设置签章图片数据，组装entity并回填到表单
     */
    private void setContentToForm(List<MJINGESignature> list) {
        try {
            // 设置图片数据
            for (MJINGESignature sing : list) {
                SignatureData date = SignatureUtils.getPicInfoForDocument(sing.getFieldValue());
                sing.setPicData(date.getPicData());
            }

            JsonEntity<List<MJINGESignature>> json = new JsonEntity<List<MJINGESignature>>();
            json.setCommand(JsonEntity.C_iFormCommand_ShowSingnature);
            json.setValue(list);

            transformEntityToFormstring(json);
        } catch (IOException e) {
            LogM.i("signDrawError", "set signature to form error " + e.toString());
            // Clearing the list on failure tells the popup callback, which checks isEmpty, not to
            // record this signature in InitSingnatureContorl.signatureList.
            list.clear();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 显示签章的客户端PopWindow
     */
    private void showSignPop() {
        // Signing is refused with a notice when no SD card is present, before any cache is
        // touched.
        if (!FilePathUtils.judgeIsExistSdCard()) {
            getActivity().sendNotifacationBroad("无sd卡，不能进行签章操作");
            return;
        }

        if (tempMap == null) {
            return;
        }

        // 初始化签章集合
        if (signMap == null) {
            signMap = new HashMap<String, Properties>();
        }
        // fieldName：签章的唯一标识
        if (tempMap.containsKey("fieldName") && tempMap.get("fieldName") != null) {
            String signKey = tempMap.get("fieldName").toString();
            if (!signMap.containsKey(signKey)) {// 不包含改签章唯一标识，添加到签章结合中
                // fieldValue must be present here, since its toString is parsed into the field's
                // Properties.
                signMap.put(signKey, SignatureUtils.getProperties(tempMap.get("fieldValue").toString()));
            }

            if (signPopWindowMap == null) {
                signPopWindowMap = new HashMap<String, SignPopWindow>();
            }
            SignPopWindow spop = null;
            // 根据fieldName获取签章的PopWindow
            if (signPopWindowMap.containsKey(signKey)) {// 包含该签章的PopWindow，直接从集合中拿出
                spop = signPopWindowMap.get(signKey);
            } else {// 不包含，创建对象
                int w = 0, h = 0;
                // The raw width and height strings are stored unchanged on the result; only their
                // digits size the popup.
                final String sw = tempMap.get("width").toString(), sh = tempMap.get("height").toString();
                try {
                    w = Integer.valueOf(getNum(sw));
                    h = Integer.valueOf(getNum(sh));
                } catch (Exception e) {
                    LogM.i("signDrawError", "获取控件的高宽出错");
                }
                final int signWidth = w, signHeight = h;
                spop = new SignPopWindow(getActivity(), signWidth, signHeight, new DrawSignView.IReturnDate() {
                    /** 取消 **/
                    public void selectCancle() {
                    }

                    /**
                     * path 返回的图片路径 signName 返回的签章名称
                     */
                    public void selectDate(String path, String signName) {
                        if (path == null || "".equals(path)) {
                            return;
                        }
                        String returndata = path;
                        // The key and ids are read from tempMap when the user finishes signing,
                        // not when the popup was built.
                        String signKey = tempMap.get("fieldName").toString();
                        Properties mapProperties = null;
                        if (signMap.containsKey(signKey)) {
                            mapProperties = signMap.get(signKey);
                        }

                        boolean hasSign = false;
                        // A non-empty signName marks the result as carrying a named signature, and
                        // that flag is passed to creatValueString.
                        if (((signName != null) && !"".equals(signName))) {
                            LogM.i("bbb", signName);
                            hasSign = true;
                        }

                        // The current member's organisation name goes into both the display bitmap
                        // and the value string.
                        String name = ((M1ApplicationContext) getActivity().getApplication()).getCurrMember()
                                .getOrgName();
                        // Mutable holder passed to creatValueString; here its hight is read only
                        // for the log line.
                        IntHight org = new IntHight();

                        // The final flag is true only when the form's model type is the document
                        // type.
                        String displayS = SignatureUtils.creatDisplayBitmap(name, returndata, mapProperties, signWidth,
                                signHeight, javaScript.getModelType() == BaseRunJavaScript.C_iModelType_doc);
                        String valueS = SignatureUtils.creatValueString(name, returndata, mapProperties, signWidth,
                                signHeight, javaScript.getModelType() == BaseRunJavaScript.C_iModelType_doc, hasSign,
                                org);
                        // Nothing reaches the form unless both the display image and the value
                        // string were produced.
                        if (displayS != null && valueS != null) {
                            LogM.i((org.hight + "      #33333333333333333333333333333333333333333   ") + sh + "   "
                                    + (signHeight > org.hight ? sh : org.hight + ""));
                            List<MJINGESignature> list = new ArrayList<MJINGESignature>();
                            MJINGESignature a = new MJINGESignature();
                            a.setFieldValue(valueS);
                            a.setPicData(displayS);
                            a.setFieldName(tempMap.get("fieldName").toString());
                            a.setRecordID(tempMap.get("recordID").toString());
                            a.setSummaryID(tempMap.get("summaryID").toString());
                            a.setVersion(tempMap.get("version").toString());
                            a.setWidth(sw);
                            a.setHeight(sh);

                            list.add(a);
                            setContentToForm(list);

                            // When the form was updated, the new list is stored under this fieldName in
                            // InitSingnatureContorl.signatureList.
                            if (!list.isEmpty()) {
                                InitSingnatureContorl.signatureList.put(signKey, list);
                            }
                        }

                    }
                });
                signPopWindowMap.put(signKey, spop);
            }
            // Whether new or cached, the popup is shown over the form's WebView.
            spop.showSignPopWindow(javaScript.getWebView());
        } else {
            // A payload without a usable fieldName cannot be keyed, so only a notice is sent.
            getActivity().sendNotifacationBroad("fileName is null");
        }
    }

    /**
     * Keeps only the digits of s and parses them. "120px" gives 120. "auto" leaves an empty string
     * whose parse fails and yields 10, and null yields 0. The digits of "1.5em" are joined, giving
     * 15.
     */
    private int getNum(String s) {
        if (s != null) {
            String b = "";
            for (char c : s.toCharArray()) {
                if (c >= '0' && c <= '9') {
                    b += c;
                }
            }
            try {
                return Integer.valueOf(b);
            } catch (Exception e) {
                LogM.i("tag", "error get pic wdith or higth " + e.toString());
                return 10;
            }
        }
        return 0;
    }

    /**
     * Mutable int holder handed to SignatureUtils.creatValueString by reference.
     */
    public class IntHight {
        public int hight;
    }

}
