package com.rentedex.saas.android.provider.bg;

import com.rentedex.apps.m1.bg.vo.MBGMenu;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationTemplate;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.m1.base.error.M1Exception;

import java.util.Map;

/**
 * Remote calls to the server-side mBGManager. Methods taking a Map send it whole as the only
 * argument, so its keys are checked by the server, not here. The argument orders differ from
 * method to method. The search methods put pageSize before pageNumber. The refresh methods put
 * pageSize before the long updateArrow. The ByTemplate methods take the same lists as their plain
 * counterparts and differ only in the server method called. Implementations must keep every order
 * as declared.
 */
public interface MBGManager {

	/**
	 * 获取菜单列表
	 * @param pageNum : 起始页码
	 * @param pageSize : 每页大小
	 * @throws M1Exception
	 */
	public MPageData<MBGMenu> getMenuList(int pageNum, int pageSize) throws M1Exception;

	/**
	 * 获取菜单树
	 * @param params
	 * @throws M1Exception
	 */
	public MPageData<MBGMenu> getMenuTree(Map<String, Object> params) throws M1Exception;

	/**
	 * 根据菜单ID查询菜单
	 * @param params
	 * @throws M1Exception
	 */
	public MBGMenu getMenuByID(Map<String, Object> params) throws M1Exception;

	/**
	 * 获取列表协同
	 * @param templateID
	 * @param affairState
	 * @param lastID
	 * @param pageNum
	 * @param pageSize
	 * @throws M1Exception
	 */
	public MPageData<MCollaborationListItem> loadMoreColListForBG(
			long templateID, int affairState, long lastID, int pageNum,
			int pageSize) throws M1Exception;

	/**
	 * 刷新协同列表
	 * @param templateID
	 * @param affairState
	 * @param pageSize
	 * @param updateArrow
	 * @throws M1Exception
	 */
	public MPageData<MCollaborationListItem> refreshCollaborationListForBG(
			long templateID, int affairState, int pageSize, long updateArrow) throws M1Exception;

	/**
	 * 接口描述：查询协同
	 * @param templateID
	 * @param affairState
	 * @param searchType 搜索方式
	 * @param searchCondition 搜索条件
	 * @param pageSize
	 * @param pageNumber
	 * @throws M1Exception
	 */
	public MPageData<MCollaborationListItem> searchCollaborationListForBG(
			long templateID, int affairState, int searchType,
			String searchCondition, int pageSize, int pageNumber) throws M1Exception;

	/**
	 * 预新建协同
	 * @param templateID
	 * @param contentID
	 * @param menuID
	 * @throws M1Exception
	 */
	public MCollaborationTemplate preCreateCollaborationForBG(long templateID, long contentID, long menuID) throws M1Exception;
	/**
	 * 按参数预新建协同
	 */
	public MCollaborationTemplate preCreateCollForBGWithStyle(Map<String, Object> params) throws M1Exception;

	/**
	 * 按模板加载更多协同
	 * @param templateID
	 * @param affairState
	 * @param lastID
	 * @param pageNum
	 * @param pageSize
	 * @throws M1Exception
	 */
	public com.rentedex.apps.m1.common.vo.MPageData<com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem> loadMoreColListByTemplateForBG(
			long templateID, int affairState, long lastID, int pageNum,
			int pageSize) throws M1Exception;
	/**
	 * 按模板刷新协同列表
	 * @param templateID
	 * @param affairState
	 * @param pageSize
	 * @param updateArrow
	 * @throws M1Exception
	 */
	public com.rentedex.apps.m1.common.vo.MPageData<com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem> refreshCollaborationListByTemplateForBG(
			long templateID, int affairState, int pageSize, long updateArrow)
			throws M1Exception;

	/**
	 * 按模板搜索协同
	 * @param templateID
	 * @param affairState
	 * @param searchType
	 * @param searchCondition
	 * @param pageSize
	 * @param pageNumber
	 * @throws M1Exception
	 */
	public com.rentedex.apps.m1.common.vo.MPageData<com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem> searchCollaborationListByTemplateForBG(
			long templateID, int affairState, int searchType,
			String searchCondition, int pageSize, int pageNumber)
			throws M1Exception;

}
