/*
 * Turns a tab bar inside the anchor view into the trigger for a full-screen popup where the user
 * picks whose sign-in markers to show. setPoponclickEvent must run first: it sets the tab label
 * and wires the tab click, and each click builds a fresh popup with a fixed "me" row above an
 * expandable list whose sections load asynchronously from LbsBiz. Picking a row passes an
 * MLbsChooseMember to the OnSelectUnitListener, rewrites the tab label and closes the popup with a
 * shrink animation, except on OPPO-branded devices, where it is dismissed at once. The fields pop,
 * pivotX, pivotY and tvName are shared by the builder and every click handler.
 */
package com.rentedex.saas.android.model.lbs.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.apps.lbs.vo.MLbsChooseMember;
import com.rentedex.apps.lbs.vo.MLbsScopeOfAuthority;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.lbs.LbsBiz;
import com.rentedex.saas.android.model.carlendar.view.SaBaseExpandableListView;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.lbs.view.SaBaseLBSExpandableListAdapter;

import java.util.List;

public class LBSShowPopWindow {

	public static final int C_iPrivateID = -1001016;
	public static final int C_iLastestID = -1001028;
	/**
	 * Fractions of the popup content's own size, computed in setPopWindow and reused by every
	 * close animation so the popup grows and shrinks around the same point.
	 */
	private float pivotX, pivotY;
	private long itemIndex = C_iLastestID;
	/**
	 * Replaced on every tab click; handlers read the field, so they always act on the most recent
	 * popup.
	 */
	PopupWindow pop;
	private View anchorView;
	private boolean isFirstFlag = true;
	private OnSelectUnitListener listener;
	/**
	 * Tab label shown in the anchor view; row click handlers rewrite it, and because rows declare
	 * a local tvName they reach this one through LBSShowPopWindow.this.
	 */
	TextView tvName;
	ImageView ivIC;

	public LBSShowPopWindow(View anchorView) {
	
		this.anchorView = anchorView;
	
	}

	/**
	 * Must be called before the tab can open anything, since it looks up tvName and ivIC that
	 * setPopWindow and the dismiss listener later use.
	 */
	public void setPoponclickEvent() {

		Context context = anchorView.getContext();
		tvName = (TextView) anchorView.findViewById(R.id.tv_lbs_tacklist_tab);
		tvName.setText(new StringBuilder()
				.append(context.getString(R.string.lbs_me))
				.append(context.getString(R.string.lbs_signmarker)).toString());
		ivIC = (ImageView) anchorView.findViewById(R.id.iv_lbs_tracklist_dis);
		RelativeLayout rlTabTask = (RelativeLayout) anchorView
				.findViewById(R.id.rl_lbs_racklist_tab);
		rlTabTask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow points up while the popup is open; the dismiss listener set in
				// setPopWindow turns it back down.
				ivIC.setBackgroundResource(R.drawable.ic_tab_triangle_up);
				setPopWindow();
			}

		});
	}

	/**
	 * Inflates the content, fills it, shows it centred on the root view and starts the grow
	 * animation; the list data arrive later through the asynchronous fetch started by
	 * setListViewData.
	 */
	private void setPopWindow() {

		View view = LayoutInflater.from(anchorView.getContext()).inflate(
				R.layout.view_lbs_popwindow, null);
		setListViewData(view);
		setMELayout(view);
		pop = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT, true);
		RelativeLayout llBar = (RelativeLayout) anchorView
				.findViewById(R.id.rl_lbs_racklist_tab);
		DisplayMetrics dm = anchorView.getResources().getDisplayMetrics();
		float width = dm.widthPixels;
		float height = dm.heightPixels;
		// getRight()/2 is integer division done before the float division. Example: right 1080 on
		// a 1080-pixel-wide screen gives 540/1080 = 0.5; bottom 120 on a 1920-pixel-tall screen
		// gives 360/1920 = 0.1875.
		pivotX = (llBar.getRight() / 2) / width;
		pivotY = (llBar.getBottom() * 3) / height;
		LogM.i("tag", "pivotX=" + pivotX + "pivotY=" + pivotY);
		pop.getContentView().startAnimation(setPopAnimation(pivotX, pivotY));

		// The popup fills the screen, so taps beside the panel land on the content view itself and
		// are handled by setPopOntouch rather than by the window.
		pop.setOutsideTouchable(false);
		// 设置一个透明的背景
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pop.setBackgroundDrawable(dw);
		pop.setFocusable(true);

		// 刷新状态
		pop.update();
		pop.showAtLocation(anchorView.getRootView(), Gravity.CENTER, 0, 0);
		// 弹框外的点击事件
		setPopOntouch(view.findViewById(R.id.rl_barpop_bg), pivotX, pivotY);

		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				ivIC.setBackgroundResource(R.drawable.ic_tab_triangle_down);
			}
		});
	}

	/**
	 * Compares the ACTION_DOWN coordinates with the panel's left, right, top and bottom; any point
	 * beyond them closes the popup. Returning true consumes every touch that reaches the content
	 * view, inside or outside the panel.
	 */
	private void setPopOntouch(View ll, final float pivotX, final float pivotY) {
		pop.getContentView().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& (x < ll.getLeft() || x > ll.getRight()
								|| y < ll.getTop() || y > ll.getBottom())) {
					if (android.os.Build.BRAND.equals("OPPO")) {
						pop.dismiss();
					} else {
						pop.getContentView().startAnimation(
								setSmallPopAnimation(pivotX, pivotY));
					}
				}

				return true;
			}
		});
	}

	/**
	 * Grows from zero to full size over 500 ms around the given pivot fractions.
	 */
	private Animation setPopAnimation(float pivotX, float pivotY) {

		Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);
		animation.setDuration(500l);
		return animation;

	}

	/**
	 * Shrinks to zero over 300 ms; dismissal waits for onAnimationEnd so the popup stays on screen
	 * until the shrink has played.
	 */
	private Animation setSmallPopAnimation(float pivotX, float pivotY) {

		Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);
		animation.setDuration(300l);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				pop.dismiss();
			}
		});
		return animation;

	}

	/**
	 * Builds the row adapter for one section. Each row shows the member's name twice (key and name
	 * views) plus department and post, and its click runs the same select-and-close steps as the
	 * "me" row.
	 */
	private TArrayListAdapter<MLbsChooseMember> getAdapter(
			List<MLbsChooseMember> list) {

		final TArrayListAdapter<MLbsChooseMember> accountAdapter = new TArrayListAdapter<MLbsChooseMember>(
				anchorView.getContext());

		accountAdapter.setLayout(R.layout.view_lbs_selectoritem);
		accountAdapter.addListData(list);
		accountAdapter
				.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MLbsChooseMember>() {

					@Override
					public void OnDrawViewEx(final Context aContext,
							final MLbsChooseMember templateItem,
							ViewGropMap view, int aIndex) {
						TextView tvKey = (TextView) view
								.getView(R.id.tv_lbs_selectoritem_key);
						View vContent = view
								.getView(R.id.ll_selector_contentitem);
						AsyncImageView ivPic = (AsyncImageView) view
								.getView(R.id.iv_selector_pic);
						TextView tvName = (TextView) view
								.getView(R.id.tv_selector_name);
						TextView tvtext = (TextView) view
								.getView(R.id.tv_selector_countor);

						// The image is keyed by the member ID as a string, together with the
						// member's icon value.
						ivPic.setHandlerInfo(templateItem.getMemberID() + "",
								templateItem.getIcon());

						tvKey.setText(templateItem.getMemberName());
						tvName.setText(templateItem.getMemberName());
						tvtext.setText(new StringBuilder()
								.append(templateItem.getDepartmentName())
								.append("  ")
								.append(templateItem.getPostName()).toString());
						vContent.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								accountAdapter.notifyDataSetChanged();
								if (listener != null) {
									listener.onSelectUnit(templateItem);

								}
								// The label becomes the chosen member's name followed by the
								// sign-marker string, as in setPoponclickEvent.
								LBSShowPopWindow.this.tvName.setText(new StringBuilder()
										.append(templateItem.getMemberName())
										.append(aContext
												.getString(R.string.lbs_signmarker))
										.toString());

								if (android.os.Build.BRAND.equals("OPPO")) {
									pop.dismiss();
								} else {
									pop.getContentView().startAnimation(
											setSmallPopAnimation(pivotX, pivotY));
								}

							}

						});

					}
				});
		accountAdapter.notifyDataSetChanged();
		return accountAdapter;
	}

	/**
	 * Fills the fixed "me" row from the current member held by the application. The root's context
	 * must be an Activity whose Application is an M1ApplicationContext, or the casts throw.
	 */
	private void setMELayout(View root) {
		final MOrgMember me = ((M1ApplicationContext) ((Activity) root
				.getContext()).getApplication()).getCurrMember();
		View vContent = root.findViewById(R.id.ll_selector_contentitem);
		AsyncImageView ivPic = (AsyncImageView) root
				.findViewById(R.id.iv_selector_pic);
		TextView tvName = (TextView) root.findViewById(R.id.tv_selector_name);
		TextView tvtext = (TextView) root
				.findViewById(R.id.tv_selector_countor);
		ivPic.setUrl(me.getOrgID() + "");
		tvName.setText(tvName.getContext().getString(R.string.lbs_me));
		tvtext.setText(new StringBuilder()
				.append(me.getDepartment().getOrgName()).append("  ")
				.append(me.getPost().getOrgName()).toString());
		vContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The member built here carries only an ID (the current member's org ID) and the
				// "me" name string; no department, post or icon is set.
				final MLbsChooseMember templateItem = new MLbsChooseMember();
				templateItem.setMemberID(me.getOrgID());
				templateItem.setMemberName(v.getContext().getString(
						R.string.lbs_me));
				if (listener != null) {
					listener.onSelectUnit(templateItem);
				}
				LBSShowPopWindow.this.tvName.setText(new StringBuilder()
						.append(templateItem.getMemberName())
						.append(v.getContext().getString(R.string.lbs_signmarker))
						.toString());

				if (android.os.Build.BRAND.equals("OPPO")) {
					pop.dismiss();
				} else {
					pop.getContentView().startAnimation(
							setSmallPopAnimation(pivotX, pivotY));
				}

			}

		});

	}

	/**
	 * The adapter is attached, expanded and notified while still empty, then getAccountListToView
	 * fills it once the asynchronous call returns.
	 */
	private void setListViewData(View view) {

		final SaBaseExpandableListView listview = (SaBaseExpandableListView) view
				.findViewById(R.id.lv_barpop);
		final SaBaseLBSExpandableListAdapter adapter = new SaBaseLBSExpandableListAdapter(
				(Activity) anchorView.getContext());
		listview.setAdapter(adapter);
		listview.ExpAllGrop();
		adapter.NotifyDataChange();
		getAccountListToView(view, listview, adapter);

	}

	/**
	 * Runs LbsBiz.getLbsScopeOfAuthorityInfo through ExecuteAsy with the context as its only
	 * argument. On success the adapter is cleared, the progress view hidden and one section added
	 * per entry of getKeyOrder, in that order; the title is upper-cased but members are looked up
	 * by the original key, e.g. key "a" gives section "A" holding getMembers().get("a").
	 */
	private void getAccountListToView(final View root,
			final SaBaseExpandableListView listview,
			final SaBaseLBSExpandableListAdapter adapter) {
		MethodInvokeInfo invokeInfo = MultiVersionController
				.getMethodInvokeInfo(LbsBiz.class,
						"getLbsScopeOfAuthorityInfo", null);
		final Object[] arguments = { root.getContext() };
		ExecuteAsy.execute_asy(invokeInfo, arguments,
				new BizExecuteListener<MLbsScopeOfAuthority>(root.getContext()) {
					@Override
					public void sucess(MLbsScopeOfAuthority result) {
						adapter.cleanAll();
						root.findViewById(R.id.rl_lbs_progress).setVisibility(
								View.GONE);
						for (String key : result.getKeyOrder()) {
							String upKey = key.toUpperCase();
							adapter.addSection(upKey, getAdapter(result
									.getMembers().get(key)));
						}
						// Expanding again after the sections are added opens the new groups.
						listview.ExpAllGrop();
						adapter.NotifyDataChange();
					}

				});

	}

	/**
	 * Only one listener is kept; a later call replaces it, and null is allowed because every
	 * caller checks it.
	 */
	public void setOnSelectUnitListener(OnSelectUnitListener l) {
		listener = l;
	}

	public interface OnSelectUnitListener {
		public void onSelectUnit(MLbsChooseMember account);

	}
}
