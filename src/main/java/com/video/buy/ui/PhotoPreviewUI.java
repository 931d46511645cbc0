/*
 * Shows a swipeable preview of the image paths passed in "intent:Abl", opening at the position
 * given in "intent:other". One ImageView per photo is built and handed to Glide up front, and the
 * adapter only adds and removes those cached views as pages come and go. The row of dots below the
 * pager is rebuilt on every page selection so that only the current page's dot is selected.
 */
package com.video.buy.ui;

import abs.ui.AbsUI;
import abs.widget.Titlebar;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.video.buy.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewUI extends AbsUI implements ViewPager.OnPageChangeListener{

    @Bind(R.id.photo_pager)
    ViewPager photoPager;

    @Bind(R.id.photo_hint)
    LinearLayout photoHint;

    PhotoAdapter adapter;

    /**
     * Holds one view per entry of photos, in the same order, so adapter positions index straight
     * into this list.
     */
    List<ImageView> images;

    public List<String>photos;

    public int index=0;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        return titleBuilder.title("图片预览").build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_photo_preview;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        photos= getIntent().getStringArrayListExtra("intent:Abl");
        index=getIntent().getIntExtra("intent:other",0);
        images=new ArrayList<>();
        // All image views are created and their loads started before the pager is set up, so the
        // number of views matches the number of photos, not the number of pages on screen.
        for(String photo:photos){
            ImageView imageView=new ImageView(this);
            imageView.setBackgroundResource(R.color.thumb_bg);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(this).load(photo).into(imageView);
            images.add(imageView);
        }
        photoPager.setAdapter(adapter=new PhotoAdapter());
        photoPager.setOnPageChangeListener(this);
        // The listener is attached before the jump, so moving to a nonzero index fires
        // onPageSelected. The explicit refresh covers index 0, where the pager is already on that
        // page and no selection event fires.
        photoPager.setCurrentItem(index);
        refresh(index);
    }

    /**
     * Clears the row and inflates one linear_item_point per photo. Only the first child of each
     * item carries the selected state; with 3 photos and index 1, the dots read unselected,
     * selected, unselected.
     */
    public void refresh(int index){
        photoHint.removeAllViews();
        ViewGroup vg;
        for(int i=0;i<photos.size();i++){
            vg= (ViewGroup) getLayoutInflater().inflate(R.layout.linear_item_point,null);
            if(index==i){
                vg.getChildAt(0).setSelected(true);
            }else {
                vg.getChildAt(0).setSelected(false);
            }
            photoHint.addView(vg);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Redraws the dots on every page change so the highlight follows the visible photo.
        refresh(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt image views. The page object returned is the view itself, which is why
     * isViewFromObject is a plain identity check.
     */
    public class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached from the container and stays in images, so instantiateItem
            // can add the same instance again when the page comes back.
            container.removeView(images.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(images.get(position), 0);
            return images.get(position);
        }
    }

}
