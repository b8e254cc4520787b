/*
 * Sends one business request described by an MBizEntity to the application's business URL on an
 * AsyncTask and reports the outcome through the callback. The form fields are built on the calling
 * thread, and the request runs in doInBackground. onPostExecute, which runs on the main thread,
 * turns a String response into a success ResponseEntity and an M1Exception into an ErrorObj passed
 * to onError.
 */
package com.rentedex.saas.android.model.cmp_new.component.biz;

import android.os.AsyncTask;

import com.rentedex.cmp.IRequestCallBackInterface;
import com.rentedex.cmp.component.IComponent;
import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.cmp.entity.communications.ResponseEntity;
import com.rentedex.cmp.entity.error.ErrorObj;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.connection.HttpRequestExecutor;
import com.rentedex.m1.base.connection.IHttpSessionHandler;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.cmp_new.component.entity.MBizEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MBizComponent extends IComponent {

    public MBizComponent(IComponentInterface componentInterfacace) {
        super(componentInterfacace);
    }

    public void execuCmd(MBizEntity bizEntity, final IRequestCallBackInterface callback) {
        // The form list is built before the task starts and is final so the background method can
        // read it. It is not changed afterwards.
        final List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
        formParamList.add(new BasicNameValuePair("managerName", bizEntity.getManagerName()));
        formParamList.add(new BasicNameValuePair("managerMethod", bizEntity.getMethodName()));
        formParamList.add(new BasicNameValuePair("arguments", bizEntity.getArgs()));

        AsyncTask<Void, Void, Object> asyncTask = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                M1ApplicationContext app = (M1ApplicationContext) componentInterfacace.getActivity().getApplication();
                String bizUrl = app.getBizUrl();
                IHttpSessionHandler sessionHandler = componentInterfacace.getHandlerSession();
                HttpRequestExecutor httpRequestExecutor = new HttpRequestExecutor(bizUrl, sessionHandler);
                // The result is typed Object so a single value can carry either the response
                // string or the caught exception across to onPostExecute.
                Object result;
                try {
                    result = httpRequestExecutor.execute(formParamList, new StringHttpResponseHandler());
                } catch (M1Exception e) {
                    CMPLog.d("执行服务器请求是发送错误：" + e.toString());
                    result = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null response matches neither branch, so in that case neither callback nor
                // onError is called.
                if (result != null) {
                    if (result instanceof M1Exception) {
                        // Errors here use code 1 and the exception message, and go to onError.
                        // MBizCmdComponent instead puts code 111 and the full exception text into
                        // a ResponseEntity.
                        ErrorObj error = new ErrorObj(((M1Exception) result).getMessage(), "1", "");
                        callback.onError(error);
                    } else if (result instanceof String) {
                        ResponseEntity returnValue = new ResponseEntity();
                        returnValue.setData(result.toString());
                        returnValue.setState(ResponseEntity.C_iState_Success);
                        callback.callback(returnValue);
                    }
                }
            }
        };
        asyncTask.execute();
    }

}
