package com.rentedex.saas.android.biz.news;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.common.vo.publicinfo.MPublicInfoType;
import com.rentedex.apps.m1.news.vo.MNews;
import com.rentedex.apps.m1.news.vo.MNewsListItem;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.provider.news.MNewsManager;
import com.rentedex.saas.android.provider.news.impl.MNewsManagerImpl;

import java.util.Map;

/**
 *  新闻模块业务辑
 */
public class NewsBiz {
	
	/**
	 * 获取公告类型列表
	 * @param level 公告类型树形结构深度
	 * @param baseActivity 
	 * @return 公告类型列表
	 * @throws M1Exception
	 */
	public MPageData<MPublicInfoType>  getNewsTypeList(int level,BaseActivity baseActivity)throws M1Exception{
		// The cast requires the activity's Application to be an M1ApplicationContext. Each call
		// builds a fresh manager and HTTP executor.
		M1ApplicationContext ctx = (M1ApplicationContext) (baseActivity).getApplication();
		MNewsManager Provider = new MNewsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
		MPageData<MPublicInfoType> result= Provider.getNewsTypeList(level);
		return result;
	}
	
	/**
	 * 加载更多公告信息列表数据
	 * @param typeID 公告类型ID
	 * @param lastestID 上一页最后一条的公告ID
	 * @param startIndex 开始索引
	 * @param size 条目
	 * @param baseActivity
	 * @return 公告信息列表
	 * @throws M1Exception
	 */
	public MPageData<MNewsListItem>  loadMoreNewsList(long typeID,long lastestID,int startIndex,int size,BaseActivity baseActivity)throws M1Exception{
		M1ApplicationContext ctx = (M1ApplicationContext) (baseActivity).getApplication();
		MNewsManager Provider = new MNewsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
		// typeID, lastestID, startIndex and size are passed through unchanged, so the paging rules
		// are those of the manager.
		MPageData<MNewsListItem> result= Provider.loadMoreNewsList(typeID,lastestID,startIndex,size);
		return result;
	}
	
	/**
	 * 刷新公告信息列表数据
	 * @param typeID 公告类型ID
	 * @param lastestID 上一页最后一条的公告ID
	 * @param size 条目
	 * @param baseActivity
	 * @return 公告信息列表
	 * @throws M1Exception
	 */
	public  MPageData<MNewsListItem> refreshNewsList(long typeID,long lastestID,int size,BaseActivity baseActivity)throws M1Exception{
		M1ApplicationContext ctx = (M1ApplicationContext) (baseActivity).getApplication();
		MNewsManager newsListProvider = new MNewsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
		// Refresh takes no startIndex. Only the anchor ID lastestID and the page size are sent.
		MPageData<MNewsListItem> result = newsListProvider.refreshNewsList(typeID,lastestID,size);
		return result;
	}
	
	/**
	 * 获取公告详细
	 * @param newsID 公告id
	 * @param baseActivity
	 * @return  公告信息对象
	 * @throws M1Exception
	 */
	public MNews getNews(long newsID, BaseActivity baseActivity) throws M1Exception {
		M1ApplicationContext ctx = (M1ApplicationContext) (baseActivity).getApplication();
		MNewsManager newsProvider = new MNewsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));

		MNews result = newsProvider.getNews(newsID);
		return result;
	}

	/**
	 * 获取公告详细(服务器升级处理)
	 * @param param
	 * {
	 *  newsID:获取公告的id,不能为空
	 * } 
	 * @param baseActivity
	 * @return
	 * @throws M1Exception
	 */
	public MNews getNewsStandard(Map<String, Object> param, BaseActivity baseActivity) throws M1Exception {
		M1ApplicationContext ctx = (M1ApplicationContext) (baseActivity).getApplication();
		MNewsManager newsProvider = new MNewsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
		// The version test compares the dot-separated components numerically, one by one.
		// "5.0.3" is below "5.0.4" and takes the getNews path, while "5.0.4" itself takes
		// getNewsStandard. A null version string throws NullPointerException.
		MNews result;
		// 服务器版本低于5.0.4时使用旧接口
		if(HttpConfigration.compareVersion("5.0.4", HttpConfigration.getC_sServerversion() ) > 0 ){
			// The getNews path reads only "newsID", and it must be a Long. A missing key throws
			// NullPointerException on unboxing, an Integer value throws ClassCastException, and
			// other map entries are ignored.
			long id = (Long)param.get("newsID");
			result = newsProvider.getNews(id);
		}else{
			// On this path the whole map is sent unchanged.
			result = newsProvider.getNewsStandard(param);
		}
		return result;
	}
	
	/**
	 * 新闻 全文检索
	 * @param spaceType 检索的空间
	 * @param typeID 空间id
	 * @param condition 检索条件
	 * @param startIndex 检索开始下标
	 * @param size 检索条数
	 * @param baseActivity
	 * @return 公告信息列表
	 * @throws M1Exception
	 */
	public MPageData<MNewsListItem>  searchNews(int spaceType, long typeID,String condition,int startIndex,int size,BaseActivity baseActivity)throws M1Exception{
		M1ApplicationContext ctx = (M1ApplicationContext) (baseActivity).getApplication();
		MNewsManager Provider = new MNewsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
		MPageData<MNewsListItem> result= Provider.searchNewsList(spaceType, typeID,condition,startIndex,size);
		return result;
		
	}
	
	/**
	 * 获取公告分享URL
	 * @param map
	 * {
	 *  newsID:公告id
	 * } 
	 * @param baseActivity
	 * @return
	 * @throws M1Exception
	 */
	public MString  getNewsShareURL(Map<String, Object> map,BaseActivity baseActivity)throws M1Exception{
		M1ApplicationContext ctx = (M1ApplicationContext) (baseActivity).getApplication();
		MNewsManager provider = new MNewsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
		// The map is handed to the manager as is. No keys are checked here.
		MString result= provider.getNewsShareURL(map);
		return result;
	}
	
	/**
	 * 最新公告
	 * @param map
	 * @param baseActivity
	 * @return
	 * @throws M1Exception
	 */
	public MPageData<MNewsListItem> getLatestNewsList(Map<String, Object> map,BaseActivity baseActivity)throws M1Exception{
		M1ApplicationContext ctx = (M1ApplicationContext) (baseActivity).getApplication();
		MNewsManager provider = new MNewsManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
		MPageData < MNewsListItem > result = provider.getLatestNewsList(map);
		return result;
	}
	
}
