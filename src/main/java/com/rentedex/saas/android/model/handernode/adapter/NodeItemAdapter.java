/*
 * A list adapter for NodeItemInformation rows that stores a drawing callback and declares a
 * view-holder type for row views.
 */
package com.rentedex.saas.android.model.handernode.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.view.showNode.entity.NodeItemInformation;

public class NodeItemAdapter extends ArrayListAdapter<NodeItemInformation> {
    IOnDrawViewEx drawViewEx;
    
    public void setDrawViewEx(IOnDrawViewEx drewViewex) {
        drawViewEx = drewViewex;
    }
    
    public NodeItemAdapter(Context context) {
        super(context);
    }
    
    /**
     * Gives back the recycled convertView as it is, reading its holder from the tag when one
     * exists; when convertView is null, it returns null.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewNameHolder holder = null;
        
        if (row != null) {
            holder = (ViewNameHolder)row.getTag();
        }
        return row;
    }
    
    /**
     * The callback gets the context, the row's item, its holder and its position.
     */
    public static interface IOnDrawViewEx {
        public void OnDrawViewEx(Context aContext, NodeItemInformation templateItem, ViewNameHolder view, int aIndex);
    }
    
    /**
     * Caches the views of one row so they are not looked up again each time the row is drawn.
     */
    public static class ViewNameHolder {
        public View v;
        public TextView tvName;
        public ImageView imgPersonDel;
        public ImageView asImgHander;
    }
}
