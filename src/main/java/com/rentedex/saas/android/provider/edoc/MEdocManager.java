package com.rentedex.saas.android.provider.edoc;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.edoc.parameters.MGetEdocParameter;
import com.rentedex.apps.m1.edoc.parameters.MHandleEdocParameter;
import com.rentedex.apps.m1.edoc.vo.MEdocCount;
import com.rentedex.apps.m1.edoc.vo.MEdocListItem;
import com.rentedex.apps.m1.edoc.vo.MEdocSummary;
import com.rentedex.m1.base.error.M1Exception;

/**
 * Client-side contract for the mEdocManager remote calls. The implementation sends each method's
 * parameters as a JSON array in declaration order, so the remote side matches them by position,
 * not by name. Reordering or inserting a parameter here changes which value each remote argument
 * receives. The ids are long and travel as JSON numbers. startIndex with rowCount, and pageSize
 * with currentPageNum, are two different paging styles, so keep them apart when calling.
 */
public  interface MEdocManager {
	
	/**
	 * 条件获取公文列表
	 * 
	 * @param affairState
	 *            公文事项状态
	 * @param edocType
	 *            公文类型
	 * @param startIndex
	 *            起始序号
	 * @param rowCount
	 *            每页显示条数
	 * @return 公文列表
	 * @throws M1Exception
	 */
	public  MPageData<MEdocListItem> getMEdocList(int affairState, int edocType,
			int startIndex, int rowCount) throws M1Exception;

	/**
	 * 获取当前用户的公文数量
	 * 
	 * @param edocType
	 *            公文类型
	 * @return 公文数量
	 * @throws M1Exception
	 */
	public  MEdocCount getMEdocCount(int edocType) throws M1Exception ;

	/**
	 * 公文搜索
	 * 
	 * @param affairState
	 *            公文事项状态
	 * @param edocType
	 *            公文类型
	 * @param searchType
	 *            搜索类型
	 * @param keyword
	 *            搜索条件
	 * @param startIndex
	 *            起始序号
	 * @param rowCount
	 *            每页显示条数
	 * @return 公文列表
	 * @throws M1Exception
	 */
	public  MPageData<MEdocListItem> searchMEdocList(int affairState, int edocType,
			int searchType, String keyword,
			int startIndex, int rowCount) throws M1Exception ;

	/**
	 * 刷新公文列表
	 * 
	 * @param affairState
	 *            公文事项状态
	 * @param edocType
	 *            公文类型
	 * @param count
	 *            数量
	 * @param latestAffairId
	 *            传入当前获得的最新affairId
	 * @return 公文列表
	 * @throws M1Exception
	 */
	public MPageData<MEdocListItem> refreshMEdocList(int affairState, int edocType,
			int count, long latestAffairId) throws M1Exception;

	/**
	 * 获取公文详情页
	 * @param getEdocParameter
	 * @return
	 * @throws M1Exception
	 */
	public  MEdocSummary getEdocSummary(MGetEdocParameter getEdocParameter)
			throws M1Exception;

	/**
	 * 处理传送
	 * @param transEdocSummaryParam
	 * @return
	 * @throws M1Exception
	 */
	public  MResultMessage transHandleEdoc(MHandleEdocParameter transEdocSummaryParam)
			throws M1Exception ;

	/**
	 * 获取意见列表
	 * @param affairId
	 * @param summaryId
	 * @param pageSize
	 * @param currentPageNum
	 * @return
	 * @throws M1Exception
	 */
	public  MPageData<MOpinion> getEdocOpinions(long affairId, long summaryId,
                                                       int pageSize, int currentPageNum) throws M1Exception;
	
	/**
	 * 根据用户id和节点id查询公文意见
	 * @param nodePermissionName
	 * @param summaryId
	 * @param nodeId
	 * @param userId
	 * @return
	 */
	public MList<MOpinion> getEdocOpinionsByUserIdAndNodeID(String nodePermissionName,long summaryId,String nodeId,long userId)
			throws M1Exception;

}
