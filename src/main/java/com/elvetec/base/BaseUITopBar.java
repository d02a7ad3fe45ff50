/*
 * Activity base that wires a shared top bar: after the superclass's onCreate, it looks up the back
 * image, right image and title text by id, and makes the back image behave like the system back
 * key.
 */
package com.elvetec.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvetec.app.R;

public class BaseUITopBar extends BaseUI {

    protected TextView mTxtTitle;
    protected ImageView mImgBack;
    protected ImageView mImgRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImgBack = (ImageView) findViewById(R.id.topbar_img_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mImgRight = (ImageView) findViewById(R.id.topbar_img_right);
        mTxtTitle = (TextView) findViewById(R.id.topbar_txt_title);
    }

    /**
     * Overloads rather than overrides Activity's setTitle(CharSequence), so a call with a String
     * argument lands here and writes the top-bar text. If the field is still null, as when this
     * runs before onCreate's lookup, it looks the view up first.
     */
    protected void setTitle(String title) {
        if (mTxtTitle == null)
            mTxtTitle = (TextView) findViewById(R.id.topbar_txt_title);
        mTxtTitle.setText(title);
    }
}
