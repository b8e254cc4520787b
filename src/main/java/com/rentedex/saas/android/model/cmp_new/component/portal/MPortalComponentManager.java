/*
 * Serves portal requests from the component bridge by running the named manager method off the UI
 * thread and passing the result back on it. It creates one MPortalComponent lazily and reuses it
 * for later requests. Only getAddedPortalColumns produces a response entity in onPostExecute;
 * portalColumnsMgr hands the callback to the component, which answers it after the settings screen
 * returns. The other methods send nothing back.
 */
package com.rentedex.saas.android.model.cmp_new.component.portal;

import android.os.AsyncTask;

import com.rentedex.cmp.IRequestCallBackInterface;
import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.cmp.component.IComponentManager;
import com.rentedex.cmp.entity.communications.RequestEntity;
import com.rentedex.cmp.entity.communications.ResponseEntity;
import com.rentedex.cmp.entity.error.ErrorObj;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.model.cmp_new.component.portal.entity.MPortalItem;
import com.rentedex.saas.android.model.cmp_new.component.portal.entity.MPortalItemForDatabase;

import java.util.List;

public class MPortalComponentManager extends IComponentManager {

	private MPortalComponent portalComponent;

	public MPortalComponentManager(IComponentInterface componentInterfacace) {
		super(componentInterfacace);
	}
	
	@Override
	public String execute(RequestEntity requestEntity) {
		// The synchronous path answers nothing; callers must use the callback overload.
		return null;
	}
	
	@Override
	public void execute(final RequestEntity requestEntity, final IRequestCallBackInterface callback) {
		// Created here rather than in the constructor and kept for reuse, so its scope is read
		// once, at the first request.
		if(portalComponent == null){
			portalComponent = new MPortalComponent(componentInterfacace);
		}
		AsyncTask<Void, Void, ResponseEntity> async = new AsyncTask<Void, Void, ResponseEntity>() {

			@Override
			protected ResponseEntity doInBackground(Void... params) {
				String methodName = requestEntity.getServiceIdentifier()
						.getManagerMethod();
				ResponseEntity returnValue = new ResponseEntity();
				if ("getAddedPortalColumns".equals(methodName)) {
					List<MPortalItem> listData = portalComponent
							.getAddedPortalColumns();
					try {
						String sData = JSONUtil
								.writeEntityToJSONStringCMP(listData);
						returnValue.setData(sData);
						returnValue.setState(ResponseEntity.C_iState_Success);
					} catch (M1Exception e) {
						CMPLog.d(e.toString());
						// On a serialisation failure the JSON error object goes into the data
						// field with an error state, so the caller still gets a callback.
						ErrorObj error = new ErrorObj(e.toString(), "111", "");
						String sError = error.toJson();
						returnValue.setData(sError);
						returnValue.setState(ResponseEntity.C_iState_Error);
					}
				} else {
					if ("deletePortalColumn".equals(methodName)) {
						String columnID = null;
						portalComponent.deletePortalColumn(columnID);
					} else if ("savePortalColumn".equals(methodName)) {
						MPortalItemForDatabase item = null;
						portalComponent.savePortalColumn(item);
					} else if ("updatePortalColumn".equals(methodName)) {
						MPortalItemForDatabase item = null;
						portalComponent.updatePortalColumn(item);
					} else if ("portalColumnsMgr".equals(methodName)) {
						portalComponent.portalColumnsMgr(callback);
					}
					// only getAddedPortalColumns answers the callback directly
					returnValue = null;
				}
				return returnValue;
			}

			@Override
			protected void onPostExecute(ResponseEntity result) {
				super.onPostExecute(result);
				// A null result means no response is due, which prevents a second callback for
				// portalColumnsMgr.
				if (result != null) {
					callback.callback(result);
				}
			}
		};
		async.execute();
	}

}
