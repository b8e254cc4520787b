/*
 * Binds pending to-do items to list rows. getView inflates or reuses a row and caches its child
 * views in a ViewNameHolder. It fills the sender name, document number, reminder, relative
 * creation time and a colored HTML title, chosen by the item's module type and import level, and
 * toggles the returned, attachment and unread icons. Each row gets a click listener that, by
 * module type, opens a detail screen or broadcasts a notice that the type cannot be viewed. Opened
 * items are marked read and recorded by affair ID, so later bindings hide their unread marker.
 */
package com.rentedex.saas.android.model.main.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.pending.MPendingListItem;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.attachment.impl.AttDocUtils;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.selector.utils.ContactRequestToView;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.edoc.EdocShowActivity;
import com.rentedex.saas.android.model.edoc.fragment.EdocShowFragment;
import com.rentedex.saas.android.model.flow.FlowShowActivity;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * todo-List适配器
 */

public class TodoListAdapter extends ArrayListAdapter<MPendingListItem> {

	/**
	 * Activity used for strings, resources and colors, for starting detail activities, and for
	 * sendNotifacationBroad notices.
	 */
	private BaseActivity context;
	/**
	 * True when the locale's country is GB or US. The tip strings then put spaces between their
	 * parts, and otherwise the parts are joined directly.
	 */
	private boolean isUS =false;
	/**
	 * Items opened from this adapter, keyed by affair ID. Entries are only added here, so a row
	 * whose item still has readFlag false but whose affair ID was opened keeps its unread marker
	 * hidden.
	 */
	private Map<Long,MPendingListItem> clickItem;
	public TodoListAdapter(BaseActivity context) {
		super(context);
		this.context = context;

		this.clickItem=new HashMap<Long, MPendingListItem>();
		// The locale is read once at construction, so a later change of country is not seen by
		// this adapter instance.
		Locale locale = context.getResources().getConfiguration().locale;
		String country = locale.getCountry();
		if (country.equals("GB") || country.equals("US")) {
			isUS =true;
		}
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		final ViewNameHolder nameHolder;
		// A new row is inflated without attaching it to parent (false), and its child views are
		// looked up once and kept in the holder set as its tag.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.view_todo_listitem, parent,false);
			nameHolder = new ViewNameHolder();
			nameHolder.v = view;
			nameHolder.tvName=(TextView) view.findViewById(R.id.tv_todolist_name);
			nameHolder.tvCrteatTime=(TextView) view.findViewById(R.id.tv_todolist_time);
			nameHolder.ivRm = (ImageView)view.findViewById(R.id.iv_todolist_rem);
			nameHolder.tvRm=(TextView) view.findViewById(R.id.tv_todolist_rem);
			nameHolder.tvWh=(TextView) view.findViewById(R.id.tv_todolist_wh);
			nameHolder.tvModule=(TextView) view.findViewById(R.id.tv_todolist_module);
			nameHolder.tvTitle=(TextView) view.findViewById(R.id.tv_todolist_title);
			nameHolder.ivHasAtt = (ImageView)view.findViewById(R.id.iv_todolist_att);
			nameHolder.ivHandler=(AsyncImageView) view.findViewById(R.id.iv_flowlist_hander);
			nameHolder.ivIsRead = (ImageView)view.findViewById(R.id.iv_todolist_read);
			nameHolder.ivLevle = (ImageView)view.findViewById(R.id.iv_todolist_lev);
			nameHolder.ivIsBack = (ImageView)view.findViewById(R.id.iv_todolist_isback);

			view.setTag(nameHolder);
		} else {
			nameHolder = (ViewNameHolder) convertView.getTag();
			// A recycled view with no holder, or with a holder lacking tvName, is returned as is
			// without rebinding, so it keeps whatever it showed before.
			if(nameHolder==null || nameHolder.tvName==null){
				return convertView;
			}
			view = convertView;
		}


		final MPendingListItem listItem = getItem(position);
		nameHolder.tvName.setText(listItem.getStartMemberName());


		// -----------------------模块类型+文号/待处理类型+定时提醒
		final int moduleType=listItem.getModuleType();
		// moduleName is the bracketed label from setTextView, for example the EDoc label in
		// brackets for type 4. moduleColor comes from getModelColor, which returns "#0ac59f" for
		// every type.
		String moduleName=setTextView(moduleType);
		String moduleColor= getModelColor(moduleType);
		String remind = listItem.getRemainingTime(); // 定时提醒
		// Document types 4, 19 and 21 to 24 set the module label and show the document number and
		// reminder. Type 20 shows the internal document number instead and leaves tvModule
		// untouched. All other types hide the number and the reminder.
		switch (moduleType) {
		case 4:
		case 19:
		case 21:
		case 22:
		case 23:
		case 24:
			//模块名称
			nameHolder.tvModule.setText("["+context.getString(R.string.Menu_EDoc)+"]");

			String wh = listItem.getDocNumber();// 文号
			// A null or empty number hides tvWh, which collapses its space (GONE).
			if (wh==null||"".equals(wh)) {
				nameHolder.tvWh.setVisibility(View.GONE);
			} else {
				nameHolder.tvWh.setVisibility(View.VISIBLE);
				nameHolder.tvWh.setText(wh);
			}
			//定时提醒
			if (remind==null||"".equals(remind)) {
				nameHolder.ivRm.setVisibility(View.GONE);
				nameHolder.tvRm.setVisibility(View.GONE);
			} else {
				nameHolder.ivRm.setVisibility(View.VISIBLE);
				nameHolder.tvRm.setVisibility(View.VISIBLE);
				nameHolder.tvRm.setText(remind);
			}
			break;
		case 20:
			//内部来文
			String neiwh = listItem.getDocInternalNumber();// 文号
			if (neiwh==null||"".equals(neiwh)) {
				nameHolder.tvWh.setVisibility(View.GONE);
			} else {
				nameHolder.tvWh.setVisibility(View.VISIBLE);
				nameHolder.tvWh.setText(neiwh);
			}
			//定时提醒
			if (remind==null||"".equals(remind)) {
				nameHolder.ivRm.setVisibility(View.GONE);
				nameHolder.tvRm.setVisibility(View.GONE);
			} else {
				nameHolder.ivRm.setVisibility(View.VISIBLE);
				nameHolder.tvRm.setVisibility(View.VISIBLE);
				nameHolder.tvRm.setText(remind);
			}
			break;
		// The number and reminder views are hidden here, because a recycled row may have shown
		// them for a document item.
		default:
			nameHolder.tvWh.setVisibility(View.GONE);
			nameHolder.ivRm.setVisibility(View.GONE);
			nameHolder.tvRm.setVisibility(View.GONE);
		}

		// ---------------------------------创建时间
		nameHolder.tvCrteatTime.setText(TransitionDate.getDaysBeforeNow(listItem.getCreateDate(),context));



		//--------------------------标题+模块图标+紧急程度
		switch (moduleType) {
		case 4:
		case 19:
		case 21:
		case 22:
		case 23:
		case 24:
			// For document types, import level 1 to 5 becomes a red prefix of zero to four
			// exclamation marks, one fewer than the level, so level 3 gives "!!". Any other level
			// gets no prefix, and ivLevle is hidden in every case.
			int uerLevel=listItem.getImportLevel();
			switch (uerLevel) {
			case 1:
				nameHolder.ivLevle.setVisibility(View.GONE);
				String title1="";
				setTitle(title1,listItem.getName(),moduleName,moduleColor,nameHolder.tvTitle);

				break;
			case 2:
				nameHolder.ivLevle.setVisibility(View.GONE);
				String title2 ="!";
				setTitle(title2,listItem.getName(),moduleName,moduleColor,nameHolder.tvTitle);

				break;
			case 3:
				nameHolder.ivLevle.setVisibility(View.GONE);

				String title3 ="!!";
				setTitle(title3,listItem.getName(),moduleName,moduleColor,nameHolder.tvTitle);
				break;
			case 4:
				nameHolder.ivLevle.setVisibility(View.GONE);

				String title4 ="!!!";
				setTitle(title4,listItem.getName(),moduleName,moduleColor,nameHolder.tvTitle);
				break;
			case 5:
				nameHolder.ivLevle.setVisibility(View.GONE);

				String title5 ="!!!!";
				setTitle(title5,listItem.getName(),moduleName,moduleColor,nameHolder.tvTitle);
				break;
			default:
				nameHolder.ivLevle.setVisibility(View.GONE);
				String title0 ="";
				setTitle(title0,listItem.getName(),moduleName,moduleColor,nameHolder.tvTitle);
			}

			break;
		default:

			// For all other modules only levels 2 and 3 add a prefix, "!" and "!!". Level 1 and
			// any other value show just the name.
			int level=listItem.getImportLevel();
			switch (level) {
			case 1:
				nameHolder.ivLevle.setVisibility(View.GONE);

				String title3=listItem.getName();
				setTitle("",title3,moduleName, moduleColor, nameHolder.tvTitle);
				break;
			case 2:
				nameHolder.ivLevle.setVisibility(View.GONE);

				String title1 ="!";
				setTitle(title1,listItem.getName(),moduleName,moduleColor,nameHolder.tvTitle);
				break;
			case 3:
				nameHolder.ivLevle.setVisibility(View.GONE);

				String title2 ="!!";
				setTitle(title2,listItem.getName(),moduleName,moduleColor,nameHolder.tvTitle);
				break;
			default:
				nameHolder.ivLevle.setVisibility(View.GONE);

				String title =listItem.getName();
				setTitle("",title,moduleName, moduleColor, nameHolder.tvTitle);
				break;

			}
		}

		// The returned and attachment icons are set on every binding, so a recycled row never
		// keeps the previous item's state.
		if (listItem.isBeBack()) {
			nameHolder.ivIsBack.setVisibility(View.VISIBLE);
		} else {
			nameHolder.ivIsBack.setVisibility(View.GONE);
		}
		if (listItem.isHasAttsFlag()) {
			nameHolder.ivHasAtt.setVisibility(View.VISIBLE);
		} else {
			nameHolder.ivHasAtt.setVisibility(View.GONE);
		}
		// INVISIBLE keeps the marker's space in the layout. The marker is hidden if the server
		// flag says read or the affair ID is in clickItem.
		if (listItem.isReadFlag() || isItemInMap(listItem)) {
			nameHolder.ivIsRead.setVisibility(View.INVISIBLE);
		} else {
			nameHolder.ivIsRead.setVisibility(View.VISIBLE);
		}
		// The avatar is keyed by the sender's member ID as a string plus the item's icon, and the
		// same view is passed to ContactRequestToView.showContatCard with that ID.
		nameHolder.ivHandler.setHandlerInfo(listItem.getStartMemberID()+"",listItem.getIcon());
		ContactRequestToView.showContatCard(nameHolder.ivHandler, listItem.getStartMemberID());

		// The listener captures this row's listItem. A recycled view gets a new listener on each
		// binding, so clicks always act on the item currently shown.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The affair ID (reference) and module ID (summaryId) are the identifiers passed
				// to the detail screens below.
				long reference = listItem.getAffairID();
				long summaryId = listItem.getMmoduleID();
				int typeInt = listItem.getModuleType();
				switch (typeInt) {
				// For type 1 the item is marked read before FlowShowActivity starts, with a Bundle
				// under the "data" extra. The row's unread marker changes only on its next
				// getView, because nothing here requests a redraw.
				case 1:
					clickItem.put(listItem.getAffairID(), listItem);
					listItem.setReadFlag(true);
					Intent intentFlow = new Intent();
					intentFlow.setClass(context, FlowShowActivity.class);
					Bundle dataFlow = new Bundle();
					dataFlow.putInt(FlowShowFragment.C_iFlow_From, 3);
					dataFlow.putLong(FlowShowFragment.C_iFlow_AffairID, reference);
					dataFlow.putLong(FlowShowFragment.C_iFlow_SummaryID, summaryId);
					dataFlow.putString(FlowShowFragment.C_iFlow_CreatDate,TransitionDate.getDaysBeforeNow(listItem.getCreateDate(),context));
					dataFlow.putString(FlowShowFragment.C_iFlow_Title, listItem.getName());
					dataFlow.putInt(FlowShowFragment.C_iFlow_Level, listItem.getImportLevel());
					dataFlow.putBoolean(FlowShowFragment.C_iFlow_HasAtt, listItem.isHasAttsFlag());
					dataFlow.putString(FlowShowFragment.C_iFlow_CreatName, listItem.getStartMemberName());
					dataFlow.putLong(FlowShowFragment.C_iFlow_CreatID, listItem.getStartMemberID());

					intentFlow.putExtra("data", dataFlow);
					context.startActivity(intentFlow);
					break;

				case 4:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:

					// canNotViewType 8, 9 and 10 each broadcast their own tip and open nothing.
					// Any other value goes on to the support check and then opens the document.
					int edocError = listItem.getCanNotViewType();
					switch (edocError) {
					case 8:
						context.sendNotifacationBroad(context.getString(R.string.Menu_Todo_Edoc_Tip1));
						break;

					case 9:
						context.sendNotifacationBroad(context.getString(R.string.Menu_Todo_Edoc_Tip3));
						break;

					case 10:
						context.sendNotifacationBroad(context.getString(R.string.Menu_Todo_Edoc_Tip2));
						break;
					default :
						//不支持查看时提示
						if(!listItem.isSupportView()){
							context.sendNotifacationBroad(context.getResources().getString(R.string.document_jointDispatch_noSupportRead));
							return ;
						}

						clickItem.put(listItem.getAffairID(), listItem);
						listItem.setReadFlag(true);
						Intent intentEdoc = new Intent();
						intentEdoc.setClass(context, EdocShowActivity.class);
						Bundle dataEdoc = new Bundle();
						dataEdoc.putLong(EdocShowFragment.C_iEdoc_AffairID, reference);
						dataEdoc.putLong(EdocShowFragment.C_iEdoc_EdocID, summaryId);
						dataEdoc.putBoolean(EdocShowFragment.C_sEdoc_isOnlyShowContent, false);
						dataEdoc.putInt(EdocShowFragment.C_iEdoc_From, 7);
						// The archive ID is passed as the string "-1" and not as a number.
						dataEdoc.putString(EdocShowFragment.C_iEdoc_ArchiveID, "-1");

						intentEdoc.putExtra("data", dataEdoc);
						context.startActivity(intentEdoc);
					}

					break;
				case 6:
					clickItem.put(listItem.getAffairID(), listItem);
					listItem.setReadFlag(true);
					// Meeting items open through AttDocUtils.showConference with the module ID and
					// the int 1.
					AttDocUtils.showConference(context,
							summaryId, 1);
					break;
				case 7:
					// Types 7 and 8 only broadcast the prebuilt notice from buildTipStr and are
					// not marked read.
					context.sendNotifacationBroad(buildTipStr(7));
					break;
				case 8:
					context.sendNotifacationBroad(buildTipStr(8));
					break;
				case 11:
					clickItem.put(listItem.getAffairID(), listItem);
					listItem.setReadFlag(true);
					// Type 11 passes the affair ID, not the module ID, to showSurvey.
					AttDocUtils.showSurvey(context,reference);
					break;

				case 34:
					context.sendNotifacationBroad(
							context.getResources().getString(R.string.Menu_Todo_Edoc_Tip4));
					break;
				default:
					String Unknow = setTextView(typeInt);
					// The label from setTextView is always wrapped in brackets, so the text
					// between the first "[" and the last "]" is the bare name; "[Mail]" becomes
					// "Mail". In the US form only one space goes before the name, and the
					// NotSupport text follows it directly.
					String newUnknow=Unknow.substring(Unknow.indexOf("[")+1,Unknow.lastIndexOf("]"));
					if (isUS) {
						context.sendNotifacationBroad(context.getString(R.string.Main_Todo_Tip1)
								+ " " + newUnknow
								+ context.getString(R.string.Main_Todo_NotSupport));
					} else {
						context.sendNotifacationBroad(context.getString(R.string.Main_Todo_Tip1)
								+ newUnknow
								+ context.getString(R.string.Main_Todo_NotSupport));
					}
					break;
				}

			}
		});
		return view;
	}

	/**
	 * Returns "" for any type other than 7 and 8. For type 8 with isUS the result is Tip1, space,
	 * News, space, audit, then NotSupport with no space before it.
	 */
	private String buildTipStr(int moduleType){
		String tip = "";

		switch (moduleType) {
		case 8:
			if (isUS) {
				tip = context.getString(R.string.Main_Todo_Tip1)
						+ " "
						+ context.getString(R.string.Menu_News)
						+ " "
						+ context.getString(R.string.common_audit)
						+ context.getString(R.string.Main_Todo_NotSupport);
			} else {
				tip = context.getString(R.string.Main_Todo_Tip1)
						+ context.getString(R.string.Menu_News)
						+ context.getString(R.string.common_audit)
						+ context.getString(R.string.Main_Todo_NotSupport);
			}
			break;

		case 7:
			if (isUS) {
				tip = context.getString(R.string.Main_Todo_Tip1)
						+ " "
						+ context.getString(R.string.Menu_Bulletin)
						+ " "
						+ context.getString(R.string.common_audit)
						+ context.getString(R.string.Main_Todo_NotSupport);
			} else {
				tip = context.getString(R.string.Main_Todo_Tip1)
						+ context.getString(R.string.Menu_Bulletin)
						+ context.getString(R.string.common_audit)
						+ context.getString(R.string.Main_Todo_NotSupport);
			}
			break;
		default:
			break;
		}
		return tip;
	}

	/**
	 * 根据类型设置标题颜色
	 *
	 * @param todoType
	 * @param tv
	 */
	private void setColorByType(int todoType, TextView tv) {
		// Type 1 gets the collaboration color. Types 4, 16, 19 to 24 and 34 share the EDoc color,
		// with case 24 falling through to 34. Type 32 gets the info color, and every other type
		// gets the other color.
		switch (todoType) {
		case 1:
			tv.setTextColor(context.getResources().getColor(R.color.main_todo_coll));
			break;
		case 4:
		case 16:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:

		case 34:

			tv.setTextColor(context.getResources().getColor(R.color.main_todo_edoc));
			break;
		case 32:
			tv.setTextColor(context.getResources().getColor(R.color.main_todo_info));
			break;
		default:
			tv.setTextColor(context.getResources()
					.getColor(R.color.main_todo_other));
			break;
		}

	}

	/**
	 * 根据模块类型设置模块名称
	 *
	 * @param todoType
	 * @return
	 */
	private String setTextView(int todoType) {
		// Every result is a localized label wrapped in square brackets, and codes not listed, such
		// as 2 or 35, keep the unknown label. Document types 4, 16, 19 to 24 and 34 all map to the
		// same EDoc label.
		String name = "["+context.getString(R.string.Main_Todo_Unknown)+"]";
		switch (todoType) {
		case 1:
			name = "["+context.getString(R.string.Menu_Collaboration)+"]";
			break;
		case 4:
		case 16:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 34:
			name = "["+context.getString(R.string.Menu_EDoc)+"]";
			break;
		case 0:
			name = "["+context.getString(R.string.Main_Todo_Global)+"]";
			break;
		case 6:
			name = "["+context.getString(R.string.Menu_Meeting)+"]";
			break;
		case 5:
			name = "["+context.getString(R.string.Main_Todo_Plan)+"]";
			break;
		case 7:
			name = "["+context.getString(R.string.Menu_Bulletin)+"]";
			break;
		case 8:
			name = "["+context.getString(R.string.Menu_News)+"]";
			break;
		case 11:
			name = "["+context.getString(R.string.Menu_Schedule)+"]";
			break;
		case 12:
			name = "["+context.getString(R.string.Main_Todo_Mail)+"]";
			break;
		case 26:
			name = "["+context.getString(R.string.Main_Todo_Office)+"]";
			break;
		case 25:
			name = "["+context.getString(R.string.Menu_UC)+"]";
			break;
		case 3:
			name = "["+context.getString(R.string.Menu_Doc)+"]";
			break;
		case 10:
			name = "["+context.getString(R.string.Main_Todo_Inquiry)+"]";
			break;
		case 9:
			name = "["+context.getString(R.string.Main_Todo_BBS)+"]";
			break;
		case 17:
			name = "["+context.getString(R.string.Main_Todo_HR)+"]";
			break;
		case 18:
			name = "["+context.getString(R.string.Main_Todo_Blog)+"]";
			break;
		case 14:
			name = "["+context.getString(R.string.Main_Todo_Project)+"]";
			break;
		case 29:
			name = "["+context.getString(R.string.Main_Todo_MeetingRoom)+"]";
			break;
		case 30:
			name = "["+context.getString(R.string.Main_Todo_TaskManager)+"]";
			break;
		case 32:
			name = "["+context.getString(R.string.Main_Todo_Info)+"]";
			break;
		case 33:
			name = "["+context.getString(R.string.Main_Todo_InfoStat)+"]";
			break;
		case 27:
			name = "["+context.getString(R.string.Main_Todo_Agent)+"]";
			break;
		case 28:
			name = "["+context.getString(R.string.Main_Todo_ModifyPassword)+"]";
			break;
		case 15:
			name = "["+context.getString(R.string.Main_Todo_RelateMember)+"]";
			break;
		case 13:
			name = "["+context.getString(R.string.Main_Todo_Orgniaztion)+"]";
			break;
		case 31:
			name = "["+context.getString(R.string.Main_Todo_Guest)+"]";
			break;
		case 36:
			name = "["+context.getString(R.string.Main_Todo_Attendance)+"]";
			break;
		case 2121212121:
			name = "["+context.getString(R.string.Main_Todo_AttachmentMgr)+"]";
			break;
		default:
			break;
		}
		return name;
	}
	/**
	 * 查找item是否保存在最近点击map对象中
	 *
	 * @param listItem
	 * @return
	 */
	private boolean isItemInMap(MPendingListItem listItem) {
		// Lookup is by affair ID alone, so any item with the same affair ID counts as clicked,
		// even if it is a different object.
		return clickItem.containsKey(listItem.getAffairID());
	}

	/**
	 * 通过模块ID获取模块颜色
	 */
	private String  getModelColor(int modelId) {

		// The switch has only a default branch, so the same color is returned whatever modelId is.
		String	colorString="";
		switch (modelId) {

		default:
			colorString="#0ac59f";
			break;
		}
		return colorString;
	}
	/**
	 * Markup characters are escaped before Html.fromHtml, so a name such as "A&B" or "<b>" shows
	 * literally and is not read as an entity or a tag.
	 */
	private void  setTitle(String title,String content,String title1,String title1Color,TextView tvTitle) {
		//转义标题中的&符
		content = TextUtils.htmlEncode(content);

		// Only content is escaped; the module label and the prefix are inserted as they are.
		// Called with ("!!", "A&B", "[Doc]", "#0ac59f"), it builds a colored "[Doc]", then a red
		// "!!", then "A&amp;B", which displays as A&B.
		Spanned s = Html.fromHtml("<font color=" + title1Color+ ">" + title1
				+ "</font>" + "<font color='#cc0000' size='20' >"
				+title +"</font>"+ content);
		tvTitle.setText(s);
	}


	/**
	 * Stored as the row view's tag so that getView can rebind a recycled row without calling
	 * findViewById again; v holds the row view itself.
	 */
	public static class ViewNameHolder{
		public LinearLayout llPersonHeade;
		public TextView tvName;
		public TextView tvCrteatTime;
		public ImageView ivRm;// 定时提醒图标
		public TextView tvRm;// 定时提醒内容
		public TextView tvWh;// 文/议号
		public TextView tvModule;// 模块
		public TextView tvTitle;// 标题
		public ImageView ivHasAtt;// 是否有附件
		public AsyncImageView ivHandler;
		public ImageView ivIsRead;// 是否读取
		public ImageView ivLevle;// 紧要程度
		public ImageView ivIsBack;// 是否被回退
		public View v;
	}
}
