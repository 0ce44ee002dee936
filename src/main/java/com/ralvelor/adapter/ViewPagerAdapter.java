/*
 * Builds one ImageView per drawable id in the given array, so the pager has as many pages as the
 * array has ids. instantiateItem adds the new view to the container and returns that view as the
 * page's key, which is why destroyItem can remove the key itself and isViewFromObject can compare
 * by identity.
 */
package com.ralvelor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * One page per image id, each showing that image.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private final Context mContext;
	private final int[] mImages;

	public ViewPagerAdapter(Context context, int[] images) {
		this.mContext = context;
		this.mImages = images;
	}

	@Override
	public int getCount() {
		return mImages.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageResource(mImages[position]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
