/*
 * Forwards form requests from an activity to the form manager: basic info, paging, refreshing and
 * searching data rows, opening and saving forms, deleting data and paging collaboration items
 * linked to form data. Every method follows one pattern. It casts act.getApplication() to
 * M1ApplicationContext, gets a request executor for it through CreateRequestExecutorFactory and
 * wraps that executor in a fresh MFormManagerImpl. It then calls the same-named manager method
 * with the arguments in the order given and returns the result. No fields exist, so calls share no
 * state and need no order, and an M1Exception from the manager propagates unchanged.
 */
package com.rentedex.saas.android.biz.form;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.form.vo.MFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MNoFlowForm;
import com.rentedex.apps.m1.form.vo.MNoFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MNoflowFormDataItem;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.form.MFormManager;
import com.rentedex.saas.android.provider.form.impl.MFormManagerImpl;

import java.util.List;
import java.util.Map;

public class FormBiz {

	/**
	 * 获取表单的基础信息
	 * 
	 * @param act
	 * @param formId
	 * @param moduleType
	 * @throws M1Exception
	 */
	public MNoFlowFormBasicInfo getBasicInfo(BaseActivity act, long formId,
			long moduleType) throws M1Exception {
		// This cast throws ClassCastException if the Application is not an M1ApplicationContext,
		// and a null act throws NullPointerException; the same holds for every method below.
		M1ApplicationContext context = (M1ApplicationContext) act
				.getApplication();
		MFormManager archiveManager = new MFormManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
		// formId and moduleType are passed as given; nothing here rejects zero or negative values.
		MNoFlowFormBasicInfo result = archiveManager.getBasicInfo(formId,
				moduleType);
		return result;

	}

	/**
	 * 加载更多表单数据
	 * 
	 * @param act
	 * @throws M1Exception
	 */
	public MPageData<MNoflowFormDataItem> loadMoreFormData(BaseActivity act,
			long formId, long moduleId,
			String sortColumn, long startDataId, int startIndex, int pageSize)
			throws M1Exception {
		M1ApplicationContext context = (M1ApplicationContext) act
				.getApplication();
		MFormManager archiveManager = new MFormManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
		// startIndex and pageSize are both int and go to the manager in this order, so swapping
		// them at the call site still compiles but asks for a different page.
		MPageData<MNoflowFormDataItem> result = archiveManager.loadMoreFormData(formId,
				moduleId, sortColumn, startDataId, startIndex, pageSize);
		return result;
	}

    /**
     * The query arrives as one untyped map, so its key names and value types are agreed between
     * the caller and the manager; this wrapper does not read or validate them.
     */
    public MPageData<MNoflowFormDataItem> loadMoreFormDataForLatestVersion(BaseActivity act, Map<String, Object> map) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act
                .getApplication();
        MFormManager archiveManager = new MFormManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        MPageData<MNoflowFormDataItem> result = archiveManager.loadMoreFormDataForLatestVersion(map);
        return result;
    }

	/**
	 * 刷新表单数据
	 * 
	 * @param act
	 * @throws M1Exception
	 */
	public MPageData<MNoflowFormDataItem> refreshFormData(BaseActivity act,
			long formId, long moduleId,
			String sortColumn, long lastDataID, int pageSize)
			throws M1Exception {
		M1ApplicationContext context = (M1ApplicationContext) act
				.getApplication();
		MFormManager archiveManager = new MFormManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
		// Unlike loadMoreFormData there is no start index; only lastDataID and pageSize are sent
		// to bound the page.
		MPageData<MNoflowFormDataItem> result = archiveManager.refreshFormData(formId,
				moduleId, sortColumn, lastDataID, pageSize);
		return result;

	}

	/**
	 * 查询表单数据
	 * 
	 * @param act
	 * @throws M1Exception
	 */
	public MPageData<MNoflowFormDataItem> searchFormData(BaseActivity act,
			long formId, long moduleId, String sortColumn,
			Map<String, Object> searchCondition, int startIndex, int pageSize)
			throws M1Exception {
		M1ApplicationContext context = (M1ApplicationContext) act
				.getApplication();
		MFormManager archiveManager = new MFormManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
		// searchCondition is handed over as the same map reference; this wrapper neither reads nor
		// copies it.
		MPageData<MNoflowFormDataItem> result = archiveManager.searchFormData(formId,
				moduleId, sortColumn, searchCondition, startIndex, pageSize);
		return result;
	}

	/**
	 * 进入表单数据
	 * 
	 * @param act
	 * @throws M1Exception
	 */
	public MNoFlowForm getNoFlowForm(BaseActivity act, long formId, int moduleType, String moduleId, int formMode,
			boolean isCheckRight) throws M1Exception {
		M1ApplicationContext context = (M1ApplicationContext) act
				.getApplication();
		MFormManager archiveManager = new MFormManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
		// Here moduleType is an int and moduleId a String, while the paging methods take moduleId
		// as a long, so callers must convert their ids to match each signature.
		MNoFlowForm result = archiveManager.getNoFlowForm(formId, moduleType, moduleId, formMode, isCheckRight);
		return result;
	}

    /**
     * The parameter order is reversed compared with the other methods: the map comes first and the
     * activity second.
     */
    public MNoFlowForm getNoFlowLightForm(Map<String, Object> params, BaseActivity act) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act
                .getApplication();
        MFormManager archiveManager = new MFormManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        MNoFlowForm result = archiveManager.getNoFlowLightForm(params);
        return result;
    }

	/**
	 * 保存表单
	 * 
	 * @param act
	 * @throws M1Exception
	 */
	public MResultMessage saveNoFlowForm(BaseActivity act, List<String> formDatas) throws M1Exception {
		M1ApplicationContext context = (M1ApplicationContext) act
				.getApplication();
		MFormManager archiveManager = new MFormManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
		// The MResultMessage is returned exactly as the manager produced it; success or failure is
		// not inspected here, so the caller must check it.
		MResultMessage result = archiveManager.saveNoFlowForm(formDatas);
		return result;
	}

	/**
	 * 获取关联表单基础信息
	 * 
	 * @param act
	 * @throws M1Exception
	 */
	public MNoFlowFormBasicInfo getNoFlowRelationFormBasicInfo(BaseActivity act, Map<String, Object> params) throws M1Exception {
		M1ApplicationContext context = (M1ApplicationContext) act
				.getApplication();
		MFormManager archiveManager = new MFormManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
		MNoFlowFormBasicInfo result = archiveManager.getNoFlowRelationFormBasicInfo(params);
		return result;
	}

    /**
     * templeteId and formId are both long at opposite ends of the list, so the compiler cannot
     * catch them being swapped; dataIdList is forwarded as the same list reference.
     */
    public MResultMessage transDelFormData(BaseActivity act,long templeteId,List<Long> dataIdList,long formId) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act
                .getApplication();
        MFormManager archiveManager = new MFormManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        MResultMessage result = archiveManager.transDelFormData(templeteId,dataIdList,formId);
        return result;
    }

    public MPageData<MCollaborationListItem> loadMoreRelationCollaborationForForm(BaseActivity act,
            long dataId, int type, int startIndex, int pageSize) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act
                .getApplication();
        MFormManager archiveManager = new MFormManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        // type, startIndex and pageSize are all int and are forwarded by position, so their order
        // at the call site must match this signature.
        MPageData<MCollaborationListItem> result = archiveManager.loadMoreRelationCollaborationForForm(dataId,type,startIndex,pageSize);
        return result;
    }
    public MPageData<MCollaborationListItem> loadRelationCollForLatestVersion(BaseActivity act, Map<String, Object> map) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act
                .getApplication();
        MFormManager archiveManager = new MFormManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        // This is the map-based counterpart of loadMoreRelationCollaborationForForm; the map's
        // keys are not checked here.
        MPageData<MCollaborationListItem> result = archiveManager.loadRelationCollForLatestVersion(map);
        return result;
    }

    public MPageData<MCollaborationListItem> refreshRelationCollaborationForForm(BaseActivity act,
           long dataId, int type, int pageSize) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act
                .getApplication();
        MFormManager archiveManager = new MFormManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        // Like refreshFormData, this omits a start index and sends only dataId, type and pageSize.
        MPageData<MCollaborationListItem> result = archiveManager.refreshRelationCollaborationForForm(dataId,type,pageSize);
        return result;
    }

    public MPageData<MCollaborationListItem> searchRelationCollaborationForForm(BaseActivity act,
            long dataId, int flag, int loadFlag,String condition,int startIndex, int pageSize) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act
                .getApplication();
        MFormManager archiveManager = new MFormManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        // flag, loadFlag, startIndex and pageSize are four int arguments split by the String
        // condition; all are forwarded by position, so a misordered call still compiles.
        MPageData<MCollaborationListItem> result = archiveManager.searchRelationCollaborationForForm(dataId,flag,loadFlag,condition,startIndex,pageSize);
        return result;
    }

    public MFlowFormBasicInfo getFlowRelationFormBasicInfo(BaseActivity act, Map<String, Object> paramMap) throws M1Exception {
        M1ApplicationContext context = (M1ApplicationContext) act.getApplication();
        MFormManager archiveManager = new MFormManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(context));
        // This is the only method here that returns MFlowFormBasicInfo rather than
        // MNoFlowFormBasicInfo, even though it also takes a parameter map.
        MFlowFormBasicInfo result = archiveManager.getFlowRelationFormBasicInfo(paramMap);
        return result;
    }

}
