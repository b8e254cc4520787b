/*
 * Binds the rows of a person and organization selector list and handles taps on them, keeping a
 * shared orgList of chosen MChooseOrg entries in step with each row's CheckBox. The two row
 * binders fill a row's views from one item. They use isCheckForListView against orgList to tick
 * rows already chosen, and the mode flags that CUtils reads from the row's Context to pick
 * drawables and arrows. setDepAndPersonOnclick attaches the tap handler. It adds to or removes
 * from orgList and reports each change to an OnAddDeleteNodeListener, or in contact mode opens a
 * person's detail screen. addNode and deleteNode apply changes that arrive as a NodeEntity and
 * refresh the adapter. Items match by kind: member ID for type 5, unit ID for types 1 to 3, post
 * ID for 7 and level ID for 4.
 */
package com.rentedex.saas.android.model.common.selector.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseUnit;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.view.contact.OnAddDeleteNodeListener;
import com.rentedex.saas.android.model.common.selector.view.contact.SearchListView;
import com.rentedex.saas.android.model.contact.ShowContactActivity;

import java.util.List;

/**
 * Every member is static; callers pass the row's ViewGropMap and the shared orgList on each call,
 * and the methods hold no state of their own.
 */
public class LayoutUtils {

	
	//根据层级关系来设置图标的隐藏与展示
	
	//设置部门，人员的layout的显示
		public static void setDepAndPersonitem(boolean isFirst,int index,MChooseOrg templateItem,ViewGropMap view,final List<MChooseOrg> orgList,boolean isClickDep){
			// Fills one row for a unit or person item. isFirst and index only matter for hiding
			// the arrow on the first row, and isClickDep must be true for any unit row to show its
			// arrow.
			AsyncImageView iv = (AsyncImageView) view.getView(R.id.iv_selector_pic);
		
			final CheckBox cb = (CheckBox) view.getView(R.id.cb_selector);
			final RelativeLayout rlCB=(RelativeLayout) view.getView(R.id.rl_selector_check);
			final RelativeLayout arrRight =(RelativeLayout) view.getView(R.id.rl_selector_arr);
			final RelativeLayout rlContent =(RelativeLayout) view.getView(R.id.ll_selector_contentitem);
			final TextView tvName = (TextView) view.getView(R.id.tv_selector_name);
			final TextView tvCountor = (TextView) view.getView(R.id.tv_selector_countor);
			// On devices whose Build.DEVICE is "bravo" both texts wrap over several lines;
			// elsewhere they stay on one line, cut with an ellipsis at the end. Both branches set
			// all four properties, so a row never keeps a setting from an earlier call.
			if(Build.DEVICE.equals("bravo")){
				tvName.setSingleLine(false);
				tvName.setEllipsize(null);
				tvCountor.setSingleLine(false);
				tvCountor.setEllipsize(null);
			}else{
				tvName.setSingleLine(true);
				tvName.setEllipsize(TextUtils.TruncateAt.END);
				tvCountor.setSingleLine(true);
				tvCountor.setEllipsize(TextUtils.TruncateAt.END);
			}
			
			final int type = templateItem.getType();
			rlContent.setBackgroundColor(rlContent.getResources().getColor(R.color.caldroid_white));

			// In contact mode the check area is hidden and the box state is left as it was;
			// otherwise the box is ticked only when orgList already holds a matching item.
			if(CUtils.getIsContact(iv.getContext())){
					rlCB.setVisibility(View.GONE);
			}else{
				rlCB.setVisibility(View.VISIBLE);
				if(isCheckForListView(templateItem, orgList)){//已添加过的则选中
					cb.setChecked(true);
               }else{
            	   cb.setChecked(false);
               }
			}
			switch (type) {
			case 1:
			case 2:
				// Modes 5, 8, 9, 12 and LBS give unit rows the disabled box drawable, matching the
				// tap handler, which never adds a unit in those modes.
				if( CUtils.getType(iv.getContext())==5||CUtils.getType(cb.getContext())==8||CUtils.getType(cb.getContext())==9||CUtils.getType(iv.getContext())==12||CUtils.isLbs(cb.getContext())){
					cb.setBackgroundResource(R.drawable.all_che_list_dis);
				}else{
					cb.setBackgroundResource(R.drawable.all_che_list_selector);
				}
				
				if(type==2){
					iv.setImageResource(R.drawable.ic_group2);
				}else{
					iv.setImageResource(R.drawable.ic_unit_png);
				}
				// The arrow into sub-units needs a non-zero amount and isClickDep, and is then
				// hidden only on row 0 of the first level, outside contact mode and outside modes
				// 8 and 9. Example: amount 3, isClickDep true, index 0, isFirst true, mode 0, not
				// contact gives GONE; the same row at index 1 gives VISIBLE; amount 0 always gives
				// GONE.
				if(templateItem.getOrgUnit().getAmount()!=0&&isClickDep){
					if(index==0&&isFirst&&!CUtils.getIsContact(cb.getContext())&&CUtils.getType(cb.getContext())!=8&&CUtils.getType(cb.getContext())!=9){
						arrRight.setVisibility(View.GONE);
					}else{
						arrRight.setVisibility(View.VISIBLE);
					}
				}else{
					arrRight.setVisibility(View.GONE);//节点都显示出来，但是如果没有下级单位，则无偶右边加号，不能进入下级节点
				}
				tvName.setText(templateItem.getOrgUnit().getName());
				// The amount is shown in brackets, so an amount of 12 displays "(12)".
				tvCountor.setText("("+templateItem.getOrgUnit().getAmount()+")");
				break;
			// Person rows start from the normal drawable and may then switch to the locked or the
			// disabled one.
			case 5:
				cb.setBackgroundResource(R.drawable.all_che_list_selector);
				// Entries that isCanEditor marks as locked get the unselectable drawable.
				// Otherwise, in mode 11 or LBS, the row whose member ID equals the logged-in
				// user's org ID gets the disabled look.
				if(isCanEditor(templateItem, orgList)){
					cb.setBackgroundResource(R.drawable.all_che_list_sel_no);
				}else if(CUtils.getType(iv.getContext())==11||CUtils.isLbs(cb.getContext())){
					// The row's Context must be an Activity whose application object is an
					// M1ApplicationContext, or this cast fails.
					MLoginResult mLoginResult = ((M1ApplicationContext)((Activity)iv.getContext()).getApplicationContext()).getLoginResult();
					if(mLoginResult!=null&&mLoginResult.getCurrentUser().getOrgID()==templateItem.getPersonInfo().getMemberID()){
						cb.setBackgroundResource(R.drawable.all_che_list_dis);
					}
				}
				iv.setDefaultImageResource(R.drawable.ic_head_img);
				iv.setHandlerInfo(templateItem.getPersonInfo().getMemberID()+"", templateItem.getPersonInfo().getIcon());
				
				arrRight.setVisibility(View.GONE);
				// Part-time members get the AddressBook_And string appended to their name.
				if(templateItem.getPersonInfo().isPartTime()){//兼职人员显示方式
					tvName.setText(templateItem.getPersonInfo().getName() + cb.getContext().getString(R.string.AddressBook_And));
				}else{
					tvName.setText(templateItem.getPersonInfo().getName());
				}
				setItemPostName(templateItem.getPersonInfo(), tvCountor);//设置显示岗位信息
				break;
			// Other types only reset the box drawable and the icon; the name and count texts keep
			// whatever they held before.
			default:
                cb.setBackgroundResource(R.drawable.all_che_list_selector);
                iv.setImageResource(R.drawable.ic_head_img);
                
				break;
			}
			
		}
		
		/**
		 * Fills a row of the unit, post and level picker. Unlike setDepAndPersonitem, the check
		 * area is always shown and the unit arrow follows isHasChildren. INVISIBLE keeps the
		 * arrow's space, so names stay aligned across rows.
		 */
		public static void setDepAndOtheritem(final int index,final MChooseOrg templateItem,final ViewGropMap view,final List<MChooseOrg> orgList){
			
			final CheckBox cb = (CheckBox) view.getView(R.id.cb_selector);
			final RelativeLayout rlCB=(RelativeLayout) view.getView(R.id.rl_selector_check);
			final RelativeLayout arrRight =(RelativeLayout) view.getView(R.id.rl_selector_arr);

			final TextView tvName = (TextView) view.getView(R.id.tv_selector_name);
		
			rlCB.setVisibility(View.VISIBLE);
			if(isCheckForListView(templateItem, orgList)){//已添加过的则选中
				cb.setChecked(true);
           }else{
        	   cb.setChecked(false);
           }
			
			int type = templateItem.getType();
			switch (type) {
			// Type 1 falls through and is shown like types 2 and 3.
			case 1:
				
			case 2:
			case 3:	
				if(!templateItem.getOrgUnit().isHasChildren()){
					arrRight.setVisibility(View.INVISIBLE);
				}else{
					arrRight.setVisibility(View.VISIBLE);//增加是否可以进入点击，如果没有下级节点，则不显示右边箭头
				}
				tvName.setText(templateItem.getOrgUnit().getName());
				break;	
			
			case 7:
				arrRight.setVisibility(View.INVISIBLE);
				tvName.setText(templateItem.getPost().getName());
				break;
				
			case 4:
				arrRight.setVisibility(View.INVISIBLE);
				tvName.setText(templateItem.getLevel().getName());
				break;

			// Other types leave the name text and the arrow as they were.
			default:

				break;
			}
			
		}
		/**
		 * Returns true when orgList holds a person entry with the same member ID whose org unit
		 * has parent ID NodeEntity.C_iSelector_UC_cannotEdit, the mark for a choice that is
		 * visible but not editable. Only type 5 items can match; other types and an empty list
		 * give false.
		 */
		private static boolean isCanEditor(MChooseOrg org,List<MChooseOrg> orgList){//可见不可编辑
			boolean isCanEditor=false;
			int type=org.getType();
			for (int i = 0; i < orgList.size(); i++) {
				MChooseOrg fororg= orgList.get(i);
				if(type==5&&fororg.getPersonInfo()!=null){
					if(org.getPersonInfo().getMemberID()==fororg.getPersonInfo().getMemberID()&&fororg.getOrgUnit()!=null&&fororg.getOrgUnit().getParentID()==NodeEntity.C_iSelector_UC_cannotEdit){
						isCanEditor=true;
						break;
					}
				}
			}
			return isCanEditor;
		}
		
		
		
		/**
		 * Stops at the first entry of the same kind with the same ID. An entry is compared only if
		 * it has the object this kind needs. For example, a type 2 unit with ID 40 counts as
		 * checked if any entry's org unit has unit ID 40, even if that entry is of type 1.
		 */
		public static boolean isCheckForListView(MChooseOrg org,List<MChooseOrg> orgList){
			int type=org.getType();
            boolean isCheck=false;
            for (int i = 0; i < orgList.size(); i++) {//已添加过的则选中
				MChooseOrg fororg= orgList.get(i);
				if(type==5&&fororg.getPersonInfo()!=null){//人员的判断
					if(org.getPersonInfo().getMemberID()==fororg.getPersonInfo().getMemberID()){
						isCheck=true;
						break;
					}
				}else if((type==1||type==2||type==3)&&fororg.getOrgUnit()!=null){//部门的判断
					if(org.getOrgUnit().getUnitID()==fororg.getOrgUnit().getUnitID()){
						isCheck=true;
						break;
					}
					
				}else if(type==7&&fororg.getPost()!=null){//岗位的判断
					if(org.getPost().getPostID()==fororg.getPost().getPostID()){
						isCheck=true;
						break;
					}
				}else if(type==4&&fororg.getLevel()!=null){//职级的判断
					if(org.getLevel().getLevelID()==fororg.getLevel().getLevelID()){
						isCheck=true;
						break;
					}
				}				
			}
		    return isCheck;

		}
		/**
		 * Converts the entity with NodeEntity.getMChooseOrg, removes the matching entry if there
		 * is one, and refreshes the adapter either way.
		 */
		public static <T> void deleteNode(NodeEntity entity, List<MChooseOrg> orgList,ArrayListAdapter<T> adapter,OnSetAccountLayoutListener onSetAccountListener) {
			MChooseOrg org = NodeEntity.getMChooseOrg(entity);
			int index = getDeletedIndex(org, orgList,onSetAccountListener);
			if (index == -1) {
				adapter.notifyDataSetChanged();
			} else {
				orgList.remove(index);
				adapter.notifyDataSetChanged();
			}
		}
		
		/**
		 * Appends the entity only when no matching entry exists, so repeated add events don't
		 * create duplicates; the adapter is refreshed either way.
		 */
		public static <T> void addNode(NodeEntity entity, List<MChooseOrg> orgList,ArrayListAdapter<T> adapter,OnSetAccountLayoutListener onSetAccountListener) {
			MChooseOrg org = NodeEntity.getMChooseOrg(entity);
			int index = getDeletedIndex(org, orgList,onSetAccountListener);
			if (index != -1) {
				adapter.notifyDataSetChanged();
			} else {
				orgList.add(org);
				adapter.notifyDataSetChanged();
			}
		}
		/**
		 * Returns the index of the matching entry, or -1. The loop has no break, so the last match
		 * wins. For unit types, onSetAccount is called once for every entry that has an org unit,
		 * match or not, during both adding and deleting.
		 */
		private static int getDeletedIndex(MChooseOrg org,List<MChooseOrg> orgList,OnSetAccountLayoutListener onSetAccountListener) {
			int index = -1;
			int type=org.getType();
			for (int i = 0; i < orgList.size(); i++) {
				MChooseOrg fororg= orgList.get(i);
				if(type==5&&fororg.getPersonInfo()!=null){//人员的判断
					if(org.getPersonInfo().getMemberID()==fororg.getPersonInfo().getMemberID()){
								index=i;
					}
				}else if((type==1||type==2||type==3)&&fororg.getOrgUnit()!=null){//部门的判断
					if(org.getOrgUnit().getUnitID()==fororg.getOrgUnit().getUnitID()){
						index= i;
					}
					if(onSetAccountListener!=null){
						onSetAccountListener.onSetAccount(org.getOrgUnit().getUnitID());//通知修改account信息（可能是多账号）
					}

				}else if(type==7&&fororg.getPost()!=null){//岗位的判断
					if(org.getPost().getPostID()==fororg.getPost().getPostID()){
						index= i;
					}
					
				}else if(type==4&&fororg.getLevel()!=null){//职级的判断
					if(org.getLevel().getLevelID()==fororg.getLevel().getLevelID()){
						index= i;
					}
				}				
			}
			return index;
			
		}
		
		/**
		 * Same as the full overload with isPrivate false.
		 */
		public static void setDepAndPersonOnclick(final MChooseOrg templateItem, final ViewGropMap view, final List<MChooseOrg> orgList,final OnAddDeleteNodeListener listener,final boolean isCanDep){
			setDepAndPersonOnclick(templateItem, view, orgList, listener, isCanDep, false);
		}

		/**
		 * isCanDep picks which view takes the tap: the content part of the row or the whole row.
		 * The row's Context must be an ActionBarBaseActivity, since it is cast before the listener
		 * is set.
		 */
		public static void setDepAndPersonOnclick(final MChooseOrg templateItem, final ViewGropMap view, final List<MChooseOrg> orgList,final OnAddDeleteNodeListener listener,final boolean isCanDep,final boolean isPrivate){
		
		View selectedCheck;
		if(isCanDep){
			selectedCheck=view.getView(R.id.ll_selector_contentitem);
		}else{
			selectedCheck=view.getView(R.id.ll_selector_item);
		}
		final View rlCheck=selectedCheck;
		final CheckBox cb = (CheckBox) view.getView(R.id.cb_selector);
		final ActionBarBaseActivity activity = (ActionBarBaseActivity) cb.getContext();
		
		rlCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps on entries that isCanEditor marks as locked do nothing.
				if(!isCanEditor(templateItem, orgList)){//如果可以编辑），则可以添加和删除
		         // In contact mode only person rows react. In mode 7 the person is handed to the
		         // listener; otherwise the detail screen opens. Either way, a "history" item first
		         // refreshes the search history.
		         if(CUtils.getIsContact(cb.getContext())){
						if(templateItem.getType()==5){//当为联系人的时候跳到看详情界面 
							if(CUtils.getType(cb.getContext())==7){
								if(templateItem.getClassType().equals("history")){
								SearchListView.updateSearchHistory(cb.getContext(), templateItem.getPersonInfo().getName());
								}
								if(listener!=null){
			    					listener.onAddNode(templateItem);
			    				}
							}else{
								if(templateItem.getClassType().equals("history")){
								SearchListView.updateSearchHistory(cb.getContext(), templateItem.getPersonInfo().getName());
								}
								final Intent intent=new Intent();
								intent.setClass(cb.getContext(), ShowContactActivity.class);
								// The member goes over as JSON. If writing it fails, the screen is
								// not opened and the stack trace is printed.
								try {
									intent.putExtra("member", JSONUtil.writeEntityToJSONString(templateItem.getPersonInfo()));
									intent.putExtra("isPrivate", isPrivate);   //是否是私人通讯录
									intent.putExtra("isContact", CUtils.getIsContact(cb.getContext()));
									intent.putExtra("accountName", templateItem.getAccountShortName());
									// 多单位 account名,放到intent里面 send ShowContact界面
									MChooseUnit acc = templateItem.getOrgUnit();
									if(acc != null && !TextUtils.isEmpty(acc.getName())){
										intent.putExtra("accountFullName", acc.getName());// 多单位名,不带括号
									}
									cb.getContext().startActivity(intent);
								} catch (M1Exception e) {
									e.printStackTrace();
								}
						    }
						}

					}else if((CUtils.getType(cb.getContext())==8||CUtils.getType(cb.getContext())==9)&&templateItem.getType()!=5){//类型8、9时只能选择人员
						
					}else{
						// Modes 8 and 9 have already skipped non-person taps. In mode 11 or LBS a
						// unit tap is ignored, and the user's own row is refused with a notice.
						if(CUtils.getType(cb.getContext())==11||CUtils.isLbs(cb.getContext())){//如果是lbs,则不能选本人
							if(templateItem.getType()==5){
								MLoginResult mLoginResult = ((M1ApplicationContext)((Activity)cb.getContext()).getApplicationContext()).getLoginResult();
							     if(mLoginResult!=null&&mLoginResult.getCurrentUser().getOrgID()==templateItem.getPersonInfo().getMemberID()){
							    	 ((BaseActivity)cb.getContext()).sendNotifacationBroad(cb.getContext().getResources().getString(R.string.lbs_no_myslef));
							    	 return ;
							     }
							}else if(templateItem.getType()!=5){
								return ;
							}

						}
						// The checks run in order and the first that applies ends the tap. Units
						// are refused in modes 5 and 12. Units with no members are refused unless
						// the mode is 1 or 2. Inaccessible units are refused in modes 0 and 6.
						// Only after these does the box toggle.
						if(templateItem.getOrgUnit()!=null&&(templateItem.getType()!=5)&&(CUtils.getType(cb.getContext())==5||CUtils.getType(cb.getContext())==12)){//如果不能选择部门
							activity.sendNotifacationBroad(activity.getString(R.string.AddressBook_Select_OnlySelectPerson));	
						}else if(templateItem.getOrgUnit()!=null&&templateItem.getOrgUnit().getAmount()==0&&CUtils.getType(cb.getContext())!=1&&CUtils.getType(cb.getContext())!=2&&templateItem.getType()!=5){//没有人员可选
							activity.sendNotifacationBroad(templateItem.getOrgUnit().getName()+activity.getString(R.string.Org_NoPepoleForChoose));	    
						}else if(templateItem.getOrgUnit()!=null&&(templateItem.getType()!=5)&&(!templateItem.getOrgUnit().isAccessable())&&(CUtils.getType(cb.getContext())==0||CUtils.getType(cb.getContext())==6)){
							
							activity.sendNotifacationBroad(templateItem.getOrgUnit().getName()+activity.getString(R.string.AddressBook_Select_HasCanotSelect));
						}else if(cb.isChecked()){
							// Unticking removes the item through List.remove(Object), which relies
							// on MChooseOrg's equals.
							cb.setChecked(false);
							orgList.remove(templateItem);
							if(listener!=null){
								listener.onDeleteNode(templateItem);
							}	
						}else{
							// The isFisrtOne notice is only shown; it does not stop the selection.
							if(CUtils.isFisrtOne(cb.getContext())){
								activity.sendNotifacationBroad(activity.getString(R.string.Org_FaceChooseePerson));
							}
							if(CUtils.isCanSelectNode(cb.getContext())){
								if(templateItem.getClassType().equals("history")){
									SearchListView.updateSearchHistory(cb.getContext(), templateItem.getPersonInfo().getName());
								}
    							cb.setChecked(true);
    							orgList.add(templateItem);
    							if(listener!=null){
			    					listener.onAddNode(templateItem);
			    				}
				                }else{
				                	// Any limit other than 1 refuses the tap with a message built
				                	// around the limit; for a limit of 3 it reads the "only
				                	// select" text, then 3, then the count text.
				                	if(CUtils.getSLimit(cb.getContext())!=1){
				                		activity.sendNotifacationBroad(activity.getString(R.string.AddressBook_Selector_OnlySelect)+CUtils.getSLimit(cb.getContext())+activity.getString(R.string.AddressBook_Select_Count));
				                	}else{
				                		if(templateItem.getClassType().equals("history")){
    									SearchListView.updateSearchHistory(cb.getContext(), templateItem.getPersonInfo().getName());
    								}   
				                		cb.setChecked(true);
				                		orgList.add(templateItem);
				                		if(listener!=null){
    								     listener.onAddNode(templateItem);
    								     // The entry at index 0 is removed and reported as
    								     // deleted, so with a limit of 1 the oldest pick gives way
    								     // to the new one.
    								     listener.onDeleteNode(orgList.remove(0));
    								}
				                	}
				                	
				                }
							}
						}
				}
		  }
		
		
		});
		}
		/**
		 * The view is focused before the keyboard is requested, since the input method serves the
		 * focused view; hiding uses v's window token.
		 */
		public static void setInputMethodManager(View v,boolean visiable){
			InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        if (visiable) {
	            v.requestFocus();
	            imm.showSoftInput(v, 0);
	        }
	        else {
	            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	        }
		}
		/**
		 * Internal members show their main post, falling back to the first secondary post.
		 * Part-time internal members always show the main post. External members never show
		 * secondary posts. When nothing applies the text is cleared, so no earlier text remains.
		 */
		private static void setItemPostName(MChooseMember member,TextView tv){
			if(member.isInternalFlag()){
				if(member.isPartTime()){// 如果是兼职
					//显示的是主岗信息
					tv.setText(member.getPostName());
				}else{
					if(member.getPostName()!=null&& ! member.getPostName().equals("")  ){
						//正常情况下显示主岗化信息
						tv.setText(member.getPostName());
					}else{// 如果主岗为空
						if(member.getSecondPostNameList() != null && member.getSecondPostNameList().size() != 0){// 副岗不为空
						//显示第一个副岗
							tv.setText(member.getSecondPostNameList().get(0));
						}else{
							//没有初步信息 不显示
							tv.setText("");
						}
					}
				}
			}else{//外部人员显示  主岗信息 或者不显示    不用  副岗
				if(member.getPostName()!=null&& ! member.getPostName().equals("")  ){
					//正常情况下显示主岗化信息
					tv.setText(member.getPostName());
				}else{
					//没有初步信息 不显示
					tv.setText("");
				}
			}
		}
		/**
		 * Called from getDeletedIndex with the unit ID of the unit item being added or removed.
		 */
		public interface OnSetAccountLayoutListener {
			public void onSetAccount(long unitID);
		}
}
