/*
 * Shows a set of photo attachments in a swipeable pager, or a single local image file. onCreate
 * reads the attachment list as JSON from the intent. When the path extra is null or empty it
 * builds the pager with SamplePagerAdapter; otherwise it shows one PhotoView from the file. Page 0
 * is downloaded when the adapter creates its first view, and each later page selection posts a
 * message to the handler, which downloads the attachment at that index into the adapter's stored
 * view. Downloaded files are scaled by getimage and re-encoded by compressImage before display.
 */
package com.rentedex.saas.android.model.lbs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.ViewPageAdapter;
import com.rentedex.saas.android.model.common.attachment.third.AttDownLoad;
import com.rentedex.saas.android.model.common.attachment.third.FitAllDownloadAtt;
import com.rentedex.saas.android.model.lbs.view.HackyViewPager;
import com.rentedex.saas.android.model.lbs.view.indicator.CirclePageIndicator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

import uk.co.senab.photoview.PhotoView;

/**
 * 照片查看
 */
public class LBSShowPhotoActivity extends BaseActivity {
    /**
     * Intent extra holding the attachment list as a JSON array of MAttachment.
     */
    public final static String C_sLBS_showPhotoKEY = "showphotoKEY";
    /**
     * Intent extra with a local file path; a non-empty value switches to the single-image layout.
     */
    public final static String C_sLBS_showPhotoPathKEY = "showphotopathKEY";
    private int index;
    /**
     * Same list object the adapter fills, taken lazily on the first page-selection message, so
     * views the adapter adds later are visible through it.
     */
    private List<PhotoView> viewList;
    private List<MAttachment> attList;
    private ViewPageAdapter pagerAdapter;
    SamplePagerAdapter simAdapter;

    private String fileURL;

    /**
     * Message 11 carries the selected page index in its data bundle; the view for that index is
     * looked up in the adapter's list and the matching attachment is downloaded into it.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            if (msg.what == 11) {
                if (viewList == null) {
                    viewList = simAdapter.getLPhotoViews();
                }
                int index = msg.getData().getInt("index");
                downLoadPhoto(index, viewList.get(index), pagerAdapter);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_lbs_photopagerview);
        try {
            // Attachments are parsed before either layout is built; if parsing throws, the
            // exception is only printed and attList stays null.
            this.attList = JSONUtil.parseJSONString(this.getIntent().getStringExtra(C_sLBS_showPhotoKEY),
                    new TypeReference<List<MAttachment>>() {
                    });
        } catch (M1Exception e) {
            e.printStackTrace();
        }
        fileURL = this.getIntent().getStringExtra(C_sLBS_showPhotoPathKEY);
        // Both a null and an empty path select the pager of attachments.
        if (fileURL == null || "".equals(fileURL)) {
            intiLayout();
        } else {
            initLayout1();
        }
        this.findViewById(R.id.iv_return_pic).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void intiLayout() {
        HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.hp_lbs_showphoto_pic);
        viewPager.setOnClicEvent(new HackyViewPager.OnClickEvent() {

            @Override
            public void onclick() {
                finish();
            }
        });
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.ci_lbs_showphoto_indicator);
        // Indicator sizes are given in dp and converted to pixels, e.g. on a density of 2 the
        // radius becomes 12px and the stroke 4px.
        final float density = getResources().getDisplayMetrics().density;
        indicator.setRadius(6 * density);
        indicator.setStrokeWidth(2 * density);
        // A single attachment needs no page dots.
        if (attList.size() == 1) {
            indicator.setVisibility(View.GONE);
        }
        this.simAdapter = new SamplePagerAdapter(attList.size());
        viewPager.setAdapter(simAdapter);
        indicator.setViewPager(viewPager);
        // Page 0 is loaded through this callback, because the page-change listener below handles
        // only selections made after the pager is shown.
        simAdapter.setOnFirstView(new SamplePagerAdapter.onFirstView() {

            @Override
            public void onFirst(PhotoView photo) {
                downLoadPhoto(0, photo, pagerAdapter);
            }
        });
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Message mes = new Message();
                mes.what = 11;
                Bundle b = new Bundle();
                b.putInt("index", position);
                mes.setData(b);
                // The download is posted with a 50 ms delay rather than started inside the
                // listener callback.
                handler.sendMessageDelayed(mes, 50);
                index = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    private void initLayout1() {
        HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.hp_lbs_showphoto_pic);
        viewPager.setOnClicEvent(new HackyViewPager.OnClickEvent() {

            @Override
            public void onclick() {
                finish();
            }
        });
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.ci_lbs_showphoto_indicator);
        indicator.setVisibility(View.GONE);
        List<View> viewList = new ArrayList<View>();
        PhotoView photoView = new PhotoView(LBSShowPhotoActivity.this);
        viewList.add(photoView);
        // Unlike the pager path, the file is decoded at full size without getimage's scaling or
        // recompression.
        photoView.setImageDrawable(BitmapDrawable.createFromPath(fileURL));
        ViewPageAdapter pagerAdapter = new ViewPageAdapter(viewList);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Registers a completion listener on the shared downloader instance and then requests the
     * attachment at index; the listener receives a file path that is decoded into photoView.
     */
    private void downLoadPhoto(final int index, final PhotoView photoView, final ViewPageAdapter pagerAdapter) {
        FitAllDownloadAtt down = (FitAllDownloadAtt) FitAllDownloadAtt.getInstance();
        down.setOndownLoadListener(new AttDownLoad.OndownLoadListener() {

            @Override
            public void onDownLoad(String filePath) {
                photoView.setImageBitmap(getimage(filePath));
                // The progress bar is hidden only when the last attachment's download completes,
                // not when every page has loaded.
                if (index == attList.size() - 1) {
                    findViewById(R.id.pb_lbs_showphoto).setVisibility(View.GONE);
                }
            }
        });
        down.showContent(LBSShowPhotoActivity.this, "-1", attList.get(index));
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation; the closing activity uses default_anim_in.
        overridePendingTransition(0, R.anim.default_anim_in);
    }

    /***
     * 图片的缩放方法
     *
     * @param srcPath  ：sd卡中照片的路径
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设为true
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//android默认的是ARGB_8888
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight, which drive
        // the sample size below.
        BitmapFactory.decodeFile(srcPath, newOpts);// 此时只读取尺寸
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 现在主流手机比较多是800*480分辨率，所以高和宽我们设置为
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // The larger side picks the scale. For example, 3000x2000 gives 3000/480 = 6, plus 1 = 7.
        // A square image is scaled by its width.
        if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
            be = be + 1;
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
            be = be + 1;
        }
        if (be <= 0) {
            be = 1;// 设置最小为1，防止取整的时候变成0
        }
        // Android's decoder rounds inSampleSize down to a power of two, so a value of 3 decodes at
        // half size.
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bitmap1);// 压缩好比例大小后再进行质量压缩
    }

    /***
     * 以JPEG质量80重新压缩图片
     */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 80;
        // The source bitmap is recycled once its JPEG bytes are captured, so callers must not use
        // the bitmap they passed in.
        image.compress(Bitmap.CompressFormat.JPEG, options, baos); // 质量压缩方法，这里质量为80，把压缩后的数据存放到baos中
        if (!image.isRecycled()) {
            image.recycle();
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // Decoding the JPEG bytes yields a new bitmap carrying the quality loss; that bitmap is
        // the one returned.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        try {
            isBm.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Pager adapter that only creates empty PhotoViews; images are put into them by downLoadPhoto.
     * The page count is fixed at construction.
     */
    static class SamplePagerAdapter extends PagerAdapter {
        private int size;
        private List<PhotoView> listView;
        private onFirstView onFirstViewListener;

        public SamplePagerAdapter(int size) {
            super();
            listView = new ArrayList<PhotoView>();
            this.size = size;
        }

        @Override
        public int getCount() {
            return size;
        }

        public List<PhotoView> getLPhotoViews() {
            return listView;
        }

        /**
         * Guards the first-view callback so it fires at most once, on the first instantiateItem
         * call, and only if that call is for position 0.
         */
        private boolean isflag;

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            if (!isflag) {
                isflag = true;
                if (onFirstViewListener != null && position == 0) {
                    onFirstViewListener.onFirst(photoView);
                }
            }
            // Views are stored by position, replacing any earlier view for that position, and never
            // removed, even when destroyItem drops them from the container.
            if (position < listView.size()) {
                listView.set(position, photoView);
            } else {
                listView.add(position, photoView);
            }
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page from the container only; its entry in listView remains, so a later
            // download may target a view that is off screen.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison
            // suffices.
            return view == object;
        }

        /**
         * Callback receiving the first PhotoView so its image can be loaded before any page change
         * occurs.
         */
        public static interface onFirstView {
            void onFirst(PhotoView photo);
        }

        public void setOnFirstView(onFirstView listener) {
            this.onFirstViewListener = listener;
        }

    }
}
