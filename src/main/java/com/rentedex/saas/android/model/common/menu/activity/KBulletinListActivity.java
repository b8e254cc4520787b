/*
 * Hosts the bulletin list: onCreate fills the content frame of the shared activity_common layout
 * with a new BulletinFragment and adds an action-bar return icon that closes the screen.
 */
package com.rentedex.saas.android.model.common.menu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.publicinfo.bulletin.BulletinFragment;

/**
 * 工作面板中的公告
 */
public class KBulletinListActivity extends ActionBarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("activity_common"));

        FragmentManager fmanager = getSupportFragmentManager();

        FragmentTransaction ftransaction = fmanager.beginTransaction();

        BulletinFragment fragment = new BulletinFragment();

        // replace removes any fragment already in the frame, so after the activity is recreated
        // the restored fragment gives way to the new one made here.
        ftransaction.replace(R.id.fl_activity_content, fragment);
        ftransaction.commit();
        m1Bar = this.getM1Bar();
        ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KBulletinListActivity.this.finish();
            }
        });
    }
}
