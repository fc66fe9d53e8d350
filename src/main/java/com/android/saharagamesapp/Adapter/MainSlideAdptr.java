/*
 * Supplies a banner slider with one slide per string in the list. Each string is handed unchanged
 * to the slide holder's bindImageSlide, and the slide count follows the list's current size.
 */
package com.android.saharagamesapp.Adapter;

import android.content.Context;

import java.util.ArrayList;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class MainSlideAdptr extends SliderAdapter {
    Context context;
    ArrayList<String> slideritems;
    public MainSlideAdptr(Context context, ArrayList<String> slideritems) {
        this.slideritems = slideritems;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return slideritems.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {
        imageSlideViewHolder.bindImageSlide(slideritems.get(position));
    }
}
