/*
 * Runs a two-page flipper for either news or bulletins. Page 0 lists categories and page 1 lists
 * the items of one category. open() must run before any other call: it picks news or bulletin mode
 * from the fragment's class, inflates both lists, adds them in page order and binds the adapters.
 * The display methods store the current level and type ID. Refresh, load-more and the search
 * button then reuse those same fields. Every server request passes the level through getLevel
 * first.
 */
package com.rentedex.saas.android.model.publicinfo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.rentedex.apps.m1.bulletin.vo.MBulletinListItem;
import com.rentedex.apps.m1.common.vo.publicinfo.MPublicInfoType;
import com.rentedex.apps.m1.news.vo.MNewsListItem;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.common.view.RefreshListView;
import com.rentedex.saas.android.model.publicinfo.base.PublicinfoFragment;
import com.rentedex.saas.android.model.publicinfo.bulletin.BulletinContentActivity;
import com.rentedex.saas.android.model.publicinfo.bulletin.BulletinSearchActivity;
import com.rentedex.saas.android.model.publicinfo.news.NewsContentActivity;
import com.rentedex.saas.android.model.publicinfo.news.NewsFragment;
import com.rentedex.saas.android.model.publicinfo.news.NewsSearchActivity;
import com.rentedex.saas.android.model.publicinfo.utils.LayoutUtils;
import com.rentedex.saas.android.model.publicinfo.utils.PublicinfoRequestToView;

public class PublicinfoViewFlipper extends ViewFlipper implements RefreshListView.OnRefreshListener,
        View.OnClickListener {

    /**
     * These page indexes match the order of addView in open(): the category list is added first
     * (index 0) and the content list second (index 1).
     */
    public final static int C_iPublicinfoModelPage = 0;
    public final static int C_iPublicinfoContentPage = 1;
    /**
     * Values for fromType. They decide which adapter, request methods and target activities are
     * used throughout.
     */
    private final static int C_iPuclicinfoFromNews = 0;
    private final static int C_iPuclicinfoFromBulletin = 1;
    private int fromType;
    private RefreshListLayout contentListView;
    private RefreshListLayout modelListView;
    private TArrayListAdapter<MPublicInfoType> modelAdapter;

    private TArrayListAdapter<MNewsListItem> newsContentAdapter;
    private TArrayListAdapter<MBulletinListItem> bulletinContentAdapter;

    /**
     * The constructor casts its Context to BaseActivity, so inflating this view under any other
     * context throws ClassCastException.
     */
    private BaseActivity context;
    /**
     * currentLevel and currentTypeID are the shared state that onRefresh, onGetMore and the search
     * onClick read. The category page resets currentTypeID to 0.
     */
    private  int currentLevel ;
    private long currentTypeID ;
    private PublicinfoFragment fragment;
    private ImageView ivReturn ;
    private PageViewControler  controler ;
    private View ivSearch ;
    /**
     * Static, so it is shared by every instance. In this class it is written only by
     * setContentDisplayedChild.
     */
    public  static int  CURRENT_LEVEL ;
    public PublicinfoViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (BaseActivity) context;
    }
    
    public PublicinfoViewFlipper(Context context) {
        this(context, null);
    }
    public void open(PublicinfoFragment fragment,PageViewControler pageControler) {
        controler =pageControler;
        this.fragment = fragment;
        // Any fragment that is not a NewsFragment, including a null one, is treated as bulletin
        // mode.
        if(NewsFragment.class.isInstance(fragment)){
            fromType = C_iPuclicinfoFromNews ;
        }else{
            fromType = C_iPuclicinfoFromBulletin ;
        }
        
        ivSearch = fragment.getIVSearch();
        ivSearch.setOnClickListener(this);
        modelListView = (RefreshListLayout) LayoutInflater.from(context).inflate(
                R.layout.view_listm, null);
        contentListView = (RefreshListLayout) LayoutInflater.from(context).inflate(
                R.layout.view_refresh_layout, null);
        // Only the content list gets refresh and load-more callbacks. The category list has none.
        contentListView.setOnRefreshListener(this);
        modelAdapter = new TArrayListAdapter<MPublicInfoType>(context);
        bulletinContentAdapter = new TArrayListAdapter<MBulletinListItem>(context);
        newsContentAdapter = new TArrayListAdapter<MNewsListItem>(context);
        
        // -1 is MATCH_PARENT for both width and height.
        addView(modelListView, -1, -1);
        addView(contentListView, -1, -1);
        
        // Only the content adapter that matches fromType is attached. The other one stays
        // detached.
        setAdapter();
    }
    // 设置列表的适配器，并绑定UI
    private void setAdapter() {
        setModelAdapter();
        if(PublicinfoViewFlipper.C_iPuclicinfoFromNews == fromType){
            setNewsContentAdapter() ;
        }else{
            setBulletinContentAdapter() ;
        }
    }

    private void setModelAdapter() {
        modelAdapter.setLayout(R.layout.view_publicinfo_modelitem);
        modelAdapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MPublicInfoType>() {

            @Override
            public void OnDrawViewEx(Context aContext, MPublicInfoType templateItem,
                    ViewGropMap view, int aIndex) {
                LayoutUtils.setModelViewItem(aContext, templateItem, view, aIndex);
                // The click listener is set on every draw, so each row's listener captures that
                // row's item and index.
                setModelItemOnclick(aContext, templateItem, view, aIndex);
            }
        });
        modelListView.setAdapter(modelAdapter);
    }

    private void setNewsContentAdapter() {
        newsContentAdapter.setLayout(R.layout.view_bulletin_contentitem);
        newsContentAdapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MNewsListItem>() {

            @Override
            public void OnDrawViewEx(Context aContext, MNewsListItem templateItem,
                    ViewGropMap view, int aIndex) {
                LayoutUtils.setNewsContentViewItem(aContext, templateItem, view, aIndex);
                // The news ID is bound as the row's click target, which opens NewsContentActivity
                // with it.
                setContentItemOnclick(view, templateItem.getNewsID());
            }
        });
        contentListView.setAdapter(newsContentAdapter);
    }
    private void setBulletinContentAdapter() {
        bulletinContentAdapter.setLayout(R.layout.view_bulletin_contentitem);
        bulletinContentAdapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MBulletinListItem>() {

            @Override
            public void OnDrawViewEx(Context aContext, MBulletinListItem templateItem,
                    ViewGropMap view, int aIndex) {
                LayoutUtils.setBulletinContentViewItem(aContext, templateItem, view, aIndex);
                setContentItemOnclick(view, templateItem.getBulletinID());
            }
        });
        contentListView.setAdapter(bulletinContentAdapter);
    }
    
  
    /**
     * 设置标头的类别名称,获取该类别的子类(含下一级子类)
     */
   public void  setVFDisplayedChild(int level){
       super.setDisplayedChild(PublicinfoViewFlipper.C_iPublicinfoModelPage);
       currentLevel = level ;
       currentTypeID = 0;
       ivSearch.setOnClickListener(this);
       // 首页是公告
       if(PublicinfoViewFlipper.C_iPuclicinfoFromBulletin == fromType){
           ((ActionBarBaseActivity) context).getM1Bar().setHeadTextViewContent(
                   context.getString(R.string.Menu_Bulletin));
           PublicinfoRequestToView.getBulletinTypeListToView(context,getLevel(level),modelListView,modelAdapter);
       }else if(PublicinfoViewFlipper.C_iPuclicinfoFromNews == fromType){
           ((ActionBarBaseActivity) context).getM1Bar().setHeadTextViewContent(
                   context.getString(R.string.Menu_News));
           PublicinfoRequestToView.getNewsTypeListToView(context,getLevel(level),modelListView,modelAdapter);
       }
   }
   /**
    * 显示首页的公告,或新闻内容
    */
   public void  setContentDisplayedChild(int level,final long typeID){
       super.setDisplayedChild(PublicinfoViewFlipper.C_iPublicinfoContentPage);
       CURRENT_LEVEL = level ;
       currentLevel = level ;
       currentTypeID =typeID ;
       if(PublicinfoViewFlipper.C_iPuclicinfoFromBulletin == fromType){
           if(level == 0 ){
               PublicinfoRequestToView.getAllBulletin(true,context,contentListView,bulletinContentAdapter);
           }else{
               PublicinfoRequestToView.getBulletinListToView(context,getLevel(level),typeID,contentListView,bulletinContentAdapter);
           }
       }else if(PublicinfoViewFlipper.C_iPuclicinfoFromNews == fromType){
           if(level == 0 ){
               PublicinfoRequestToView.getAllNews(true,context,contentListView,newsContentAdapter);
           }else{
               PublicinfoRequestToView.getNewsListToView(context,getLevel(currentLevel),typeID,contentListView,newsContentAdapter);
           }
       }
   }
   
   /**
    * 处理请求数据的因level 与后台数据的同意
    * @param level
    * @return
    */
   private int getLevel(int level){
       if(level == 2){
           level = 2 ;
       }else if(level == 1){
           level = 3 ;
       }else if(level == 3){
           level = 1 ;
       }else if(level==4){
           level =5 ;
       }
       return level ;
   }
     /**
      *  显示下一级公告的新闻,或标题
      * @param level
      * @param typeID
      * @param tile(新闻类别)
      */
   public void  setContentDisplayedChildX(int level,long typeID,String tile){
       fragment.setTabLayoutVisiable(View.GONE);
       controler.getIvReturn();
       currentLevel = level;
      currentTypeID =typeID;
      // The same listeners are re-registered here even though open() already set them.
      contentListView.setOnRefreshListener(this);
      ivSearch.setOnClickListener(this);
      ((ActionBarBaseActivity) context).getM1Bar().setHeadTextViewContent(tile);
      setContentDisplayedChild(currentLevel,typeID);
   }
   /**
    * 直接显示新闻/公告内容,其他如果无数据,则引导到首页
   * @param level
   * @param typeID
   * @param tile
   */
  public void  setContentDisplayedOther(int level,long typeID,String tile){
      fragment.setTabLayoutVisiable(View.GONE);
      if(typeID !=0 && typeID !=-1){
          setContentDisplayedChildX(level,typeID,tile);
      }else{
          setVFDisplayedChild(level);
      }
      ((ActionBarBaseActivity) context).getM1Bar().setHeadTextViewContent(tile);
  }
    /**
     *  下列为模板列表的点击事件,进入内容列表
     */
    private void setModelItemOnclick(final Context aContext, final MPublicInfoType templateItem, ViewGropMap view,
            final int aIndex) {
        // The click target is the row's rl view, not the whole row.
        view.getView(R.id.rl).setOnClickListener( new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                fragment.setTabLayoutVisiable(View.GONE);
                controler.getIvReturn();
                // The level is left as currentLevel, which is the level last passed to
                // setVFDisplayedChild or a display method.
                currentTypeID = templateItem.getTypeID();
                contentListView.setOnRefreshListener(PublicinfoViewFlipper.this);
                ivSearch.setOnClickListener(PublicinfoViewFlipper.this);
                ((ActionBarBaseActivity) context).getM1Bar().setHeadTextViewContent(templateItem.getTitle());
                setContentDisplayedChild(currentLevel,templateItem.getTypeID());
            }
        });
    }
    
    /**
     * 新闻,公告的 的点击事件.进入内容页面
     * @param view
     */
    private void setContentItemOnclick(ViewGropMap view, final long id) {
      
            // The detail activity receives the item ID as a long extra under "id". The class is
            // chosen by fromType.
            view.getView(R.id.rl).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent in = new Intent();
                    in.putExtra("id", id);
                    if(PublicinfoViewFlipper.C_iPuclicinfoFromBulletin == fromType){
                        in.setClass(PublicinfoViewFlipper.this.context, BulletinContentActivity.class);
                    }else{
                        in.setClass(PublicinfoViewFlipper.this.context, NewsContentActivity.class);
                    }
                    context.startActivity(in);
                }
            });
    }
   
  
    @Override
    public void onRefresh() {
        if(PublicinfoViewFlipper.C_iPuclicinfoFromBulletin == fromType){
            if(currentLevel == 0){
                PublicinfoRequestToView.getAllBulletin(false,context,contentListView,bulletinContentAdapter);
            }else{
                PublicinfoRequestToView. refreshBulletinListToView(context,getLevel(currentLevel),currentTypeID,contentListView,bulletinContentAdapter);
            }
        }else{
            if(currentLevel == 0){
                PublicinfoRequestToView.getAllNews(false,context,contentListView,newsContentAdapter);
            }else{
                PublicinfoRequestToView.refreshNewsListToView(context,getLevel(currentLevel), currentTypeID,contentListView,newsContentAdapter);
            }
        }
        
    }
    @Override
    public void onGetMore() {
        setContentDisplayedChild(currentLevel,currentTypeID);
    }

  

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        Activity activity = fragment.getActivity(); 
       if (PublicinfoViewFlipper.C_iPuclicinfoFromBulletin == fromType) {
           in.setClass(activity, BulletinSearchActivity.class);
       }else{
           in.setClass(activity, NewsSearchActivity.class);
       }
       in.putExtra("spaceType",getLevel(currentLevel));
       in.putExtra("typeID", currentTypeID);
       activity.startActivity(in);
    }

   
}
