/*
 * Binds one MAttendanceListItem into a list row held by a ViewGropMap, in one of two layouts. Each
 * binding shows or hides icons from the item's attachments and comment, and formats its creation
 * date. Click handlers open LBSCommentActivity with the comment under "commmentkey", open
 * LBSShowPhotoActivity with attachments serialized to JSON under "showphotoKEY", play non-image
 * attachments through FitAllDownloadAtt, or confirm a delete through LBSRequestToView. The Context
 * passed in must be an Activity, because several paths cast it. getTrackListMapDate copies a page
 * of up to 30 adapter items into a new MAttendanceListVO.
 */
package com.rentedex.saas.android.model.lbs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.apps.lbs.vo.MAttendanceListVO;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.attachment.third.FitAllDownloadAtt;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.lbs.LBSCommentActivity;
import com.rentedex.saas.android.model.lbs.LBSShowPhotoActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LBSUtils {
	/**
	 * Formats the current time with the pattern "yyyy-MM-dd HH:mm" through TransitionDate.
	 */
	public static String getCurrentDate() {
		return TransitionDate.DateToStr(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm");
	}

	/**
	 * 清单数据绑定时,处理列表中不同颜色头
	 * 
	 * @param aContext
	 * @param templateItem
	 * @param view
	 * @param aIndex
	 */
	public static void setListViewItem2(final Activity aContext,
			final MAttendanceListItem templateItem, final ViewGropMap view,
			int aIndex) {
		// This layout has a date header that can be shown per row; the views below are looked up
		// once and then filled from templateItem.
		RelativeLayout rl_header = (RelativeLayout) view
				.getView(R.id.rl_header);// 不同的头部
		TextView tv_time_header = (TextView) view
				.getView(R.id.tv_time_header);// 头部的时间

		TextView tv_time = (TextView) view.getView(R.id.tv_time);
		// 当前时间
		TextView tv_address = (TextView) view.getView(R.id.tv_address);
		ImageView iv_voice = (ImageView) view.getView(R.id.iv_voice);
		ImageView iv_pic = (ImageView) view.getView(R.id.iv_attachment_pic);
		TextView tv_num_pic = (TextView) view.getView(R.id.tv_num_pic);
		ImageView iv_remark = (ImageView) view.getView(R.id.iv_remark);

		// 当前年月日星期
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd E");
		// The "E" pattern letter appends the locale's short weekday after the date, and the result
		// goes into the header text.
		String date = dateformat.format(templateItem.getCreateDate());
		// 创建时间
		Calendar calendar = Calendar.getInstance();
		// The calendar supplies hour and minute, each zero-padded below 10, so 9 hours and 5
		// minutes becomes "09:05".
		calendar.setTime(templateItem.getCreateDate());
		// 日期
		String date_date = calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "."
				+ calendar.get(Calendar.DAY_OF_MONTH);
		// 几时几分
		String date_time = (calendar.get(Calendar.HOUR_OF_DAY) > 9 ? calendar.get(Calendar.HOUR_OF_DAY) : "0" + calendar.get(Calendar.HOUR_OF_DAY)) + ":"
				+ (calendar.get(Calendar.MINUTE) > 9 ? calendar.get(Calendar.MINUTE) : "0" + calendar.get(Calendar.MINUTE));

		// The header is shown only when senderIds holds exactly "show", so the field must be
		// non-null here.
		if (!templateItem.getSenderIds().equals("show")) {
			// 不等于show时隐藏头部
			rl_header.setVisibility(View.GONE);
		} else {
			rl_header.setVisibility(View.VISIBLE);
			tv_time_header.setText(date);
		}

		String address = templateItem.getLbsAddr();
		String remark = templateItem.getLbsComment();

		tv_time.setText(date_time);
		tv_address.setText(address);

		// 附件
		List<MAttachment> attachments = templateItem.getAttachmentList();
		// Counts attachments whose suffix is jpg or png, ignoring case; every other suffix is
		// treated as audio. With one png, one JPG and one amr, the count is 2 and the voice icon
		// is shown.
		int images = 0;

		// Final because the iv_pic click handler captures it; it holds only the image attachments
		// gathered in the loop below.
		final List<MAttachment> picsMAttachment = new ArrayList<MAttachment>();
		// 判断是否是图片
		MAttachment attachment = new MAttachment();
		if (attachments != null && attachments.size() > 0) {
			for (MAttachment mAttachment : attachments) {
				// getSuffix() is called on each attachment, so every attachment must carry a
				// non-null suffix.
				if (mAttachment.getSuffix().equalsIgnoreCase(
						"jpg")
						|| mAttachment.getSuffix().equalsIgnoreCase("png")) {
					images++;
					picsMAttachment.add(mAttachment);
				}
			}
			if (images > 0) {
				iv_pic.setVisibility(View.VISIBLE);
				tv_num_pic.setVisibility(View.VISIBLE);
				tv_num_pic.setText(images + "");
			} else {
				iv_pic.setVisibility(View.GONE);
				tv_num_pic.setVisibility(View.GONE);
			}
			// Any attachment left over after subtracting the images is a non-image, which makes
			// the voice icon visible.
			if (attachments.size() - images > 0) {
				iv_voice.setVisibility(View.VISIBLE);
			} else {
				iv_voice.setVisibility(View.GONE);
			}
		} else {
			// 代表没有附件,所有图标都要隐藏
			iv_pic.setVisibility(View.GONE);
			tv_num_pic.setVisibility(View.GONE);
			iv_voice.setVisibility(View.GONE);
		}

		if (remark == null || "".equals(remark)) {
			iv_remark.setVisibility(View.GONE);
		} else {
			iv_remark.setVisibility(View.VISIBLE);
		}

		// The handlers are attached whatever the icon visibility, and setOnClickListener replaces
		// any listener left from an earlier binding of a recycled row.
		iv_remark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(aContext, LBSCommentActivity.class);
				in.putExtra("commmentkey", templateItem.getLbsComment());
				aContext.startActivity(in);
			}
		});

		iv_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(aContext, LBSShowPhotoActivity.class);
				// If serialization throws M1Exception, the trace is printed and no activity
				// starts.
				try {
					// 封装实体的集合
					String jsonString = JSONUtil
							.writeEntityToJSONString(picsMAttachment);
					intent.putExtra("showphotoKEY", jsonString);
					aContext.startActivity(intent);
				} catch (M1Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 播放录音
		iv_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The attachment list is read again at click time, and each non-image attachment
				// is passed to showContent in turn.
				List<MAttachment> attachments = templateItem
						.getAttachmentList();
				for (MAttachment mAttachment : attachments) {
					if (!mAttachment.getSuffix().equalsIgnoreCase(
							"jpg")
							&& !mAttachment.getSuffix().equalsIgnoreCase(
									"png")) {
						FitAllDownloadAtt down = (FitAllDownloadAtt) FitAllDownloadAtt
								.getInstance();
						// The download listener is cleared on the shared instance so that no
						// listener set elsewhere receives this playback.
						down.setOndownLoadListener(null);
						down.showContent(aContext, "-1", mAttachment);

					}
				}

			}
		});

	}
	
	/**
	 * 清单数据绑定
	 * 
	 * @param aContext
	 * @param templateItem
	 * @param view
	 * @param aIndex
	 */
	public static void setListViewItem(Context aContext,
			MAttendanceListItem templateItem, ViewGropMap view, int aIndex) {
		// This layout shows a 1-based index, the trimmed address and counts of all attachments;
		// aContext is cast to Activity at two calls below.
		TextView tvTitle = (TextView) view
				.getView(R.id.tv_lbs_trackitem_title);
		TextView tvIndex = (TextView) view.getView(R.id.tv_lbs_trackitem_index);
		TextView tvDate = (TextView) view.getView(R.id.tv_lbs_trackitem_date);
		TextView tvTime = (TextView) view.getView(R.id.tv_lbs_trackitem_time);
		TextView btnPIC = (TextView) view.getView(R.id.btn_lbs_trackitem_pic);
		// The location icon is always hidden in this layout.
		view.getView(R.id.iv_lbs_trackitem_locat).setVisibility(View.GONE);
		View vPIC = view.getView(R.id.v_lbs_trackitem_pic);
		TextView btnMarker = (TextView) view
				.getView(R.id.btn_lbs_trackitem_marker);

		if (templateItem.getAttachmentList() == null
				|| templateItem.getAttachmentList().size() == 0) {
			btnPIC.setVisibility(View.GONE);
			vPIC.setVisibility(View.GONE);
		} else {
			btnPIC.setVisibility(View.VISIBLE);
			vPIC.setVisibility(View.VISIBLE);
		}

		if (templateItem.getLbsComment() == null
				|| "".equals(templateItem.getLbsComment()))
			btnMarker.setVisibility(View.GONE);
		else
			btnMarker.setVisibility(View.VISIBLE);
		setCommentEvent((Activity) aContext, btnMarker, templateItem);

		// aIndex is zero-based, so the first row shows "1".
		tvIndex.setText((aIndex + 1) + "");
		// Every space is removed from the address, which must be non-null.
		tvTitle.setText(templateItem.getLbsAddr().replaceAll(" ", ""));
		// This counts every attachment, not only images, and shows 0 when the list is null.
		btnPIC.setText((templateItem.getAttachmentList() == null ? 0
				: templateItem.getAttachmentList().size()) + "");
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(templateItem.getCreateDate());
		String date;
		// In the current year, May 16 renders as "5-16", with no padding; in other years it
		// renders as "2014\n10-22" over two lines.
		if (Calendar.getInstance().get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
			// 如果是当年，显示格式为05-16
			date = (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DATE);
		} else {
			// 如果跨年，显示格式为2014\n10-22
			date = calendar.get(Calendar.YEAR) + "\n"
					+ (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DATE);
		}
		tvDate.setText(date);
		// Only the minute is padded, so 9:05 shows as "9:05".
		String MINUTE = calendar.get(Calendar.MINUTE) + "";
		if (MINUTE.length() == 1) {
			MINUTE = "0" + MINUTE;
		}
		tvTime.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + MINUTE);
		setPhotoEvent((Activity) aContext, btnPIC, templateItem);

		// An empty listener makes the title area clickable, so taps there are consumed and do
		// nothing.
		view.getView(R.id.ll_lbs_tracklist_title).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
	}

	/**
	 * 设置查看附件事件
	 * 
	 * @param activity
	 * @param v
	 * @param templateItem
	 */
	public static void setPhotoEvent(final Activity activity, View v,
			final MAttendanceListItem templateItem) {

		// Unlike the image-only list in setListViewItem2, the whole attachment list, including
		// non-images, is serialized here.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, LBSShowPhotoActivity.class);
				try {
					// 封装实体的集合
					String jsonString = JSONUtil
							.writeEntityToJSONString(templateItem
									.getAttachmentList());
					intent.putExtra("showphotoKEY", jsonString);
					activity.startActivity(intent);
				} catch (M1Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 打开评论事件
	 * 
	 * @param activity
	 * @param v
	 * @param templateItem
	 */
	public static void setCommentEvent(final Activity activity, View v,
			final MAttendanceListItem templateItem) {
		// The comment text is read when the click happens, so later changes to the item's comment
		// are what the comment activity receives.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(activity, LBSCommentActivity.class);
				in.putExtra("commmentkey", templateItem.getLbsComment());
				activity.startActivity(in);
			}
		});
	}

	/**
	 * 签到列表数据绑定删除图标事件
	 * 
	 * @param aContext
	 * @param templateItem
	 */
	public static void setListViewItemDeleteEvent(final Context aContext,
			final MAttendanceListItem templateItem, ViewGropMap view,
			boolean isMyself, final BizExecuteListener<MBoolean> listener) {
		TextView delete = (TextView) view
				.getView(R.id.iv_lbs_trackitem_delete);

		
		// isMyself only controls visibility; the click handler below is attached either way.
		if (!isMyself) {
			delete.setVisibility(View.GONE);
		} 
		
		else {
			delete.setVisibility(View.VISIBLE);  
			
		}

		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new confirmation dialog is built on every tap, with texts taken from the app's
				// string resources.
				AlertDialog.Builder dialog = new AlertDialog.Builder(aContext);
				dialog.setMessage(aContext.getString(R.string.lbs_isdelete));
				dialog.setPositiveButton(aContext.getString(R.string.common_sure),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the positive button triggers the delete request; the
								// caller's listener is handed on to receive the MBoolean result.
								LBSRequestToView.transDeleteAttendanceInfo(templateItem.getLbsId(),(Activity)aContext,listener);
							}
						});
				dialog.setNegativeButton(aContext.getString(R.string.common_cancel),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancelling just dismisses the dialog and sends no request.
								dialog.cancel();
							}
						});
				dialog.show();
			}
		});
	}

	/**
	 * 构造trackListVO数据
	 * 
	 * @param adapter
	 * @param firstIndex
	 * @return
	 */
	public static MAttendanceListVO getTrackListMapDate(
			TArrayListAdapter<MAttendanceListItem> adapter, int firstIndex) {
		// The page total is set to firstIndex, not to the list size.
		MAttendanceListVO vo = new MAttendanceListVO();
		MPageData<MAttendanceListItem> page = new MPageData<MAttendanceListItem>();
		page.setTotal(firstIndex);
		vo.setLstMAttendanceListItem(page);

		// The returned page wraps a subList view of this list, so firstIndex must lie between 0
		// and the list size.
		List<MAttendanceListItem> list = adapter.getListData();

		if (list != null && list.size() != 0) {
			// Takes at most 30 items from firstIndex. With 75 items, firstIndex 30 gives
			// subList(30, 60), and firstIndex 60 gives subList(60, 75), because 75 is not more
			// than 90.
			if (list.size() > firstIndex + 30) {
				page.setDataList(list.subList(firstIndex, firstIndex + 30));
			} else {
				page.setDataList(list.subList(firstIndex, list.size()));
			}
		} else {
			// A null or empty adapter list makes the method return null instead of an empty page.
			vo = null;
		}

		return vo;
	}

}
