/*
 * Static helpers that turn screen input into LbsBiz calls for attendance sign-in records. Each
 * resolves a named LbsBiz method through MultiVersionController, packs the arguments (usually a
 * parameter map plus a Context or Activity), runs it with ExecuteAsy and hands the result to a
 * BizExecuteListener, either the caller's or one built here. Map keys are the request field names
 * the LbsBiz call receives. transSaveAttendanceInfo first checks that every photo has attachment
 * parameters, and on success broadcasts "exitAct" and finishes the activity with result 1012;
 * getAttendanceInfoById opens SignInDetailActivity with the fetched record.
 */
package com.rentedex.saas.android.model.lbs.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.apps.lbs.vo.MAttendanceListVO;
import com.rentedex.apps.lbs.vo.MAttendanceOther;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.lbs.LbsBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.lbs.amap.activity.SignInDetailActivity;
import com.rentedex.saas.android.model.lbs.entity.LBSPhotoEntity;
import com.rentedex.saas.android.model.lbs.view.LBSRefreshListLayout;
import com.rentedex.saas.android.provider_local.lbs.amap.domain.AMapLocationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBSRequestToView {

    /**
     * Requests one page of records for the given user, passed as both userId and ownerId, with
     * empty start and end times, category 36, and page size C_iLBSPageSize starting at startIndex.
     * The result goes only to the caller's listener.
     */
    public static void getAttendanceListInfo(long id, final LBSRefreshListLayout listview, int startIndex,
                                             final TArrayListAdapter<MAttendanceListItem> adapter, BizExecuteListener<MAttendanceListVO> listener) {
        MethodInvokeInfo invokeInfo = MultiVersionController.getMethodInvokeInfo(
                LbsBiz.class, "getAttendanceListInfo", null);

        // Moves the list back to position 0 before each page request.
        listview.getListView().setMSelection(0);
        final Object[] arguments = new Object[2];
        Map<String, Object> sssitem = new HashMap<String, Object>();
        sssitem.put("category", 36);
        sssitem.put("userId", id);
        sssitem.put("ownerId", id);
        sssitem.put("startTime", "");
        sssitem.put("endTime", "");
        sssitem.put("index", startIndex);
        sssitem.put("size", M1AndroidContast.C_iLBSPageSize);
        arguments[0] = sssitem;
        arguments[1] = listview.getContext();
        ExecuteAsy.execute_asy(invokeInfo, arguments, listener);
    }

    /**
     * Same request as getAttendanceListInfo, but with the given date bounds, no category key and
     * no change to the list position.
     */
    public static void searchAttendanceListInfo(long id, String startDate, String endDate, final LBSRefreshListLayout listview, int index, BizExecuteListener<MAttendanceListVO> listener) {
        MethodInvokeInfo invokeInfo = MultiVersionController.getMethodInvokeInfo(
                LbsBiz.class, "getAttendanceListInfo", null);
        final Object[] arguments = new Object[2];
        Map<String, Object> sssitem = new HashMap<String, Object>();
        sssitem.put("userId", id);
        sssitem.put("startTime", startDate);
        sssitem.put("ownerId", id);
        sssitem.put("endTime", endDate);
        sssitem.put("index", index);
        sssitem.put("size", M1AndroidContast.C_iLBSPageSize);
        arguments[0] = sssitem;
        arguments[1] = listview.getContext();
        ExecuteAsy.execute_asy(invokeInfo, arguments, listener);
    }


    /**
     * Saves a sign-in with photos, comment, location and @-users. atUserMap is read under
     * "accountIDs" and "lbstype", and the activity must be an ActionBarBaseActivity.
     */
    public static void transSaveAttendanceInfo(final Activity activity,
                                               List<LBSPhotoEntity> entity,
                                               String comment, AMapLocationInfo myLocationPoint, HashMap<String, Object>
                                                       atUserMap) {
        List<MAttachmentParameter> attList = new ArrayList<MAttachmentParameter>();
        // Collects attachment parameters up to the first photo without them; that photo either
        // shows a dialog and ends the method (when isSucess() is 2) or stops the loop.
        for (LBSPhotoEntity photo : entity) {
            if (photo.getAttParams() != null) {
                attList.add(photo.getAttParams());
            } else {
                if (photo.isSucess() == 2) {
                    String ok = activity.getResources().getString(R.string.common_tip);
                    String content = activity.getResources().getString(R.string.lbs_att_tip1);
                    ShowDifferentTypeDialog.createDialogByType((ActionBarBaseActivity) activity, 1, ok, content, null);
                    return;
                }
                break;
            }
        }

        // A stopped loop leaves attList shorter than the photo list. Example: three photos where
        // the second has no parameters and isSucess() is 1 give 1 != 3, so only the notification
        // is sent. An empty photo list gives 0 == 0 and the save proceeds.
        if (attList.size() != entity.size()) {// 照片没有上传成功
            ((ActionBarBaseActivity) activity).sendNotifacationBroad(activity.getString(R.string.lbs_cantsendforpic));
        } else {
            MethodInvokeInfo invokeInfo = MultiVersionController
                    .getMethodInvokeInfo(LbsBiz.class, "transSaveAttendanceInfo",
                            null);
            Object[] arguments = new Object[2];
            Map<String, Object> sssitem = new HashMap<String, Object>();
            sssitem.put("listAttachment", attList);
            // The values from getLongitudeME6 and getLatitudeME6 are sent unchanged; latitude goes
            // under the key lbsDimensionality.
            sssitem.put("lbsLongitude",
                    myLocationPoint.getLongitudeME6());
            sssitem.put("lbsDimensionality",
                    myLocationPoint.getLatitudeME6());
            sssitem.put("lbsAddr", myLocationPoint.getAddress());
            sssitem.put("lbsContinent",
                    myLocationPoint.getConetinent());
            sssitem.put("lbsCountry", myLocationPoint.getCountry());
            sssitem.put("lbsProvince", myLocationPoint.getProvince());
            sssitem.put("lbsCity", myLocationPoint.getCity());
            sssitem.put("lbsTown", myLocationPoint.getTown());
            sssitem.put("lbsStreet", myLocationPoint.getStreet());
            sssitem.put("createDate", myLocationPoint.getDate());
            sssitem.put("category", 36);
            sssitem.put("lbsComment", comment);
            sssitem.put("senderIds", atUserMap.get("accountIDs"));
            sssitem.put("lbsType", atUserMap.get("lbstype"));


            arguments[0] = sssitem;
            arguments[1] = activity;
            // The wait dialog is shown before the call starts and cancelled in both sucess and
            // error, so it cannot stay on screen after the request ends.
            final WaitDialog wd = new WaitDialog(activity)
                    .setContext(activity.getString(R.string.lbs_send));
            wd.show();
            ExecuteAsy.execute_asy(invokeInfo, arguments,
                    new BizExecuteListener<MBoolean>(activity) {

                        @Override
                        public void sucess(MBoolean result) {
                            wd.cancel();
                            ((ActionBarBaseActivity) activity).sendNotifacationBroad(activity
                                    .getString(R.string.lbs_signsucsecss));
                            // The "exitAct" broadcast goes out and the result is set before
                            // finish, so both happen while the activity is still alive.
                            Intent in = new Intent();
                            in.setAction("exitAct");
                            activity.sendBroadcast(in);

                            activity.setResult(1012);
                            activity.finish();
                        }

                        @Override
                        public void error(M1Exception e) {
                            wd.cancel();
                            super.error(e);
                        }

                    });
        }
    }


    /**
     * Saves a sign-in with at most one photo and category 2, sending fewer location fields than
     * transSaveAttendanceInfo (no continent, country, comment or senders). With a null entity the
     * listAttachment key is left out entirely.
     */
    public static void transSaveAttendance(Activity activity,
                                           LBSPhotoEntity entity, AMapLocationInfo myLocationPoint, BizExecuteListener<MString> listener) {
        MethodInvokeInfo invokeInfo = MultiVersionController
                .getMethodInvokeInfo(LbsBiz.class, "transSaveAttendance", null);
        Object[] arguments = new Object[2];
        List<MAttachmentParameter> attList = new ArrayList<MAttachmentParameter>();
        if (entity != null) {
            attList.add(entity.getAttParams());
        }
        Map<String, Object> sssitem = new HashMap<String, Object>();

        if (entity != null) {
            sssitem.put("listAttachment", attList);
        }
        sssitem.put("lbsLongitude", myLocationPoint.getLongitudeME6());
        sssitem.put("lbsDimensionality", myLocationPoint.getLatitudeME6());
        sssitem.put("lbsAddr", myLocationPoint.getAddress());
        sssitem.put("lbsProvince", myLocationPoint.getProvince());
        sssitem.put("lbsCity", myLocationPoint.getCity());
        sssitem.put("lbsTown", myLocationPoint.getTown());
        sssitem.put("lbsStreet", myLocationPoint.getStreet());
        sssitem.put("createDate", myLocationPoint.getDate());
        sssitem.put("category", 2);

        arguments[0] = sssitem;
        arguments[1] = activity;
        ExecuteAsy.execute_asy(invokeInfo, arguments, listener);
    }

    /**
     * Arguments are passed as the record ID, then the activity.
     */
    public static void transDeleteAttendanceInfo(long AttendanceId,
                                                 Activity activity, BizExecuteListener<MBoolean> listener) {
        MethodInvokeInfo invokeInfo = MultiVersionController
                .getMethodInvokeInfo(LbsBiz.class, "transDeleteAttendanceInfo",
                        null);

        Object[] arguments = {AttendanceId, activity};

        ExecuteAsy.execute_asy(invokeInfo, arguments, listener);
    }

    /**
     * Only the activity is passed; the result reaches the caller's listener.
     */
    public static void getServerDate(Activity activity, BizExecuteListener<MString> listener) {
        MethodInvokeInfo invokeInfo = MultiVersionController
                .getMethodInvokeInfo(LbsBiz.class, "getServerDate", null);
        Object[] arguments = {activity};
        ExecuteAsy.execute_asy(invokeInfo, arguments, listener);
    }

    /**
     * The record ID goes first and the activity second, the reverse of this method's parameters.
     */
    public static void getAttendanceInfoById(final Activity activity,long lbsID) {
        MethodInvokeInfo invokeInfo = MultiVersionController
                .getMethodInvokeInfo(LbsBiz.class, "getAttendanceInfoById",
                        null);
        Object[] arguments = {lbsID, activity};
        ExecuteAsy.execute_asy(invokeInfo, arguments,
                new BizExecuteListener<MAttendanceListItem>(activity) {

                    @Override
                    public void sucess(MAttendanceListItem templateItem) {
                    	try {
							
							Intent intent = new Intent(activity,SignInDetailActivity.class);
							Bundle bundle = new Bundle();
							// The single record is wrapped as a one-item page inside an
							// MAttendanceListVO and sent as JSON under "data_vo", with "index" 0,
							// inside a bundle under "data". If serialization throws M1Exception,
							// the trace is printed and no screen opens.
							MAttendanceListVO mAttendanceListVO = new MAttendanceListVO();
							List<MAttendanceListItem> list =new ArrayList<MAttendanceListItem>();
							list.add(templateItem);
							MPageData<MAttendanceListItem> data= new MPageData<MAttendanceListItem>();
							data.setDataList(list);
							mAttendanceListVO.setLstMAttendanceListItem(data);
							bundle.putString("data_vo", JSONUtil.writeEntityToJSONString(mAttendanceListVO));
							bundle.putInt("index",0);
							intent.putExtra("data",bundle);
							activity.startActivity(intent);
							
						} catch (M1Exception e) {
							e.printStackTrace();
						}
                        

                    }

                });

    }

    /**
     * Runs LbsBiz.getDistributeList with the activity as its only argument; the sucess handler
     * here does nothing with the list it receives.
     */
    public static void getDistributeList(final Activity context) {
        MethodInvokeInfo invokeInfo = MultiVersionController.getMethodInvokeInfo(
                LbsBiz.class, "getDistributeList", null);
        Object[] arguments = {context};

        ExecuteAsy.execute_asy(invokeInfo, arguments,
                new BizExecuteListener<MList<MAttendanceOther>>(context) {
                    @Override
                    public void sucess(MList<MAttendanceOther> templateItem) {

                    }

                });
    }

}
