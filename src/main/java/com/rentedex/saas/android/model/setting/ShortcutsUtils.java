/*
 * Asks the user to confirm and then installs a home-screen launcher shortcut whose intent reopens
 * LoadActivity, with extras that describe the chosen target. createShortcuts stores the activity
 * and a launcher provider authority in static fields and shows the dialog. On confirm,
 * buildShorcut sorts the object into quick-edit Entity, standard Entity, MBGMenu or MPortalItem,
 * and fills the static shortcutType, sourceId, kuaijieType or bg2Entity before calling
 * addShortcut. addShortcut checks the launcher's favorites provider through hasShortcut, then
 * broadcasts INSTALL_SHORTCUT with a Chinese or English label. All state is static, so
 * createShortcuts must run first, and each call overwrites what the previous one left.
 */
package com.rentedex.saas.android.model.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.rentedex.apps.m1.bg.vo.MBGMenu;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.cmp_new.component.portal.entity.MPortalItem;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.login.LoadActivity;

import java.util.List;

/**
 * 创建桌面快捷方式的工具类
 */
public class ShortcutsUtils {
	private static BaseActivity baseActivity;
	private static String authority;
	/**
	 * Chooses both the duplicate handling in hasShortcut and the extra that addShortcut attaches.
	 * Values are -1001 for standard edit, -1002 for quick edit and -1003 for the business
	 * generator. The portal branch does not assign it, so that path sees the value left by the
	 * previous call, or -1000 before any call.
	 */
	private static int shortcutType = -1000;
	private static int kuaijieType = -1;
	private static long sourceId = -1;
	private static Entity bg2Entity;
	

	public static void createShortcuts(BaseActivity activity,final Object o) {
		baseActivity = activity;
		// Null when no installed provider declares this permission; hasShortcut then falls back to
		// fixed launcher URIs.
		authority = getAuthorityFromPermission(baseActivity.getApplicationContext(),"com.android.launcher.permission.READ_SETTINGS");
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		builder.setTitle(activity.getString(R.string.common_tip))
		.setMessage(activity.getString(R.string.Setting_Shortcut_Query))
		.setNegativeButton(activity.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(activity.getString(R.string.common_sure), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button builds anything; cancel just closes the dialog.
				buildShorcut(o);
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	
	
	/**
	 * Walks the installed packages' providers in the order PackageManager returns them and gives
	 * back the authority of the first provider whose read or write permission equals the given
	 * one. A null permission, a null package list or no match all yield null.
	 */
	private static String getAuthorityFromPermission(Context context,  
	            String permission) {  
	        if (permission == null)  
	            return null;  
	        List<PackageInfo> packInfos = context.getPackageManager()  
	                .getInstalledPackages(PackageManager.GET_PROVIDERS);  
	        if (packInfos != null) {  
	            for (PackageInfo info : packInfos) {  
	                ProviderInfo[] providers = info.providers;  
	                if (providers != null) {  
	                    for (ProviderInfo provider : providers) {  
	                        if (permission.equals(provider.readPermission))  
	                            return provider.authority;  
	                        if (permission.equals(provider.writePermission))  
	                            return provider.authority;  
	                    }  
	                }  
	            }  
	        }  
	        return null;  
	    }  
	
    
    /**
     * An Entity with getFrom() == 2 is treated as quick edit. Any other Entity is a standard
     * module keyed by getType(), and the boolean result is ignored here, so a type with no case
     * creates nothing. An MBGMenu is turned into an Entity holding its name and menu ID, and the
     * name is used for both languages. Objects of any other class are ignored.
     */
    private static void buildShorcut(Object o){
    	if(o instanceof Entity){
            Entity e = (Entity) o;
            if(e.getFrom() == 2){//快捷编辑
            	shortcutType = -1002;
                buildShortcuts4Kuaijie((Entity) o);
            }else{//标准编辑
            	shortcutType = -1001;
             	sourceId = e.getSourceID();
                buildShortcuts4Standard(((Entity) o).getType());
            }
        }else if(o instanceof MBGMenu){//业务生成器
        	shortcutType = -1003;
        	MBGMenu bg = (MBGMenu) o;
        	String name = bg.getName();
        	bg2Entity = new Entity();
        	bg2Entity.setName(name);
        	bg2Entity.setSourceID(bg.getMenuID());
        	addShortcut(new String[]{name,name}, R.drawable.ic_shortcut_business, "short_business", shortcutType);
        }else if(o instanceof MPortalItem){
        	MPortalItem portalItem = (MPortalItem) o;
        	addShortcutPortal(portalItem);
        }
    } 
    
    
    /**
     * Maps a quick-edit type to an index into the paired name arrays and an icon. For example,
     * type 102 gives index 6, so the labels are strCH[6] and strEN[6] with the
     * collaboration-pending icon. A type with no case keeps index 0 and imgRes -1.
     */
    private static void buildShortcuts4Kuaijie(Entity kuaijieItem) {
    	int imgRes = -1;
    	int language = 0;//弹框中内容的位置下标
    	int mKuaijieType = kuaijieItem.getType();
		switch (mKuaijieType) {
		case 104:
			language = 0;
			imgRes = R.drawable.ic_shortcut_kuaijie_coll_new;
			break;
		case 102:
			language = 6;
			imgRes = R.drawable.ic_shortcut_kuaijie_coll_pending;
			break;
		case 103:
			language = 7;
			imgRes = R.drawable.ic_shortcut_kuaijie_coll_done;
			break;
		case 101:
			language = 8;
			imgRes = R.drawable.ic_shortcut_kuaijie_coll_sended;
			break;
		case 100:
			language = 9;
			imgRes = R.drawable.ic_shortcut_kuaijie_coll_send;
			break;
			
		case 2:	
			language = 10;
			imgRes = R.drawable.ic_shortcut_kuaijie_edoc_pending;
			break;
		case 106:	
			language = 12;
			imgRes = R.drawable.ic_shortcut_kuaijie_edoc_sw;
			break;
		case 107:
			language = 13;
			imgRes= R.drawable.ic_shortcut_kuaijie_edoc_qb;
			break;
		case 105:
			language = 11;
			imgRes= R.drawable.ic_shortcut_kuaijie_edoc_fw;
			break;
			
		case 15:
			language = 2;
			imgRes = R.drawable.ic_shortcut_kuaijie_attendance;
			break;
		case 18:
			language = 1;
			imgRes = R.drawable.ic_shortcut_kuaijie_schedule_new;
			break;
		case -110:
			language = 3;
			imgRes = R.drawable.ic_shortcut_kuaijie_scan;
			break;
		case 5:
			language = 4;
			imgRes = R.drawable.ic_shortcut_kuaijie_uc;
			break;
		case 119:
			language = 14;
			imgRes = R.drawable.ic_shortcut_kuaijie_meeting_pending;
			break;
		case 120:
			language=15;
			imgRes = R.drawable.ic_shortcut_kuaijie_meeting_done;
			break;
		}
		// Stored so addShortcut can add it as the "kuaijieType" extra while shortcutType is -1002.
		kuaijieType = mKuaijieType;
		// 类型 7 为通讯录
		if(mKuaijieType == 7){
			addShortcut(new String[]{baseActivity.getString(R.string.Setting_Shortcut_AddressBook),baseActivity.getString(R.string.Setting_Shortcut_AddressBook_En)}, R.drawable.ic_shortcut_contact, "contact", mKuaijieType);
		}else{
			// Unlike the contacts branch above, which passes 7, this passes shortcutType (-1002)
			// as the "type" extra.
			addShortcut(buildShortArray(language), imgRes, "kuaijie", shortcutType);
		}
	}

	/**
	 * The same index is read from both arrays, so their entries must line up and both must be
	 * longer than the index, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	private static String[] buildShortArray(int position) {
		String[] strCH = baseActivity.getResources().getStringArray(R.array.Setting_Shortcut_kuaijie);
		String[] strEN = baseActivity.getResources().getStringArray(R.array.Setting_Shortcut_kuaijie_en);
		return new String[] {strCH[position],strEN[position]};
	}
	
	
	/** 桌面快捷方式能建的标准模块类型（buildShortcuts4Standard 所建的，两处一起改） */
	public static final List<Integer> C_lStandardTypes = java.util.Arrays.asList(1, 2, 3, 4, 7, 8, 9, 10, 11, 12, 15, 16, 17, 23);

	/**
	 * Returns true whenever the type has a case and addShortcut was called, even if addShortcut
	 * only reported an existing shortcut; the default case returns false and adds nothing. Each
	 * label pair comes from a Chinese and an English string resource, and entityType itself
	 * becomes the "type" extra.
	 */
	private static boolean buildShortcuts4Standard(int entityType) {
		boolean isAdd = true;
		switch (entityType) {
			case 1:	// 协同
				int st = R.string.Setting_Shortcut_Collaboration;
				int en = R.string.Setting_Shortcut_Collaboration_En;
				addShortcut(new String[]{baseActivity.getString(st),baseActivity.getString(en)}, R.drawable.ic_shortcut_coll, "flow", entityType);
				break;
			case 2:	// 公文
				st = R.string.Setting_Shortcut_EDoc;
				en = R.string.Setting_Shortcut_EDoc_En;
				addShortcut(new String[]{baseActivity.getString(st),baseActivity.getString(en)}, R.drawable.ic_shortcut_edoc, "edoc", entityType);
				break;
			case 8:	// 统计
				st = R.string.Setting_Shortcut_Statistics;
				en = R.string.Setting_Shortcut_Statistics_En;
				addShortcut(new String[]{baseActivity.getString(st),baseActivity.getString(en)}, R.drawable.ic_shortcut_statistic, "statistic", entityType);
				break;
			case 10:	// 公告
				st = R.string.Setting_Shortcut_Bulletin;
				en = R.string.Setting_Shortcut_Bulletin_En;
				addShortcut(new String[]{baseActivity.getString(st),baseActivity.getString(en)}, R.drawable.ic_shortcut_bulletin, "bulletin", entityType);
				break;
			case 9:	// 新闻
				st = R.string.Setting_Shortcut_News;
				en = R.string.Setting_Shortcut_News_En;
				addShortcut(new String[]{baseActivity.getString(st),baseActivity.getString(en)}, R.drawable.ic_shortcut_news, "new", entityType);
				break;
			case 3:	// 业务生成器
				st = R.string.Setting_Shortcut_BG;
				en = R.string.Setting_Shortcut_BG_En;
				addShortcut(new String[]{baseActivity.getString(st),baseActivity.getString(en)}, R.drawable.ic_shortcut_bg, "bg", entityType);
				break;	
				
			case 11:	// 会议
				st = R.string.Setting_Shortcut_Meeting;
				en = R.string.Setting_Shortcut_Meeting_En;
				addShortcut(new String[]{baseActivity.getString(st),baseActivity.getString(en)}, R.drawable.ic_shortcut_meeting, "cmp", entityType);
				break;
			case 4:	// 公共文档
				st = R.string.Setting_Shortcut_Doc;
				en = R.string.Setting_Shortcut_Doc_En;
				addShortcut(new String[]{baseActivity.getString(st),baseActivity.getString(en)}, R.drawable.ic_shortcut_archive, "archive", entityType);
				break;
			case 12:	// 日程
				st = R.string.Setting_Shortcut_Schedule;
				en = R.string.Setting_Shortcut_Schedule_En;
				addShortcut(new String[]{baseActivity.getString(st),baseActivity.getString(en)}, R.drawable.ic_shortcut_schedule, "calender", entityType);
				break;
			case 23:	// 任务
				st = R.string.Setting_Shortcut_Task;
				en = R.string.Setting_Shortcut_Task_En;
				addShortcut(new String[]{baseActivity.getString(st),baseActivity.getString(en)}, R.drawable.ic_shortcut_task, "task", entityType);
				break;
			case 7:	// 通讯录
				st = R.string.Setting_Shortcut_AddressBook;
				en = R.string.Setting_Shortcut_AddressBook_En;
				addShortcut(new String[]{baseActivity.getString(st),baseActivity.getString(en)}, R.drawable.ic_shortcut_contact, "contact", entityType);
				break;
			case 17:	// h5 报表
				st = R.string.Setting_Shortcut_Report;
				en = R.string.Setting_Shortcut_Report_En;
				addShortcut(new String[]{baseActivity.getString(st),baseActivity.getString(en)}, R.drawable.ic_shortcut_report, "HTML5_report", entityType);
				break;
			case 15://位置签到
				st = R.string.Setting_Shortcut_LBS;
				en = R.string.Setting_Shortcut_LBS_En;
				addShortcut(new String[]{baseActivity.getString(st),baseActivity.getString(en)}, R.drawable.ic_shortcut_position, "lbs", entityType);
				break;
			case 16://离线功能
				st = R.string.Setting_Shortcut_Offline;
				en = R.string.Setting_Shortcut_Offline_En;
				addShortcut(new String[]{baseActivity.getString(st),baseActivity.getString(en)}, R.drawable.ic_shortcut_offline, "offline", entityType);
				break;
			default:
				isAdd = false;
				break;
		}
		
		return isAdd;
	}
	
	/**
	 * A resource type of 0 is skipped. Types that buildShortcuts4Standard accepts are created
	 * there and end here. Other types get an icon by group, and unlisted types return without a
	 * shortcut. For example, 118 is not a standard type, so it gets the news icon and a
	 * "short_portal" shortcut with type 118, from 1001 and the column ID as params.
	 */
	private static void addShortcutPortal(MPortalItem portalItem) {
		int resourceType = portalItem.getResourceType();
		if( resourceType == 0 || buildShortcuts4Standard(resourceType) )
			return;
		int iconResId;
		switch (resourceType) {
			case 117:
			case 118:
			case 122:
			case 124:
				iconResId = R.drawable.ic_shortcut_news;
				break;
	
			case 114:
			case 115:
			case 116:
			case 121:
			case 123:
				iconResId = R.drawable.ic_shortcut_bulletin;
				break;
	
			case 19:
				iconResId = R.drawable.ic_shortcut_template;
				break;
	
			case 18:
				iconResId = R.drawable.ic_shortcut_schedule;
				break;
	
			default:
				return;
		}
		String[] shrotName = new String[]{portalItem.getTitle(),portalItem.getTitle()};
		addShortcut(shrotName, iconResId, "short_portal", portalItem.getResourceType(), 1001, portalItem.getColumnID());
	}
	
	/**
	 * For standard and quick-edit shortcuts, any favorites row titled with either label is removed
	 * through an uninstall broadcast and false is returned, so the shortcut is always rebuilt. For
	 * other types, true means a row with the Chinese label exists. A null cursor counts as no
	 * shortcut.
	 */
	private static boolean hasShortcut(String[] shrotName,String action) {
		boolean hasShortcut = false;
		String uriStr;
		if (authority != null) {
			// This overwrites the static authority, so the override lasts until the next
			// createShortcuts call resolves it again.
			if (Build.BRAND != null && (Build.BRAND.contains("ik") || Build.BRAND.startsWith("PE-TL10"))) {
				authority = "com.android.launcher2.settings";
			}
			uriStr = "content://" + authority + "/favorites?notify=true";
		} else {
			// Used only when no provider was found through the permission lookup.
			if (Build.VERSION.SDK_INT < 8) {
				uriStr = "content://com.android.launcher.settings/favorites?notify=true";
			} else {
				uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
			}
		}

		final Uri CONTENT_URI = Uri.parse(uriStr);

		// query
		if (shortcutType != -1001 && shortcutType != -1002) {
			Cursor c = baseActivity.getContentResolver().query(CONTENT_URI, null, "title=?", new String[] { shrotName[0] }, null);
			if (c != null) {
				if (c.getCount() > 0) {
					hasShortcut = true;
				}
				c.close();
			}
		} else {
			// 标准编辑和快捷编辑：删除已有的同名快捷方式后重新创建
			Cursor c = baseActivity.getContentResolver().query(CONTENT_URI, null, "title=?", new String[] { shrotName[0] }, null);
			if (c != null) {
				if (c.getCount() > 0) {
					deleteShortcuts(shrotName[0]);
					hasShortcut = false;
				}
				c.close();
			}
			
			Cursor cEn = baseActivity.getContentResolver().query(CONTENT_URI, null, "title=?", new String[] { shrotName[1] }, null);
			if (cEn != null) {
				if (cEn.getCount() > 0) {
					deleteShortcuts(shrotName[1]);
					hasShortcut = false;
				}
				cEn.close();
			}
		}

		return hasShortcut;
	}

	/**
	 * Sends the launcher's uninstall broadcast for the given name, with a bare ACTION_MAIN intent
	 * to LoadActivity as the shortcut target.
	 */
	private static void deleteShortcuts(String shortName) {
		Intent shortcutIntent = new Intent(baseActivity,LoadActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		
		Intent delIntent = new Intent();
		delIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		delIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortName);
		delIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");//这里是别人定义的一个action
		
		baseActivity.sendBroadcast(delIntent);
		
	}
	
	/**
	 * Convenience form with from set to 0 and no params extra.
	 */
	private static void addShortcut(String[] shrotName,int iconResId,String action,int settingType) {
		addShortcut(shrotName, iconResId, action, settingType,0,null);
	}

	/**
	 * When hasShortcut reports a match, only a notice is sent. Otherwise the label index follows
	 * the locale country: "GB" or "US" picks index 1 (English), and any other country, including
	 * an empty one, picks index 0. For example, en_US gives English and en_AU gives Chinese.
	 */
	private static void addShortcut(String[] shrotName, int iconResId, String action,int settingType,int from,String params) {
		if (hasShortcut(shrotName,action)) {
			baseActivity.sendNotifacationBroad(baseActivity.getString(R.string.Setting_Shortcut_HasShortcut));
		} else {
			String country = baseActivity.getResources().getConfiguration().locale.getCountry();
			boolean isCN = false;
			if (country.equals("GB")
					|| country.equals("US")) {
				isCN = false;
			} else {
				isCN = true;
			}

			Parcelable icon = Intent.ShortcutIconResource.fromContext(baseActivity, iconResId);
			Intent itemIntent = new Intent(baseActivity,LoadActivity.class);
			itemIntent.setAction(Intent.ACTION_MAIN);
			itemIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			//种类id
			if (shortcutType == -1001) {
				itemIntent.putExtra("SourceId", sourceId);
			}else if(shortcutType == -1002){
				itemIntent.putExtra("kuaijieType", kuaijieType);
			}else if (shortcutType == -1003) {//业务
				if(bg2Entity != null){
					String entityStr;
					// If JSON conversion fails, the shortcut is still created, just without the
					// "entityStr" extra.
					try {
						entityStr = JSONUtil.writeEntityToJSONString(bg2Entity);
						itemIntent.putExtra("entityStr", entityStr);
					} catch (M1Exception e) {
						e.printStackTrace();
					}
				}
			}
			//附加参数
			if( params!=null )
				itemIntent.putExtra("params", params);
			
			itemIntent.putExtra("action", action);
			itemIntent.putExtra("type", settingType);
			itemIntent.putExtra("from", from);
			Intent shortcut = new Intent();
			// Asks the launcher not to add a second copy of the same shortcut.
			shortcut.putExtra("duplicate", false);// 不允许重复创建
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, itemIntent);
			if (!isCN) {
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,shrotName[1]);// 快捷方式的名字
			} else {
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,shrotName[0]);// 快捷方式的名字
			}
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);// 快捷方式的图标
			shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");// 发送快捷方式创建广播
			baseActivity.sendBroadcast(shortcut);

			// The success notice follows the broadcast directly, without any confirmation from the
			// launcher.
			baseActivity.sendNotifacationBroad(baseActivity.getString(R.string.Setting_Shortcut_Success));
		}
	}
	
}
