package com.rentedex.saas.android.biz.bg;

import com.rentedex.apps.m1.bg.vo.MBGMenu;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationTemplate;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.provider.bg.MBGManager;
import com.rentedex.saas.android.provider.bg.impl.MBGManagerImpl;

import java.util.Map;

/**
 * BG接口相关的动作处理类
 * 
 */
public class MBGBiz {

	/**
	 * @Title: getMenuList
	 * @Description: 获取BG菜单列表
	 * @param base
	 *            是所属页面的BaseActivity
	 * @param startIndex
	 * @param pageNum
	 * @return
	 * @throws M1Exception
	 */
	public MPageData<MBGMenu> getMenuList(BaseActivity base, int startIndex, int pageNum) throws M1Exception {
		// 封装M1多业务请求执行类
		M1ApplicationContext app = (M1ApplicationContext) base.getApplication();
		// Every method builds a new executor and manager per call, and nothing is kept between
		// calls. base must be non-null and its application an M1ApplicationContext, or the cast
		// fails.
		MBGManager archiveManager = new MBGManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// Paging values are passed through unchecked. An M1Exception from the manager is not
		// caught here.
		MPageData<MBGMenu> result = archiveManager.getMenuList(startIndex, pageNum);
		return result;
	}

	/**
	 * @Title: getMenuByID
	 * @Description: 根据参数获取BG菜单
	 * @param base
	 *            是所属页面的BaseActivity
	 * @param params
	 * @return
	 * @throws M1Exception
	 */
	public MBGMenu getMenuByID(BaseActivity base, Map<String, Object> params) throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) base.getApplication();
		MBGManager archiveManager = new MBGManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// params is forwarded as is, and its keys are not checked here.
		MBGMenu result = archiveManager.getMenuByID(params);
		return result;
	}

	/**
	 * @Title: loadMoreColListForBG
	 * @param base
	 * @param templateID
	 * @param affairState
	 * @param lastestID
	 * @param startIndex
	 * @param size
	 * @return
	 * @throws M1Exception
	 */
	public MPageData<MCollaborationListItem> loadMoreColListForBG(BaseActivity base, long templateID, int affairState,
			long lastestID, int startIndex, int size) throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) base.getApplication();
		MBGManager archiveManager = new MBGManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// The argument order here is lastestID, startIndex, size. Refresh and search use different
		// orders, so match each manager signature when editing.
		MPageData<MCollaborationListItem> result = archiveManager.loadMoreColListForBG(templateID, affairState,
				lastestID, startIndex, size);
		return result;
	}

	/**
	 * @Title: refreshCollaborationListForBG
	 * @Description:刷新协同列表
	 * @param base
	 * @param templateID
	 * @param affairState
	 * @param size
	 * @param lastestID
	 * @return
	 * @throws M1Exception
	 */
	public MPageData<MCollaborationListItem> refreshCollaborationListForBG(BaseActivity base, long templateID,
			int affairState, int size, long lastestID) throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) base.getApplication();
		MBGManager archiveManager = new MBGManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// size comes before lastestID in this call, and no start index is sent.
		MPageData<MCollaborationListItem> result = archiveManager.refreshCollaborationListForBG(templateID,
				affairState, size, lastestID);
		return result;
	}

	/**
	 * @Title: searchCollaborationListForBG
	 * @param base
	 * @param templateID
	 * @param affairState
	 * @param searchMethod
	 * @param condition
	 * @param size
	 * @param startIndex
	 * @return
	 * @throws M1Exception
	 */
	public MPageData<MCollaborationListItem> searchCollaborationListForBG(BaseActivity base, long templateID,
			int affairState, int searchMethod, String condition, int size, int startIndex) throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) base.getApplication();
		MBGManager archiveManager = new MBGManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// Here size precedes startIndex, the opposite of loadMoreColListForBG.
		MPageData<MCollaborationListItem> result = archiveManager.searchCollaborationListForBG(templateID, affairState,
				searchMethod, condition, size, startIndex);
		return result;
	}

	/**
	 * 
	 * @Title: preCreateCollaborationForBG
	 * @param base
	 * @param summaryID
	 * @param affairID
	 * @param templateID
	 * @return {@link MCollaborationTemplate}
	 * @throws M1Exception
	 */
	public MCollaborationTemplate preCreateCollaborationForBG(BaseActivity base, long summaryID, long affairID,
			long templateID) throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) base.getApplication();
		MBGManager archiveManager = new MBGManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// The three ids go to the manager unchecked, in summaryID, affairID, templateID order.
		MCollaborationTemplate result = archiveManager.preCreateCollaborationForBG(summaryID, affairID, templateID);
		return result;
	}

	/**
	 * 
	 * @Title: preCreateCollForBGWithStyle
	 * @param params
	 *            参数集合
	 * @param base
	 * @return {@link MCollaborationTemplate}
	 * @throws M1Exception
	 */
	public MCollaborationTemplate preCreateCollForBGWithStyle(Map<String, Object> params, BaseActivity base)
			throws M1Exception {
		M1ApplicationContext app = (M1ApplicationContext) base.getApplication();
		MBGManager archiveManager = new MBGManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(app));
		// Unlike the other methods, params comes before base in this signature.
		MCollaborationTemplate result = archiveManager.preCreateCollForBGWithStyle(params);
		return result;
	}
}
