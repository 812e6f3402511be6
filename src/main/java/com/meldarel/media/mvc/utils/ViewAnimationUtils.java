/*
 * Static helpers that start 300 ms tween animations on a view: alpha fades between 0 and 1, and
 * horizontal slides to or from the view's resting position. Each call builds a fresh Animation,
 * attaches the listener when one is given, and starts it. Most show variants set VISIBLE first.
 * Hide variants differ: some set the final visibility before starting and others right after, so
 * no visibility change waits for the animation to end.
 */
package com.meldarel.media.mvc.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ViewAnimationUtils {

    /**
     * Milliseconds, since setDuration takes milliseconds; every animation here uses it.
     */
    private static final int DURATION = 300;

    /**
     * 淡入效果显示
     * 透明度渲染效果
     */
    public static void fadeInShow(View view) {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation aa = new AlphaAnimation(0f, 1.0f);
        aa.setDuration(DURATION);
        view.startAnimation(aa);
    }

    /**
     * Unlike the one-argument form, this leaves visibility untouched, so the view must already be
     * visible for the fade to show.
     */
    public static void fadeInShow(View view, Animation.AnimationListener animationListener) {
        AlphaAnimation aa = new AlphaAnimation(0f, 1.0f);
        aa.setDuration(DURATION);
        if (null != animationListener) {
            aa.setAnimationListener(animationListener);
        }
        view.startAnimation(aa);
    }

    /**
     * 淡出效果
     */
    public static void fadeOutHide(View view) {
        view.setVisibility(View.INVISIBLE);
        // Drives the view's own alpha property back to 1 with a property animator, so a view left
        // partly transparent is not faded from below full opacity.
        view.animate().alpha(1f);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(DURATION);
        view.startAnimation(aa);
    }

    public static void fadeOutHide(View view, Animation.AnimationListener animationListener) {
        view.animate().alpha(1f);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(DURATION);
        if (null != animationListener) {
            aa.setAnimationListener(animationListener);
        }
        view.startAnimation(aa);
    }

    /**
     * 从右向左滑入显示
     */
    public static void slideContainerToLeftShow(View view) {
        view.setVisibility(View.VISIBLE);
        // Offsets are absolute pixels: the view starts 160 px right of its laid-out spot and moves
        // to 0, whatever its width.
        TranslateAnimation translateAnimation = new TranslateAnimation(160f, 0, 0, 0);
        translateAnimation.setDuration(DURATION);
        view.startAnimation(translateAnimation);
    }

    public static void slideContainerToRightHide(View view) {
        // Enters from 160 px to the left and moves to rest; the view's visibility is not changed.
        TranslateAnimation translateAnimation = new TranslateAnimation(-160f, 0, 0, 0);
        translateAnimation.setDuration(DURATION);
        view.startAnimation(translateAnimation);
    }

    /**
     * 滑动到左边隐藏
     */
    public static void slideToLeftHide(View view, Animation.AnimationListener animationListener) {
        // The distance is the current width: a 480 px view moves from 0 to -480. Before layout
        // getWidth() is 0, so there is no movement.
        TranslateAnimation ta = new TranslateAnimation(0, -view.getWidth(), 0, 0);
        ta.setDuration(DURATION);
        if (null != animationListener) {
            ta.setAnimationListener(animationListener);
        }
        view.startAnimation(ta);
        // GONE is applied right after start, not from the listener's end callback.
        view.setVisibility(View.GONE);
    }

    public static void slideToLeftShow(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation ta = new TranslateAnimation(view.getWidth(), 0, 0, 0);
        ta.setDuration(DURATION);
        view.startAnimation(ta);
    }

    /**
     * 滑动到右边隐藏
     */
    public static void slideToRightHide(View view) {
        // Passes a null listener, which the two-argument form does not attach.
        slideToRightHide(view, null);
    }

    public static void slideToRightHide(View view, Animation.AnimationListener animationListener) {
        TranslateAnimation ta = new TranslateAnimation(0, view.getWidth(), 0, 0);
        ta.setDuration(DURATION);
        if (null != animationListener) {
            ta.setAnimationListener(animationListener);
        }
        view.startAnimation(ta);
        view.setVisibility(View.GONE);
    }

    public static void slideToRightShow(View view, Animation.AnimationListener animationListener) {
        view.setVisibility(View.VISIBLE);
        // Mirror of slideToLeftShow: a 480 px view moves from -480 to 0.
        TranslateAnimation ta = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
        ta.setDuration(DURATION);
        if (null != animationListener) {
            ta.setAnimationListener(animationListener);
        }
        view.startAnimation(ta);
    }
}
