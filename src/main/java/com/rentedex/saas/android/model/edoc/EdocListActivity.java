/*
 * Shows one document list, chosen by document type and affair state from the intent's "data"
 * bundle, inside an EdocSecondListFragment. onCreate reads both codes, builds the title bar from
 * them, and hands the same bundle to the fragment. The back icon closes the activity. On servers
 * at or above 5.6.0, a search button opens EdocSearchActivity with the same two codes. Refresh
 * requests are forwarded to the fragment.
 */
package com.rentedex.saas.android.model.edoc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.edoc.fragment.EdocSecondListFragment;
import com.rentedex.saas.android.model.edoc.search.EdocSearchActivity;

/**
 * 公文列表：公文列表的公用类。
 *
 */
public class EdocListActivity
        extends ActionBarBaseActivity
        implements View.OnClickListener {

    /**
     * These keys are used both to read the incoming bundle and to fill the search intent.
     */
    public final static String     C_sEdocListKey_AffairState = "affairState";
    public final static String     C_sEdocListKey_EdocType    = "edocType";
    private EdocSecondListFragment reopinionFragment          = null;
    private Bundle                 bundle;
    /** 表头文字实例 **/
    private ActionBarBaseActivity.M1ActionBar m1Bar;
    /** 返回按钮 **/
    private ImageView              imgReturn;
    private View                   searchView;
    /**
     * Set once in onCreate, then read by the title builder and the search listener.
     */
    int                            affairState;
    int                            edocType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        Intent intent = getIntent();
        if (intent != null) {
            // The bundle goes unchanged to the fragment, so the fragment reads the same keys.
            bundle = intent.getBundleExtra("data");
            affairState = bundle.getInt(C_sEdocListKey_AffairState);
            edocType = bundle.getInt(C_sEdocListKey_EdocType);
            /** 表头栏 **/
            initM1Bar();
            FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
            // The fragment is created through the version controller by class name rather than by
            // a constructor, which is why the cast is needed.
            ViewInfo viewInfo = MultiVersionController.getViewInfo(EdocSecondListFragment.class.getName(), null);
            reopinionFragment = (EdocSecondListFragment) viewGenerator.getView(viewInfo);
            reopinionFragment.setArguments(bundle);
            ftransaction.replace(R.id.fl_activity_content, reopinionFragment);
            ftransaction.commit();
        } else {
            // Without an intent there is nothing to show, so the activity closes.
            finish();
        }
    }

    /**
     * 表头栏
     */
    private void initM1Bar() {
        m1Bar = getM1Bar();
        m1Bar.cleanAllView();
        // The title is the type text followed by the state text, so type 20 with state 3 gives the
        // receipt string, then the to-do string; unlisted codes add nothing, and two unlisted
        // codes leave the title empty.
        String tip = "";
        // 公文类型
        switch (edocType) {
            case 20:
                tip += getResources().getString(R.string.document_receipt);
                break;
            case 21:
                tip += getResources().getString(R.string.document_sign);
                break;
            case 19:
                tip += getResources().getString(R.string.document_dispatch);
                break;
        }
        // 事项状态
        switch (affairState) {
            case 4:
                tip += getResources().getString(R.string.coll_done);
                break;
            case 3:
                tip += getResources().getString(R.string.coll_toDo);
                break;
            case 2:
                tip += getResources().getString(R.string.coll_sent);
                break;
            case 1:
                tip += getResources().getString(R.string.coll_unsent);
                break;
            case 5:
                tip += getResources().getString(R.string.document_doing);
                break;
        }
        m1Bar.setHeadTextViewContent(tip);
        imgReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
        imgReturn.setOnClickListener(this);
        // 5.6.0及以上版本支持搜索
        if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0) {
            searchView = m1Bar.getRightBarButton();
            searchView.setOnClickListener(new SearchOnClickListener());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled here; search clicks use their own listener.
        if (v == imgReturn) {
            finish();
        }
    }

    @Override
    public void onRefresh(int instyle) {
        super.onRefresh(instyle);
        // The fragment is null when onCreate finished early, and then no refresh is passed on.
        if (reopinionFragment != null) {
            reopinionFragment.resultRefesh(instyle);
            refreshPrePage(true);
        }
    }

    private class SearchOnClickListener
            implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The codes are sent as plain int extras, not wrapped in a "data" bundle like the one
            // this activity receives.
            Intent intent = new Intent();
            intent.putExtra(C_sEdocListKey_AffairState, affairState);
            intent.putExtra(C_sEdocListKey_EdocType, edocType);
            intent.setClass(EdocListActivity.this, EdocSearchActivity.class);
            startActivity(intent);
        }

    }

}
