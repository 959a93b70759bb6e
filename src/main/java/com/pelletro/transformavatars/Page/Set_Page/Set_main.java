/*
 * Shows the settings layout under a title bar. Only the title bar's back button acts, and it
 * closes the page; taps on the title and the menu do nothing.
 */
package com.pelletro.transformavatars.Page.Set_Page;

import android.os.Bundle;
import android.view.View;

import com.pelletro.transformavatars.R;
import com.pelletro.transformavatars.Utils.BaseActivity;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

/**
 * The settings page.
 */
public class Set_main extends BaseActivity implements TitleBarView.onItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_main);
        ((TitleBarView) findViewById(R.id.set_titlebar)).setOnItemClickListener(this);
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onMenuClick(View view) {
    }
}
