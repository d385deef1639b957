/*
 * Splash container that inflates view_splash and fades its logo in over one second as soon as it
 * is built.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.gallano.ljxzh5.mcfx.nearme.gamecenter.R;

public class SplashView extends LinearLayout {

    private View logoView;

    public SplashView(Context context) {
        super(context);
        initView();
    }

    public SplashView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public SplashView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.view_splash, this);
        logoView = findViewById(R.id.img_splash_logo);
        // Starting at alpha 0 keeps the logo invisible until the animation begins.
        logoView.setAlpha(0f);
        // Fades from 0 to 1 over 1000 ms, easing in at the start and out at the end.
        logoView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).alpha(1f).setDuration(1000).start();
    }

}
