/*
 * List adapter that shows group members as rows of RecentContacts. Rows are reused through a
 * GroupViewHolder stored in each view's tag. A head image comes from the application-wide LRU
 * cache keyed by bare jid; on a miss it shows a placeholder and loads the image with
 * ContactHeadImageTask. The icon's tag carries a jid-plus-position key, so an image that loads
 * late only lands in the row that asked for it. Tapping the icon sends a member-detail request
 * through HeadOnClickListener.
 */
package com.rentedex.saas.android.model.uc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.bean.RecentContacts;
import com.rentedex.saas.android.model.uc.common.StringUtils;
import com.rentedex.saas.android.model.uc.task.ContactHeadImageTask;

import java.util.List;

public class GroupContactsAdapter extends BaseAdapter{
	
	private final static String POSISION_SEPARATE_FLAG = "@@@@";
	
	private List<RecentContacts> list;
	private LayoutInflater inflater;
	private BaseActivity context;
	private AppContext app;

	public GroupContactsAdapter(Context context, List<RecentContacts> list) {
		this.list = list;
		// The context must be a BaseActivity, or this cast throws ClassCastException.
		this.context = (BaseActivity) context;
		app = (AppContext) context.getApplicationContext();
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 1.get数据
	 * 2.set界面
	 * 3.获取图片
	 * 4.获取图片并set界面
	 * 
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		View rowView = null;
		
		// A new row is inflated only when there is no recycled view; a recycled view already
		// carries its holder in the tag.
		if (convertView == null) {
			holder = new GroupViewHolder();
			rowView = inflater.inflate(R.layout.uc_recent_contacts_item, null);
			
			holder.tv_user_nick = (TextView) rowView.findViewById(R.id.tv_user_nick);
			holder.tv_send_date = (TextView) rowView.findViewById(R.id.tv_send_date);
			holder.iv_user_icon = (ImageView) rowView.findViewById(R.id.iv_user_icon);
			holder.tv_body = (TextView) rowView.findViewById(R.id.tv_body);
			holder.iv_unread = (ImageView) rowView.findViewById(R.id.iv_unread);
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (GroupViewHolder) rowView.getTag();
		}
		
		final RecentContacts recent = list.get(position);
		
		// Truncation writes back into the list item. A body such as "abcdefghijklmnop" becomes
		// "abcdefghijkl...", and later calls cut it again to the same text, so the result stays
		// stable.
		if (recent.getBody() != null && recent.getBody().length() > 12) {
			recent.setBody(recent.getBody().substring(0, 12) + "...");
		}
		
		holder.tv_body.setText(recent.getJidm());
		holder.tv_user_nick.setText(recent.getName());
		
		final String jid = recent.getBare(); //jid
		// For jid a@host at position 3 the key is a@host@@@@3, so the same member in a different
		// row gets a different key.
		final String key = jid + POSISION_SEPARATE_FLAG + position;
		final String memberId = recent.getMemberid();
		
		holder.iv_user_icon.setTag(key);
		// img点击
		holder.iv_user_icon.setOnClickListener(new HeadOnClickListener(recent.getBare(), context, "group_member_detail",""));
		// image获取
		LruCache<String, Bitmap> imageCache = app.getUCImageCache();
		// On a cache hit the bitmap is shown at once and no load task is started.
		if(imageCache != null && imageCache.get(jid)!=null && key.equals(holder.iv_user_icon.getTag())){ // 缓存有数据，直接用缓存
			holder.iv_user_icon.setImageBitmap(imageCache.get(jid));
		}else{
			String imageUrl = recent.filePath;
			// The placeholder is set first, so a recycled row never keeps showing the previous
			// member's image while the load runs.
			holder.iv_user_icon.setImageResource(R.drawable.ic_head_img);
			final GroupViewHolder holder1 = holder;
			ContactHeadImageTask headTask = new ContactHeadImageTask(context,new ContactHeadImageTask.LoadImageCallBack() {
				public void beforeImageLoad() {}
				public void afterImageLoad(Bitmap result) {
					// If the row was recycled for another position meanwhile, its tag no longer
					// matches; the result is then neither shown nor cached.
					if(key.equals(holder1.iv_user_icon.getTag())){ // 还是之前的那个position
						if(result!=null){
							holder1.iv_user_icon.setImageBitmap(result);
							app.getUCImageCache().put(jid, result);
						}else{
							// When no image is loaded, an empty memberId shows the staff-leave
							// icon and any other member shows the default head.
							if(StringUtils.isEmpty(memberId)){
								holder1.iv_user_icon.setImageResource(R.drawable.ic_staff_leave);
							}else{
								holder1.iv_user_icon.setImageResource(R.drawable.ic_head_img);
							}
						}
					}
				}
			});
			headTask.execute(imageUrl);
		}
		return rowView;
	}

}
