/*
 * A full-screen dialog that shows the splash drawable and cannot be cancelled by the user. fadeOut
 * only animates the image's alpha from 1 to 0 and reports to the listener; it never dismisses, so
 * a caller must call discard, e.g. from the listener's end callback.
 */
package com.catchers.priberen.jrtt;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * The full-screen splash shown over the game until the native side discards it.
 */
public class ZCSplashDialog extends Dialog {
    private final ImageView splashImage;

    public ZCSplashDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        splashImage = new ImageView(context);
        splashImage.setImageResource(R.drawable.splash);
        // FIT_XY stretches the image to the screen and ignores its aspect ratio.
        splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
        setContentView(splashImage);
        // The back key cannot dismiss it; only discard can.
        setCancelable(false);
    }

    public void fadeOut(int millis, Animation.AnimationListener listener) {
        Animation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(millis);
        // Without fill-after, the image would snap back to opaque between the animation's end and
        // the dismissal.
        fade.setFillAfter(true);
        fade.setAnimationListener(listener);
        splashImage.startAnimation(fade);
    }

    public void discard() {
        dismiss();
    }
}
