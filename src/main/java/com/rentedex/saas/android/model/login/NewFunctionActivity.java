/*
 * Shows a swipeable series of full-screen intro images. onCreate picks the image set from the
 * locale country and the product tag, sizes the pager to that set and attaches a circle indicator.
 * The inner adapter builds one NewFuctionFragment per page and passes it a drawable id and a flag
 * that makes only the last page clickable. Tapping the skip button or the last page, or returning
 * from any child activity, sets C_iNewFunctionActivity_Recode_Close and finishes.
 */
package com.rentedex.saas.android.model.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.lbs.view.indicator.CirclePageIndicator;

/**
 * 新功能介绍页面
 */
public class NewFunctionActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance; onCreate overwrites it with the chosen array's
     * length (5 by default, 4 for product tag "7") before the adapter reads it in getCount and
     * getItem.
     */
    private static int NUM_ITEMS = 5;

    private ViewPager mPager;
    
    /**
     * Product tag read from the application context; only the value "7" changes the image set.
     */
    private  String mProductTags ;

    //默认的引导页
    private int[] functionItems1 = {R.drawable.pic_welpage, R.drawable.pic_welpage_2, R.drawable.pic_welpage_3, R.drawable.pic_welpage_4, R.drawable.pic_welpage_5};
    //默认的英文引导页
    private int[] functionItemsEn1 = {R.drawable.pic_welpage_e,
                                      R.drawable.pic_welpage_2_e,
                                      R.drawable.pic_welpage_3_e,
                                      R.drawable.pic_welpage_4_e,
                                      R.drawable.pic_welpage_5_e};
   //产品标识为7时的引导页
    private int[] functionItems2 = {R.drawable.pic_welpage_2, R.drawable.pic_welpage_3, R.drawable.pic_welpage_4, R.drawable.pic_welpage_5};
 // 产品标识为7时的英文引导页
    private int[] functionItemsEn2 = {R.drawable.pic_welpage_2_e,
                                      R.drawable.pic_welpage_3_e,
                                      R.drawable.pic_welpage_4_e,
                                      R.drawable.pic_welpage_5_e};
   
    /**
     * Assigned in onCreate to either functionItems1/functionItemsEn1 or
     * functionItems2/functionItemsEn2; the adapter indexes both by page position, so each pair
     * must have equal length.
     */
    private int[] functionItems;
    private int[] functionItemsEn;

    /**
     * Result code reported to the caller on every exit path of this screen.
     */
    public static final int C_iNewFunctionActivity_Recode_Close = 123;
    
    //美国或者英国版本
    private boolean isEn = false;

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_newfunction);
        
      //判断当前版本的美国，英国版本或者其他版本
		String country = getResources().getConfiguration().locale.getCountry(); 
		// Only the locale countries "GB" and "US" select the English images; every other country
		// uses the default set.
		if (country.equals("GB") || country.equals("US")) { 
			isEn = true;
		}else{
			isEn=false;
		}
		mProductTags = ((M1ApplicationContext) getApplicationContext()).getProductTags();

        // Putting the literal first makes a null tag fall through to the default set instead of
        // throwing.
        if ("7".equals(mProductTags))
        {
            functionItems  = functionItems2;
            functionItemsEn = functionItemsEn2;
        }
        else
        {
            functionItems = functionItems1;
            functionItemsEn = functionItemsEn1;
        }
        
	        // Updated before the adapter is created and attached, so getCount and the last-page
	        // check in getItem use the chosen array's length.
	        NUM_ITEMS = functionItems.length;
	        NewFuctionAdapter adapter = new NewFuctionAdapter(getSupportFragmentManager());
	        mPager = (ViewPager) findViewById(R.id.pager);
	        mPager.setAdapter(adapter);
	        CirclePageIndicator indicator = (CirclePageIndicator)
	            findViewById(R.id.ci_lbs_showphoto_indicator);
	        // Radius and stroke are given in dp and scaled to pixels by the display density; at
	        // density 2.0, for example, the radius is 12 px and the stroke 2 px.
	        final float density = getResources().getDisplayMetrics().density;
	        indicator.setRadius(6 * density);
	        indicator.setStrokeWidth(1 * density);
	        indicator.setViewPager(mPager);
	        // The page count is set separately from NUM_ITEMS: 4 normally, replaced by 3 when the
	        // product tag is "7".
	        indicator.setPageCount(4);
	        
	        if("7".equals(mProductTags))
	        {
	            indicator.setPageCount(3);
	        }
	        	        
	        // The skip button closes the screen from any page with the same result code as the
	        // last page.
	        findViewById(R.id.iv_welpage_skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(C_iNewFunctionActivity_Recode_Close);
                    finish();
                }
            });
   
    }

@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent datas) {
        super.onActivityResult(requestCode, resultCode, datas);
        // Any result from an activity started here closes this screen with the close code,
        // whatever requestCode or resultCode it carries.
        setResult(C_iNewFunctionActivity_Recode_Close);
        finish();
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

    private class NewFuctionAdapter extends FragmentPagerAdapter {

        public NewFuctionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            int resID;
            // English images are used when isEn is set; position selects the same slot in either
            // array.
            if(!isEn)
            {
                resID = functionItems[position];
            }
            else
            {
                resID = functionItemsEn[position];
            }
            
            // 最后一页可点击关闭
            boolean OnClick = false;
            // Only the final position gets the click flag; with 5 images, for example, only
            // position 4 closes the screen when tapped.
            if (position == NUM_ITEMS -1 ) {
            	OnClick = true;
            }
            
            NewFuctionFragment f = new NewFuctionFragment();
            // Values travel as fragment arguments and are read back in NewFuctionFragment.onCreate
            // under the keys "resID" and "OnClick", so the keys on both sides must match.
            Bundle bundle = new Bundle();
            bundle.putInt("resID", resID);
            bundle.putBoolean("OnClick", OnClick);
            f.setArguments(bundle);
            return f;
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

    }

    /**
     * Static nested class, so it holds no reference to the activity and reaches it only through
     * getActivity().
     */
    public static class NewFuctionFragment extends Fragment {

        int resID = 0;
        boolean onClick = false;
        private Bitmap bitMap = null;

        /**
         * 当创建Fragment的时候回触发该事件
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Falls back to 0 when the key is absent; onClick defaults to false the same way.
            resID = getArguments().getInt("resID", 0);
            onClick = getArguments().getBoolean("OnClick");
        }

        /**
         * 当Fragment初始化其视图展示的时候
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            int resId = R.layout.fragment_function_item;
         
            // Inflated without a parent, so the root's layout parameters are not resolved against
            // the pager container.
            View v = inflater.inflate(resId, null);

            ImageView asyImg = (ImageView) v.findViewById(R.id.iv_flowlist_hander);
            asyImg.setImageResource(resID);
            if (onClick) {
            	v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reports the same close code as the skip button, through whichever
						// activity hosts the fragment.
						getActivity().setResult(C_iNewFunctionActivity_Recode_Close);
	                    getActivity().finish();
						
					}
				});
			}

            return v;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

			if (bitMap != null && !bitMap.isRecycled()) {
				bitMap.recycle();

			}
            LogM.i("wochao", "onDestroy");
        }
    }

}
