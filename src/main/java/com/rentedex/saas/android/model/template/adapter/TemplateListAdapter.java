/*
 * Binds template list items into list rows, showing an icon and a title, plus a bracketed child
 * count for folder rows. getView reuses rows through a ViewNameHolder kept in each row's tag and
 * fills it by item type. It also attaches a click listener that opens TemplateShowActivity for a
 * template, or hands folder details to the notification interface given at construction. Two
 * private string helpers turn full-width characters and punctuation into their ASCII forms.
 */
package com.rentedex.saas.android.model.template.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.template.vo.MTemplateListItem;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.template.TemplateShowActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateListAdapter extends ArrayListAdapter<MTemplateListItem>{
    private ActionBarBaseActivity baseActivity;
    private BaseNotifaMainActivityInterface notifaInterface;
    
    public TemplateListAdapter(ActionBarBaseActivity activity,BaseNotifaMainActivityInterface notifaInterface){
        // The superclass gets the application context, while the activity itself is kept for the
        // window size and for launching screens.
        super(activity.getApplicationContext());
        this.baseActivity = activity;
        this.notifaInterface = notifaInterface;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        
        ViewNameHolder listHolder;
        
        if(view == null){
            
            view = mInflater.inflate(R.layout.view_flow_template_listitem, parent, false);
            
            listHolder = new ViewNameHolder();
            listHolder.view = view;
            listHolder.llListItem = (LinearLayout)view.findViewById(R.id.ll_template_listitem);
            listHolder.icon       = (ImageView) view.findViewById(R.id.iv_template_listitem_icon);
            listHolder.title      = (TextView)  view.findViewById(R.id.tv_template_listitem_title);
            listHolder.count      = (TextView)  view.findViewById(R.id.tv_template_listitem_number);
            view.setTag(listHolder);
            
        }else{
            // A recycled row with no holder or title is returned as it is, so it keeps showing
            // whatever it showed before instead of this position's item.
            listHolder = (ViewNameHolder) view.getTag();
            if(listHolder == null || listHolder.title == null){
                return view;
            }
        }
    
        final MTemplateListItem templateItem  = getItem(position);
        String name = templateItem.getTitle();
        
        // Folder counts add subfolders and templates, so 2 folders and 5 templates display as
        // "(7)".
        int total = templateItem.getChildFolderNum() + templateItem.getChildTemplateNum();
        final int type = templateItem.getItemType();
        
        switch (type) {
        // 文件夹
        case 1:
            listHolder.icon.setImageResource(R.drawable.ic_forder_48);
            listHolder.title.setText(name);
            listHolder.count.setVisibility(android.view.View.VISIBLE);
            listHolder.count.setText("("+total+")");
            
            Display display = baseActivity.getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            
            TextPaint paint = listHolder.title.getPaint();
            float length = paint.measureText(name);
            // Title width is capped. On a 1080-pixel-wide display, integer math gives a threshold
            // of 720, and a longer title is set to 1080 + 40 - 360 = 760. A shorter title gets
            // exactly its measured text width, so the count sits right after it.
            if(length >= (width * 2 / 3)){
            	listHolder.title.setWidth(width + 40 - (int)Math.ceil(width / 3));
            }else{
            	listHolder.title.setWidth((int)length);
            }
            
            break;
            
        // 模板
        case 2:
            listHolder.icon.setImageResource(R.drawable.ic_form_48);
            listHolder.title.setText(name);
            listHolder.count.setVisibility(android.view.View.GONE);
            break;
            
        default:
            
            break;
        }
        
        // A new listener is set on every bind and captures this position's item and type, so a
        // recycled row acts on the item it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(type == MTemplateListItem.C_iTemplateItemType_Folder){
                    folderClickEvent(templateItem);
                }else{
                    templateClickEvent(templateItem);
                }
            }
        });
        return view;
    }
    
    /**
     * 处理点击模板内容后的跳转事件
     * @param templateItem
     */
    private void templateClickEvent(MTemplateListItem templateItem) {
        Intent intent = new Intent();
        intent.setClass(baseActivity, TemplateShowActivity.class);
        intent.putExtra("templateID", templateItem.getTemplateID());
        try {
            // If JSON serialisation fails, the screen still opens with an empty "listItem" extra.
            intent.putExtra("listItem", JSONUtil.writeEntityToJSONString(templateItem));
        } catch (M1Exception e) {intent.putExtra("listItem", "");}
        baseActivity.startActivity(intent);
    }

    /**
     * 处理点击文件夹后的事件
     * 通过bundle将文件夹id和名字通知主界面
     * @param templateItem
     */
    private void folderClickEvent(MTemplateListItem templateItem) {
        // The bundle carries the item's owning-folder ID under "tempId", "from" set to 1, and the
        // title under "name". What follows is left to the notification interface.
        Bundle extras = new Bundle();
        extras.putLong("tempId", templateItem.getBelongFolderID());
        extras.putInt("from", 1);
        extras.putString("name", templateItem.getTitle());
        notifaInterface.notifaMainActivity(extras);
    }
    
    //全角转半角
    private String ToDBC(String input) {
        // Ideographic space 12288 becomes ASCII space 32. Full-width forms 65281–65374 shift down
        // by 65248, so '！' (65281) becomes '!' (33). All other characters pass through unchanged.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
        if (c[i] == 12288) {
        c[i] = (char) 32;
        continue;
        }if (c[i]> 65280&& c[i]< 65375)
        c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
    
    
    
    private String stringFilter(String str){
        String changeStr =  str;
        // Four full-width marks are swapped for ASCII ones, then 『 and 』 are removed and the
        // result is trimmed. For example, "【A】：『B』" becomes "[A]:B".
        changeStr = changeStr.replaceAll("【","[").replaceAll("】","]").replaceAll("！","!").replaceAll("：",":");//替换中文标号成英文
        String regEx="[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(changeStr);
        return m.replaceAll("").trim();
    }
    
    
    
    
    /**
     * Caches a row's child views in its tag so a recycled row skips the findViewById lookups.
     */
    public class ViewNameHolder{
        public View view;
        public TextView title;
        public ImageView icon;
        /*
         * 文件数目
         */
        public TextView count;
        
        public LinearLayout llListItem;
    }
    

}
