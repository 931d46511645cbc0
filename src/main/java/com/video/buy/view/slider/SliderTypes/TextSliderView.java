package com.video.buy.view.slider.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/** A slider page that shows its image filling the page. */
public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bindEventAndShow(image, image);
        return image;
    }
}
