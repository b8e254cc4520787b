/*
 * Hosts ShowCarlendarFragment in the shared activity_common layout and passes on the caller's
 * "from" value; an action-bar return icon closes the screen.
 */
package com.rentedex.saas.android.model.common.menu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.carlendar.fragment.ShowCarlendarFragment;

/** 工作面板中的日程 */
public class KCalenderListActivity extends ActionBarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("activity_common"));

        // Defaults to 1 when the launching intent carries no "from" extra, while KOffLineActivity
        // always passes 2 to its fragment under the same key.
        int from = getIntent().getIntExtra("from", 1);
        FragmentManager fmanager = getSupportFragmentManager();

        FragmentTransaction ftransaction = fmanager.beginTransaction();

        ShowCarlendarFragment fragment = new ShowCarlendarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        // Arguments are set before the commit so the fragment can read them once attached; they
        // stay with it if it is recreated.
        fragment.setArguments(bundle);

        ftransaction.replace(R.id.fl_activity_content, fragment);

        ftransaction.commit();
        m1Bar = this.getM1Bar();
        ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
