/*
 * Sends a request body to the CMP HTTP endpoint off the UI thread and returns the raw response
 * string through a callback. The executor is built for each call from the supplied app object. The
 * response body is read as a string by the CMP string handler.
 */
package com.rentedex.saas.android.model.cmp.component.remote;

import com.rentedex.m1.base.connection.HttpRequestExecutor;
import com.rentedex.m1.base.connection.StringHttpResponseHandlerForCMP;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.biz.utile.IDataRequstExecutorUtileInterface;
import com.rentedex.saas.android.model.cmp.common.IRequestCallBackInterface;

public class CMPRemotRequestUtile {


    public void submitRequest(final IDataRequstExecutorUtileInterface app, final String doType, final String data, final IRequestCallBackInterface callback) {
        CMPAsyncTask<String, String, String> task = new CMPAsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                HttpRequestExecutor dataRequest = CreateRequestExecutorFactory
                        .createCMPHttpRequestExecutor(app);
                String result = null;
                // A M1Exception is only printed, so result stays null. The callback still fires
                // and receives null on failure.
                try {
                    result = dataRequest.execute(data, new StringHttpResponseHandlerForCMP());
                } catch (M1Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                callback.callback(result);

            }
        };

        task.execute();
    }

}
