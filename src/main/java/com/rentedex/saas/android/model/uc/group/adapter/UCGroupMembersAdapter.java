/*
 * Renders a grid of group members in which an entry whose msgType is "add" or "subtract" becomes
 * an action tile, and every other entry shows a member's avatar and name with an optional delete
 * mark. getView reuses rows through a ViewHolder kept in the view tag, then sets each part's
 * visibility for the kind of entry being bound. The avatar ImageView's tag holds the member's bare
 * jid, so a delayed image-load callback or a delete click can check that the reused view still
 * shows the same member. Add, subtract and delete clicks call the GroupEditListener without a null
 * check, so lists containing those entries need the three-argument constructor.
 */
package com.rentedex.saas.android.model.uc.group.adapter;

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

public class UCGroupMembersAdapter extends BaseAdapter {
	private BaseActivity context;
	private List<RecentContacts> contacts;
	private AppContext app;
	private GroupEditListener listener;
	private LayoutInflater inflater;
	/**
	 * Compared with RecentContacts.getMsgType() to mark the tile that adds members rather than a
	 * real member; FLAG_SUBTRACT marks the tile that toggles delete mode.
	 */
	public static final String FLAG_ADD = "add";
	public static final String FLAG_SUBTRACT = "subtract";

	public UCGroupMembersAdapter(BaseActivity context,
			List<RecentContacts> contacts) {
		this.context = context;
		this.contacts = contacts;
		app = (AppContext) context.getApplication();
		inflater = LayoutInflater.from(context);

	}

	/**
	 * Same as the two-argument constructor but also stores the listener; the other constructor
	 * leaves it null.
	 */
	public UCGroupMembersAdapter(BaseActivity context,
			List<RecentContacts> contacts, GroupEditListener listener) {
		this.context = context;
		this.contacts = contacts;
		app = (AppContext) context.getApplication();
		inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// Views are inflated only when there is nothing to recycle; a recycled view brings its
		// holder back through getTag, so every branch below must reset every visibility it depends
		// on.
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.uc_view_group_grid_item, null);
			holder.text = (TextView) view.findViewById(R.id.tv_name);
			holder.image = (ImageView) view.findViewById(R.id.iv_user_icon);
			holder.item = view.findViewById(R.id.uc_group_item);
			holder.add = view.findViewById(R.id.uc_group_item_add);
			holder.subtract = view
					.findViewById(R.id.uc_group_item_subtract);
			holder.noContent = view.findViewById(R.id.tv_no_content);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		RecentContacts recent = contacts.get(position);
		// Captured as final so the delete-mark click reports the position this row had when it was
		// bound.
		final int location = position;
		if (FLAG_ADD.equals(recent.getMsgType())) {
			holder.item.setVisibility(View.GONE);
			// On an action tile, flag hides the button with INVISIBLE, which keeps its grid cell
			// occupied instead of collapsing it.
			holder.add.setVisibility(recent.flag ? View.INVISIBLE
					: View.VISIBLE);
			holder.noContent.setVisibility(View.INVISIBLE);
			holder.subtract.setVisibility(View.GONE);

			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.add();
				}
			});

		} else if (FLAG_SUBTRACT.equals(recent.getMsgType())) {
			holder.item.setVisibility(View.GONE);
			holder.add.setVisibility(View.GONE);
			holder.subtract.setVisibility(recent.flag ? View.INVISIBLE
					: View.VISIBLE);
			holder.noContent.setVisibility(View.INVISIBLE);
			holder.subtract.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.toggleShowDelete();
				}
			});

		} else {
			holder.item.setVisibility(View.VISIBLE);
			holder.add.setVisibility(View.GONE);
			holder.noContent.setVisibility(View.GONE);
			holder.subtract.setVisibility(View.GONE);

			final String jid = recent.getBare();
			// Tagging the image with the jid lets the callbacks below ignore results meant for a
			// member this view no longer shows.
			holder.image.setTag(jid);
			// 添加删除标记,重复利用所以在下面重新做处理
			final ImageView markView = (ImageView) view
					.findViewById(R.id.delete_markView);
			// On a member entry, flag means delete mode, so the mark is shown.
			markView.setVisibility(recent.flag ? View.VISIBLE : View.GONE);
			final ViewHolder itemHolder = holder;
			markView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 解决列表滑动时，图片错位的问题
					if (jid.equals(itemHolder.image.getTag())) {
						listener.delete(location);
					}
				}
			});

			String name = recent.getName();
			final String memberId = recent.getMemberid();
			holder.text.setText(name);
			LruCache<String, Bitmap> imageCache = app.getUCImageCache();
			// On a cache miss the default head is shown until the load finishes.
			if (imageCache != null && imageCache.get(jid) != null) {
				holder.image.setImageBitmap(imageCache.get(jid));
			} else {
				String imageUrl = recent.filePath;
				holder.image.setImageResource(R.drawable.ic_head_img);
				ContactHeadImageTask headTask = new ContactHeadImageTask(
						context,
						new ContactHeadImageTask.LoadImageCallBack() {

							@Override
							public void beforeImageLoad() {

							}

							@Override
							public void afterImageLoad(Bitmap result) {
								// A bitmap is applied and cached only while the tag still matches;
								// if the view was reused meanwhile, the loaded bitmap is dropped
								// and not cached.
								if (result != null) {
									if (jid.equals(itemHolder.image
											.getTag())) {
										itemHolder.image.setImageBitmap(result);
										app.getUCImageCache().put(jid, result);
									}
								} else if (jid.equals(itemHolder.image
										.getTag())) {
									// 等于空直接赋为默认图标
									if (StringUtils.isEmpty(memberId)) {
										itemHolder.image
												.setImageResource(R.drawable.ic_staff_leave);
									} else {
										itemHolder.image
												.setImageResource(R.drawable.ic_head_img);

									}
								}
							}

						});
				// The entry's filePath is passed as the image URL to load.
				headTask.execute(imageUrl);
			}
			holder.image
					.setOnLongClickListener(new ImageView.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {

							if (listener != null) {
								listener.toggleShowDelete();
							}
							// Returning true consumes the long press, so no click follows it.
							return true;
						}
					});
		}

		return view;
	}

	/**
	 * Caches the child views looked up on inflation so recycled rows skip findViewById; the delete
	 * mark is still looked up on every bind.
	 */
	static class ViewHolder {
		public ImageView image;
		public TextView text;
		public View item;
		public View add;
		public View subtract;
		private View noContent;
	}

	public interface GroupEditListener {

		public void toggleShowDelete();

		public void add();

		public void delete(int position);

	}

}
