/*
 * Shows the portal columns the user has added as a drag-sortable list, where rows can be reordered
 * or deleted. initData loads the columns on a background task and resolves each display title from
 * a per-baseDir properties file, caching each file in i18nMap. A drop or a delete is written
 * through MPortalComponent on a background task, and then a broadcast carrying JSON args is sent.
 * Sorting stays disabled while a write runs. currentColumnId is shared by the row drawing code and
 * the animation listeners to decide which row toggles its delete button.
 */
package com.rentedex.saas.android.model.cmp_new.component.portal.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.cmp_new.component.portal.MPortalComponent;
import com.rentedex.saas.android.model.cmp_new.component.portal.entity.MPortalItemForDatabase;
import com.rentedex.saas.android.model.cmp_new.component.ui.CmpBaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.menu.view.draglistview.DragSortListView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * 首页编辑栏目Fragment
 */
public class SettingPortalFragment extends Fragment {

	private View v;
	private DragSortListView oneListView;
	private TArrayListAdapter<MPortalItemForDatabase> oneAdapter;
	private IComponentInterface componentInterface;
	private MPortalComponent portalComponent;
	/**
	 * Picks which MResource_<lang>.properties file loadProperties opens; it is set in onCreateView
	 * before initData starts its task.
	 */
	private String localLanguage = "zh-CN";
	/**
	 * "-1" means no row is waiting to toggle its delete button.
	 */
	private String currentColumnId = "-1";
	/**
	 * Keyed by item baseDir, so each properties file is read at most once per fragment instance.
	 */
	private Map<String,Properties> i18nMap = new HashMap<String, Properties>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.cmp_fragment_setting_portal, null);

		oneListView = (DragSortListView) v.findViewById(R.id.dl_kuaijie);

		// The hosting activity must be a CmpBaseActivity; any other activity makes this cast throw
		// ClassCastException.
		componentInterface = (CmpBaseActivity) getActivity();
		portalComponent = new MPortalComponent(componentInterface);
		// 获取本地语言
		Locale locale = getResources().getConfiguration().locale;

		// Locale.equals compares language, country and variant, so only zh_CN and zh_TW match
		// exactly; zh_HK or plain zh fall through to "en".
		if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {
			localLanguage = "zh-CN";
		} else if (Locale.TRADITIONAL_CHINESE.equals(locale)) {
			localLanguage = "zh-TW";
		} else {
			localLanguage = "en";
		}

		// initLayout must run before initData, because initData's onPostExecute fills the adapter
		// that initLayout creates.
		initLayout();

		initData();
		return v;
	}

	private void initLayout() {

		oneAdapter = new TArrayListAdapter<MPortalItemForDatabase>(getActivity());
		oneAdapter.setLayout(R.layout.view_setting_kuaijie_item);
		oneListView.setAdapter(oneAdapter);
		oneListView.setDropListener(onDrop);
		oneListView.setDragScrollProfile(ssProfile);

		// Row drawer; the drag handle's tag records the button state for setAnimation: 1 means the
		// delete button is shown, 2 means it is hidden.
		oneAdapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MPortalItemForDatabase>() {
			@Override
			public void OnDrawViewEx(Context aContext,
									 final MPortalItemForDatabase templateItem, ViewGropMap view,
									 final int aIndex) {
				final ImageView iv = (ImageView) view.getView(R.id.iv_kuaijie_item);
				final TextView tv = (TextView) view.getView(R.id.tv_kuaijie_item);
				final View vGB = view.getView(R.id.drag_handle);
				final Button btn = (Button) view.getView(R.id.btn_kuaijie_delete);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleltDate(templateItem);
					}
				});
                /*
                 * 当前点击的栏目执行删除按钮的显示/隐藏动画,
                 * 其他栏目隐藏删除按钮
                 */
				String columnId = templateItem.getColumnId();
				// currentColumnId holds the column id of the last tapped icon. Only that row animates on
				// the redraw. Every other row is reset to the hidden state (tag 2).
				if (currentColumnId.equals(columnId)) {
					setAnimation(vGB, iv, btn);
				} else {
					vGB.setTag(2);
					btn.setVisibility(View.GONE);
				}
				iv.setBackgroundResource(R.drawable.ic_kuaijie_delete);
				tv.setText(templateItem.getExtendField1());
				// Tapping the icon only records the column and redraws the whole list; the redraw
				// then calls setAnimation for this row.
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						currentColumnId = templateItem.getColumnId();
						oneAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	private void initData() {
		AsyncTask<Void, Void, List<MPortalItemForDatabase>> asyncT = new AsyncTask<Void, Void, List<MPortalItemForDatabase>>() {

			@Override
			protected List<MPortalItemForDatabase> doInBackground(Void... params) {
				List<MPortalItemForDatabase> oneList = portalComponent.getAddedPortalColumnsForDatabase();
				if(oneList != null) {
					for(MPortalItemForDatabase item : oneList) {
						String title = item.getTitle();
						String titleH = "";
						// Only titles containing "|i18n" are parsed, and all others are looked up
						// as they stand. For "Head|i18n(key)" the split gives ["Head",
						// "i18n(key)"], start is 5 and end is 8, so the lookup key is "key" and
						// the prefix is "Head".
						boolean isThrid = title.contains("|i18n");
						if(isThrid) {
							String[] sArr = title.split("\\|");
							if(sArr != null && sArr.length > 0) {
								String temp = sArr[1];
								int start = temp.indexOf("(") + 1;
								int end = temp.indexOf(")");
								title = temp.substring(start,end);
							}
							titleH = sArr[0];
						}
						// 从i18nMap中取
						if(i18nMap.containsKey(item.getBaseDir())) {
							Properties itemP = i18nMap.get(item.getBaseDir());
							if(itemP != null) {
								Object sObj = itemP.get(title);
								if(sObj == null) {
									item.setExtendField1(item.getTitle());
								} else {
									// The prefix before "|" is kept, so a value "Mail" for key
									// "key" shows as "HeadMail"; titles without "|i18n" get an
									// empty prefix.
									item.setExtendField1(titleH + sObj.toString());
								}
							} else {
								item.setExtendField1(item.getTitle());
							}
						} else {
							// 从资源文件中读取,结果放到Map中
							Properties itemP = loadProperties(item);
							if(itemP != null) {
								Object sObj = itemP.get(title);
								if(sObj == null) {
									item.setExtendField1(item.getTitle());
								} else {
									item.setExtendField1(titleH + sObj.toString());
								}
							} else {
								item.setExtendField1(item.getTitle());
							}

							// Stores whatever loadProperties returned, including an empty
							// Properties after a read error, so a failing file is not retried.
							i18nMap.put(item.getBaseDir(),itemP);
						}

					}

					return oneList;
				}
				return oneList;
			}

			@Override
			protected void onPostExecute(List<MPortalItemForDatabase> result) {
				super.onPostExecute(result);

				if (result != null) {
					oneAdapter.addListData(result);
				}
			}
		};
		asyncT.execute();
	}

	/**
	 * Returns an empty Properties when the file can't be read, which makes every lookup return
	 * null and every title fall back to the raw title.
	 */
	private Properties loadProperties(MPortalItemForDatabase item) {

		Properties prop = new Properties();
		InputStream in = null;
		try {
			File fileApp = getActivity().getDir("app", Context.MODE_PRIVATE);
			// baseDir is joined directly to "i18n/" with no separator added; for baseDir "news/"
			// and language "en" this gives
			// app/plugins/portal/phone/news/i18n/MResource_en.properties.
			File i18nFile = new File(fileApp,"/plugins/portal/phone/" + item.getBaseDir() + "i18n/" + "MResource_" + localLanguage + ".properties");
			in = new BufferedInputStream(new FileInputStream(i18nFile));
			prop.load(in);
		} catch (IOException e) {
			CMPLog.d("加载国际化资源文件出错");
		} finally {

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return prop;
	}

	/** 拖拽放下回调事件 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// A drop onto the same position changes nothing, so no write or broadcast happens.
			if (from != to) {
				MPortalItemForDatabase item = oneAdapter.getItem(from);
				oneAdapter.notifyDataSetChanged();
				// The item is removed before it is inserted, so `to` indexes the shortened list:
				// for [A,B,C] and drop(0,2) the list becomes [B,C] and then [B,C,A].
				oneAdapter.remove(item);
				oneAdapter.insert(item, to);
				saveDate();
			}

		}
	};

	private void setAnimation(final View vGB, final ImageView iv,
			final Button btn) {
		// Negative, so the drag handle slides left by the delete button's width to uncover it, and
		// back to 0 to cover it.
		float weitd = 0 - getResources().getDimension(
				R.dimen.delete_item_width);
		// A tag other than 2 means the button is showing, so this branch hides it; a null tag or 2
		// takes the show branch.
		if ((vGB.getTag() != null) && ((int) vGB.getTag()) != 2) {
			// 围绕自身中心旋转
			RotateAnimation ro = new RotateAnimation(90, 0,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			ro.setDuration(500);
			// Without fillAfter the views would jump back to their start positions when the
			// animations end.
			ro.setFillAfter(true);// true:图片停在动画结束时的状态
			iv.startAnimation(ro);
			ro.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// currentColumnId is cleared after the animation so later redraws, such as scrolling,
					// don't replay it.
					currentColumnId = "-1";
				}
			});
			TranslateAnimation tasl = new TranslateAnimation(weitd, 0, 0, 0);
			tasl.setDuration(500);// 设置动画持续时间
			tasl.setFillAfter(true);
			vGB.startAnimation(tasl);
			tasl.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					btn.setVisibility(View.GONE);
					// Resetting the tag to 2 makes the next tap on this row take the show branch.
					vGB.setTag(2);

				}
			});
		} else {
			RotateAnimation ro = new RotateAnimation(0, 90,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			ro.setDuration(500);
			ro.setFillAfter(true);// true:图片停在动画结束时的状态
			iv.startAnimation(ro);
			ro.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					currentColumnId = "-1";
				}
			});
			TranslateAnimation tasl = new TranslateAnimation(0, weitd, 0, 0);
			tasl.setFillAfter(true);
			tasl.setDuration(500);// 设置动画持续时间
			vGB.startAnimation(tasl);
			tasl.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// The button becomes visible as the slide starts, so it is uncovered while the
					// handle moves.
					btn.setVisibility(View.VISIBLE);

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					vGB.setTag(1);
					currentColumnId = "-1";
				}
			});
		}
	}

	/**
	 * 拖拽滑动的控制
	 */
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// When w is above 0.8 the speed is the item count divided by 0.001, so 5 items give
			// 5000. Otherwise it is 10 * w, so 0.5 gives 5.
			if (w > 0.8f) {
				return oneAdapter.getCount() / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	/**
	 * 快捷栏目拖拽改变位置操作
	 */
	private void saveDate() {
		// Dragging stays off until onPostExecute, so no new drop reorders the list while the rows
		// are being written.
		oneListView.setSortEnabled(false);
		CMPLog.v("oneListView sortEnabled is false");
		// Captured on the UI thread before the task starts, so the later broadcast does not need
		// getActivity().
		final Context appContext = getActivity().getApplicationContext();
		AsyncTask<Void, Void, List<MPortalItemForDatabase>> asyncT = new AsyncTask<Void, Void, List<MPortalItemForDatabase>>() {
			@Override
			protected List<MPortalItemForDatabase> doInBackground(Void... params) {

				List<MPortalItemForDatabase> oneList = oneAdapter.getListData();
				String prevId = "-1";
				int size = oneList.size();
				// Order is stored as a chain of predecessors: for [A,B,C], A gets prevId "-1", B
				// gets A and C gets B, and each item is written separately.
				for (int i = 0; i < size; i++) {
					MPortalItemForDatabase item = oneList.get(i);
					item.setPrevId(prevId);
					prevId = item.getColumnId();
					portalComponent.updatePortalColumn(item);
				}
				return oneList;
			}

			@Override
			protected void onPostExecute(List<MPortalItemForDatabase> result) {
				super.onPostExecute(result);
				//拖拽动作完成
				oneListView.setSortEnabled(true);
				CMPLog.v("oneListView sortEnabled is true");
				if (result != null) {
					// Column IDs in their new order become the "sortArray" entry of the JSON args.
					String[] portalIDs = new String[result.size()];
					int i = 0;
					for (MPortalItemForDatabase item : result) {
						portalIDs[i] = item.getColumnId();
						i = i + 1;
					}

					Map<String, Object> chao = new HashMap<String, Object>();
					chao.put("sortArray", portalIDs);
					String args = null;
					try {
						args = JSONUtil.writeEntityToJSONStringCMP(chao);
					} catch (M1Exception e) {
						CMPLog.d("栏目转化出错：" + e.toString());
						// If serialization fails, the failure is logged and no broadcast is sent,
						// although the database writes have already happened.
						return;
					}
					Intent intent = new Intent();
					// The action and the managerName and managerMethod extras are the same as in
					// deleltDate; only the args key differs ("sortArray" here, "delArray" there).
					intent.setAction("com.rentedex.saas.android.model.cmp_new.component.portal.broad.UpdataPortalBroadReciever");
					intent.putExtra("managerName", "MPortalEngine");
					intent.putExtra("managerMethod", "mgrColumns");
					intent.putExtra("args", args);

					// 发出广播
					appContext.sendBroadcast(intent);
				}
			}
		};
		asyncT.execute();
	}

	/**
	 * The row is removed from the adapter at once, before the background delete runs, so the list
	 * updates without waiting for the database.
	 */
	private void deleltDate(final MPortalItemForDatabase itemDatabase) {
		oneListView.setSortEnabled(false);
		oneAdapter.remove(itemDatabase);
		oneAdapter.notifyDataSetChanged();
		final String columnID = itemDatabase.getColumnId();
		final Context appContext = getActivity().getApplicationContext();
		CMPLog.v("oneListView sortEnabled is false");
		AsyncTask<Void, Void, Boolean> asyncT = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {

				return portalComponent.deletePortalColumn(columnID);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				oneListView.setSortEnabled(true);
				// The broadcast goes out only when deletePortalColumn returns true; a null or
				// false result sends nothing.
				if (result != null && result) {
					// A one-element "delArray" carries the deleted column ID in the same JSON
					// shape that saveDate uses for "sortArray".
					String[] portalIDs = new String[] { columnID };
					Map<String, Object> chao = new HashMap<String, Object>();
					chao.put("delArray", portalIDs);
					String args = null;
					try {
						args = JSONUtil.writeEntityToJSONStringCMP(chao);
					} catch (M1Exception e) {
						CMPLog.d("栏目转化出错：" + e.toString());
						return;
					}
					Intent intent = new Intent();
					intent.setAction("com.rentedex.saas.android.model.cmp_new.component.portal.broad.UpdataPortalBroadReciever");
					intent.putExtra("managerName", "MPortalEngine");
					intent.putExtra("managerMethod", "mgrColumns");
					intent.putExtra("args", args);

					// 发出广播
					appContext.sendBroadcast(intent);
				}
			}
		};
		asyncT.execute();
	}
}
