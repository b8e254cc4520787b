/*
 * Shows a contact's details in a screen hosting one fragment, which is created through the
 * multi-version controller. The screen has an action bar with a title and a return button that
 * closes it.
 */
package com.rentedex.saas.android.model.contact;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;

public class ShowContactActivity extends ActionBarBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("activity_common"));

        FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
        ViewInfo vi = MultiVersionController.getViewInfo(ShowContactFragment.class.getName(), null);
        // The cast expects the generator to return a ShowContactFragment for this view info; any
        // other type throws ClassCastException.
        ShowContactFragment ll = (ShowContactFragment) viewGenerator.getView(vi);
        ftransaction.replace(R.id.fl_activity_content, ll);
        ftransaction.commit();

        M1ActionBar m1Bar = getM1Bar();
        // Clears the bar's existing left and right items so the return icon added below is the
        // only button.
        m1Bar.cleanRight();
        m1Bar.cleanLeftView();
        m1Bar.setHeadTextViewContent(getString(R.string.AddressBook_Detail));
        m1Bar.showNavigation(false);

        ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowContactActivity.this.finish();
            }
        });

    }

}
