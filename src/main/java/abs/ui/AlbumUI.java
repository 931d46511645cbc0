package abs.ui;

import abs.R;
import abs.ui.adapter.AbsBAdapter;
import abs.util.Bitmaps;
import abs.util.Util;
import abs.widget.Titlebar;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Image picker over the device's images, newest first. Extras: select_count_mode (0 single, 1
 * multiple), max_select_count, show_camera (a first cell that takes a photo). Returns RESULT_OK
 * with the picked file paths in select_result: at once in single mode, on the titlebar's done
 * button in multiple mode.
 */
public class AlbumUI extends AbsUI implements AdapterView.OnItemClickListener {
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0, MODE_MULTI = 1;
    private static final String CAMERA = "";
    private static final int REQUEST_CAMERA = 1;

    private final ArrayList<String> selected = new ArrayList<>();
    private AbsBAdapter<String> adapter;
    private int mode, max;

    @Override
    public int bindUILayout() {
        return R.layout.abs_album;
    }

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        return mode == MODE_MULTI ? builder.title(R.string.abs_album_title).menuText(R.string.abs_album_done).build()
                : builder.title(R.string.abs_album_title).build();
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        max = Math.max(1, getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9));
        List<String> images = new ArrayList<>();
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false)) images.add(CAMERA);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) images.add(cursor.getString(0));
            cursor.close();
        }
        adapter = new AbsBAdapter<String>(this) {
            @Override
            public int newItemView(int position) {
                return R.layout.abs_album_item;
            }

            @Override
            public void bindItemValue(Holder holder, String path) {
                CheckBox check = holder.getView(R.id.abs_album_check);
                if (CAMERA.equals(path)) {
                    holder.setImage(R.id.abs_album_image, R.drawable.abs_album_camera);
                    check.setVisibility(View.GONE);
                } else {
                    holder.setImage(R.id.abs_album_image, path);
                    check.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
                    check.setChecked(selected.contains(path));
                }
            }
        };
        adapter.data(images);
        GridView grid = (GridView) findViewById(R.id.abs_album_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        updateDone();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = adapter.getItem(position);
        if (CAMERA.equals(path)) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else if (mode == MODE_SINGLE) {
            selected.add(path);
            done();
        } else if (selected.remove(path) || selected.size() < max && selected.add(path)) {
            adapter.notifyDataSetChanged();
            updateDone();
        } else {
            Util.toast(getString(R.string.abs_album_max, max));
        }
    }

    private void updateDone() {
        if (mode == MODE_MULTI) setMenuText(getString(R.string.abs_album_done) + "(" + selected.size() + "/" + max + ")");
    }

    private void done() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, selected));
        finish();
    }

    @Override
    public void onMenuClick() {
        if (!selected.isEmpty()) done();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            String path = Bitmaps.bitmap2Temp((Bitmap) data.getExtras().get("data"));
            if (path != null) {
                selected.add(path);
                done();
            }
        }
    }
}
