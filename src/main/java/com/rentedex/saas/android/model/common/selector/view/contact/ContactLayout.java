/*
 * A contact picker that hosts seven list pages in a pager under a company bar whose flipper swaps
 * between the normal bar and a search field, and routes a chosen organization to one page by
 * selector type. initLayout stores the type and resolves an organization, either the one picked
 * earlier or one built from the member's account after an async account fetch, then
 * setContentBySelectorType switches the page and loads its content. Bar unit picks and
 * setSelectCompany feed the same routing. cuurentAccountID, currentType, currentMChooseOrg and
 * offState are shared by routing, titles, search and back handling. The hosting context must be an
 * ActionBarBaseActivity, because it is cast that way.
 */
package com.rentedex.saas.android.model.common.selector.view.contact;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseUnit;
import com.rentedex.apps.m1.organization.vo.MOrgAccount;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.ViewPageAdapter;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.offline.service.OffContactService;
import com.rentedex.saas.android.model.common.selector.offline.utile.OffContactUtile;
import com.rentedex.saas.android.model.common.selector.utils.CUtils;
import com.rentedex.saas.android.model.common.selector.utils.ContactRequestToView;
import com.rentedex.saas.android.model.common.selector.utils.LayoutUtils;
import com.rentedex.saas.android.model.common.selector.view.popwindow.ShowPopWindow;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.publicinfo.view.PublicinfoViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class ContactLayout extends FrameLayout implements
		TwoListView.OnIsCanBackListener, TwoListView.OnSetSelectCompanyBarTitleListener {
	/**
	 * Selector type values; 0 falls in the first group of setContentBySelectorType, and
	 * jumpToPrivateContact passes C_sSelector_OffOrg.
	 */
	public static final int C_sSelector_OffOrg = 0;
	public static final int C_sSelector_OffPerson = 1;

	private View v;
	private SelectCompanyBar selectBar;
	private ViewFlipper vf;
	private PublicinfoViewPager viewPager;
	private LastestListView lastestListView;
	private TwoListView twoListView;
	private SearchListView searchList;
	private DepartmentListView depListView;
	private OthersListView othersListView;
	private FenZhiListView fenzhiListView;
	private OffContactListView offListView;
	private EditText et;
	private MChooseOrg currentMChooseOrg;
	/**
	 * Selector type from initLayout; it picks the page, the back target and the title format.
	 */
	private int currentType;
	/**
	 * Guards et so that repeated setSearchLayout calls add only one TextWatcher; otherwise each
	 * call would stack another watcher and every edit would search once per watcher.
	 */
	private boolean isSetWatch;
	/**
	 * Unit ID of the current selection; 0 means unset, and the value -1001016 sends searches to
	 * searchTeam instead of search.
	 */
	private long cuurentAccountID;
	/**
	 * When 1, titles drop the amount and the back event may return to the offline page.
	 */
	private int offState;

	public ContactLayout(Context context) {
		this(context, null);
	}

	public ContactLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with no parent, then added with explicit match-parent sizes so the content
		// fills this frame.
		v = LayoutInflater.from(context).inflate(R.layout.view_selector_contact,
				null);
		this.addView(v, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		selectBar = (SelectCompanyBar) v.findViewById(R.id.scb_selector_bar);
		vf = (ViewFlipper) v.findViewById(R.id.vf_selector_bar);
		viewPager = (PublicinfoViewPager) v.findViewById(R.id.pvp_selector_contact);
		List<View> listView = new ArrayList<View>();
		lastestListView = new LastestListView(context);
		twoListView = new TwoListView(context);
		searchList = new SearchListView(context);
		depListView = new DepartmentListView(context);
		othersListView = new OthersListView(context);
		fenzhiListView = new FenZhiListView(context);
		offListView = new OffContactListView(context);
		// Adding order fixes the pager indexes used below: 0 offline, 1 two-list, 2 search, 3
		// department, 4 others, 5 fenzhi, 6 latest.
		listView.add(offListView);
		listView.add(twoListView);
		listView.add(searchList);
		listView.add(depListView);
		listView.add(othersListView);
		listView.add(fenzhiListView);
		listView.add(lastestListView);
		ViewPageAdapter adapter = new ViewPageAdapter(listView);
		viewPager.setAdapter(adapter);
		// Wiring needs selectBar and the child lists created above.
		setSelectBarListener();
	}

	/**
	 * @param type
	 *            传入选人控件类型
	 */
	public void initLayout(int type) {
		currentType = type;
		// The context must be a BaseActivity whose application is an M1ApplicationContext, or
		// these casts throw ClassCastException.
		BaseActivity activity = (BaseActivity) getContext();
		final MOrgMember me = ((M1ApplicationContext) activity.getApplication())
				.getCurrMember();
		// An account already set, for example by setSelectCompany, is kept; only the 0 default
		// falls back to the member's own organization ID.
		if (cuurentAccountID == 0) {
			cuurentAccountID =  me.getAccount().getOrgID();
		}
		boolean is = false;
		selectBar.initPopIndex(cuurentAccountID);
		if (is && !CUtils.getIsContact(getContext())) {
			selectBar.setConterTitle(
					getResources().getString(R.string.contact_lastest));
			viewPager.setCurrentItem(6);
			lastestListView.setContent();
		} else {
			// Reuses the previously picked organization; otherwise content appears only after
			// getAccountByID succeeds, and with a null result nothing loads and currentMChooseOrg
			// stays null.
			if (currentMChooseOrg != null) {
				setSearchVisiableForPrivate(currentMChooseOrg.getOrgUnit().getUnitID());
				setContentBySelectorType(type, currentMChooseOrg);
			} else {
				final MChooseOrg org = new MChooseOrg();
				final MChooseUnit unit = new MChooseUnit();
				unit.setUnitID(me.getAccount().getOrgID());
				unit.setName(me.getAccount().getOrgName());
				ContactRequestToView.getAccountByID(me.getAccount().getOrgID(),
						getContext(), new BizExecuteListener<MOrgAccount>(getContext()) {
							@Override
							public void sucess(MOrgAccount result) {
								if (result != null) {
									unit.setAmount(result.getTotal());
									unit.setAccessable(result.isAccessable());
									org.setAccountID(me.getAccount().getOrgID());
									org.setAccountShortName(me.getAccount().getOrgName());
									org.setType(1);
									org.setOrgUnit(unit);
									currentMChooseOrg = org;
									setContentBySelectorType(type,
											org);
								}
							}

						});
			}
		}
	}

	/**
	 * Opens the private address book as a level-0 unit with ID -1001016 routed with type 0, which
	 * loads the two-list page with the private flag set and hides the right bar icon.
	 */
	public void jumpToPrivateContact() {
		final MChooseOrg org = new MChooseOrg();
		final MChooseUnit unit = new MChooseUnit();
		unit.setLevel(0);
		unit.setName(v.getResources().getString(
				R.string.AddressBook_Private));
		unit.setUnitID(-1001016L);
		org.setOrgUnit(unit);
		setSearchVisiableForPrivate(org.getOrgUnit().getUnitID());
		setContentBySelectorType(ContactLayout.C_sSelector_OffOrg, org);
	}

	/**
	 * Routes by type: 0, 5, 7, 8, 9, 11 and 12 go to page 1 (or page 6 for unit -1001028), 1 to
	 * page 3, 2 to 4 to page 4, 6 to page 5, 10 to page 0 or 1. Every call hides the back arrow
	 * and stores the unit ID; any other type does only that.
	 */
	private void setContentBySelectorType(final int type,
			final MChooseOrg org) {
		LogM.i("contact", "type: " + type + " name: " + org.getOrgUnit().getName());
		selectBar.setBackViewVisiable(View.GONE);
		if (org != null) {
			cuurentAccountID = org.getOrgUnit().getUnitID();
		}
		switch (type) {
		case 0:
		case 5:
		case 7:
		case 8:
		case 9:
		case 11:
		case 12:
			vf.setVisibility(View.VISIBLE);
			// Unit -1001028 shows the latest list on page 6 instead of the organization tree.
			if (org.getOrgUnit().getUnitID() == -1001028L) {
				viewPager.setCurrentItem(6);
				lastestListView.setContent();
			} else {
				LogM.i("contact", "current: " + viewPager.getCurrentItem());
				if (viewPager.getCurrentItem() != 1) {
					viewPager.setCurrentItem(1);
				}
				// The boolean flag is true only for unit -1001016, the same ID
				// jumpToPrivateContact uses.
				if (org.getOrgUnit().getUnitID() == -1001016L) {
					twoListView.setTwoListViewContentByAccountID(org, true);
				} else {
					twoListView.setTwoListViewContentByAccountID(org, false);
				}
			}
			break;
		case 1:
			if (viewPager.getCurrentItem() != 3) {
				viewPager.setCurrentItem(3);
			}
			depListView.setContent(org);
			break;
		
		case 2:
		case 3:
		case 4:
			if (viewPager.getCurrentItem() != 4) {
				viewPager.setCurrentItem(4);
			}
			selectBar.setConterTitle(org.getOrgUnit().getName(), 0);
			// The account ID passed here is the unit ID stored just above; type 2 also hides the
			// search flipper.
			othersListView.setContent(cuurentAccountID, type);
			if (type == 2
					|| type == 6) {
				vf.setVisibility(View.GONE);
			}
			break;
		case 6:
			if (viewPager.getCurrentItem() != 5) {
				viewPager.setCurrentItem(5);
			}
			selectBar.setConterTitle(org.getOrgUnit().getName(), 0);
			fenzhiListView.setContent(type);
			vf.setVisibility(View.GONE);
			break;
		case 10:
				// Unit -1001016 always uses the online two-list; for others
				// OffContactUtile.getIsUseOff on the stored ID picks the two-list on page 1 or the
				// offline list on page 0.
				if (org.getOrgUnit().getUnitID() == -1001016L) {
					if (viewPager.getCurrentItem() != 1) {
						viewPager.setCurrentItem(1);
					}
					twoListView.setTwoListViewContentByAccountID(org, true);
				} else {
					LogM.i("contact", "current: " + viewPager.getCurrentItem());
					if (!OffContactUtile.getIsUseOff(cuurentAccountID)) {
						LogM.i("contact", "here null");
						if (viewPager.getCurrentItem() != 1) {
							// The flipper is made visible only when switching onto page 1 from
							// another page.
							vf.setVisibility(View.VISIBLE);
							viewPager.setCurrentItem(1);
							if (org.getOrgUnit().getUnitID() == -1001016L) {
								twoListView.setTwoListViewContentByAccountID(org,
										true);
							} else {
								twoListView.setTwoListViewContentByAccountID(org,
										false);
							}
						} else {
							if (org.getOrgUnit().getUnitID() == -1001016L) {
								twoListView.setTwoListViewContentByAccountID(org,
										true);
							} else {
								twoListView.setTwoListViewContentByAccountID(org,
										false);
							}
						}
					} else {
						if (viewPager.getCurrentItem() != 0) {
							viewPager.setCurrentItem(0);
						}
						LogM.i("contact", "here not null");
						// The offline list is keyed by the organization's account ID, not by its
						// unit ID.
						offListView.setContent(org.getAccountID());
						selectBar.setConterTitle(org.getOrgUnit().getName(), 0);
					}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * A bar unit pick reruns the routing with the current type; the back arrow pops a level in the
	 * two-list for types 0, 5, 7, 8, 9, 11 and 12, and in the department list for all others.
	 */
	private void setSelectBarListener() {
		selectBar.setOnSelectUnitListener(new ShowPopWindow.OnSelectUnitListener() {

			@Override
			public void onSelectUnit(MChooseOrg org) {
				setSearchVisiableForPrivate(org.getOrgUnit().getUnitID());
				setContentBySelectorType(currentType, org);
				currentMChooseOrg = org;
			}
		});
		selectBar.setOnBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentType == 0
						|| currentType == 5
						|| currentType == 7
						|| currentType == 8
						|| currentType == 9
						|| currentType == 11
						|| currentType == 12) {
					twoListView.setRightListViewBack();
				} else {
					depListView.setContentBack();
				}
			}
		});
		// This layout receives back-arrow and title callbacks from both drill-down lists.
		twoListView.setOnIsCanBackListener(this);
		depListView.setOnIsCanBackListener(this);
		twoListView.setOnSetSelectCompanyBarTitleListener(this);
		depListView.setOnSetSelectCompanyBarTitleListener(this);
	}

	/**
	 * 为选人列表添加增删监听
	 * 
	 * @param l
	 */
	public void setOnAddDeleteNodeListener(OnAddDeleteNodeListener l) {
		// Reaches every page except the offline list.
		twoListView.setOnAddDeleteNodeListener(l);
		lastestListView.setOnAddDeleteNodeListener(l);
		searchList.setOnAddDeleteNodeListener(l);
		depListView.setOnAddDeleteNodeListener(l);
		othersListView.setOnAddDeleteNodeListener(l);
		fenzhiListView.setOnAddDeleteNodeListener(l);
	}

	/**
	 * 获取所有LayOut
	 */
	public Observer[] getObservers() {
		// The same six pages as the add/delete listener, again without the offline list.
		return new Observer[] { twoListView, lastestListView, searchList,
				depListView, othersListView, fenzhiListView };
	}

	/**
	 * 搜索监听
	 * 
	 */
	public interface OnSearchListener {
		public void onSearch();
	}

	@Override
	public void onCanBack(boolean isCan) {
		if (isCan) {
			selectBar.setBackViewVisiable(View.VISIBLE);
		} else {
			selectBar.setBackViewVisiable(View.GONE);
		}

	}

	@Override
	public void setTitle(MChooseUnit unit) {
		// A null unit clears the title with amount 0; offState 1 or type 1 shows only the name;
		// otherwise the name is shown with the unit amount.
		if (unit == null) {
			selectBar.setConterTitle("", 0);
		} else {
			if (offState == 1 
					|| currentType == 1) {
				selectBar.setConterTitle(unit.getName());
			} else {
				selectBar.setConterTitle(unit.getName(), unit.getAmount());
			}
		}
	}

	/**
	 * 设置话 搜索框文本框提示语
	 * 
	 * @param text
	 */
	public void setEditTextHint(String text) {
		// et is assigned only in setSearchLayout, so this must be called after it.
		et.setHint(text);
	}

	/**
	 * 设置搜索布局
	 * 
	 * @param listener
	 *            搜索监听
	 */
	public void setSearchLayout(final OnSearchListener listener) {
		// Switches the flipper to the search child and wires the text, key and button handlers;
		// the server version decides between live search as the user types and search on key or
		// button.
		if (!vf.isShown()) {
			vf.setVisibility(View.VISIBLE);
		}
		final View black = v.findViewById(R.id.v_selector_searchblack);
		et = (EditText) v.findViewById(R.id.et_selector_search);
		final ImageButton ib = (ImageButton) v.findViewById(R.id.imbtn_selector_search);

		// Part-by-part numeric comparison against the server version: "5.5.1" gives a positive result, so
		// the search button is shown and search runs on key or button; "5.6.0" or "5.7.0" gives
		// zero or less, so search runs as the user types.
		if (HttpConfigration.compareVersion("5.6.0", HttpConfigration.getC_sServerversion()) > 0) {
			if (!ib.isShown()) {
				ib.setVisibility(View.VISIBLE);
			}
		}
		LayoutUtils.setInputMethodManager(ib,true);
		vf.setDisplayedChild(1);
		// On newer servers with saved history the search page opens at once; otherwise the cover
		// view is shown.
		if (SearchListView.getSearchHistory(v.getContext()) != null && HttpConfigration.compareVersion("5.6.0", HttpConfigration.getC_sServerversion()) <= 0) {
			viewPager.setCurrentItem(2);
		} else {
			black.setVisibility(View.VISIBLE);
		}

		et.setText("");
		searchList.setETSearch(et);
		if (HttpConfigration.compareVersion("5.6.0", HttpConfigration.getC_sServerversion()) <= 0) {
			searchList.initHistoryListView(cuurentAccountID);
		}
		// The empty listener makes the cover clickable, so it takes taps that would otherwise
		// reach the views under it.
		black.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		if (!isSetWatch) {
			isSetWatch = true;
			et.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Empty text reloads history on newer servers, showing the cover when there is
					// none. The regex is one character class without a quantifier, so only a
					// single listed symbol such as "@" returns early, while "@a" goes on to
					// search.
					if ("".equals(s.toString())) {
						if (HttpConfigration.compareVersion("5.6.0", HttpConfigration.getC_sServerversion()) <= 0) {
							if (SearchListView.getSearchHistory(v.getContext()) == null) {
								black.setVisibility(View.VISIBLE);
							}
							searchList.initHistoryListView(cuurentAccountID);
						}
						ib.setBackgroundResource(R.drawable.btn_all_pressdown);
					} else {
						String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？_]"; 
						boolean isAbel=s.toString().matches(regEx);
						if(isAbel){
							return ;
						}
						// On newer servers each edit runs searchOff for the current account and
						// shows page 2.
						if (HttpConfigration.compareVersion("5.6.0", HttpConfigration.getC_sServerversion()) <= 0) {
							searchList.searchOff(cuurentAccountID, s.toString());
							if (listener != null) {
								listener.onSearch();
							}
							black.setVisibility(View.GONE);
							viewPager.setCurrentItem(2);
						}
						ib.setBackgroundResource(R.drawable.btn_all_default);
					}
				}
			});
		}

		et.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Search and enter are always consumed, but they run a search only on ACTION_DOWN
				// with non-empty text on older servers; other keys return false so the EditText
				// handles them.
				if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {// 回车键
					if (event.getAction() == KeyEvent.ACTION_DOWN && !et.getText().toString().equals("")) {
						if(HttpConfigration.compareVersion("5.6.0", HttpConfigration.getC_sServerversion()) > 0) {
							LogM.i("sousuo");
							if (listener != null) {
								listener.onSearch();
							}
							LayoutUtils.setInputMethodManager(vf, false);
							black.setVisibility(View.GONE);
							viewPager.setCurrentItem(2);
							if (cuurentAccountID == -1001016L) {
								searchList.searchTeam(et.getText().toString());
								return true;
							}

							searchList.search(cuurentAccountID,
									et.getText().toString());
							return true;
						}
					}
					return true;
				}
				return false;
			}
		});

		ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button runs the same search as the key handler but without the version
				// check.
				if (!et.getText().toString().equals("")) {
					if (listener != null) {
						listener.onSearch();
					}
					LayoutUtils.setInputMethodManager(vf, false);
					black.setVisibility(View.GONE);
					viewPager.setCurrentItem(2);
					if (cuurentAccountID == -1001016L) {
						searchList.searchTeam(et.getText().toString());
						return;
					}
					searchList.search(cuurentAccountID, et.getText().toString());
				}
			}
		});
	}

	/**
	 * 设置返回事件
	 */
	public void setBackEvent(int size,final ImageView iv) {
		// If the search child is showing, the bar returns to child 0 and the page follows the
		// title: latest goes to 6, offline mode with offline use on goes to 0, anything else goes
		// to 1. Otherwise the activity closes as described below.
		LayoutUtils.setInputMethodManager(vf, false);
		View black = v.findViewById(R.id.v_selector_searchblack);
		black.setVisibility(View.INVISIBLE);
		if (vf.getDisplayedChild() == 1) {
			vf.setDisplayedChild(0);
			String contentTitle = selectBar.getContentTitle();
			if (contentTitle != null
					&& contentTitle.equals(getResources().getString(
							R.string.contact_lastest))) {
				viewPager.setCurrentItem(6);
			} else {
				// currentMChooseOrg is read only when offState is 1, so it must be set by then.
				if (offState == 1 && 
				OffContactUtile.getIsUseOff(currentMChooseOrg.getAccountID())) {
					setSearchVisiableForPrivate(currentMChooseOrg.getOrgUnit().getUnitID());
					setContentBySelectorType(currentType, currentMChooseOrg);
					viewPager.setCurrentItem(0);
				iv.setVisibility(View.GONE);
			} else {
					viewPager.setCurrentItem(1);
					iv.setVisibility(View.GONE);
				}
			}
		} else {
			// With nothing selected the activity closes at once; otherwise a confirmation dialog
			// is shown and the activity finishes only when the user confirms.
			if (size == 0) {
				((Activity)getContext()).finish();
				return;
			}
			ShowDifferentTypeDialog.createDialogByType(
					(BaseActivity) getContext(), 2,
					getContext()
							.getString(R.string.AddressBook_Ti), getContext()
							.getString(R.string.Org_Giveup_Choose),
					new ShowDifferentTypeDialog.DialogCallBack() {

						@Override
						public void dialogToDo(int whichButton) {
							if (whichButton == DialogInterface.BUTTON_POSITIVE) {
								((Activity)getContext()).finish();
							}
						}
					});
		}
	}

	/**
	 * 
	 * @param unitAccountID
	 * 当前选人id
	 */
	private void setSearchVisiableForPrivate(long unitAccountID) {
		// The context must be an ActionBarBaseActivity. The first child of its right bar content
		// stays visible only for units other than -1001016 and when CUtils.getType is 0, 5, 7, 8,
		// 9, 11 or 12; INVISIBLE keeps its space.
		ActionBarBaseActivity activity = (ActionBarBaseActivity)getContext();
		View rc = activity.getM1Bar().getRightContent();
		View iv = ((ViewGroup)rc).getChildAt(0);
		if (unitAccountID != -1001016L  && 
				(CUtils.getType(getContext()) == 0 || 
				CUtils.getType(getContext()) == 5 || 
				CUtils.getType(getContext()) == 8 || 
				CUtils.getType(getContext()) == 7 || 
				CUtils.getType(getContext()) == 9 || 
				CUtils.getType(getContext()) == 11 || 
				CUtils.getType(getContext()) == 12)) {
			iv.setVisibility(View.VISIBLE);
		} else {
			iv.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * @param node
	 * 不可被编辑人
	 */
	public <T> void addCannotEditNode(NodeEntity node) {	
		// The node is marked uneditable before being handed to the two-list and search pages; the
		// other pages do not receive it.
		node.setCanEdit(NodeEntity.C_iSelector_UC_cannotEdit);
		if (twoListView != null) {
			twoListView.addCannotEditNode(node);
		}
		if (searchList != null) {
			searchList.addCannotEditNode(node);
		}
		
	}

	public void setOffState(int offState) {
		this.offState = offState;
	}

	public void setSelectCompany(MChooseOrg org) {
		// Starts OffContactService with the unit ID as the first account, then routes, stores the
		// organization, resets the bar's popup index and sets the title.
		Intent intent = new Intent(getContext(), OffContactService.class);
		intent.putExtra(OffContactService.C_sOffContact_FirstAccount, org.getOrgUnit().getUnitID());
		getContext().startService(intent);
		setSearchVisiableForPrivate(org.getOrgUnit().getUnitID());
		setContentBySelectorType(currentType, org);
		currentMChooseOrg = org;
		selectBar.initPopIndex(org.getOrgUnit().getUnitID());
		setTitle(org.getOrgUnit());
	}
	
	
}
