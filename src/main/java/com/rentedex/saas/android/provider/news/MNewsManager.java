package com.rentedex.saas.android.provider.news;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.common.vo.publicinfo.MPublicInfoType;
import com.rentedex.apps.m1.news.vo.MNews;
import com.rentedex.apps.m1.news.vo.MNewsListItem;
import com.rentedex.m1.base.error.M1Exception;

import java.util.Map;

/**
 * Contract for news operations. The signatures fix only argument and result types. Valid ranges
 * for IDs, startIndex and size are not defined here, and neither are the keys expected in the
 * filter and settings maps. Every method may throw M1Exception, so callers must be ready for
 * failure on any of them.
 */
public interface MNewsManager {
	/** 
	 * 加载更多
	 * 
	 * @param typeID
	 * @param lastestID
	 * @param startIndex
	 * @param size
	 * @return MPageData<MNewsListItem>
	 * @throws M1Exception
	 */
	public MPageData<MNewsListItem> loadMoreNewsList(long typeID,
			long lastestID, int startIndex, int size) throws M1Exception;

	/** 
	 * 下拉刷新
	 * 
	 * @param typeID
	 * @param lastestID
	 * @param size
	 * @return MPageData<MNewsListItem>
	 * @throws M1Exception
	 */
	public MPageData<MNewsListItem> refreshNewsList(long typeID,
			long lastestID, int size) throws M1Exception;

	/** 
	 * 获取新闻类型
	 * 
	 * @param level
	 * @return MPageData<MPublicInfoType>
	 * @throws M1Exception
	 */
	public MPageData<MPublicInfoType> getNewsTypeList(int level)
			throws M1Exception;

	/** 
	 * 获取新闻详细信息
	 * 
	 * @param newsID
	 * @return MNews
	 * @throws M1Exception
	 */
	public MNews getNews(long newsID) throws M1Exception;

	/** 
	 * 根据条件获取新闻
	 * 
	 * @param filter
	 * @return MNews
	 * @throws M1Exception
	 */
	public MNews getNewsStandard(Map<String, Object> filter) throws M1Exception;

	/**
	 * 搜索新闻列表
	 * 
	 * @param spaceType
	 * @param typeID
	 * @param condition
	 * @param startIndex
	 * @param size
	 * @return MPageData<MNewsListItem>
	 * @throws M1Exception
	 */
	public MPageData<MNewsListItem> searchNewsList(int spaceType, long typeID,
			String condition, int startIndex, int size) throws M1Exception;
	
	/** 
	 * 分享新闻，生成单条新闻分享地址
	 * 
	 * @param filter
	 * @return MString
	 * @throws M1Exception
	 */
	public MString getNewsShareURL(Map<String, Object> filter)
			throws M1Exception;

	/**
	 * 获取最新新闻，类似如最新新闻，最热新闻,推荐新闻
	 * 
	 * @param settings
	 * @return MPageData<MNewsListItem>
	 * @throws M1Exception
	 */
	public MPageData<MNewsListItem> getLatestNewsList(Map<String, Object> settings)
			throws M1Exception;

}
