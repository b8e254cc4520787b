/*
 * Creates home-screen launcher shortcuts that open LoadActivity. sendTo hands the chosen object to
 * ShortcutsUtils. The private path works like this: buildShorcut classifies an Entity or MBGMenu
 * into shortcutType, the builder methods choose a title pair, icon, action string and tag, and
 * addShortcut broadcasts INSTALL_SHORTCUT. The fields shortcutType, kuaijieType and bg2Entity are
 * set by the builders before addShortcut and hasShortcut read them. The title pair holds title[0]
 * and title[1], and the device locale decides which one becomes the shortcut name.
 */
package com.rentedex.saas.android.model.setting.fragment;

import android.content.Context;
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
import com.rentedex.saas.android.model.common.menu.fragment.HideFoldorFragment;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.login.LoadActivity;
import com.rentedex.saas.android.model.setting.ShortcutsUtils;

import java.util.List;

public class ShortcutFragment extends HideFoldorFragment {
	/**
	 * Stays at -1000 until buildShorcut sets -1001, -1002 or -1003; hasShortcut and addShortcut
	 * branch on this value.
	 */
	private int shortcutType = -1000;
	private Entity bg2Entity;
	private String authority;
	/**
	 * Holds the entity type from buildShortcuts4Kuaijie so that addShortcut can add it as the
	 * "kuaijieType" extra.
	 */
	private int kuaijieType = -1;  
	
	@Override
	public void sendTo(Object o) {
		ShortcutsUtils.createShortcuts(baseActivity, o);
		
	}
	/**
	 * Scans the providers of every installed package and returns the authority of the first one
	 * whose read or write permission equals the given string. Within each provider the read
	 * permission is checked first. It returns null when permission is null or no provider matches.
	 */
	private String getAuthorityFromPermission(Context context , String permission){ 

		String auth = null; 
		if(permission==null)return null; 
		List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS); 
		if(packs!=null){ 
			for(PackageInfo pack : packs){
				ProviderInfo[] providers = pack.providers; 
				if(providers!=null){ 
					for(ProviderInfo provider : providers){ 
						if(permission.equals(provider.readPermission)) return provider.authority;
						if(permission.equals(provider.writePermission)) return provider.authority; 
					} 
				} 
			} 
		} 
		return auth; 
	} 

	/**
	 * Example: an Entity whose getFrom() is 2 takes the -1002 path, any other Entity takes the
	 * -1001 path using its type as the tag, and an MBGMenu takes the -1003 path. Any other object
	 * changes nothing.
	 */
	private void buildShorcut(Object o){
		//如果是常用事项
		if(o instanceof Entity){
			Entity entity = (Entity)o;
			if(entity.getFrom() == 2){
				shortcutType = -1002;
				buildShortcuts4Kuaijie(entity);
			}else{
				shortcutType = -1001;
				buildShortcuts4Standard(entity.getType());
			}
		}
		//如果是业务表单
		else if(o instanceof MBGMenu){
			shortcutType = -1003;
			MBGMenu bg = (MBGMenu)o;
			String name = bg.getName();
			
			// Built before addShortcut because addShortcut serializes it into the launch intent as
			// "entityStr", carrying the menu's name and ID.
			bg2Entity = new Entity();
			bg2Entity.setName(name);
			bg2Entity.setSourceID(bg.getMenuID());
			// The menu name is used for both titles, so the duplicate check and the locale choice
			// both resolve to that name.
			addShortcut(new String[]{name,name}, R.drawable.ic_shortcut_business, "short_business", shortcutType);
		}
	}
	
	/**
	 * 常用快捷,@param entity
	 */
	private void buildShortcuts4Kuaijie(Entity entity){
		// A type not matched by the switch keeps iconId -1 and strId 0, so its title comes from
		// entry 0 of both string arrays.
		int iconId = -1;
		int strId = 0;
		int type = entity.getType();
		switch (type) {
			case -110:
				iconId = R.drawable.ic_shortcut_kuaijie_scan;
				strId = 3;
				break;
			// Example: type 102 gives index 6, so the titles are entry 6 of the two kuaijie string
			// arrays.
			case 102:
				iconId = R.drawable.ic_shortcut_kuaijie_coll_pending;
				strId = 6;
				break;
			case 103:
				iconId = R.drawable.ic_shortcut_kuaijie_coll_done;
				strId = 7;
				break;
			case 100:
				iconId = R.drawable.ic_shortcut_kuaijie_coll_send;
				strId = 9;
				break;
			case 101:
				iconId = R.drawable.ic_shortcut_kuaijie_coll_sended;
				strId = 8;
				break;
			case 107:
				iconId = R.drawable.ic_shortcut_kuaijie_edoc_qb;
				strId = 13;
				break;
			case 2:
				iconId = R.drawable.ic_shortcut_kuaijie_edoc_pending;
				strId = 10;
				break;
			case 105:
				iconId = R.drawable.ic_shortcut_kuaijie_edoc_fw;
				strId = 11;
				break;
			case 106:
				iconId = R.drawable.ic_shortcut_kuaijie_edoc_sw;
				strId = 12;
				break;
			case 12:
				iconId = R.drawable.ic_shortcut_kuaijie_schedule_new;
				strId = 1;
				break;
			case 15://LBS
				iconId = R.drawable.ic_shortcut_kuaijie_attendance;
				strId = 2;
				break;
			case 5:
				iconId = R.drawable.ic_shortcut_kuaijie_uc;
				strId = 4;
				break;
			case 1:
				iconId = R.drawable.ic_shortcut_kuaijie_coll_new;
				strId = 0;
				break;
			case 119:
				iconId = R.drawable.ic_shortcut_kuaijie_meeting_pending;
				strId = 14;
				break;
			case 120:
				iconId = R.drawable.ic_shortcut_kuaijie_meeting_done;
				strId = 15;
				break;
			default:
				break;
		}
		kuaijieType = type;
		// Type 7 has no case in the switch, so it gets the contact title and icon and passes 7 as
		// the tag instead of shortcutType.
		if(type == 7){
			addShortcut(new String[]{getString(R.string.Setting_Shortcut_AddressBook),
				getString(R.string.Setting_Shortcut_AddressBook_En)},
				R.drawable.ic_shortcut_contact, "contact"
				, type);
		}else{
			addShortcut(buildShortArray(strId),iconId, "kuaijie", shortcutType);
		}
    }
	/**
	 * Reads index i from two parallel string arrays; both arrays must have more than i entries
	 * (the highest index used above is 15).
	 */
	private String[] buildShortArray(int i) {
		String[] shortNameCH = getResources()
				.getStringArray(R.array.Setting_Shortcut_kuaijie);
		String[] shortNameEN = getResources()
				.getStringArray(R.array.Setting_Shortcut_kuaijie_en);
		return new String[]{shortNameCH[i], shortNameEN[i]};
	}
	/**
	 * 首页标准快捷,@param tag
	 */
	private void buildShortcuts4Standard(int tag){
		// The tag is also stored as the "type" extra on the launch intent; tags with no case here
		// create no shortcut.
		switch (tag) {
			case 1:
				addShortcut(new String[]{getString(R.string.Setting_Shortcut_Collaboration),
					getString(R.string.Setting_Shortcut_Collaboration_En)},
					R.drawable.ic_shortcut_coll, "flow"
					, tag);
				break;
			case 2:
				addShortcut(new String[]{getString(R.string.Setting_Shortcut_EDoc),
					getString(R.string.Setting_Shortcut_EDoc_En)},
					R.drawable.ic_shortcut_edoc, "edoc"
					, tag);
				break;
			case 3:
				addShortcut(new String[]{getString(R.string.Setting_Shortcut_BG),
					getString(R.string.Setting_Shortcut_BG_En)},
					R.drawable.ic_shortcut_bg, "bg"
					, tag);
				break;
			case 4:
				addShortcut(new String[]{getString(R.string.Setting_Shortcut_Doc),
					getString(R.string.Setting_Shortcut_Doc_En)},
					R.drawable.ic_shortcut_archive, "archive"
					, tag);
				break;
			case 7:
				addShortcut(new String[]{getString(R.string.Setting_Shortcut_AddressBook),
					getString(R.string.Setting_Shortcut_AddressBook_En)},
					R.drawable.ic_shortcut_contact, "contact"
					, tag);
				break;
			case 8:
				addShortcut(new String[]{getString(R.string.Setting_Shortcut_Statistics),
					getString(R.string.Setting_Shortcut_Statistics_En)},
					R.drawable.ic_shortcut_statistic, "statistic"
					, tag);
				break;
			case 9:
				addShortcut(new String[]{getString(R.string.Setting_Shortcut_News),
					getString(R.string.Setting_Shortcut_News_En)},
					R.drawable.ic_shortcut_news, "new"
					, tag);
				break;
			case 10:
				addShortcut(new String[]{getString(R.string.Setting_Shortcut_Bulletin),
					getString(R.string.Setting_Shortcut_Bulletin_En)},
					R.drawable.ic_shortcut_bulletin, "bulletin"
					, tag);
				break;
			case 11:
				addShortcut(new String[]{getString(R.string.Setting_Shortcut_Meeting),
					getString(R.string.Setting_Shortcut_Meeting_En)},
					R.drawable.ic_shortcut_meeting, "cmp"
					, tag);
				break;
			case 12:
				addShortcut(new String[]{getString(R.string.Setting_Shortcut_Schedule),
					getString(R.string.Setting_Shortcut_Schedule_En)},
					R.drawable.ic_shortcut_schedule, "calender"
					, tag);
				break;
			case 15:
				addShortcut(new String[]{getString(R.string.Setting_Shortcut_LBS),
					getString(R.string.Setting_Shortcut_LBS_En)},
					R.drawable.ic_shortcut_position, "lbs"
					, tag);
				break;
			case 16:
				addShortcut(new String[]{getString(R.string.Setting_Shortcut_Offline),
					getString(R.string.Setting_Shortcut_Offline_En)},
					R.drawable.ic_shortcut_offline, "offline"
					, tag);
				break;
			case 17:
				addShortcut(new String[]{getString(R.string.Setting_Shortcut_Report),
					getString(R.string.Setting_Shortcut_Report_En)},
					R.drawable.ic_shortcut_report, "HTML5_report"
					, tag);
				break;
	
			default:
				break;
		}
		
	}
	
	/**
	 * 是否已经添加了对应快捷键,@param title快捷键名字,@param shortcutAction快捷动作,@return
	 */
	private boolean hasShortcut(String[] title, String shortcutAction){  
	    boolean result = false;  
	    String uriStr;  
	    // The content URI comes from the authority field when it is set, otherwise from the legacy
	    // launcher for SDK below 8, and otherwise from launcher2.
	    if (authority != null) {  
	        uriStr = "content://" + authority + "/favorites?notify=true";  
	    }else if (Build.VERSION.SDK_INT < 8){  
	        uriStr = "content://com.android.launcher.settings/favorites?notify=true";  
	       
	    }else{  
	        uriStr = "content://com.android.launcher2.settings/favorites?notify=true";  
	    }  
	       final Uri CONTENT_URI = Uri.parse(uriStr);  
	       // For -1001 and -1002, any launcher entry with either title is removed and false is
	       // returned, so addShortcut always recreates these shortcuts rather than reporting them
	       // as present.
	       if(shortcutType == -1001 || shortcutType == -1002){
		    	   final Cursor c = baseActivity.getContentResolver().query(CONTENT_URI, null,  
		           "title=?", new String[] {title[0]}, null); 
		    	   // A null cursor, for example when the launcher exposes no such provider, counts
		    	   // as no existing shortcut.
		    	   if (c != null) {
		    		   if (c.getCount() > 0) {
		    			   deleteShortcuts(title[0]);
		    			   result = false;
		    		   }
		        	   c.close();  
		           }
		    	
				final Cursor cEn = baseActivity.getContentResolver().query(CONTENT_URI, null,  
		          "title=?", new String[] {title[1]}, null);  
		       if (cEn != null) { 
		    	   if (cEn.getCount() > 0) {
		    		   deleteShortcuts(title[1]);
		    		   result = false;
		    	   }
		           cEn.close();  
		       }
	       }else{
	    	   // For every other type only title[0] is looked up, and a match returns true, which
	    	   // makes addShortcut report that the shortcut exists and stop.
	    	   final Cursor c = baseActivity.getContentResolver().query(CONTENT_URI, null,  
		          "title=?", new String[] {title[0]}, null);  
		       if (c != null) { 
		    	   if (c.getCount() > 0) {
		    		   result = true;
		    	   }
		           c.close();  
		       }
	       }
	       return result;  
	}  
	
	/**
	 * 删除快捷键图标,@param name
	 */
	private void deleteShortcuts(String name){
		// The uninstall request uses the same component and ACTION_MAIN as the install intent, and
		// identifies the shortcut by name.
		Intent shortcut=new Intent();
		Intent shortcutIntent = new Intent(baseActivity,LoadActivity.class);  
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcutIntent);
		/*参数设置快捷名字*/
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,name);
		shortcut.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
		baseActivity.sendBroadcast(shortcut);
	}
	
	/**
	 * 创建快捷键图标,@param title快捷键名字,@param resId快捷键图标id,@param actionStr快捷动作,
	 * @param tag快捷键对应模块
	 */
	private void addShortcut(String[] title, int resId, String actionStr, int tag){
		// Only the -1003 path can get true here; the other paths have already deleted any old
		// copies inside hasShortcut.
		if(hasShortcut(title, actionStr)){
			baseActivity.sendNotifacationBroad(getString(R.string.Setting_Shortcut_HasShortcut));
			return ;
		}
		  // Only the countries "GB" and "US" get the English title (title[1]). Every other country
		  // code, including an empty one, gets title[0]; for example en_US gives title[1] and
		  // zh_CN gives title[0].
		  String country = getResources().getConfiguration().locale.getCountry();
		  boolean isCN = true;
		  if (country.equals("GB") || country.equals("US")) {
				isCN = false;
		  } 
		  Parcelable icon = Intent.ShortcutIconResource.fromContext(baseActivity, resId);

		  Intent action = new Intent(baseActivity, LoadActivity.class);
		  action.setAction(Intent.ACTION_MAIN);
		  // Only business-form shortcuts carry "entityStr"; if serialization fails the error is
		  // printed and the shortcut is still created without that extra.
		  if(shortcutType == -1003){
			  try {
					if(bg2Entity != null){
						String entityStr = JSONUtil.writeEntityToJSONString(bg2Entity);
						action.putExtra("entityStr", entityStr);
					}
				} catch (M1Exception e) {
					e.printStackTrace();
				}
		  }
		  if(shortcutType == -1002){
			  action.putExtra("kuaijieType", kuaijieType);
		  }
		  action.putExtra("action", actionStr);
		  action.putExtra("type", tag);
		  Intent shortIntent = new Intent();
		  // Setting "duplicate" to false asks the launcher not to add a second icon with the same
		  // name.
		  shortIntent.putExtra("duplicate", false);
		  shortIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, action);
		  if(!isCN){
		  	  shortIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title[1]);

		  }else{
			  shortIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title[0]);
		  }
		    
		  shortIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		  shortIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		    baseActivity.sendBroadcast(shortIntent); 
		    // The success notice is sent right after the broadcast, without waiting for any
		    // confirmation from the launcher.
		    baseActivity.sendNotifacationBroad(getString(R.string.Setting_Shortcut_Success));
	}
}
