/*
 * Activity with no layout that closes itself through UIHelper as soon as it is created.
 */
package com.cyleren.qzapp.ui;

import android.os.Bundle;

import com.cyleren.qzapp.UIHelper;

public class Empty extends BaseActivity {

    @Override
    protected String activityTag() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIHelper.closeCurrent(this);
    }
}
