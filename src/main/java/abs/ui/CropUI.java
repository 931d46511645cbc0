/*
 * Full-screen image cropper driven by intent extras. A positive crop width and height are
 * required, an optional ImageSource gives the first image, and the user can pick another image,
 * rotate in quarter turns, cancel or finish. Finishing asks the ZoomImageView for the crop, which
 * comes back through onCrop because this activity is registered as the callback in setCropSize. A
 * non-null bitmap is passed to Bitmaps.bitmap2Temp, and that value is returned to the caller with
 * RESULT_OK under CROP_BITMAP.
 */
package abs.ui;

import abs.R;
import abs.util.Bitmaps;
import abs.util.Util;
import abs.widget.Titlebar;
import abs.widget.zoom.ImageSource;
import abs.widget.zoom.ZoomImageView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

@SuppressWarnings("all")
public class CropUI extends AbsUI implements View.OnClickListener, ZoomImageView.OnCropImageCallback {
    /**
     * Intent extra keys: width and height are read as ints defaulting to 0, source as a Parcelable
     * ImageSource, and CROP_BITMAP names the result extra.
     */
    public static final String CROP_WIDTH = "crop:width";
    public static final String CROP_HEIGHT = "crop:height";
    public static final String CROP_BITMAP = "crop:bitmap";
    public static final String CROP_SOURCE = "crop:source";

    private ZoomImageView absCropZoomImage;
    private ImageView absCropCancel;
    private ImageView absCropChange;
    private ImageView absCropRotate;
    private ImageView absCropDone;
    private int cropWidth;
    private int cropHeight;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return null;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int bindUILayout() {
        return R.layout.abs_crop;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        cropWidth = getIntent().getIntExtra(CROP_WIDTH, 0);
        cropHeight = getIntent().getIntExtra(CROP_HEIGHT, 0);
        // Width is checked before height, so when both are missing only the width message appears;
        // on these paths no views are looked up or given listeners.
        if (cropWidth <= 0) {
            Util.toast("请传入剪切宽度");
            finish();
        } else if (cropHeight <= 0) {
            Util.toast("请传入剪切高度");
            finish();
        } else {
            absCropZoomImage = findViewById(R.id.abs_crop_zoom);
            absCropCancel = findViewById(R.id.abs_crop_cancel);
            absCropCancel.setOnClickListener(this);
            absCropChange = findViewById(R.id.abs_crop_change);
            absCropChange.setOnClickListener(this);
            absCropRotate = findViewById(R.id.abs_crop_rotate);
            absCropRotate.setOnClickListener(this);
            absCropDone = findViewById(R.id.abs_crop_done);
            absCropDone.setOnClickListener(this);

            absCropZoomImage.setTileBackgroundColor(Color.BLACK);
            absCropZoomImage.setDebug(true);
            absCropZoomImage.setCropSize(cropWidth, cropHeight, this);
            ImageSource source = getIntent().getParcelableExtra(CROP_SOURCE);
            if (source != null) {
                absCropZoomImage.setImage(source);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.abs_crop_change) {
            Intent diskIt = new Intent(Intent.ACTION_GET_CONTENT);
            diskIt.setType("image/*");
            // onActivityResult does not check request code 1; any successful result carrying data
            // replaces the image.
            startActivityForResult(diskIt, 1);
        } else if (v.getId() == R.id.abs_crop_rotate) {
            // Adds a quarter turn and wraps, e.g. 270 becomes 360 % 360 = 0.
            absCropZoomImage.setOrientation((absCropZoomImage.getOrientation() + 90) % 360);
        } else if (v.getId() == R.id.abs_crop_done) {
            absCropZoomImage.getCropImage();
        } else {
            // Cancel, and any other view using this listener, finishes without setting a result.
            finish();
        }
    }

    @Override
    public void onCrop(Bitmap bitmap) {
        // A failed crop only shows a toast and leaves the activity open.
        if (bitmap == null) {
            Util.toast("裁剪图片失败");
        } else {
            Intent intent = new Intent();
            absCropZoomImage.recycle();
            intent.putExtra(CROP_BITMAP, Bitmaps.bitmap2Temp(bitmap));
            setResult(RESULT_OK, intent);
            System.gc();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            absCropZoomImage.setImage(ImageSource.uri(data.getData()));
        }
    }
}
