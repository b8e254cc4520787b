/*
 * Serves the "getCollaboration" request for the component bridge. A background task fetches one
 * collaboration through the M1 collaboration service, copies its title and attachments into local
 * entity types, serializes them to JSON and returns them through a callback. A failure at any step
 * gives a null result, which the main-thread step turns into an error response with a toast. The
 * synchronous entry point yields no data.
 */
package com.rentedex.saas.android.model.cmp_new.component;

import android.os.AsyncTask;
import android.widget.Toast;

import com.rentedex.apps.m1.collaboration.parameters.MGetCollaborationParameter;
import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.cmp.IRequestCallBackInterface;
import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.cmp.component.IComponentManager;
import com.rentedex.cmp.entity.communications.RequestEntity;
import com.rentedex.cmp.entity.communications.ResponseEntity;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.provider.collaboration.impl.MCollaborationManagerImpl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 协同组件管理类
 *
 */
public class MCollaborationManager extends IComponentManager {
    public MCollaborationManager(IComponentInterface componentInterfacace) {
        super(componentInterfacace);
    }

    /**
     * 执行方法（异步）
     *
     * @param requestEntity
     * @param callback      json字符串数据
     */
    @Override
    public void execute(final RequestEntity requestEntity, final IRequestCallBackInterface callback) {
        // Only "getCollaboration" is handled; for any other manager method nothing runs and the
        // callback is never invoked.
        String methodName = requestEntity.getServiceIdentifier().getManagerMethod();
        if ("getCollaboration".equals(methodName)) {
            // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main
            // thread. That is why the toasts and the callback are issued only in onPostExecute.
            AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {

                    //M1底层协同接口
                    M1ApplicationContext app = (M1ApplicationContext) componentInterfacace.getActivity().getApplication();
                    MCollaborationManagerImpl coll;
                    // If the request executor cannot be created, the task ends with null and the
                    // caller receives an error response.
                    try {
                        coll = new MCollaborationManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
                    } catch (M1Exception e) {
                        e.printStackTrace();
                        return null;
                    }

                    String json;
                    try {
                        MGetCollaborationParameter param = new MGetCollaborationParameter();
                        param.setSize(M1AndroidContast.C_iPageSize);
                        param.setFrom(3);
                        Map<?, ?> args = (Map<?, ?>) requestEntity.getArgs();
                        // The args must be a map holding "affairID". Its value is read through
                        // toString, so a number or a numeric string both work: 42 or "42" gives
                        // 42L. A missing key or non-numeric text throws an unchecked exception,
                        // which the M1Exception handler below does not catch.
                        long affairId = Long.valueOf(args.get("affairID").toString());
                        param.setAffairID(affairId);
                        // Unlike affairID, summaryID may be absent, in which case -1L is sent. The
                        // archive and base-object IDs are always sent as the string "-1".
                        param.setSummaryID(args.get("summaryID") == null ? -1L : Long.valueOf(args.get("summaryID").toString()));
                        param.setArchiveID("-1");
                        param.setBaseObjectID("-1");

                        MCollaboration collaboration = coll.getCollaborationFromOther(param);

                        // The fully qualified name is needed because MCollaboration is already
                        // imported from the M1 VO package. This one is the local entity that gets
                        // serialized.
                        com.rentedex.saas.android.model.cmp_new.component.entity.MCollaboration mcoll = new com.rentedex.saas.android.model.cmp_new.component.entity.MCollaboration();
                        mcoll.setTitle(collaboration.getTitle());

                        //附件
                        List<com.rentedex.saas.android.model.cmp_new.component.entity.MAttachment> attALListT = new ArrayList<com.rentedex.saas.android.model.cmp_new.component.entity.MAttachment>();
                        List<MAttachment> attALList = collaboration.getAttachmentList();
                        // Each server attachment is copied field by field into the local
                        // attachment entity. The numeric attachment ID becomes a string by
                        // concatenation with "".
                        for (MAttachment item : attALList) {
                            com.rentedex.saas.android.model.cmp_new.component.entity.MAttachment tItem = new com.rentedex.saas.android.model.cmp_new.component.entity.MAttachment();
                            tItem.setAttID(item.getAttID() + "");
                            tItem.setCategory(item.getCategory());
                            // Dates are cut down to year-month-day, so any time-of-day part of the
                            // create and modify times is dropped from the JSON.
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            tItem.setCreateDate(format.format(item.getCreateDate()));
                            tItem.setIdentifier(item.getIdentifier());
                            tItem.setMimeType(item.getMimeType());
                            tItem.setModifyTime(format.format(item.getModifyTime()));
                            tItem.setName(item.getName());
                            tItem.setReference(item.getReference());
                            tItem.setSize(item.getSize());
                            tItem.setSubReference(item.getSubReference());
                            tItem.setSuffix(item.getSuffix());
                            tItem.setVerifyCode(item.getVerifyCode());


                            attALListT.add(tItem);
                        }
                        mcoll.setAttachmentList(attALListT);
                        // Serialization uses the CMP variant of the JSON writer. Its M1Exception,
                        // like the fetch's, is logged and leads to a null result.
                        json = JSONUtil.writeEntityToJSONStringCMP(mcoll);
                    } catch (M1Exception e) {
                        CMPLog.d(e.toString());
                        return null;
                    }
                    return json;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);

                    // On failure a toast is shown and callback receives an error response with
                    // state -1.
                    if (result == null) {
                        Toast.makeText(componentInterfacace.getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        ResponseEntity errorEntity = new ResponseEntity();
                        errorEntity.setState(ResponseEntity.C_iState_Error);
                        callback.callback(errorEntity);
                    } else {
                        Toast.makeText(componentInterfacace.getActivity(), "获取数据成功", Toast.LENGTH_SHORT).show();
                        ResponseEntity responseEntity = new ResponseEntity();
                        responseEntity.setState(ResponseEntity.C_iState_Success);
                        responseEntity.setData(result);
                        callback.callback(responseEntity);
                    }

                }
            };
            asyncTask.execute();
        }
    }

    /**
     * 执行方法（同步）
     *
     * @param requestEntity
     * @return json字符串数据
     */
    @Override
    public String execute(RequestEntity requestEntity) {
        // Always returns null; callers need the asynchronous execute to get collaboration data.
        return null;
    }
}
