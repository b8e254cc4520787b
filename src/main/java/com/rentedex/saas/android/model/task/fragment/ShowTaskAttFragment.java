/*
 * Shows a task's attachments, parsed from the intent's "data" extra, and uploads new ones picked
 * from local storage, the gallery or the camera. The bar button opens a popup whose buttons use
 * the same onClick. Each choice starts an activity with request code 10000, 10001 or 10002 through
 * the host activity. onActivityResult takes the returned path and rotates the image by its EXIF
 * angle. It saves a copy and uploads it with AttachmentUpLoadItem. When the upload finishes, the
 * listener turns the server reply into an MAttachment. That attachment is added to attList, attMap
 * and the static fromLocalList, and the list is redrawn. attMap is keyed by file name, so a second
 * file with a name already present is uploaded but not listed again.
 */
package com.rentedex.saas.android.model.task.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.m1.base.connection.listener.IUpLoadListener;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.m1.utils.sdcard.SdcardUtils;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.attachment.AttachmentUpLoadItem;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.menu.activity.FileUtils;
import com.rentedex.saas.android.model.common.menu.activity.HeaderImageSelectActivity;
import com.rentedex.saas.android.model.common.selectfile.FileSelectActivity;
import com.rentedex.saas.android.model.common.updownload.upload.entity.LocalAttachment;
import com.rentedex.saas.android.model.common.utils.ImageCompressUtil;
import com.rentedex.saas.android.model.lbs.utils.ExifPhotoUitl;
import com.rentedex.saas.android.model.task.adapter.TaskAttAdapter;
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
 * 任务附件视图
 */
public class ShowTaskAttFragment extends BaseFragment implements View.OnClickListener {
    // 附件附件选择后返回标志
    public final static int C_iShowCalendarAttAssoFragment_Local = 10000;

    public static final int C_sShowCalendarAttAssoFragment_Gallery = 10001;

    public static final int C_sShowCalendarAttAssoFragment_Photo = 10002;

    /**
     * Static, so it outlives any one fragment instance. Every attachment this screen adds after a
     * successful upload is appended here, which lets other code in the process read what was
     * added.
     */
    public static List<MAttachment> fromLocalList = new ArrayList<MAttachment>();

    private View mainView;

    private ActionBarBaseActivity.M1ActionBar actionBar;

    private ActionBarBaseActivity activity;

    private ImageView ivBarReturn;

    private Button btnBarSave;

    private ListView listView;

    private LinearLayout llNoContent;

    private TaskAttAdapter attAdapter;

    // 附件来源选择弹窗
    private PopupWindow pw;

    // 照相保存路径
    private String imgPath;

    /**
     * The empty string means no file has been picked yet, so the file picker opens in the default
     * save directory. After a pick it holds the parent directory of the chosen path:
     * "/x/docs/a.pdf" gives "/x/docs".
     */
    private String lastSelectDir = "";

    private FileUtils fileUtils;

    private List<MAttachment> attList = new ArrayList<MAttachment>();

    private WaitDialog wd = null;

    /**
     * Cleared when leaving long-click mode.
     */
    private List<MAttachment> attSelectedList = new ArrayList<MAttachment>();

    // 是否传入了canEdit参数
    private boolean isEditCal = false;

    // 是否可编辑
    private boolean canEdit = true;

    private boolean isAttLongClick = false;

    /**
     * Keyed by attachment name and seeded from the launch data. A name already present blocks a
     * second MAttachment with that name in onFinished, so the first entry wins.
     */
    private Map<String, MAttachment> attMap = new HashMap<String, MAttachment>();

    private Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mainView = inflater.inflate(R.layout.fragment_calendar_advance_attasso, null);
        activity = (ActionBarBaseActivity) getActivity();
        actionBar = activity.getM1Bar();
        actionBar.cleanAllView();
        actionBar.showNavigation(false);
        ivBarReturn = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
        ivBarReturn.setOnClickListener(this);
        actionBar.setHeadTextViewContent(getString(R.string.content_att));
        btnBarSave = actionBar.addRightButton(getString(R.string.schedule_new_advance_att_upload));
        btnBarSave.setOnClickListener(this);
        listView = (ListView) mainView.findViewById(R.id.list_calendar_advance);
        llNoContent = (LinearLayout) mainView.findViewById(R.id.ll_calendar_advance_tip);
        attAdapter = new TaskAttAdapter(activity);
        // 初始化附件列表
        initAttList();
        wd = new WaitDialog(activity);
        wd.setContext(getString(R.string.xlistview_header_hint_loading));
        // 实例化照片存储工具
        fileUtils = new FileUtils(getActivity());
        return mainView;
    }

    @SuppressLint("NewApi")
    private void initAttList() {
        // If parsing throws, attList keeps its empty initial value. The loop then does nothing and
        // the tip panel shows.
        intent = activity.getIntent();
        if (intent.hasExtra("data")) {
            String attStr = intent.getStringExtra("data");
            try {
                attList = JSONUtil.parseJSONString(attStr, new TypeReference<List<MAttachment>>() {});
            } catch (M1Exception e) {
                e.printStackTrace();
            }
            for (MAttachment att : attList) {
                attMap.put(att.getName(), att);
            }
        }
        if (intent.hasExtra("canEdit")) {
            canEdit = intent.getBooleanExtra("canEdit", true);
            isEditCal = true;
        }
        // Visibility follows canEdit here, but the next line hides the button whatever canEdit is.
        if (!canEdit) {// 如果不可编辑 不显示按钮
            btnBarSave.setVisibility(View.GONE);
        } else {
            btnBarSave.setVisibility(View.VISIBLE);
        }
        btnBarSave.setVisibility(View.GONE);// 始终不显示添加按钮
        TextView tvContentTip = (TextView) mainView.findViewById(R.id.tv_calendar_advance_tip_text);
        if (attList.size() >= 1) {
            llNoContent.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            attAdapter.clear();
            attAdapter.addListData(attList);
            attAdapter.notifyDataSetChanged();
            listView.setAdapter(attAdapter);
        } else {
            llNoContent.setVisibility(View.VISIBLE);
            tvContentTip.setText(getString(R.string.schedule_new_advance_att_no));
            listView.setVisibility(View.GONE);
        }
        listView.setAdapter(attAdapter);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        // The bar buttons are checked first. Then the switch on the view id handles the popup
        // buttons, which share this listener. Every branch except the camera one dismisses the
        // popup after starting its activity. The camera branch dismisses it first.
        if (v == ivBarReturn) {
            activity.finish();
        } else if (v == btnBarSave) {
            if (isAttLongClick) {
                attAdapter.notifyDataSetChanged();
                listView.setAdapter(attAdapter);
                listView.invalidateViews();
                btnBarSave.setText(getString(R.string.schedule_new_advance_att_upload));
                isAttLongClick = false;
                attSelectedList.clear();
            } else {
                // 正常添加附件的点击事件
                popWindow4Att(v);
            }
        }
        switch (v.getId()) {
            case R.id.btn_calendar_advance_local:
                // 从本地选择附件
                if (SdcardUtils.isExistSdCard()) {
                    Intent intent = new Intent();
                    intent.setClass(activity, FileSelectActivity.class);
                    intent.putExtra(FileSelectActivity.C_sFileSelect_Title, getString(R.string.common_selectfile_tip));
                    if (lastSelectDir != null && lastSelectDir.equals("")) {
                        // 第一次查看时，默认存储路径
                        String userId = new StringBuilder(
                                String.valueOf(((M1ApplicationContext) activity.getApplication()).getCurrMember().getOrgID()))
                                .toString();
                        intent.setDataAndType(Uri.parse(com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils
                                .getSaveDirPath(userId).getAbsolutePath()), "*/*");
                    } else {
                        // 再次查看时，使用上一次的路径
                        intent.setDataAndType(Uri.parse(lastSelectDir), "*/*");
                    }
                    activity.startActivityForResult(intent, C_iShowCalendarAttAssoFragment_Local);
                } else {
                    activity.sendNotifacationBroad(getString(R.string.common_selectfile_tip_4));
                }
                pw.dismiss();
                break;
            case R.id.btn_calendar_advance_gallery:
                // 从图片库选择照片
                Intent intentImage = new Intent(activity, HeaderImageSelectActivity.class);
                intentImage.putExtra("source", 3);
                activity.startActivityForResult(intentImage, C_sShowCalendarAttAssoFragment_Gallery);
                pw.dismiss();
                break;
            case R.id.btn_calendar_advance_photo:
                pw.dismiss();
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 定义拍照存储地址路径
                String strImgPath = FileUtil.getImagePath(activity);
                // The file name is a timestamp in yyyyMMddHHmmss form, 14 digits, followed by
                // ".jpg". The camera writes to out1 in strImgPath, which is created first if it
                // does not exist.
                String fileName = new StringBuilder(String.valueOf(new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())))
                        .append(".jpg").toString();
                // 如果存储路径不存在，则创建目录
                File out = new File(strImgPath);
                if (!out.exists()) {
                    out.mkdirs();
                }
                File out1 = new File(strImgPath, fileName);
                // Stored in the field so onActivityResult can find the photo. The camera result
                // carries no path of its own.
                imgPath = new StringBuilder(String.valueOf(strImgPath)).append(fileName).toString();
                // 启动系统相机，指定照片输出路径
                Uri uri = Uri.fromFile(out1);
                i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                activity.startActivityForResult(i, C_sShowCalendarAttAssoFragment_Photo);
                break;
            case R.id.btn_calendar_advance_cancel:
                pw.dismiss();
                break;
        }
    }

    /**
     * Kept in a field because the upload listener fills in its attachment id and references when
     * the upload finishes.
     */
    private LocalAttachment localItem;

    /**
     * 附件从Result后返回的附件内容
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns before the wait dialog is shown, so there is nothing to
        // dismiss.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        wd.show();
        // 返回文件路径
        String localPath = "";
        // A local pick reads the picker's result path and remembers its directory. A gallery pick
        // reads the "path" extra. Both dismiss the dialog and stop if data is null. A camera
        // result uses imgPath, and localPath stays "" if imgPath is null.
        switch (requestCode) {
            case C_iShowCalendarAttAssoFragment_Local:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    localPath = bundle.getString(FileSelectActivity.C_sFileSelect_RESULT_Path);
                    lastSelectDir = localPath.substring(0, localPath.lastIndexOf("/"));
                } else {
                    wd.dismiss();
                    return;
                }
                break;
            case C_sShowCalendarAttAssoFragment_Gallery:
                if (data != null) {
                    localPath = data.getStringExtra("path");
                } else {
                    wd.dismiss();
                    return;
                }
                break;
            case C_sShowCalendarAttAssoFragment_Photo:
                if (imgPath != null) {
                    localPath = imgPath;
                }
                break;
        }
        // The chosen file is decoded, turned by its EXIF angle and saved under the same name in
        // the fileUtils storage directory. From here on localPath points to that copy, whose size
        // is recorded and which is uploaded; a file that decodes to no bitmap is uploaded as it is.
        String fileName = new File(localPath).getName();
        String fileUrl = localPath;
        int degrees = ExifPhotoUitl.readPictureDegree(fileUrl);
        Bitmap bitmap = ImageCompressUtil.getimage(fileUrl);
        bitmap = ExifPhotoUitl.rotateBitmap(bitmap, degrees);
        try {
            // A save failure dismisses the dialog, sends the upload error notification and uploads
            // nothing.
            fileUtils.savaBitmap(fileName, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            wd.dismiss();
            sendNotifacationBroad(getString(R.string.schedule_new_advance_att_uploaderror));
            return;
        }
        if (bitmap != null) {
            fileUrl = new StringBuilder(String.valueOf(fileUtils.getStorageDirectory())).append(File.separator).append(fileName).toString();
            localPath = fileUrl;
        }
        File file = new File(localPath);
        localItem = new LocalAttachment();
        localItem.setName(fileName);
        localItem.setSize(file.length());
        localItem.setMimeType(localPath);
        // 文件后缀
        String suffix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        localItem.setSuffix(suffix);
        localItem.setCreateDate(new Date());
        // Upload starts on the final localPath, which is the saved copy when a bitmap was decoded
        // and the original file otherwise.
        AttachmentUpLoadItem uploadItem = new AttachmentUpLoadItem(localPath, 0, 1, activity);
        localItem.setUploadItem(uploadItem);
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
                MAttachment att = null;
                if (attID != null) {
                    try {
                        MList<MAttachmentParameter> attListItem = JSONUtil.parseJSONString(attID,
                                new TypeReference<MList<MAttachmentParameter>>() {});
                        if (attListItem.getValue() != null && attListItem.getValue().size() > 0) {
                            for (MAttachmentParameter itemAtt : attListItem.getValue()) {
                                localItem.setAttID(itemAtt.getFileUrl());
                                localItem.setReference(itemAtt.getReference());
                                localItem.setSubReference(itemAtt.getSubReference());
                            }
                        }
                    } catch (M1Exception e) {
                        e.printStackTrace();
                        wd.dismiss();
                        sendNotifacationBroad(getString(R.string.schedule_new_advance_att_uploaderror));
                        return;
                    }
                    if (!attMap.containsKey(localItem.getName())) {
                        // 同名附件不重复添加
                        att = new MAttachment();
                        att.setAttID(Long.parseLong(localItem.getAttID()));
                        att.setCategory(localItem.getCategory());
                        att.setCreateDate(localItem.getCreateDate());
                        att.setIdentifier(localItem.getIdentifier());
                        att.setMimeType(localItem.getMimeType());
                        att.setModifyTime(localItem.getModifyTime());
                        att.setName(localItem.getName());
                        att.setReference(localItem.getReference());
                        att.setSubReference(localItem.getSubReference());
                        att.setSuffix(localItem.getSuffix());
                        att.setVerifyCode(localItem.getVerifyCode());
                        attList.add(att);
                        fromLocalList.add(att);
                        attMap.put(localItem.getName(), att);
                    }
                    // The adapter is refilled from attList even when the name was already in
                    // attMap. In that case the list looks unchanged.
                    attAdapter.clear();
                    attAdapter.addListData(attList);
                    attAdapter.notifyDataSetChanged();
                    llNoContent.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    listView.setAdapter(attAdapter);
                }
                wd.dismiss();
            }

            @Override
            public void onAbort() {
            }

            @Override
            public void OnError(M1Exception error) {
                wd.dismiss();
                sendNotifacationBroad(getString(R.string.schedule_new_advance_att_uploaderror));
            }
        });
    }

    @SuppressLint("InlinedApi")
    private void popWindow4Att(View v) {
        View mainview = LayoutInflater.from(activity).inflate(R.layout.view_calendar_advance_popwindow, null);
        pw = new PopupWindow(mainview);
        final LinearLayout ll = (LinearLayout) mainview.findViewById(R.id.ll_calendar_btn);
        Animation annimation = AnimationUtils.loadAnimation(activity, R.anim.header_icon_menu_push_bottom_in);
        annimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        ll.setAnimation(annimation);
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.showAtLocation(v, Gravity.TOP, 0, 0);
        Button btn_local_picture = (Button) mainview.findViewById(R.id.btn_calendar_advance_local);
        Button btn_gallery = (Button) mainview.findViewById(R.id.btn_calendar_advance_gallery);
        btn_gallery.setOnClickListener(this);
        Button btn_take_photo = (Button) mainview.findViewById(R.id.btn_calendar_advance_photo);
        Button btn_cancel = (Button) mainview.findViewById(R.id.btn_calendar_advance_cancel);
        btn_local_picture.setOnClickListener(this);
        btn_gallery.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }
}
