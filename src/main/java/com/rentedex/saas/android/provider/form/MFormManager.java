package com.rentedex.saas.android.provider.form;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.form.vo.MFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MNoFlowForm;
import com.rentedex.apps.m1.form.vo.MNoFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MNoflowFormDataItem;
import com.rentedex.m1.base.error.M1Exception;

import java.util.List;
import java.util.Map;

/**
 * Data operations for no-flow forms and for relations between forms and collaborations. Every
 * method may fail with M1Exception. Paged results come back as MPageData. refreshFormData takes a
 * page but no size, while loadMoreFormData and searchFormData also take a size, so only those two
 * let the caller choose the page length. The collaboration relation methods take only a page.
 * getBasicInfo takes its page as a long where the other methods use int. getNoFlowLightForm, the
 * two relation basic-info getters and the LatestVersion loaders take a single parameter map
 * instead of positional ids, so their required keys are set by the implementation, not by the
 * signature. Deletion works on an archive id plus a list of module ids and the acting member id,
 * and saving takes the form data as a list of strings.
 */
public interface MFormManager {
    /**
     * 保存表单数据
     *
     * @param formInfo
     * @return
     * @throws M1Exception
     */
    public MResultMessage saveNoFlowForm(List<String> formInfo) throws M1Exception;

    /**
     * 获取表单基本信息
     *
     * @param moduleId
     * @return
     * @throws M1Exception
     */
    public MNoFlowFormBasicInfo getBasicInfo(long moduleId, long page) throws M1Exception;

    /**
     * 获取表单
     *
     * @param formId
     * @param moduleType
     * @param dataId
     * @param page
     * @return
     * @throws M1Exception
     */
    public MNoFlowForm getNoFlowForm(long formId, int moduleType, String dataId, int page, boolean isNoFlowForm)
            throws M1Exception;
    
    /**
     * 获取无流程表单信息(轻量型)
     *
     * @param param
     * @return
     * @throws M1Exception
     */
    public MNoFlowForm getNoFlowLightForm(Map<String,Object> param) throws M1Exception;
    
    /**
     * 删除表单数据
     *
     * @param archiveId
     * @param moduleIds
     * @return
     * @throws M1Exception
     */
    public MResultMessage transDelFormData(long archiveId, List<Long> moduleIds, long memberId) throws M1Exception;

    /**
     * 刷新数据
     *
     * @param formId
     * @param archiveId
     * @param dataId
     * @param memberId
     * @return
     * @throws M1Exception
     */
    public MPageData<MNoflowFormDataItem> refreshFormData(long formId, long archiveId, String dataId, long memberId,
                                                          int page) throws M1Exception;

    /**
     * 加载更多数据
     *
     * @param formId
     * @param archiveId
     * @param dataId
     * @param memberId
     * @return
     * @throws M1Exception
     */
    public MPageData<MNoflowFormDataItem> loadMoreFormData(long formId, long archiveId, String dataId, long memberId,
                                                           int page, int size) throws M1Exception;
    
    /**
     * 获取相关表单基本信息（最新版本）
     * 
     * @param param
     * @return
     * @throws M1Exception
     */
    public MNoFlowFormBasicInfo getNoFlowRelationFormBasicInfo(Map<String,Object> param) throws M1Exception;
    
    /**
     * 获取相关表单基本信息（最新版本）
     * 
     * @param param
     * @return
     * @throws M1Exception
     */
    public MFlowFormBasicInfo getFlowRelationFormBasicInfo(Map<String,Object> param) throws M1Exception;
    
    /**
     *  加载更多关联协同信息
     * 
     * @param summaryId
     * @param moduleRecordId
     * @param relationPage
     * @return
     * @throws M1Exception
     */
    public MPageData<MCollaborationListItem> loadMoreRelationCollaborationForForm(long summaryId, int moduleRecordId,
                                                                                  int relationPage, int contentTemplateId) throws M1Exception;
    /**
     *  刷新关联协同信息
     * 
     * @param summaryId
     * @param moduleRecordId
     * @param relationPage
     * @return
     * @throws M1Exception
     */
    public MPageData<MCollaborationListItem> refreshRelationCollaborationForForm(long summaryId, int moduleRecordId,
                                                                                 int relationPage) throws M1Exception;

    /**
     * 关联表单搜索
     * 
     * @param formId
     * @param archiveId
     * @param dataId
     * @param param
     * @param page
     * @param size
     * @return
     * @throws M1Exception
     */
    public MPageData<MNoflowFormDataItem> searchFormData(long formId, long archiveId, String dataId,
                                                         Map<String,Object> param, int page, int size) throws M1Exception;
    
    /**
     * 关联协同搜索
     * 
     * @param summaryId
     * @param moduleRecordId
     * @param contentTemplateId
     * @param title
     * @param relationPage
     * @param operationType
     * @return
     * @throws M1Exception
     */
    public MPageData<MCollaborationListItem> searchRelationCollaborationForForm(long summaryId, int moduleRecordId,
                                                                                int contentTemplateId, String title, int relationPage, int operationType)
            throws M1Exception;

    /**
     * 加载关联协同列表（最新版本）
     * 
     * @param param
     * @return
     * @throws M1Exception
     */
    public MPageData<MCollaborationListItem> loadRelationCollForLatestVersion(Map<String,Object> param) throws M1Exception;
    
    /**
     * 加载相关表单数据
     * 
     * @param param
     * @return
     * @throws M1Exception
     */
    public MPageData<MNoflowFormDataItem> loadMoreFormDataForLatestVersion(Map<String,Object> param) throws M1Exception;
}
