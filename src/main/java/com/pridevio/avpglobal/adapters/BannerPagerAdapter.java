/*
 * Pager adapter whose page objects are the ImageViews themselves. instantiateItem creates, fills
 * and adds a view for a position, isViewFromObject compares by identity, and destroyItem removes
 * the view.
 */
package com.pridevio.avpglobal.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Home screen banners: one ImageView a URL, loaded with Glide.
 */
public class BannerPagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<String> urls;

    public BannerPagerAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide loads the image asynchronously, so the view is added to the container before its
        // image arrives.
        Glide.with(context).load(urls.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
