/*
 * Fills the rows of the public-info lists. One method fills a type row with its title and an
 * optional space name, and always hides the count. The other two fill bulletin and news rows with
 * a title, starter name, time text, attachment icon and badge. Each looks up child views by
 * resource id through the ViewGropMap, so every row layout passed in must contain those ids.
 * Whether the badge shows depends on the shared static PublicinfoViewFlipper.CURRENT_LEVEL as well
 * as the item's flag.
 */
package com.rentedex.saas.android.model.publicinfo.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.apps.m1.bulletin.vo.MBulletinListItem;
import com.rentedex.apps.m1.common.vo.publicinfo.MPublicInfoType;
import com.rentedex.apps.m1.news.vo.MNewsListItem;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.publicinfo.view.PublicinfoViewFlipper;

public class LayoutUtils {

	/**
	 * The space-name view is shown only when the item's flag is set and is collapsed with GONE
	 * otherwise, so a reused row never keeps an earlier item's space name.
	 */
	public static void setModelViewItem(Context aContext, MPublicInfoType templateItem, ViewGropMap view, int aIndex) {
		TextView tvType = (TextView) view.getView(R.id.tv_publicinfo_typename);
		TextView tvSpace = (TextView) view.getView(R.id.tv_publicinfo_spacename);
		TextView tvCount = (TextView) view.getView(R.id.tv_publicinfo_typecount);
		tvType.setText(templateItem.getTitle());
		// The count view is hidden on every call, whatever the item holds.
		tvCount.setVisibility(View.GONE);
		if (templateItem.isSpaceNameFlag()) {
			tvSpace.setVisibility(View.VISIBLE);
			tvSpace.setText(templateItem.getSpaceName());
		} else {
			tvSpace.setVisibility(View.GONE);
		}
	}

	/**
	 * Each visibility is set in both branches, so a reused row cannot keep the icons of the item
	 * it showed before.
	 */
	public static void setBulletinContentViewItem(Context aContext, MBulletinListItem templateItem, ViewGropMap view,
			int aIndex) {
		TextView tvTitle = (TextView) view.getView(R.id.tv_publicinfo_title);
		TextView tvTime = (TextView) view.getView(R.id.tv_publicinfo_time);
		TextView tvName = (TextView) view.getView(R.id.tv_publicinfo_name);
		ImageView ivPic = (ImageView) view.getView(R.id.iv_publicinfo_pic);
		ImageView ivAtt = (ImageView) view.getView(R.id.iv_publicinfo_att);
		if (templateItem.isHasAttsFlag()) {
			ivAtt.setVisibility(View.VISIBLE);
		} else {
			ivAtt.setVisibility(View.GONE);
		}
		// At level 0 the top badge stays hidden even for a top item; it appears only when the item
		// is flagged and the shared level is non-zero.
		if (templateItem.isTopFlag() && PublicinfoViewFlipper.CURRENT_LEVEL != 0) {
			ivPic.setVisibility(View.VISIBLE);
			ivPic.setBackgroundResource(R.drawable.pic_top);
		} else {
			ivPic.setVisibility(View.GONE);
		}
		tvName.setText(templateItem.getStartMemberName());
		tvTitle.setText(templateItem.getTitle());
		// With a null create date the time view's text is not set, so it keeps whatever it already
		// held.
		if (templateItem.getCreateDate() != null) {
			tvTime.setText(TransitionDate.getDaysBeforeNow(templateItem.getCreateDate(), aContext));
		}
	}

	/**
	 * Same binding as the bulletin row, except the badge uses the news item's new flag and the
	 * pic_new drawable.
	 */
	public static void setNewsContentViewItem(Context aContext, MNewsListItem templateItem, ViewGropMap view, int aIndex) {
		TextView tvTitle = (TextView) view.getView(R.id.tv_publicinfo_title);
		TextView tvTime = (TextView) view.getView(R.id.tv_publicinfo_time);
		TextView tvName = (TextView) view.getView(R.id.tv_publicinfo_name);
		ImageView ivPic = (ImageView) view.getView(R.id.iv_publicinfo_pic);
		ImageView ivAtt = (ImageView) view.getView(R.id.iv_publicinfo_att);
		if (templateItem.isHasAttsFlag()) {
			ivAtt.setVisibility(View.VISIBLE);
		} else {
			ivAtt.setVisibility(View.GONE);
		}
		// As with the bulletin badge, level 0 hides it whatever the flag.
		if (templateItem.isNewFlag() && PublicinfoViewFlipper.CURRENT_LEVEL != 0) {
			ivPic.setVisibility(View.VISIBLE);
			ivPic.setBackgroundResource(R.drawable.pic_new);
		} else {
			ivPic.setVisibility(View.GONE);
		}
		tvName.setText(templateItem.getStartMemberName());
		tvTitle.setText(templateItem.getTitle());
		if (templateItem.getCreateDate() != null) {
			tvTime.setText(TransitionDate.getDaysBeforeNow(templateItem.getCreateDate(), aContext));
		}
	}

}
