/*
 * Gives activities access to official-document server operations: listing, searching, refreshing,
 * summary, handling, opinions and counts. Every method casts the activity's Application to
 * M1ApplicationContext and builds a new HTTP request executor from it. It wraps that executor in a
 * new MEdocManagerImpl and returns the manager's result unchanged. The class holds no fields, so
 * calls share no state and need no particular order. An M1Exception from the manager passes
 * straight to the caller.
 */
package com.rentedex.saas.android.biz.edoc;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.edoc.parameters.MGetEdocParameter;
import com.rentedex.apps.m1.edoc.parameters.MHandleEdocParameter;
import com.rentedex.apps.m1.edoc.vo.MEdocCount;
import com.rentedex.apps.m1.edoc.vo.MEdocListItem;
import com.rentedex.apps.m1.edoc.vo.MEdocSummary;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.edoc.MEdocManager;
import com.rentedex.saas.android.provider.edoc.impl.MEdocManagerImpl;

/**
 * Holds no instance data, so one instance can be reused or a new one made per call with the same
 * effect.
 */
public class EdocBiz{
	public EdocBiz(){
		
	}
	/**
	 * 获取公文列表
	 * @param affairState 事务状态
	 * @param edocType 公文类型
	 * @return
	 */
	public MPageData<MEdocListItem> getMEdocList(int affairState,int edocType,int startIndex,int rowCount,BaseActivity activity) throws M1Exception{
		// The cast throws ClassCastException before any request is made if the activity's
		// Application is not an M1ApplicationContext.
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		// A new executor and manager are built for every call and dropped afterwards; nothing is
		// cached between calls.
		MEdocManager edocManager  = new MEdocManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		return edocManager.getMEdocList(affairState, edocType, startIndex, rowCount);
	}
	
	/**
	 * 搜索公文列表
	 * @param affairState 事务状态
	 * @param edocType 公文类型
	 * @param keyWord 搜索关键字
	 * @return
	 */
	public MPageData<MEdocListItem> searchMEdocList(int affairState,int edocType, int searchType, String keyWord,int startIndex,int rowCount,BaseActivity activity) throws M1Exception{
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MEdocManager edocManager  = new MEdocManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// searchType and keyWord are passed through unchecked, so a null or empty keyWord reaches
		// the manager as given.
		return edocManager.searchMEdocList(affairState, edocType, searchType, keyWord, startIndex, rowCount);
	}

	/**
	 * 刷新列表
	 * @param affairState 事务状态
	 * @param edocType 
	 * @return
	 */
	public MPageData<MEdocListItem> refreshMEdocList(int affairState,int edocType, int size,long lastestID,BaseActivity activity) throws M1Exception{
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MEdocManager edocManager  = new MEdocManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		return edocManager.refreshMEdocList(affairState, edocType, size, lastestID);
	}
	
	/**
	 * 获取公文摘要
	 * @param parameter
	 * @return
	 */
	public MEdocSummary getEdocSummary(MGetEdocParameter parameter,BaseActivity activity) throws M1Exception{
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MEdocManager edocManager  = new MEdocManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		return edocManager.getEdocSummary(parameter);
	}
	
	/**
	 * 提交公文事务处理
	 * @param handleParameter
	 * @return
	 */
	public MResultMessage transHandleEdoc(MHandleEdocParameter handleParameter,BaseActivity activity) throws M1Exception{
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MEdocManager edocManager  = new MEdocManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// Sends the handling request the caller has built. The returned MResultMessage is not
		// inspected here, so the caller must read success or failure from it.
		return edocManager.transHandleEdoc(handleParameter);
	}
	
	/**
	 * 获取公文意见列表
	 * @param affairID
	 * @param edocID
	 * @param size
	 * @param startIndex
	 * @return
	 */
	public MPageData<MOpinion> getEdocOpinions(long affairID,long edocID,int size, int startIndex,BaseActivity activity) throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MEdocManager edocManager  = new MEdocManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// Arguments go through in the order they arrive: affairID, edocID, size, then startIndex.
		return edocManager.getEdocOpinions(affairID, edocID, size, startIndex);
	}
	
	/**
	 * Counts are fetched for a single edocType, using the same executor-per-call setup as the list
	 * methods.
	 */
	public MEdocCount getMEdocCount(int edocType,BaseActivity activity) throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		MEdocManager edocManager  = new MEdocManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		return edocManager.getMEdocCount(edocType);
	}
}
