package com.fenrario.flashlight.pages.common;

import android.view.ViewGroup;

import com.android.common.ui.BaseActivity;

import ads.NativeAd;

/**
 * Base of the screens with a banner slot. Each gives its banner container; the ad SDK's native ad
 * is shared by all of them.
 */
public abstract class AbstractBannerActivity extends BaseActivity {

    public static final NativeAd nativeAd = new NativeAd();

    protected abstract ViewGroup getBannerContainer();
}
