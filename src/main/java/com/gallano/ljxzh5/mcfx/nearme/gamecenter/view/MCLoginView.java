/*
 * Layout container that fills itself from view_login whichever constructor runs, so it can be
 * built in code or from XML.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.gallano.ljxzh5.mcfx.nearme.gamecenter.R;

public class MCLoginView extends RelativeLayout {


    public MCLoginView(Context context) {
        super(context);
        initView();
    }

    public MCLoginView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public MCLoginView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    public void initView() {
        // The inflated content is attached as children of this view, not returned separately.
        inflate(getContext(), R.layout.view_login, this);
    }
}
