/*
 * Starts asynchronous loads of bulletin and news data and feeds the results into list adapters and
 * a RefreshListLayout. Each method resolves a business method by class and name string through
 * MultiVersionController. It packs positional arguments that end with the activity and passes both
 * to activity.execute_asy with a BizExecuteListener. The listener's sucess fills the adapter, and
 * in the list methods onPostExecute calls the base handler before resetting the list's loading
 * state. Get-more requests start from listview.getStartIndex(), bulletin and all-item refreshes
 * from 0, and a news refresh passes the top news ID.
 */
package com.rentedex.saas.android.model.publicinfo.utils;

import com.rentedex.apps.m1.bulletin.vo.MBulletinListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.publicinfo.MPublicInfoType;
import com.rentedex.apps.m1.news.vo.MNewsListItem;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.biz.bulletin.BulletinBiz;
import com.rentedex.saas.android.biz.news.NewsBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.utils.M1AndroidContast;
import com.rentedex.saas.android.model.common.utils.RefreshListViewUtils;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;

import java.util.HashMap;
import java.util.Map;

public class PublicinfoRequestToView {

	/**
	 * 获得并设置公告类型的tab
	 */
	public static void getBulletinTypeListToView(final BaseActivity activity, final int level,
			final RefreshListLayout listview, final TArrayListAdapter<MPublicInfoType> modelAdapter) {
		// The method is looked up by a name string, so the compiler does not check it, and
		// renaming getBulletinTypeList in BulletinBiz breaks this lookup.
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(BulletinBiz.class,
				"getBulletinTypeList", null);

		// Positional arguments, so their order must match the business method's parameters.
		Object[] arguments = { level, activity };
		activity.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MPublicInfoType>>(activity) {
			@Override
			public void sucess(MPageData<MPublicInfoType> result) {
				// Clearing first replaces the type list rather than appending to it, so repeated
				// calls do not duplicate the types.
				modelAdapter.clear();
				modelAdapter.addListData(result.getDataList());
				modelAdapter.notifyDataSetChanged();
				
				// Called only after the adapter has been notified, passing the page's total count.
				listview.onGetMoreViewAfterRequest(result.getTotal());
			}

		});
	}
	
	/**
	 * 获得并设置新闻类型的tab
	 */
	public static void getNewsTypeListToView(final BaseActivity activity, final int level,
			final RefreshListLayout listview, final TArrayListAdapter<MPublicInfoType> modelAdapter) {
		// Same flow as the bulletin types, but it resolves getNewsTypeList on NewsBiz; the success
		// handling is identical.
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(NewsBiz.class,
				"getNewsTypeList", null);

		Object[] arguments = { level, activity };
		activity.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MPublicInfoType>>(activity) {
			@Override
			public void sucess(MPageData<MPublicInfoType> result) {
				modelAdapter.clear();
				modelAdapter.addListData(result.getDataList());
				modelAdapter.notifyDataSetChanged();
				
				listview.onGetMoreViewAfterRequest(result.getTotal());
			}
		});
	}
	
	/**
	 * 异步获取公告数据，且设置视图
	 * @param level  所在的层级
	 * @param typeID 所属类型的ID
	 * @param listview 公告对应的ListView
	 * @param adapter  公告对应的ListView的Adapter
	 */
	public static void getBulletinListToView(final BaseActivity activity, int level, long typeID, final RefreshListLayout listview, final TArrayListAdapter<MBulletinListItem> adapter) {
		
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(BulletinBiz.class,
				"loadMoreBulletinList", null);

		// Order is level, typeID, a fixed 0, the list's current start index, page size 20, then
		// the activity; the refresh path calls the same method with 0 in the start-index slot.
		Object[] arguments = { level, typeID, 0, listview.getStartIndex(), 20, activity };
		activity.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MBulletinListItem>>(activity) {
			@Override
			public void sucess(MPageData<MBulletinListItem> result) {
				RefreshListViewUtils.getMoreListView(result, listview, adapter);
			}

			@Override
			public void onPostExecute() {
				// super runs first so the base listener's post-execute work precedes the reset of
				// the list's get-more state.
				super.onPostExecute();
				RefreshListViewUtils.recoverGetMoreState(listview);
			}

		});
	}
	
	/**
	 * 异步获取新闻数据，且设置视图
	 * @param typeID 新闻类型的ID
	 */
	public static void getNewsListToView(final BaseActivity activity,int level, long typeID, final RefreshListLayout listview, final TArrayListAdapter<MNewsListItem> adapter) {
		
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(NewsBiz.class,
				"loadMoreNewsList", null);

		// Unlike the bulletin call, no level is passed here: typeID, a fixed 0, start index, page
		// size 20, activity.
		Object[] arguments = { typeID, 0, listview.getStartIndex(), 20, activity };
		activity.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MNewsListItem>>(activity) {
			@Override
			public void sucess(MPageData<MNewsListItem> result) {
				RefreshListViewUtils.getMoreListView(result, listview, adapter);
			}

			@Override
			public void onPostExecute() {
				super.onPostExecute();
				RefreshListViewUtils.recoverGetMoreState(listview);
			}

		});
	}
	
	/**
	 * 异步获取公告数据，且刷新列表
	 */
	public static void refreshBulletinListToView(final BaseActivity activity,int level, long typeID, final RefreshListLayout listview, final TArrayListAdapter<MBulletinListItem> adapter) {
		
		// Same business method as the get-more path; only the start index (0) and the success and
		// post-execute handlers differ.
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(BulletinBiz.class,
				"loadMoreBulletinList", null);

		// A start index of 0 reloads from the first page regardless of how far the list has been
		// paged.
		Object[] arguments = { level, typeID, 0, 0, 20, activity };
		activity.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MBulletinListItem>>(activity) {
			@Override
			public void sucess(MPageData<MBulletinListItem> result) {
				RefreshListViewUtils.refreshListView(result, listview, adapter);
			}

			@Override
			public void onPostExecute() {
				super.onPostExecute();
				RefreshListViewUtils.recoverRefreshState(listview);
			}

		});
	}
	
	/**
	 * 异步获取新闻数据，且刷新列表
	 * @param typeID 新闻类型的ID
	 */
	public static void refreshNewsListToView(final BaseActivity activity,int level, long typeID, final RefreshListLayout listview, final TArrayListAdapter<MNewsListItem> adapter) {
		
		// News refresh uses its own method, refreshNewsList, whose arguments are typeID, an ID,
		// page size 20 and the activity.
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(NewsBiz.class,
				"refreshNewsList", null);

		// 第二个参数为当前列表中第一条新闻的ID，列表为空时为0
		Object[] arguments = { typeID, 0 , 20 , activity };
		// The count check keeps getItem(0) from being called on an empty adapter; otherwise the
		// top row's ID replaces the Integer placeholder.
		if(adapter.getCount()>0){
			arguments[1]=adapter.getItem(0).getNewsID();
		}
		activity.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MNewsListItem>>(activity) {
			@Override
			public void sucess(MPageData<MNewsListItem> result) {
				RefreshListViewUtils.refreshListView(result, listview, adapter);
			}

			@Override
			public void onPostExecute() {
				super.onPostExecute();
				RefreshListViewUtils.recoverRefreshState(listview);
			}

		});
	}

	/**
	 * 获取所有的公告
	 */
	public static void getAllBulletin(final boolean isGetMore, final BaseActivity activity, final RefreshListLayout listview, final TArrayListAdapter<MBulletinListItem> adapter) {

		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(BulletinBiz.class,
				"getLatestBulletinList", null);
		// This call takes named parameters in a map instead of positional ones: size from
		// C_iPageSize and startIndex.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("size", M1AndroidContast.C_iPageSize);
		// isGetMore picks the start: the list's next index when appending, 0 when reloading from
		// the top.
		if (isGetMore) {
			map.put("startIndex", listview.getStartIndex());
		} else {
			map.put("startIndex", 0);
		}
		Object[] arguments = { map, activity };
		activity.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MBulletinListItem>>(activity) {
			@Override
			public void sucess(MPageData<MBulletinListItem> result) {
				// The same final flag captured from the call selects the handler, so the response
				// is applied the way the request was made.
				if (isGetMore) {
					RefreshListViewUtils.getMoreListView(result, listview, adapter);
				} else {
					RefreshListViewUtils.refreshListView(result, listview, adapter);
				}
			}

			@Override
			public void onPostExecute() {
				super.onPostExecute();
				// The get-more state is reset on both the refresh and get-more paths; a refresh also
				// leaves its refresh state.
				RefreshListViewUtils.recoverGetMoreState(listview);
				if (!isGetMore) {
					RefreshListViewUtils.recoverRefreshState(listview);
				}
			}

		});
	}

	
	/**
	 * 获取所有的新闻
	 */
	public static void getAllNews(final boolean isGetMore, final BaseActivity activity, final RefreshListLayout listview, final TArrayListAdapter<MNewsListItem> adapter) {

		// Same flow as getAllBulletin, but it calls getLatestNewsList on NewsBiz with the same map
		// of size and startIndex.
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(NewsBiz.class,
				"getLatestNewsList", null);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("size", M1AndroidContast.C_iPageSize);
		if (isGetMore) {
			map.put("startIndex", listview.getStartIndex());
		} else {
			map.put("startIndex", 0);
		}
		Object[] arguments = { map, activity };
		activity.execute_asy(methodInfo, arguments, new BizExecuteListener<MPageData<MNewsListItem>>(activity) {
			@Override
			public void sucess(MPageData<MNewsListItem> result) {
				if (isGetMore) {
					RefreshListViewUtils.getMoreListView(result, listview, adapter);
				} else {
					RefreshListViewUtils.refreshListView(result, listview, adapter);
				}
			}

			@Override
			public void onPostExecute() {
				super.onPostExecute();
				// As in getAllBulletin, get-more state is reset on both paths, and refresh state
				// is reset only after a reload.
				RefreshListViewUtils.recoverGetMoreState(listview);
				if (!isGetMore) {
					RefreshListViewUtils.recoverRefreshState(listview);
				}
			}

		});
	}

}
