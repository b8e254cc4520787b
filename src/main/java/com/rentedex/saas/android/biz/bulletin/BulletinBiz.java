package com.rentedex.saas.android.biz.bulletin;

import com.rentedex.apps.m1.bulletin.vo.MBulletin;
import com.rentedex.apps.m1.bulletin.vo.MBulletinListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.publicinfo.MPublicInfoType;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.provider.bulletin.MBulletinManager;
import com.rentedex.saas.android.provider.bulletin.impl.MBulletinManagerImpl;

import java.util.Map;

/**
 * 公告接口相关的动作处理类
 * 
 */
public class BulletinBiz {
	/**
	 * 获取公告分类
	 * 
	 * @param level
	 *            公告等级
	 * @param base
	 *            是所属页面的BaseActivity
	 * @return
	 * @throws M1Exception
	 */
	public MPageData<MPublicInfoType> getBulletinTypeList(int level, BaseActivity base) throws M1Exception {

		// 封装M1多业务请求执行类
		M1ApplicationContext app = (M1ApplicationContext) base.getApplication();
		// A new executor and manager are built for each call. base must be non-null and its
		// application an M1ApplicationContext.
		MBulletinManager Provider = new MBulletinManagerImpl(CreateRequestExecutorFactory
				.createHttpRequestExecutor(app));
		MPageData<MPublicInfoType> result = Provider.getBulletinTypeList(level);
		return result;
	}

	/**
	 * 公告列表数据加载更多
	 * 
	 * @param level
	 *            公告等级
	 * @param typeID
	 *            公告类型id
	 * @param lastestID
	 *            列表最后一项id
	 * @param startIndex
	 *            加载更多的开始下标
	 * @param pageNum
	 *            一页的条数
	 * @param base
	 *            是所属页面的BaseActivity
	 * @return
	 * @throws M1Exception
	 */
	public MPageData<MBulletinListItem> loadMoreBulletinList(int level, long typeID, long lastestID, int startIndex,
			int pageNum, BaseActivity base) throws M1Exception {

		// 封装M1多业务请求执行类
		M1ApplicationContext app = (M1ApplicationContext) base.getApplication();
		MBulletinManager Provider = new MBulletinManagerImpl(CreateRequestExecutorFactory
				.createHttpRequestExecutor(app));
		// lastestID is the id of the last list item, unlike refresh, which sends the first item's
		// id.
		MPageData<MBulletinListItem> result = Provider.loadMoreBulletinList(level, typeID, lastestID, startIndex,
				pageNum);
		return result;
	}

	/**
	 * 刷新公告列表数据
	 * 
	 * @param level
	 *            公告等级
	 * @param typeID
	 *            公告类型id
	 * @param lastestID
	 *            列表第一项id
	 * @param pageNum
	 *            一页的条数
	 * @param base
	 *            是所属页面的BaseActivity
	 * @return
	 * @throws M1Exception
	 */
	public MPageData<MBulletinListItem> refreshBulletinList(int level, long typeID, long lastestID, int pageNum,
			BaseActivity base) throws M1Exception {
		// 封装M1多业务请求执行类
		M1ApplicationContext app = (M1ApplicationContext) base.getApplication();
		MBulletinManager Provider = new MBulletinManagerImpl(CreateRequestExecutorFactory
				.createHttpRequestExecutor(app));
		// Refresh sends the first item's id and no start index.
		MPageData<MBulletinListItem> result = Provider.refreshBulletinList(level, typeID, lastestID, pageNum);
		return result;
	}

	/**
	 * 获得公告详情
	 * 
	 * @param bulletinID
	 *            公告id
	 * @param base
	 *            是所属页面的BaseActivity
	 * @return
	 * @throws M1Exception
	 */
	public MBulletin getBulletin(long bulletinID, BaseActivity base) throws M1Exception {
		// 封装M1多业务请求执行类
		M1ApplicationContext app = (M1ApplicationContext) base.getApplication();
		MBulletinManager Provider = new MBulletinManagerImpl(CreateRequestExecutorFactory
				.createHttpRequestExecutor(app));
		MBulletin result = Provider.getBulletin(bulletinID);
		return result;
	}

	/**
	 * 获得公告详情
	 * 
	 * @param params
	 *            参数集合
	 * @param base
	 *            是所属页面的BaseActivity
	 * @return
	 * @throws M1Exception
	 */
	public MBulletin getBulletinStandard(Map<String, Object> params, BaseActivity base) throws M1Exception {
		// 封装M1多业务请求执行类
		M1ApplicationContext app = (M1ApplicationContext) base.getApplication();
		MBulletinManager Provider = new MBulletinManagerImpl(CreateRequestExecutorFactory
				.createHttpRequestExecutor(app));
		// The version check compares the dot-separated parts numerically. Below "5.0.4" the old
		// interface is used; "5.0.4" or later, such as "5.0.10" or "6.0", uses the standard
		// interface. A null server version throws NullPointerException.
		MBulletin result;
		// 服务器版本低于5.0.4时使用旧接口
		if (HttpConfigration.compareVersion("5.0.4", HttpConfigration.getC_sServerversion()) > 0) {
			// The old interface needs only the id. params must map "bulletinID" to a non-null
			// Long. A missing value throws NullPointerException on unboxing, and any other type
			// throws ClassCastException.
			long bulletinID = (Long) params.get("bulletinID");
			result = Provider.getBulletin(bulletinID);
		} else {
			// The whole params map is sent, so its other keys matter only on this path.
			result = Provider.getBulletinStandard(params);
		}
		return result;
	}

	/**
	 * 公告查询
	 * 
	 * @param spaceType
	 *            查询范围
	 * @param typeID
	 *            公告类型
	 * @param searchMethod
	 *            查找方式
	 * @param condition1
	 *            查询条件1
	 * @param condition2
	 *            查询条件2
	 * @param startIndex
	 *            开始位置
	 * @param pageNum
	 *            页面加载数量
	 * @param base
	 *            M1页面父类
	 * @return 公告列表
	 * @throws M1Exception
	 *             M1异常
	 */
	public MPageData<MBulletinListItem> searchBulList(int spaceType, long typeID, int searchMethod, String condition1,
			String condition2, int startIndex, int pageNum, BaseActivity base) throws M1Exception {
		// 封装M1多业务请求执行类
		M1ApplicationContext app = (M1ApplicationContext) base.getApplication();
		MBulletinManager Provider = new MBulletinManagerImpl(CreateRequestExecutorFactory
				.createHttpRequestExecutor(app));
		// Both conditions are sent as given, and empty or null values are not filtered here.
		MPageData<MBulletinListItem> result = Provider.searchBulList(spaceType, typeID, searchMethod, condition1,
				condition2, startIndex, pageNum);
		return result;
	}

	/**
	 * 加载最新公告
	 * 
	 * @param params
	 *            参数集合
	 * @param base
	 *            是所属页面的BaseActivity
	 * @return 最新公告列表
	 * @throws M1Exception
	 */
	public MPageData<MBulletinListItem> getLatestBulletinList(Map<String, Object> params, BaseActivity base)
			throws M1Exception {
		// 封装M1多业务请求执行类
		M1ApplicationContext app = (M1ApplicationContext) base.getApplication();
		// Typed as the implementation class, unlike the other methods here.
		MBulletinManagerImpl Provider = new MBulletinManagerImpl(CreateRequestExecutorFactory
				.createHttpRequestExecutor(app));
		MPageData<MBulletinListItem> result = Provider.getLatestBulletinList(params);
		return result;
	}

}
