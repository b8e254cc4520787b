/*
 * Shows the attachments of a calendar entry's advanced settings and lets the user add files from
 * local storage, the image picker or the camera, each uploaded to the server before it joins the
 * list. onCreateView builds the action bar and list. initAttList then restores attachments and
 * associations from the hosting activity's advanceStr JSON extra and sets the edit and swipe
 * modes. The upload button opens a popup whose buttons route back to onClick, which starts another
 * activity; onActivityResult then builds a LocalAttachment and uploads it, and on success adds it
 * to attList, attMap and the static fromLocalList and refills the adapter. delete removes an item
 * from all of those, and the return icon hands the adapter's list and assoList back through
 * notifaInterface.
 */
package com.rentedex.saas.android.model.carlendar.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.m1.base.connection.listener.IUpLoadListener;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.m1.utils.sdcard.SdcardUtils;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.attachment.AttachmentUpLoadItem;
import com.rentedex.saas.android.model.archive.view.ArchiveListView;
import com.rentedex.saas.android.model.archive.view.SwipeListViewListener;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.carlendar.adapter.CalendarAttAdapter;
import com.rentedex.saas.android.model.carlendar.pojo.CalendarAdvanceSetting;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.menu.activity.FileUtils;
import com.rentedex.saas.android.model.common.menu.activity.HeaderImageSelectActivity;
import com.rentedex.saas.android.model.common.selectfile.FileSelectActivity;
import com.rentedex.saas.android.model.common.updownload.upload.entity.LocalAttachment;
import com.rentedex.saas.android.model.common.utils.ImageCompressUtil;
import com.rentedex.saas.android.model.lbs.utils.ExifPhotoUitl;
import com.rentedex.saas.android.model.offline.OfflineUtils;
import com.rentedex.saas.android.model.uc.common.FileUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * ClassName: ShowCalendarAttFragment
 * Discription: 日程附件的设置界面。
 */
public class ShowCalendarAttFragment extends BaseFragment implements View.OnClickListener,
        CalendarAttAdapter.CalendarAttAssDelete {
    
    /**
     * 用户选择本地未知进入的标识
     */
    public static final int C_iShowCalendarAttAssoFragment_Local = 10000;
    
    /**
     * 用户选择图库进入的标识
     */
    public static final int C_sShowCalendarAttAssoFragment_Gallery = 10001;
    
    /**
     * 用户选择照相进入的标识
     */
    public static final int C_sShowCalendarAttAssoFragment_Photo = 10002;
    
    /**
     * 最后选择的文件夹子
     */
    private String lastSelectDir = "";
    
    /**
     * 整个待布局View
     */
    private View mainView;
    
    /**
     * 新建Activity的M1ActionBar
     */
    private ActionBarBaseActivity.M1ActionBar actionBar;
    
    /**
     * 左上角Back
     */
    private ImageView ivBarReturn;
    
    /**
     * 添加按钮
     */
    private Button btnBarSave;
    
    /**
     * 关联、附件Listview
     */
    private com.rentedex.saas.android.model.archive.view.ArchiveListView listView;
    
    /**
     * 附件内容提示
     */
    private LinearLayout llNoContent;
    
    /**
     * 所属Activity
     */
    private ActionBarBaseActivity activity;
    
    /**
     * 附件Adapter
     */
    private CalendarAttAdapter attAdapter;
    
    /**
     * 从各个界面传入的参数
     */
    private Intent intent;
    
    /**
     * 高级附件,关联的其他配置项
     */
    private CalendarAdvanceSetting advanceSetting;
    
    /**
     * Attachment built by the latest onActivityResult; the upload listener writes the server's
     * file URL and references into this same object when the upload finishes.
     */
    private LocalAttachment attItem;
    
    /**
     * Attachments currently shown; it starts empty or is replaced by the list in advanceStr, and
     * each successful upload appends to it before the adapter is refilled from it.
     */
    private List<LocalAttachment> attList = new ArrayList<LocalAttachment>();
    
    /**
     * Associated documents read from advanceStr; this fragment never changes them and only passes
     * them back on return.
     */
    private List<MAssociateDocument> assoList = new ArrayList<MAssociateDocument>();
    
    /**
     * Source popup created by popWindow4Att; the popup button cases in onClick dismiss it, so
     * those cases expect it to have been shown.
     */
    private PopupWindow pw;
    
    /**
     * Loading dialog created at the end of onCreateView; shown when a picked file returns and
     * dismissed on every finish, error and early return of that flow.
     */
    private WaitDialog wd = null;
    
    /**
     * 用于保存拍照得到的图片
     */
    private FileUtils fileUtils;
    
    /**
     * 拍照图片的保存路径
     */
    private String imgPath;
    
    /**
     * Cleared when the upload button leaves long-press mode; nothing in this fragment adds to it.
     */
    private List<LocalAttachment> attSelectedList = new ArrayList<LocalAttachment>();
    
    /**
     * 是否是编辑日程界面
     */
    private boolean isEditCal = false;
    
    /**
     * 是否可以编辑这个新建界面
     */
    private boolean canEdit = true;
    
    /**
     * 是否是长按状态
     */
    private boolean isAttLongClick = false;
    
    /**
     * Attachments keyed by getName(), which for new picks is the file name without its suffix, so
     * an upload whose name is already listed is not added a second time.
     */
    private Map<String, LocalAttachment> attMap = new HashMap<String, LocalAttachment>();
    
    /**
     * 从本地选取（本地文件、相册、相机）的附件
     */
    public static List<LocalAttachment> fromLocalList = new ArrayList<LocalAttachment>();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mainView = inflater.inflate(R.layout.fragment_calendar_advance_att, null);
        activity = (ActionBarBaseActivity)getActivity();
        actionBar = activity.getM1Bar();
        // Clears what the activity's shared action bar held, so only this fragment's return icon,
        // title and upload button remain.
        actionBar.cleanAllView();
        actionBar.showNavigation(false);
        ivBarReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
        ivBarReturn.setOnClickListener(this);
        actionBar.setHeadTextViewContent(getString(R.string.content_att));
        btnBarSave = actionBar.addRightButton(getString(R.string.schedule_new_advance_att_upload));
        btnBarSave.setOnClickListener(this);
        listView = (ArchiveListView)mainView.findViewById(R.id.list_calendar_advanceatt);
        llNoContent = (LinearLayout)mainView.findViewById(R.id.ll_calendar_advanceatt_tip);
        attAdapter = new CalendarAttAdapter(activity);
        attAdapter.setDelete(this);
        fileUtils = new FileUtils(getActivity());
        // initAttList reads btnBarSave, listView, llNoContent and attAdapter, so it must run after
        // they are assigned above.
        initAttList();
        // wd exists only from here on; nothing earlier in onCreateView may show it.
        wd = new WaitDialog(activity);
        wd.setContext(getString(R.string.xlistview_header_hint_loading));
        return mainView;
    }
    
    /**
     * 初始化附件列表
     */
    @SuppressLint("NewApi")
    private void initAttList() {
        intent = activity.getIntent();
        // Without advanceStr both lists stay empty and the no-content tip is shown.
        if (intent.hasExtra("advanceStr")) {
            String advanceStr = intent.getStringExtra("advanceStr");
            try {
                // A parse failure is only printed; advanceSetting then stays null and onClick
                // creates a new one on return.
                advanceSetting = JSONUtil.parseJSONString(advanceStr, CalendarAdvanceSetting.class);
                //对于首次页面进入的情况,初始化赋值
                attList = advanceSetting.getAttList() == null ? attList : advanceSetting.getAttList();
                // attList is never null here, because a null list in the setting keeps the initial
                // empty one. Each name is indexed for later duplicate checks; with repeated names
                // the map keeps the last one.
                for (LocalAttachment att : attList) {
                    attMap.put(att.getName(), att);
                }
                assoList = advanceSetting.getAssoList() == null ? assoList : advanceSetting.getAssoList();
            }
            catch (M1Exception e) {
                e.printStackTrace();
            }
        }
        if (intent.hasExtra("canEdit")) {
            // The mere presence of canEdit turns on edit mode, even when its value is false; a
            // false value hides the upload button and blocks back-view taps and right-side close
            // handling.
            canEdit = intent.getBooleanExtra("canEdit", true);
            isEditCal = true;
        }
        if (canEdit == false) {
            btnBarSave.setVisibility(View.GONE);
        }
        else {
            btnBarSave.setVisibility(View.VISIBLE);
        }
        TextView tvContentTip = (TextView)mainView.findViewById(R.id.tv_calendar_advanceatt_tip_text);
        //附件数量为1个以上的
        if (attList.size() >= 1) {
            llNoContent.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The adapter is cleared before it is filled so its rows are not doubled.
            attAdapter.clear();
            attAdapter.addListData(attList);
            attAdapter.notifyDataSetChanged();
            listView.setAdapter(attAdapter);
        }
        else {
            llNoContent.setVisibility(View.VISIBLE);
            tvContentTip.setText(getString(R.string.schedule_new_advance_att_no));
            listView.setVisibility(View.GONE);
        }
        
        //listview滑动效果初始化
        if (isEditCal) {
            // Rows swipe left only when editing an existing entry; onStartClose and
            // onClickBackView also check isEditCal and canEdit.
            listView.setSwipeMode(ArchiveListView.SWIPE_MODE_LEFT);
        }
        else {
            listView.setSwipeMode(ArchiveListView.SWIPE_MODE_NONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Modal multi-choice exists only from API 11. The listener's onCreateActionMode
            // returns false, so no action mode starts, and when one ends the list clears its
            // selection states.
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                
                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    
                }
                
                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }
                
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }
                
                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    listView.unselectedChoiceStates();
                }
                
                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    menu.clear();
                    return true;
                }
            });
        }
        Display display = baseActivity.getWindowManager().getDefaultDisplay();
        // The left swipe offset is four fifths of the display width minus 20, in integer
        // arithmetic: a 1080-pixel-wide display gives 1080 * 4 / 5 - 20 = 844.
        listView.setSwipeOffsetLeft(display.getWidth() * 4 / 5 - 20);
        listView.setSwipeListViewListener(new SwipeListViewListener() {
            
            @Override
            public void onStartOpen(int position, int action, boolean right) {
            }
            
            @Override
            public void onStartClose(int position, boolean right) {
                // Only a right-side close in editable edit mode closes every open row and restores
                // left swipe mode.
                if (right && isEditCal && canEdit) {
                    listView.closeAnimate(position);
                    listView.closeOpenedItems();
                    listView.setSwipeMode(ArchiveListView.SWIPE_MODE_LEFT);
                }
            }
            
            @Override
            public void onOpened(int position, boolean toRight) {
            }
            
            @Override
            public void onMove(int position, float x) {
            }
            
            @Override
            public void onListChanged() {
            }
            
            @Override
            public void onLastListItem() {
            }
            
            @Override
            public void onFirstListItem() {
            }
            
            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                // No row is removed here; dismissal only redraws from the adapter's current data.
                attAdapter.notifyDataSetChanged();
            }
            
            @Override
            public void onClosed(int position, boolean fromRight) {
            }
            
            @Override
            public void onClickFrontView(View view, int position) {
                // List positions run one ahead of adapter indexes, so position 1 shows adapter
                // item 0.
                final LocalAttachment localAtt = attAdapter.getItem(position - 1);
                listView.setLongClickable(isAttLongClick);
                // Attachments whose name appears in fromLocalList open in an outside app from
                // their local data; the others are shown through the handler AttDocManager returns
                // for the attachment.
                if (!isFromLocal(localAtt)) {
                    AttDocInterface in = AttDocManager.getManager(localAtt);
                    //mimeType中只有后缀时,按文件名重新取mimeType
                    if (localAtt.getMimeType().contains("." + localAtt.getSuffix())) {
                        localAtt.setMimeType(FilePathUtils.getMimeTypeForName(localAtt.getName()));
                    }
                    // The attachment id goes over as a string; for items uploaded here it is the
                    // server file URL set in onFinished.
                    in.showContent(baseActivity, localAtt.getAttID() + "", localAtt);
                }
                else {
                    // For items added here getMimeType() returns the local path, because
                    // onActivityResult stores the path in the mime type field.
                    OfflineUtils.displayByThirdPartySoftware(baseActivity, localAtt.getSuffix().toUpperCase(),
                        localAtt.getMimeType());
                }
            }
            
            @Override
            public void onClickBackView(int position) {
                // Back-view taps act only in editable edit mode and use the same one-row offset as
                // front-view taps.
                if (isEditCal && canEdit) {
                    final LocalAttachment att = attAdapter.getItem(position - 1);
                    AttDocInterface in = AttDocManager.getManager(att);
                    in.showContent(baseActivity, "100", att);
                }
            }
            
            @Override
            public void onChoiceStarted() {
            }
            
            @Override
            public void onChoiceEnded() {
            }
            
            @Override
            public void onChoiceChanged(int position, boolean selected) {
            }
            
            @Override
            public int onChangeSwipeMode(int position) {
                // Every row keeps left swipe mode, whatever its position.
                return ArchiveListView.SWIPE_MODE_LEFT;
            }
            
            @Override
            public void onLongClick(View view, int position) {
            }
        });
        // Moving the list closes open rows, refresh and load-more are switched off, and a long
        // press opens a row's swipe.
        listView.setSwipeCloseAllItemsWhenMoveList(true);
        listView.setIsHasGetMore(false);
        listView.setIsHasRefresh(false);
        listView.setSwipeOpenOnLongPress(true);
        // The adapter is set again even when the list was empty above, so later uploads have an
        // adapter to fill.
        listView.setAdapter(attAdapter);
    }
    
    @SuppressLint("SimpleDateFormat") 
    @Override
    public void onClick(View view) {
        // On return the adapter's current data, not attList, becomes the attachment list, so the
        // caller receives exactly what the list shows.
        if (view == ivBarReturn) {
            if (advanceSetting == null) {
                advanceSetting = new CalendarAdvanceSetting();
            }
            advanceSetting.setAttList(attAdapter.getListData());
            advanceSetting.setAssoList(assoList);
            this.notifaInterface.notifaMainActivity(advanceSetting);
        }
        else if (view == btnBarSave) {
            // In long-press mode this button ends that mode: it redraws the list, restores its
            // label and clears the selection. Otherwise it opens the source popup.
            if (isAttLongClick) {
                attAdapter.notifyDataSetChanged();
                listView.setAdapter(attAdapter);
                listView.invalidateViews();
                btnBarSave.setText(getString(R.string.schedule_new_advance_att_upload));
                isAttLongClick = false;
                listView.onLongState(isAttLongClick);
                attSelectedList.clear();
            }
            else {
                /*长按删除状态当前不能选取附件等内容*/
                popWindow4Att(view);
            }
        }
        // Handles the popup's buttons, which popWindow4Att routes to this method.
        switch (view.getId()) {
            case R.id.btn_calendar_advance_local:
                //判断sd卡是否存在
                if (SdcardUtils.isExistSdCard()) {
                    Intent intent = new Intent();
                    intent.setClass(activity, FileSelectActivity.class);
                    intent.putExtra(FileSelectActivity.C_sFileSelect_Title, getString(R.string.common_selectfile_tip));
                    
                    //设置打开文件夹名称，上次有打开文件夹为打开文件夹，无则为用户的保存目录
                    if (lastSelectDir != null && lastSelectDir.equals("")) {
                        // With no folder remembered yet, the picker opens the save directory named
                        // by the current member's org ID; later picks open the folder of the
                        // previous file.
                        String userId = ((M1ApplicationContext)(activity.getApplication())).getCurrMember().getOrgID()
                            + "";
                        intent.setDataAndType(Uri.parse(
                            com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils.getSaveDirPath(
                                userId).getAbsolutePath()), "*/*");
                    }
                    else {
                        intent.setDataAndType(Uri.parse(lastSelectDir), "*/*");
                    }
                    // Started on the activity, so the result reaches this fragment only if the
                    // activity forwards it to onActivityResult.
                    activity.startActivityForResult(intent, C_iShowCalendarAttAssoFragment_Local);
                }
                else {
                    // Without an SD card the picker is not opened and a notice is sent; the popup
                    // is dismissed either way.
                    activity.sendNotifacationBroad(getString(R.string.common_selectfile_tip_4));//sd卡是否可用
                }
                pw.dismiss();
                break;
            
            case R.id.btn_calendar_advance_gallery:
                Intent intent = new Intent(activity, HeaderImageSelectActivity.class);
                intent.putExtra("source", 3);
                activity.startActivityForResult(intent, C_sShowCalendarAttAssoFragment_Gallery);
                pw.dismiss();
                break;
            case R.id.btn_calendar_advance_photo:
                // The popup is closed before the camera opens.
                pw.dismiss();
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String strImgPath = FileUtil.getImagePath(activity);
                // Named by capture time down to the second in yyyyMMddHHmmss form, giving fourteen
                // digits plus .jpg.
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";// 照片命名
                File out = new File(strImgPath);
                if (!out.exists()) {
                    // The image folder is created first so the camera has somewhere to write.
                    out.mkdirs();
                }
                out = new File(strImgPath, fileName);
                // onActivityResult reads imgPath, because with EXTRA_OUTPUT the camera writes the
                // picture to that file and need not return it in the result data.
                imgPath = strImgPath + fileName;// 该照片的绝对路径
                Uri uri = Uri.fromFile(out);
                i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                activity.startActivityForResult(i, C_sShowCalendarAttAssoFragment_Photo);
                break;
            case R.id.btn_calendar_advance_cancel:
                // Cancel only dismisses the popup and falls through to the empty default.
                pw.dismiss();
            default:
                break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result code except RESULT_CANCELED is processed.
        if (resultCode != Activity.RESULT_CANCELED) {
            wd.show();
            String localPath = "";
            switch (requestCode) {
                case C_iShowCalendarAttAssoFragment_Local:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        localPath = bundle.getString(FileSelectActivity.C_sFileSelect_RESULT_Path);
                        // Remembers the chosen file's folder: /sdcard/docs/a.pdf leaves
                        // /sdcard/docs for the next local pick.
                        lastSelectDir = localPath.substring(0, localPath.lastIndexOf("/")); // 记录最后选择的文件夹
                    }
                    else {
                        wd.dismiss();
                        return;
                    }
                    break;
                case C_sShowCalendarAttAssoFragment_Gallery:
                    if (data != null) {
                        localPath = data.getStringExtra("path");
                    }
                    else {
                        wd.dismiss();
                        return;
                    }
                    break;
                case C_sShowCalendarAttAssoFragment_Photo:
                    // The photo case ignores data because the picture was written to imgPath; if
                    // imgPath is null, localPath stays empty.
                    if (imgPath != null) {
                        localPath = imgPath;
                    }
                    break;
                default:
                    break;
            }
            String fileName = (new File(localPath)).getName();
            //照片重新保存到另一个路径下产生新的路径
            if (requestCode == C_sShowCalendarAttAssoFragment_Photo) {
                String fileUrl = localPath;
                // The photo is turned upright by its EXIF rotation, compressed and saved again
                // under fileUtils' storage directory with the same name, and that copy is what
                // gets uploaded. If saving fails the flow ends with an error notice.
                int degrees = ExifPhotoUitl.readPictureDegree(fileUrl);
                Bitmap bitmap = ExifPhotoUitl.rotateBitmap(ImageCompressUtil.getimage(fileUrl), degrees);
                try {
                    fileUtils.savaBitmap(fileName, bitmap);
                }
                catch (IOException e) {
                    e.printStackTrace();
                    wd.dismiss();
                    sendNotifacationBroad(getString(R.string.schedule_new_advance_att_uploaderror));
                    return;
                }
                fileUrl = fileUtils.getStorageDirectory() + File.separator + fileName;
                localPath = fileUrl;
            }
            File file = new File(localPath);
            attItem = new LocalAttachment();
            // The name without its suffix: the suffix is kept apart and joined to it when sent.
            attItem.setName(fileName.lastIndexOf(".") < 0 ? fileName : fileName.substring(0, fileName.lastIndexOf(".")));
            // java.io.File.length() returns 0 when the file does not exist.
            attItem.setSize(file.length());
            // The local path is stored as the mime type; onClickFrontView later derives a real
            // mime type from the name when this value contains .suffix.
            attItem.setMimeType(localPath);
            // The suffix is everything after the last dot: report.final.pdf gives name
            // report.final and suffix pdf. With no dot, lastIndexOf returns -1, so README becomes
            // both name and suffix.
            attItem.setSuffix(fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()));
            attItem.setCreateDate(new Date());
            /*按照附件上传方式上传到服务器获取返回值*/
            AttachmentUpLoadItem uploadItem = new AttachmentUpLoadItem(localPath, 0, 1, activity);
            attItem.setUploadItem(uploadItem);
            uploadItem.startUpLoad();
            uploadItem.setUpLoadListener(new IUpLoadListener() {
                
                @Override
                public void onStart() {
                }
                
                @Override
                public void onProgress(int progress) {
                }
                
                @Override
                public void onFinished(String attID) {
                    // A null result skips the list update but still closes the dialog.
                    if (attID != null) {
                        try {
                            MList<MAttachmentParameter> attListItem = JSONUtil.parseJSONString(attID,
                                new TypeReference<MList<MAttachmentParameter>>() {
                                });
                            if (attListItem.getValue() != null && attListItem.getValue().size() > 0) {
                                // When the response holds several entries, the last one's URL and
                                // references are what attItem keeps.
                                for (MAttachmentParameter itemAtt : attListItem.getValue()) {
                                    attItem.setAttID(itemAtt.getFileUrl());
                                    attItem.setReference(itemAtt.getReference());
                                    attItem.setSubReference(itemAtt.getSubReference());
                                }
                            }
                        }
                        catch (M1Exception e) {
                            e.printStackTrace();
                            wd.dismiss();
                            sendNotifacationBroad(getString(R.string.schedule_new_advance_att_uploaderror));
                            return;
                        }
                        /*下面是成功之后的附件列表重新加载操作*/
                        if (!attMap.containsKey(attItem.getName())) {
                            attList.add(attItem);
                            fromLocalList.add(attItem);
                            attMap.put(attItem.getName(), attItem);
                        }
                        attAdapter.clear();
                        attAdapter.addListData(attList);
                        attAdapter.notifyDataSetChanged();
                        // The tip and the list swap visibility by list size.
                        if (attList.size() > 0) {
                            llNoContent.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                        else {
                            llNoContent.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        listView.setAdapter(attAdapter);
                    }
                    wd.dismiss();
                }
                
                @Override
                public void onAbort() {
                }
                
                @Override
                public void OnError(M1Exception error) {
                    // On an upload error attItem is never added to any list; the dialog closes and
                    // a notice is sent.
                    wd.dismiss();
                    sendNotifacationBroad(getString(R.string.schedule_new_advance_att_uploaderror));
                }
            });
        }
    }
    
    /**
     * 设定附件来源选择的弹出框。
     */
    @SuppressLint("InlinedApi") private void popWindow4Att(View view) {
        View mainview = LayoutInflater.from(activity).inflate(R.layout.view_calendar_advance_popwindow, null);
        pw = new PopupWindow(mainview);
        
        final LinearLayout ll = (LinearLayout)mainview.findViewById(R.id.ll_calendar_btn);
        
        Animation annimation = AnimationUtils.loadAnimation(activity, R.anim.header_icon_menu_push_bottom_in);
        
        annimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // The button panel becomes visible only as its slide-in animation starts.
                ll.setVisibility(View.VISIBLE);
            }
            
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            public void onAnimationEnd(Animation animation) {
                
            }
        });
        ll.setAnimation(annimation);
        
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        
        //设置后才能取消
        pw.setFocusable(true);
        // The empty ColorDrawable background lets touches outside the popup dismiss it on older
        // platform versions.
        pw.setBackgroundDrawable(new ColorDrawable());
        //设置在哪里展示
        pw.showAtLocation(view, Gravity.TOP, 0, 0);
        
        Button btn_local_picture = (Button)mainview.findViewById(R.id.btn_calendar_advance_local);
        Button btn_gallery = (Button)mainview.findViewById(R.id.btn_calendar_advance_gallery);
        btn_gallery.setOnClickListener(this);
        Button btn_take_photo = (Button)mainview.findViewById(R.id.btn_calendar_advance_photo);
        Button btn_cancel = (Button)mainview.findViewById(R.id.btn_calendar_advance_cancel);
        
        // All four buttons send their clicks to this fragment's onClick, which tells them apart by
        // view id.
        btn_local_picture.setOnClickListener(this);
        btn_gallery.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        
    }
    
    /**
     * 该文件是否是从本地选取的.
     */
    private boolean isFromLocal(LocalAttachment localAtt) {
        // Linear scan by name over the static fromLocalList, which outlives this fragment
        // instance, so a same-named file picked on an earlier screen also counts as local.
        boolean z = false;
        for (int i = 0; i < fromLocalList.size(); i++) {
            if (localAtt.getName().equals(fromLocalList.get(i).getName())) {
                z = true;
                break;
            }
        }
        return z;
    }
    
    @Override
    public void delete(int position) {
        // Unlike the click callbacks, this position is used directly as the adapter index.
        LocalAttachment att = attAdapter.getItem(position);
        // The same object leaves the adapter, fromLocalList, attMap and attList, so later
        // duplicate checks and the local-or-remote choice no longer find it.
        attAdapter.remove(att);
        attAdapter.notifyDataSetChanged();
        listView.setAdapter(attAdapter);
        fromLocalList.remove(att);
        attMap.remove(att.getName());
        attList.remove(att);
        // Once the last item is gone, the tip replaces the list.
        if (attAdapter.getCount() == 0) {
            llNoContent.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
}
