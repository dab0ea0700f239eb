package com.galdetia.doraemon.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Animation of the "tap here" hand hint on pass cards.
 */
public class HandHintHelper {

    /**
     * Nudges the hint view up and down, over and over, from the moment it is created until
     * stop() is called.
     */
    public static class HintAnimator {
        private final View hintView;
        private final Animation animation;

        public HintAnimator(View hintView) {
            this.hintView = hintView;
            // Moves the view up by a fifth of its own height and back, so the distance grows with
            // the view.
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.2f);
            animation.setDuration(600);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            // The hint starts moving here, so a listener set later can miss the first start.
            hintView.startAnimation(animation);
        }

        public void setAnimationListener(Animation.AnimationListener listener) {
            animation.setAnimationListener(listener);
        }

        public void stop() {
            // Cancelling alone leaves the last frame drawn, so the animation is also cleared from
            // the view.
            animation.cancel();
            hintView.clearAnimation();
        }
    }
}
