package com.rentedex.saas.android.provider.archive;

import com.rentedex.apps.m1.archive.vo.MArchive;
import com.rentedex.apps.m1.archive.vo.MArchiveLibrary;
import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.m1.base.error.M1Exception;

import java.util.List;

/**
 * Remote calls to the server-side mArchiveManager. Each method is sent under the server method
 * name of the same spelling, and its parameters are sent in the declared order.
 */
public interface MArchiveManager {
	/**
	 * 通过单位ID和type获取文档目录列表
	 * 
	 * @param accountid
	 * @param type
	 * @throws M1Exception
	 */
	MList<MArchiveLibrary> getArchiveLibraries(long accountid, int type)
			throws M1Exception;

	/**
	 * 通过节点获取下级列表
	 * 
	 * @param nodeId
	 * @param nodeType
	 * @param pageNumber
	 * @param pageSize
	 * @throws M1Exception
	 */
	MPageData<MArchiveListItem> getArchiveList(long nodeId, int nodeType,
			int pageNumber, int pageSize) throws M1Exception;
	
	/**
	 * Same arguments as getArchiveList, with projectType added as the last one. Keep it last,
	 * because the server reads the arguments by position.
	 */
	MPageData<MArchiveListItem> getArchiveListByProjectType(long nodeId, int nodeType,
			int pageNumber, int pageSize, String projectType) throws M1Exception;

	/**
	 * 通过文档ID获取文档实体
	 * 
	 * @param arvhiveId
	 * @throws M1Exception
	 */
	MArchive getArchiveByID(long arvhiveId) throws M1Exception;

	/**
	 * 通过搜索关键字搜索文档列表
	 * 
	 * @param keyList
	 *            搜索关键字列表
	 * @param nodeType
	 * @param nodeId
	 * @param fondsid
	 * @param pageNumber
	 *            页码
	 * @param pageSize
	 *            每页显示条数
	 */
	MPageData<MArchiveListItem> searchArchive(List<String> keyList,
			int nodeType, int nodeId, long fondsid, int pageNumber,
			int pageSize) throws M1Exception;

	/**
	 * 动态-获取收藏夹接口
	 * 
	 * @param page
	 * @param pageSize
	 * @throws M1Exception
	 */
	MPageData<MArchiveListItem> getCollects(int page, int pageSize)
			throws M1Exception;

	/**
	 * 动态-获取文档推荐接口
	 * 
	 * @param pageNumber
	 *            页码
	 * @param pageRowCount
	 *            每页的条数
	 * @param dynamicType
	 *            动态类型
	 * @throws M1Exception
	 */

	MPageData<MArchiveListItem> getDocRecommend(int pageNumber,
			int pageRowCount, int dynamicType) throws M1Exception;

	/**
	 * 通过当前最新id加载最新的一页数据
	 * 
	 * @throws M1Exception
	 */
	MPageData<MArchiveListItem> refreshMArchiveItemList(long nodeId,
			int updateDirection, int rowCount) throws M1Exception;
}
