/*
 * Displays one cached ad image in a FrameLayout filled by a center-cropped ImageView. The view's
 * pixel size comes from its AdSize, or from setSize, and onMeasure forces exactly that size.
 * showAd swaps in a bitmap decoded from an ImageAdCache, notifies the BannerAdListener and keeps
 * that cache as pendingAd. onAttachedToWindow redisplays pendingAd, and onClick forwards it to
 * AdManager.
 */
package com.zenmeno;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BannerAD extends FrameLayout implements View.OnClickListener {
	private Context context;
	// 显示广告的视图
	private ImageView imageView;
	// 广告视图大小
	private int width;
	private int height;
	AdSize adSize;
	// 待显示的广告,如果为null的话说明还没有数据
	private ImageAdCache pendingAd;
	private BannerAdListener listener;

	public BannerAD(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context, AdSize.SMART_BANNER);
	}

	public BannerAD(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initView(context, AdSize.SMART_BANNER);
	}

	/**
	 * 初始化广告视图
	 */
	private void initView(final Context context, final AdSize adSize) {
		// Assigned before setADSize because updateSize reads the screen density through this
		// field.
		this.context = context;
		this.setADSize(adSize);
		// 初始化图片视图
		imageView = new ImageView(this.context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(imageView, params);
		imageView.setOnClickListener(this);
	}

	public BannerAD(final Context context, final AdSize adSize) {
		super(context);
		initView(context, adSize);
	}

	/**
	 * 根据广告类型更新视图大小
	 */
	private void updateSize() {
		// Sizes are dp values turned into pixels and rounded by adding 0.5 before truncating; at
		// density 2.0, BANNER gives 640.5 → 640 wide and 100.5 → 100 high.
		final float factor = context.getResources().getDisplayMetrics().density;
		switch (adSize) {
		case BANNER:
			width = (int) (320 * factor + 0.5);
			height = (int) (50 * factor + 0.5);
			break;
		case SMART_BANNER:
			// SMART_BANNER needs an Activity context or the cast throws; width is the full display
			// and height steps by dp width, e.g. 1080 px at density 3 is 360 dp, under 400, so
			// height is 96.
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
			float dpiWidth = width / factor;
			if (dpiWidth < 400) {
				height = (int) (32 * factor + 0.5);
			} else if (dpiWidth < 720) {
				height = (int) (50 * factor + 0.5);
			} else {
				height = (int) (90 * factor + 0.5);
			}
			break;
		case RECTANGLE:
			width = (int) (300 * factor + 0.5);
			height = (int) (250 * factor + 0.5);
			break;
		}
	}

	void notifyClosed() {
		if(this.listener != null) {
			this.listener.onBannerAdClosed();
		}
	}

	/**
	 * 显示广告缓存的bitmap到页面上
	 * 
	 * @param cache
	 *            广告缓存
	 */
	void showAd(final ImageAdCache cache) {
		Bitmap bitmap;
		// The shown bitmap is recycled before the next is set, so it must not be shared with other
		// views.
		Drawable old = imageView.getDrawable();
		// release old first
		if (old != null && old instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) old).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		// load new
		bitmap = cache.loadBitmap(adSize);
		imageView.setImageBitmap(bitmap);
		
		if(this.listener != null) {
			this.listener.onBannerAdLoaded(cache.getAdId());
		}
		this.setAdToShow(cache);
	}

	/**
	 * 在ad模块注册被请求显示的事件
	 */
	public void register() {
		AdManager.getInstance().requestShowAd(this);
	}

	public void setSize(final int w, final int h) {
		this.width = w;
		this.height = h;
	}

	@Override
	protected void onAttachedToWindow() {
		// Decodes the last ad again from its cache file whenever the view is reattached.
		if (pendingAd != null) {
			showAd(pendingAd);
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Ignores the parent's constraints, so width and height must be set first.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	public void setADSize(final AdSize size) {
		this.adSize = size;
		updateSize();
	}

	void setAdToShow(final ImageAdCache cache) {
		pendingAd = cache;
	}

	@Override
	public void onClick(final View v) {
		// No ad has been shown or set yet, so the click is dropped.
		if (pendingAd == null) {
			return;
		}
		AdManager.getInstance().clickAd(context, pendingAd);
		if (listener != null) {
			listener.onBannerAdClicked(pendingAd.getAdId());
		}
	}

	public void setBannerADListener(final BannerAdListener listener) {
		this.listener = listener;
	}

}
