/*
 * Runs a business command described by a map on a background task and passes any non-null
 * ResponseEntity to the caller's callback. execuCmd pulls the manager name, method and arguments
 * out of the map, and exc chooses the route. Portal-column methods under mPortalManager go to a
 * new MPortalComponent, offline-document requests go to a new MOfflineFileComponent, and
 * everything else is sent to the application's business URL with the current session handler.
 * Local branches that return null either answer through the callback they are given or only send a
 * broadcast, so the task itself calls back nothing for them.
 */
package com.rentedex.saas.android.model.cmp_new.component.biz;

import android.app.Activity;
import android.content.Intent;

import com.rentedex.cmp.IRequestCallBackInterface;
import com.rentedex.cmp.component.IComponent;
import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.cmp.entity.communications.ResponseEntity;
import com.rentedex.cmp.entity.error.ErrorObj;
import com.rentedex.cmp.utils.aysnctask.AsyncTaskForCMP;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.connection.HttpRequestExecutor;
import com.rentedex.m1.base.connection.IHttpSessionHandler;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.cmp_new.component.offlinefile.MOfflineFileComponent;
import com.rentedex.saas.android.model.cmp_new.component.portal.MPortalComponent;
import com.rentedex.saas.android.model.cmp_new.component.portal.entity.MPortalItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 处理应用中相关发送的接口调用需要的方法
 */
public class MBizCmdComponent extends IComponent {

    /**
     * Taken from the component interface at construction and used only to send the portal-update
     * broadcasts.
     */
    private Activity activity;

    /**
     * The activity is read once here, so the interface must already have one when the component is
     * built.
     */
    public MBizCmdComponent(IComponentInterface componentInterfacace) {
        super(componentInterfacace);
        this.activity = componentInterfacace.getActivity();
    }

    /**
     * Input that is not a Map is ignored, and no callback is made. The map must be a LinkedHashMap
     * whose serviceIdentifier entry is itself a LinkedHashMap holding managerName and
     * managerMethod. If either key is missing, toString throws before any task starts.
     */
    public void execuCmd(Object obj, final IRequestCallBackInterface callback) {
        if (obj instanceof Map) {
            final LinkedHashMap<String, Object> bizEntity = (LinkedHashMap<String, Object>) obj;
            LinkedHashMap<String, Object> serviceIdentifier = (LinkedHashMap<String, Object>) bizEntity
                    .get("serviceIdentifier");
            final String tmethodName = serviceIdentifier.get("managerMethod").toString();
            final String tmanagerName = serviceIdentifier.get("managerName").toString();

            // args is optional. When it is absent, null is passed on to exc and from there to the
            // chosen branch or to the remote arguments field.
            Object oargs = bizEntity.get("args");
            final String targs;
            if (oargs == null) {
                targs = null;
            } else {
                targs = oargs.toString();
            }

            // The extracted values are final locals so the anonymous task can still read them
            // after this method has returned.
            AsyncTaskForCMP<Void, Void, ResponseEntity> async = new AsyncTaskForCMP<Void, Void, ResponseEntity>("bizCmdComponent") {

                @Override
                protected ResponseEntity doInBackgroundCMP(
                        Void... params) {
                    return exc(tmethodName, tmanagerName, targs, callback);
                }

                @Override
                protected void onPostExecute(ResponseEntity result) {
                    super.onPostExecute(result);
                    // A null result means the branch reported through its own channel or had
                    // nothing to report, so the callback is skipped instead of being given an
                    // empty response.
                    if (null != result) {
                        callback.callback(result);
                    }
                }
            };
            async.execute();
        }
    }

    /**
     * Called from the task's background method. It returns a filled ResponseEntity for
     * getAddedColumns, stickColumn, updateColumn and remote calls. It returns null for the
     * branches that broadcast or hand the callback on. A portal method that matches none of the
     * names below falls through to the remote request.
     */
    private ResponseEntity exc(String methodName, String managerName, String args, IRequestCallBackInterface callback) {
        // 1-------判断该任务是否是本地执行的任务，如果是分发给对应管理者去完成
        ResponseEntity returnValue = new ResponseEntity();
        if ("mPortalManager".equals(managerName)) {
            CMPLog.d("方法：   " + methodName + "   参数：  " + args);
            MPortalComponent portalComponent = new MPortalComponent(componentInterfacace);
            if ("getAddedColumns".equals(methodName)) {
                List<MPortalItem> addedPortalColumns = portalComponent.getAddedPortalColumns();
                try {
                    String sData = JSONUtil.writeEntityToJSONStringCMP(addedPortalColumns);
                    returnValue.setData(sData);
                    returnValue.setState(ResponseEntity.C_iState_Success);
                    return returnValue;
                } catch (M1Exception e) {
                    CMPLog.d(e.toString());
                    // A serialization failure is reported as an ErrorObj JSON string with code 111
                    // in the data field, so the caller sees an error state instead of an
                    // exception.
                    String sError = new ErrorObj(e.toString(), "111", "").toJson();
                    returnValue.setData(sError);
                    returnValue.setState(ResponseEntity.C_iState_Error);
                    return returnValue;
                }
            } else if ("delColumn".equals(methodName)) {
                String columnID = args;
                portalComponent.deletePortalColumn(columnID);

                // Example: deleting column c1 builds a payload map of delArray -> [c1] and
                // serializes it. The payload is then broadcast with managerName MPortalEngine and
                // managerMethod mgrColumns, so the home page drops the same column.
                String[] portalIDs = {columnID};
                //移除一个栏目的时候同时通知首页移除
                Map<String, Object> payload = new HashMap<>();
                payload.put("delArray", portalIDs);
                String targs;
                try {
                    targs = JSONUtil.writeEntityToJSONStringCMP(payload);
                } catch (M1Exception e) {
                    CMPLog.d("栏目转化出错："+e.toString());
                    // If serialization fails, the column has already been deleted locally, but no
                    // broadcast is sent and the callback receives nothing.
                    return null;
                }
                Intent intent = new Intent();
                intent.setAction("com.rentedex.saas.android.model.cmp_new.component.portal.broad.UpdataPortalBroadReciever");
                intent.putExtra("managerName", "MPortalEngine");
                intent.putExtra("managerMethod", "mgrColumns");
                intent.putExtra("args", targs);
                activity.sendBroadcast(intent);
                return null;
            } else if ("addColumn".equals(methodName)) {
                // The raw args string is both saved and forwarded unchanged in the addColumn
                // broadcast, so the receiver gets the same text that was stored.
                portalComponent.savePortalColumn(args);

                Intent intent = new Intent();
                intent.setAction("com.rentedex.saas.android.model.cmp_new.component.portal.broad.UpdataPortalBroadReciever");
                intent.putExtra("managerName", "MPortalEngine");
                intent.putExtra("managerMethod", "addColumn");
                intent.putExtra("args", args);
                activity.sendBroadcast(intent);
                return null;
            } else if ("stickColumn".equals(methodName)) {
                // On success the original args are echoed back as data. On failure the data is an
                // ErrorObj JSON string with code 111.
                if (!portalComponent.stickColumn(args)) {
                    String sError = new ErrorObj("置顶失败",
                            "111", "").toJson();
                    returnValue.setData(sError);
                    returnValue.setState(ResponseEntity.C_iState_Error);
                    return returnValue;
                } else {
                    returnValue.setData(args);
                    returnValue.setState(ResponseEntity.C_iState_Success);
                    return returnValue;
                }
            } else if ("updateColumn".equals(methodName)) {
                if (portalComponent.updatePortalColumn(args)) {
                    returnValue.setData(args);
                    returnValue.setState(ResponseEntity.C_iState_Success);
                    return returnValue;
                } else {
                    String sError = new ErrorObj("更新失败",
                            "111", "").toJson();
                    returnValue.setData(sError);
                    returnValue.setState(ResponseEntity.C_iState_Error);
                    return returnValue;
                }
            } else if ("portalColumnsMgr".equals(methodName)) {
                // The portal component receives the callback itself and answers through it, which
                // is why this branch returns null.
                portalComponent.portalColumnsMgr(callback);
                return null;
            } else if ("addDesktop".equals(methodName)) {
                portalComponent.addDesktop(args);
                return null;
            }
        } else if ("mOfflineDocManager".equals(managerName)) {
            MOfflineFileComponent fileComponent = new MOfflineFileComponent(componentInterfacace);
            if ("getOfflineDocList".equals(methodName)) {
                fileComponent.getOfflineDocList(callback, args);
                return null;
            }

            return null;

        }
        // On the remote path, three form fields carry the manager name, the method and the
        // arguments. The URL comes from the application context, so getActivity().getApplication()
        // must be an M1ApplicationContext or the cast throws.
        List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", managerName));
        formParamList.add(new BasicNameValuePair("managerMethod", methodName));
        formParamList.add(new BasicNameValuePair("arguments", args));

        String url = ((M1ApplicationContext) componentInterfacace.getActivity()
                .getApplication()).getBizUrl();
        IHttpSessionHandler sessionHandler = componentInterfacace.getHandlerSession();
        HttpRequestExecutor httpRequestExecutor = new HttpRequestExecutor(url, sessionHandler);
        String result = null;
        try {
            // The response body is stored as-is as data with a success state. It is not parsed
            // into a structured entity here.
            result = httpRequestExecutor.execute(formParamList, new StringHttpResponseHandler());
            // 3 ---------String转换为ResponseEntity
            returnValue.setData(result);
            returnValue.setState(ResponseEntity.C_iState_Success);
        } catch (M1Exception e) {
            CMPLog.d(e.toString());
            // A request failure becomes an error state holding an ErrorObj JSON string with code
            // 111, so remote errors and local errors reach the callback in the same shape.
            String sError = new ErrorObj(e.toString(),
                    "111", "").toJson();
            returnValue.setData(sError);
            returnValue.setState(ResponseEntity.C_iState_Error);
        }
        return returnValue;
    }

}
