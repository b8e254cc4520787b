/*
 * Renders archive list rows (folders and documents) from a recycled item layout and wires taps on
 * each row's front view, detail arrow and back view. In association-selection mode, document taps
 * go through itemClick4Asso, which keeps checkState, checkMap and assoResult in step and reports
 * the selection count to notifaInterface. Folder taps in that mode send a navigation Bundle
 * instead. Detail taps load the archive asynchronously and check existence and read permission
 * before showing its content.
 */
package com.rentedex.saas.android.model.archive.adapter;

import android.os.Bundle;
import android.text.TextPaint;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.archive.vo.MArchive;
import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.archive.ArchiveBiz;
import com.rentedex.saas.android.model.archive.fragment.ArchiveMainFragment;
import com.rentedex.saas.android.model.archive.utils.ArchiveUtils;
import com.rentedex.saas.android.model.archive.view.ArchiveListView;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.assdocument.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 归档文档列表Adapter
 * 
 */
public class ArchiveListAdapter extends ArrayListAdapter<MArchiveListItem> {
	/**
	 * Supplies the display width, strings, notification broadcasts and asynchronous execution.
	 */
	private ActionBarBaseActivity baseActivity;
	/** 判断从哪个页面跳转进来的 */
	private int from = -1;
	/**
	 * Selected archives keyed by archive ID, starting from AssDocumentUtils.getArchiveMap. getView
	 * reloads it if it is null, and itemClick4Asso adds and removes entries.
	 */
	private Map<Long, MArchiveListItem> assoResult;
	/**
	 * Receives folder-navigation Bundles and the selection count after each association toggle.
	 */
	private BaseNotifaMainActivityInterface notifaInterface;
	/**
	 * Selection flag per archive ID. Each bind resets it to false, then association mode sets it
	 * true when assoResult holds the ID.
	 */
	private Map<Long, Boolean> checkState;
	/**
	 * Checkbox last bound for each archive ID, filled only in association mode, so itemClick4Asso
	 * can update the visible box.
	 */
	private Map<Long, CheckBox> checkMap;

	/**
	 * 构造方法
	 */
	public ArchiveListAdapter(ActionBarBaseActivity activity, BaseNotifaMainActivityInterface notifaInterface, int from) {
		// Inflation uses the application context, while the activity is kept separately for window
		// and UI calls.
		super(activity.getApplicationContext());
		this.baseActivity = activity;
		this.from = from;
		this.assoResult = AssDocumentUtils.getArchiveMap(activity);
		this.notifaInterface = notifaInterface;
		checkState = new HashMap<Long, Boolean>();
		checkMap = new HashMap<Long, CheckBox>();
	}

	/**
	 * View holder
	 */
	private class ViewNameHolder {
		public View view;
		/** 第一排逻辑总的view */
		public LinearLayout llLine1;
		/** 文件的逻辑 */
		public LinearLayout llFile;
		/** icon */
		public ImageView icon;
		/** 文档名 */
		public TextView tvFileName;
		/** 文档编号 */
		public TextView tvFileNo;
		/** 附件icon */
		public ImageView ivAtt;
		/** 大小 */
		public TextView tvSize;
		/** 多选框总的view */
		public LinearLayout llCheck;
		/** 多选框 */
		public CheckBox check;
		/** 右箭头 */
		public RelativeLayout rlDetail;
		/** 右箭头背后的内容 */
		public LinearLayout llSave;
	}

	/**
	 * Binds one row: reuses or builds the holder, resets shared widgets, fills folder or document
	 * content, then attaches three click listeners that capture this position and item.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewNameHolder holdler = null;
		// A fresh row starts with the checkbox area and detail arrow hidden; later branches show
		// them as the mode requires.
		if (convertView == null) {
			// 通过Holder和convertView降低资源的额外开销，增加运行效率
			convertView = mInflater.inflate(R.layout.view_archive_listitem, parent, false);
			holdler = new ViewNameHolder();
			holdler.view = convertView;
			holdler.llLine1 = (LinearLayout) convertView.findViewById(R.id.ll_archive_listitem_line1);
			holdler.llFile = (LinearLayout) convertView.findViewById(R.id.ll_archive_listitem_file);
			holdler.icon = (ImageView) convertView.findViewById(R.id.iv_archive_listitem_icon);
			holdler.tvFileName = (TextView) convertView.findViewById(R.id.tv_archive_listitem_line1_title);
			holdler.tvFileNo = (TextView) convertView.findViewById(R.id.tv_archive_listitem_line1_number);
			holdler.ivAtt = (ImageView) convertView.findViewById(R.id.iv_archive_listitem_line1_att);
			holdler.tvSize = (TextView) convertView.findViewById(R.id.tv_archive_listitem_size);

			holdler.llCheck = (LinearLayout) convertView.findViewById(R.id.ll_archive_listitem_check);
			holdler.llCheck.setVisibility(View.GONE);

			holdler.rlDetail = (RelativeLayout) convertView.findViewById(R.id.rl_archive_listitem_detail);
			holdler.rlDetail.setVisibility(View.GONE);
			holdler.llSave = (LinearLayout) convertView.findViewById(R.id.ll_archive_listitem_back);
			convertView.setTag(holdler);
		} else {
			holdler = (ViewNameHolder) convertView.getTag();
			// A recycled view without a holder tag is returned unbound.
			if (holdler == null) {
				return convertView;
			}
		}
		// The adapter assumes its parent is an ArchiveListView; the reused row and its position go
		// to the list before binding.
		final ArchiveListView lv = (ArchiveListView) parent;
		lv.recycle(convertView, position);
		final MArchiveListItem archiveListItem = getItem(position);
		checkState.put(archiveListItem.getArchiveID(), false);

		// A recycled row may still carry the previous item's text and visibility, so both are
		// reset here.
		holdler.tvFileName.setText("");
		holdler.tvSize.setText("");
		holdler.llLine1.setVisibility(View.VISIBLE);
		holdler.llFile.setVisibility(View.VISIBLE);
		holdler.tvSize.setVisibility(View.VISIBLE);
		holdler.ivAtt.setVisibility(View.GONE);
		holdler.tvFileNo.setVisibility(View.GONE);

		int type = archiveListItem.getType();
		String fileName = archiveListItem.getTitle();
		String creator = "";
		if (archiveListItem.getCreatorName() != null) {
			creator = archiveListItem.getCreatorName();
		}
		// Type 1 is a folder; any other type is a document.
		if (type == 1) {// 文件夹
			holdler.icon.setImageResource(R.drawable.ic_forder_48);
			int allCount = archiveListItem.getChildrenFileNum();
			holdler.tvFileName.setText(fileName);
			holdler.tvFileNo.setVisibility(View.VISIBLE);
			holdler.tvFileNo.setText("(" + allCount + ")");
			int folderType = archiveListItem.getFolderType();
			// Folder types 1 and 2 hide the second line. Other folders show the creator there, or
			// hide the line when there is no creator.
			if (folderType == 1 || folderType == 2) {
				// 隐藏大小、文件部分逻辑
				holdler.llFile.setVisibility(View.GONE);
			} else {
				if (creator.equals("")) {
					holdler.llFile.setVisibility(View.GONE);
				} else {
					holdler.tvSize.setText(creator);
				}
			}

			Display mDisplay = baseActivity.getWindowManager().getDefaultDisplay();
			int width = mDisplay.getWidth();
			TextPaint paint = holdler.tvFileName.getPaint();
			float with = paint.measureText(fileName);
			// Integer arithmetic here: for width 1000, the threshold is 666, and a long name gets
			// 1000 - 333 = 667, since width / 3 is truncated before Math.ceil. A shorter name gets
			// exactly its measured width, so the "(count)" follows it directly.
			if (with >= width * 2 / 3) {
				holdler.tvFileName.setWidth(width - (int) Math.ceil(width / 3));
			} else {
				holdler.tvFileName.setWidth((int) with);
			}
			holdler.llCheck.setVisibility(View.GONE);
		} else {// 文档
			// Mode 5 and notification mode show neither the checkbox nor the detail arrow.
			if (from == 5 || from == ArchiveMainFragment.C_iArchiveFrom_Notification) {
				holdler.llCheck.setVisibility(View.GONE);
				holdler.rlDetail.setVisibility(View.GONE);
			} else if (from == ArchiveMainFragment.C_iArchiveFrom_AssoArchive) {
				holdler.llCheck.setVisibility(View.VISIBLE);
				holdler.rlDetail.setVisibility(View.VISIBLE);
				if (assoResult == null) {
					assoResult = AssDocumentUtils.getArchiveMap(baseActivity);
				}
				if (assoResult != null && assoResult.size() > 0) {
					if (assoResult.containsKey(archiveListItem.getArchiveID())) {
						checkState.put(archiveListItem.getArchiveID(), true);
					}
				}
				// The checkbox is looked up on every bind and recorded under this archive ID for
				// later toggling.
				holdler.check = (CheckBox) convertView.findViewById(R.id.cb_archive_listitem_check);
				holdler.check.setChecked(checkState.get(archiveListItem.getArchiveID()) == null ? false : checkState.get(
						archiveListItem.getArchiveID()).booleanValue());
				checkMap.put(archiveListItem.getArchiveID(), holdler.check);
			}

			// The MBoolean works as an out-parameter: setArchiveListIcon returns the icon resource
			// and may set the flag false, which is read as showName.
			MBoolean mb = new MBoolean();
			mb.setValue(true);
			int resourceID = ArchiveUtils.setArchiveListIcon(archiveListItem.getType(), mb, archiveListItem.getTitle());
			boolean showName = mb.isValue();
			holdler.icon.setImageResource(resourceID);

			Display mDisplay = baseActivity.getWindowManager().getDefaultDisplay();
			int width = mDisplay.getWidth();
			holdler.tvFileName.setWidth(width);
			holdler.tvFileName.setText(fileName);
			if (archiveListItem.isHasAttachments()) {
				holdler.ivAtt.setVisibility(View.VISIBLE);
			}
			// Only when the size is 0 and showName is false is the size left out, leaving date and
			// creator separated by three spaces.
			if (archiveListItem.getSize() == 0 && !showName) {
				// 大小是0，日期、创建者
				holdler.tvSize.setText(ArchiveUtils.convertDate(archiveListItem.getCreateTime(), baseActivity) + "   " + creator);
			} else {
				// 大小、日期、创建者
				holdler.tvSize.setText(ArchiveUtils.handleSize(archiveListItem.getSize()) + "   " + ArchiveUtils.convertDate(archiveListItem.getCreateTime(), baseActivity) + "   " + creator);
			}
		}

		// The detail arrow opens only documents; itemClickEvent ignores folders.
		holdler.rlDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickEvent(archiveListItem);
			}
		});

		// In association mode a folder sends id, name, projectTypeId and from to notifaInterface,
		// and a document toggles its selection. Other modes forward the tap to the list, offset by
		// the header count, so the list's item-click listener sees the list position.
		convertView.findViewById(R.id.ll_archive_listitem_front).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关联文档选择模式
				if (from == ArchiveMainFragment.C_iArchiveFrom_AssoArchive) {
					// 单击item
					if (archiveListItem.getType() == 1) {
						// 文件夹
						if (notifaInterface != null) {
							Bundle bundle = new Bundle();
							bundle.putLong("id", archiveListItem.getArchiveID());
							bundle.putString("name", archiveListItem.getTitle());
							bundle.putString("projectTypeId", archiveListItem.getProjectTypeId());
							bundle.putInt("from", from);
							notifaInterface.notifaMainActivity(bundle);
						}
					} else {
						// 文档
						itemClick4Asso(archiveListItem);
					}
				} else {
					// 其余模式：单击交给列表（onClickFrontView）
					lv.performItemClick(v, position + lv.getHeaderViewsCount(), 0);
				}
			}
		});

		// The back view responds only when the list reports position + 1 as opened. It then
		// repeats the association handling, or otherwise saves the archive file.
		holdler.llSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ArchiveListView archiveListView = (ArchiveListView) parent;
				if (archiveListView.isOpened(position + 1)) {
					if (from == ArchiveMainFragment.C_iArchiveFrom_AssoArchive) {
						if (archiveListItem.getType() == 1) {
							// 文件夹
							if (notifaInterface != null) {
								Bundle bundle = new Bundle();
								bundle.putLong("id", archiveListItem.getArchiveID());
								bundle.putString("name", archiveListItem.getTitle());
								bundle.putString("projectTypeId", archiveListItem.getProjectTypeId());
								bundle.putInt("from", from);
								notifaInterface.notifaMainActivity(bundle);
							}
						} else {
							// 文档
							itemClick4Asso(archiveListItem);
						}
					} else {
						// 点击保存
						ArchiveUtils.saveArchiveFile(archiveListItem, baseActivity);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * 关联文档中item的单击事件-选中或者取消
	 */
	protected void itemClick4Asso(MArchiveListItem archiveListItem) {
		long id = archiveListItem.getArchiveID();
		CheckBox check = checkMap.get(id);
		if (archiveListItem.getPermission() != 1) {
			if (checkState.get(id)) {
				checkState.put(id, false);
				check.setChecked(false);
				if (assoResult.containsKey(id)) {
					assoResult.remove(id);
				}
			} else {
				checkState.put(id, true);
				check.setChecked(true);
				assoResult.put(id, archiveListItem);
			}
		} else {
			baseActivity.sendNotifacationBroad(baseActivity.getString(R.string.archvie_noPermissionsRead));
		}
		notifaInterface.notifaMainActivity(assoResult.size());
	}

	/**
	 * Opens only non-folder items.
	 */
	private void itemClickEvent(MArchiveListItem archiveListItem) {
		int type = archiveListItem.getType();
		if (type != 1) {
			showArchiveFile(archiveListItem);
		}
	}

	/**
	 * 显示档案文档详细信息
	 */
	private void showArchiveFile(final MArchiveListItem archiveListItem) {
		// 非link文档需检查是否存在以及阅读权限
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ArchiveBiz.class, "getArchiveByID", null);
		Object[] params = new Object[] { archiveListItem.getArchiveID(), baseActivity };
		baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<MArchive>(baseActivity) {
			@Override
			public void sucess(MArchive result) {
				if (!result.isLink()) {
					if (result.getType() == 0) {
						baseActivity.sendNotifacationBroad(baseActivity.getString(R.string.archvie_sorry_sourceDoc_isNotExist));
						return;
					} else {
						if (result.getPermission() == 1) {
							baseActivity.sendNotifacationBroad(baseActivity.getString(R.string.archvie_noPermissionsRead));
							return;
						}
					}
				}
				AttDocInterface in = AttDocManager.getManager(archiveListItem);
				in.showContent(baseActivity, archiveListItem.getArchiveID() + "", result);
			}
		});
	}
	
	/**
	 * Returns the live map, so the caller sees the same checkbox registrations getView makes.
	 */
	public Map<Long, CheckBox> getCheckMap(){
		return checkMap;
	}
}
