/*
 * Turns a broadcast carrying a type and a string payload into a list of Entity badge counts and
 * passes that list to the listener. Type 1 parses the payload as one JSON Entity, type 2 parses it
 * as a JSON list of module counts, and type 3 reads it as a plain integer count. A JSON parse
 * failure is logged and nothing is delivered.
 */
package com.rentedex.saas.android.model.base.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.menu.MMenuItemsCount;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class ModleCountBroadReciever extends BroadcastReceiver{
	
	public static final String C_sModleCountBroad_Intent="com.rentedex.saas.android.model.base.broad.ModleCountBroadReciever";
   public static final String C_iModleCountBroad_Type = "notifacation_type";//收到的推送消息类型

   public static final int C_iModleCountBroad_Type_Notifacation = 1;//通知
   public static final int C_iModleCountBroad_Type_Common = 2;//常用应用
   public static final int C_iModleCountBroad_Type_IM = 3;//UC   
   public static String C_sModleCountBroad_Content = "content";
	private ModleCountBroadLisener notifacationLisener;
	
	public ModleCountBroadReciever(ModleCountBroadLisener notifacationLisener){
		this.notifacationLisener=notifacationLisener;
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String content = intent.getStringExtra(C_sModleCountBroad_Content);
		int type = intent.getIntExtra(C_iModleCountBroad_Type, 0);
		// Broadcasts with no type (0) or an empty payload are ignored.
		if(type != 0 && content != null && !"".equals(content)){
			List<Entity> infoList = new ArrayList<Entity>();
			Entity entity= null;
			switch (type) {
			case C_iModleCountBroad_Type_Notifacation:
				try {
					entity = JSONUtil.parseJSONString(content, Entity.class);
					infoList.add(entity);
				} catch (M1Exception e) {
					LogM.e("error", e.toString());
					return;
				}
				break;
			case C_iModleCountBroad_Type_Common:
				MList<MMenuItemsCount> common = null;
				try {
					common = JSONUtil.parseJSONString(content, new TypeReference<MList<MMenuItemsCount>>(){});
				} catch (M1Exception e) {
					LogM.e("error", e.toString());
					return;
				}
				for (MMenuItemsCount mMenuItems : common.getValue()) {
					Entity e = new Entity();
					// Only module types 1, 4 and 6 become entries, each with a fixed name and menu
					// type (1, 2 and 11); the module type is also used as the id. Any other module
					// type is skipped.
					switch(mMenuItems.getModuleType()){
					case 1:
						e.setNews(false);
						e.setCount(mMenuItems.getCount());
						e.setId(mMenuItems.getModuleType());
						e.setName("协同");
						e.setType(1);
						infoList.add(e);
						break;
					case 4:
						e.setNews(false);
						e.setCount(mMenuItems.getCount());
						e.setId(mMenuItems.getModuleType());
						e.setName("公文");
						e.setType(2);
						infoList.add(e);
						break;
					case 6:
						e.setNews(false);
						e.setCount(mMenuItems.getCount());
						e.setId(mMenuItems.getModuleType());
						e.setName("会议");
						e.setType(11);
						infoList.add(e);
						break;
					default:
							break;
					}
				}
				break;
			case C_iModleCountBroad_Type_IM:
				if (content == null || "".equals(content)) {
					return;
				}
				entity = new Entity();
				int count = 0;
				try {
					// A payload that is not a number is logged and leaves the count at 0.
					count = Integer.parseInt(content);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// Example: "3" gives count 3 with the news flag on; "0" or a negative number gives
				// the news flag off.
				if (count < 1) {
					entity.setNews(false);
				} else {
					entity.setNews(true);
				}
				entity.setCount(count);
				entity.setId(R.drawable.ic_im);
				entity.setType(5);
				entity.setName(context.getString(R.string.Menu_UC));
				infoList.add(entity);
				LogM.i("im", "ModleCountBroadReciever type=3");
				break;
			default:
				break;
			}
			// Reached for every nonzero type, so an unknown type still delivers an empty list; a
			// failed JSON parse returned earlier and delivers nothing.
			notifacationLisener.recievedBroadCommonModle(infoList);
		}
		
		
	}
	public interface ModleCountBroadLisener{
		public void recievedBroadCommonModle(List<Entity> infoList);
	}
}
