/*
 * Reads a document ID, node ID, member ID, preselected persons, title, perform mode and role type
 * from the launching Intent. Missing IDs default to -1, perform mode to 0 and role type to 1. It
 * then calls getPersons and after that intiTitle.
 */
package com.rentedex.saas.android.model.selectnextnode;

import android.os.Bundle;

import com.rentedex.saas.android.model.base.ActionBarBaseActivity;

import java.util.ArrayList;

public class ChoosePersonNodeActivity extends ActionBarBaseActivity {
    /** --------------------------------- 字段定义 --------------------------------- *** */

    private long id;

    private boolean load = true;

    private int performMode;

    private int start = 0;

    private int tempCount = 200;

    private boolean isFrist = true;

    private long roleID;

    private int roleType;

    ArrayList<String> ids;

    private ArrayList<String> selecedPerson = null;

    private String title;

    private long aDocID;

    private long aNodeID;

    private long aMemberID;

    private int retype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aDocID = getIntent().getLongExtra("id", -1);
        aNodeID = getIntent().getLongExtra("nodeID", -1);
        aMemberID = getIntent().getLongExtra("MemberID", -1);
        selecedPerson = getIntent().getStringArrayListExtra("selecedPerson");
        title = getIntent().getStringExtra("title");
        performMode = getIntent().getIntExtra("performMode", 0);
        roleType = getIntent().getIntExtra("roleType", 1);
        // ids refers to the same list as selecedPerson when that extra is present. If it is
        // absent, ids becomes a new empty list and selecedPerson stays null.
        ids = selecedPerson;
        if (ids == null) {
            ids = new ArrayList<String>();
        }
        // id is reset to 0 here, separately from aDocID, which holds the "id" extra.
        id = 0;
        getPersons();
        intiTitle();
    }

    private void intiTitle() {
        switch (performMode) {
        }
    }

    private void getPersons() {
    }

    private void bandingData() {
        switch (performMode) {
        }
    }
}
