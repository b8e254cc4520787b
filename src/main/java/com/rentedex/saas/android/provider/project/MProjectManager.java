package com.rentedex.saas.android.provider.project;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.project.vo.MProjectListItem;
import com.rentedex.apps.m1.project.vo.MProjectType;
import com.rentedex.m1.base.error.M1Exception;

/**
 * 
 * ClassName: MProjectManager 
 * @Description: 项目管理
 *
 */
public interface MProjectManager {

    /**
     * 
     * @Description: 我关联的列表
     * @throws M1Exception
     */
    public MPageData<MProjectListItem> getRelationProjectList(int start,int size) throws M1Exception;
    
    /**
     * 项目类型
     * @throws M1Exception
     */
    public MList<MProjectType> getProejctTypeList() throws M1Exception;
    
    /**
     * 
     * @Description: 项目搜索
     * @throws M1Exception
     */
    public MPageData<MProjectListItem> searchProjectList(int searchCondition,String searchValue,int start,int size) throws M1Exception;
}
