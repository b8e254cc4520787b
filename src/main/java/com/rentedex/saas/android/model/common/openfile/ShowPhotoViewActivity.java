/*
 * Shows a local picture full screen in a zoomable PhotoView and lets the user copy it into the
 * external Pictures folder. The path and an ID arrive as the imageUrl and picID extras. The
 * picture is shown only if the path exists; otherwise the progress layout stays visible and
 * nothing is drawn. Tapping the picture toggles the header, the save button copies the file as
 * picID plus .jpg, and the exit button and back key both finish with the same slide animation.
 */
package com.rentedex.saas.android.model.common.openfile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentedex.cmp.utils.zip.ZipUtils;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.uc.common.ScreenUtil;
import com.rentedex.saas.android.model.uc.common.StringUtils;
import com.rentedex.saas.android.model.uc.common.UCImageUtil;
import com.rentedex.saas.android.model.uc.lib.MyLinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 放大查看图片
 * 
 */
public class ShowPhotoViewActivity extends BaseActivity implements View.OnClickListener {

    public static final String DOWNLOAD_IMAGEURL_FLAG = "download_imageurl_flag";
    private MyLinearLayout showImageContainer;
    private ImageView imageExit;
    private Button saveButton;
    private RelativeLayout rlHeaderView; // 控制头部显示和隐藏
    private Context context;
    private String imgUrl,picID;

    private RelativeLayout rl_progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uc_scale);
        rlHeaderView = (RelativeLayout) findViewById(R.id.uc_rl_head); // 控制头部显示和隐藏
        showImageContainer = (MyLinearLayout) findViewById(R.id.ll_show_image);
        imageExit = (ImageView) findViewById(R.id.image_exit);
        saveButton = (Button) findViewById(R.id.btn_save);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        context = this;
        // 获取传来的图片相关参数
        Intent intent = this.getIntent();
        // getExtras must not return null, and imageUrl must be non-null or the File constructor
        // below throws NullPointerException.
        imgUrl = intent.getExtras().getString("imageUrl");
        picID = intent.getExtras().getString("picID");
        File file = new File(imgUrl);
        if (file.exists()) {
            rl_progress.setVisibility(View.GONE);
            // 显示图片
            showPhotoView(imgUrl, context);
        }
        imageExit.setOnClickListener(this);
        saveButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.btn_save:
            // Saving copies the file, so the original stays and can be saved again.
            boolean flag = saveFile(imgUrl, picID + ".jpg"); // 保存图片
            StringBuilder content = new StringBuilder();
            // The toast reports only whether saveFile succeeded; an empty path, a missing source
            // file and a copy error all give the same failure message.
            if (flag) {
                // 保存成功
                content.append(getString(R.string.uc_save_success));

            } else {
                // 保存失败
                content.append(getString(R.string.uc_save_fail));
            }
            Toast.makeText(this, content.toString(), Toast.LENGTH_SHORT).show();
            break;
        case R.id.image_exit:
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            break;

        default:
            break;
        }
    }

    /**
     * 显示图片
     * 
     * @param imagePath
     *            图片路径
     * @param context
     *            上下文
     */
    private void showPhotoView(String imagePath, Context context) {
        // The bitmap is requested at the screen's width and height, and the PhotoView is added so
        // that it fills the container.
        Bitmap bitmap = UCImageUtil.getBitmap(imagePath, ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
        PhotoView photoView = new PhotoView(context);
        // 单击切换头部的显示或隐藏
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Only VISIBLE and GONE toggle; a header that is INVISIBLE stays as it is.
                switch (rlHeaderView.getVisibility()) {
                // 显示则隐藏
                case View.VISIBLE:
                    rlHeaderView.setVisibility(View.GONE);
                    break;
                // 隐藏则显示
                case View.GONE:
                    rlHeaderView.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
                }
            }
        });
        photoView.setImageBitmap(bitmap);
        showImageContainer.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 保存图片
     * 
     * @param url
     *            图片路径
     * @param fileName
     *            名称
     * @return 是否保存成功
     */
    private boolean saveFile(String url, String fileName) {
        // flag turns true only when the path is non-empty, the source exists and the copy throws
        // no IOException. That includes the FileNotFoundException that opening the stream can
        // throw.
        boolean flag = false;
        /** 将文件保存到SD卡的指定目录下，该方法有可能因SD不存在而存不上 */
        File Dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        /** 判断文件夹是否存在，不存在则创建文件夹 */
        if (!Dir.exists()) {
            // mkdir creates only the last folder; if it fails, the copy below fails too.
            Dir.mkdir();
        }
        if (!StringUtils.isEmpty(url)) {
            File file = new File(url);
            if (file.exists()) {
                /** 声明文件对象 */
                File myCaptureFile = new File(Dir, fileName);
                // The picture is copied, so the original path stays in place and works across volumes.
                try {
                    ZipUtils.copyFile(new FileInputStream(file), myCaptureFile);
                    flag = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats of a held back key are ignored; false is returned for every key, so the event is
        // reported as not handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return false;
    }

}
