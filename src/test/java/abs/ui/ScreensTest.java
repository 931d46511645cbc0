/*
 * Robolectric tests for the base activity and the library screens: the titlebar's network state,
 * dialog variants, the crash screen, the crop screen and the image album. Screen is a minimal
 * AbsUI on the album layout. Helpers build it, push a connectivity state by broadcast, and find
 * views by id. The album tests register Images as the media store provider so the album lists
 * three fixed paths. Each album is opened with its selection mode, maximum count and camera flag
 * as intent extras.
 */
package abs.ui;

import abs.LibTest;
import abs.R;
import abs.util.Crash;
import abs.util.Util;
import abs.widget.Dialog;
import abs.widget.LoadingView;
import abs.widget.Titlebar;
import abs.widget.zoom.ImageSource;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends LibTest {
    /**
     * Smallest concrete AbsUI: a layout, a title and nothing to bind, which is enough to exercise
     * the titlebar and dialogs.
     */
    public static class Screen extends AbsUI {
        @Override
        public int bindUILayout() {
            return R.layout.abs_album;
        }

        @Override
        public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder tb) {
            return tb.title("Screen").build();
        }

        @Override
        public void bindUIValue(Bundle savedInstanceState) {
        }
    }

    private Screen screen() {
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    /**
     * Sets the shadow connectivity manager's active network, then sends the connectivity broadcast
     * and idles so receivers have updated the screen before the caller asserts; passing null means
     * no network.
     */
    private static void network(Activity ui, NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) ui.getSystemService(ui.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        ui.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    @Test
    public void titlebarFollowsNetwork() {
        Screen ui = screen();
        TextView title = ui.getTitlebar().getTitleView();
        assertTrue(ui.hasTitlebar());
        ui.setTitle("Detail");
        // With no network the title shows the no-network string in place of the set title, and
        // tapping it opens system settings.
        network(ui, null);
        assertFalse(ui.isHasNetwork());
        assertEquals(ui.getString(R.string.abs_no_network), title.getText().toString());
        title.performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(ui).getNextStartedActivity().getAction());
        // A connected wifi network restores the title set before it, and the screen reports the
        // network as fast.
        network(ui, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(ui.isHasNetwork() && ui.isFast());
        assertEquals("Detail", title.getText().toString());

        // a custom title replaces the one before it, also when the same view comes again
        TextView first = new TextView(ui), second = new TextView(ui);
        for (TextView custom : Arrays.asList(first, second, second))
            ui.getTitlebar().bindValue(new Titlebar.TitleBuilder(ui).title(custom).build());
        assertNull(first.getParent());
        assertEquals(ui.getTitlebar(), second.getParent());
    }

    /**
     * Unchecked cast to whatever type the caller assigns; a wrong type fails with
     * ClassCastException at the call site.
     */
    private static <T extends View> T find(Activity ui, int id) {
        return (T) ui.findViewById(id);
    }

    @Test
    public void dialogKinds() {
        Screen ui = screen();
        final List<Boolean> clicks = new ArrayList<>();
        Dialog.with(ui).title("T").message("M").button("No", "Yes", new Dialog.OnButtonClick() {
            @Override
            public void onClick(Dialog.View v, boolean cancel) {
                // Confirm reports cancel as false, as the assertion after the click shows; this
                // listener also closes the dialog itself.
                clicks.add(cancel);
                v.dismiss();
            }
        }).show();
        assertTrue(Dialog.isShow(ui));
        assertEquals("M", ((TextView) find(ui, R.id.abs_dialog_message)).getText().toString());
        ((Button) find(ui, R.id.abs_dialog_button_sure)).performClick();
        assertEquals(Arrays.asList(false), clicks);
        assertFalse(Dialog.isShow(ui));

        final List<String> picked = new ArrayList<>();
        Dialog.with(ui).title("Pick").list(Arrays.asList("a", "b"), new Dialog.StringAdapter() {
            @Override
            public void itemClick(String data, int position) {
                picked.add(data);
            }
        }).show();
        GridView grid = find(ui, R.id.abs_dialog_grid);
        grid.measure(0, 0);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicks position 1, so the callback receives "b".
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        assertEquals(Arrays.asList("b"), picked);
        Dialog.dismiss(ui);

        TextView custom = new TextView(ui);
        Dialog.with(ui).title("C").custom(custom).show();
        // The custom view is expected as the third child of the panel that holds the title.
        assertEquals(custom, ((ViewGroup) find(ui, R.id.abs_dialog_title).getParent()).getChildAt(2));
        ((View) custom.getParent().getParent()).performClick(); // the mask cancels
        assertFalse(Dialog.isShow(ui));

        // Loading reuses the same panel; its third child is a LoadingView instead of custom
        // content.
        Dialog.with(ui).loading();
        View mask = ((View) find(ui, R.id.abs_dialog_title).getParent().getParent());
        assertTrue(((ViewGroup) find(ui, R.id.abs_dialog_title).getParent()).getChildAt(2) instanceof LoadingView);
        mask.performClick(); // loading cannot be cancelled
        assertTrue(Dialog.isShow(ui));

        // the result shown in its place: full size, its one label on the confirm button, cancelable again
        Dialog.with(ui).title("Done").message("Saved").button("", "OK", new Dialog.OnButtonClick() {
            @Override
            public void onClick(Dialog.View v, boolean cancel) {
                clicks.add(cancel);
            }
        }).show();
        View panel = (View) find(ui, R.id.abs_dialog_title).getParent();
        mask.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mask.layout(0, 0, 480, 800);
        // Width trace: 480 pixels less a 40 dip margin on each side, converted with Util.dip2px.
        assertEquals(480 - 2 * Util.dip2px(40), panel.getWidth());
        Button sure = find(ui, R.id.abs_dialog_button_sure);
        // With an empty cancel label only the confirm button is shown.
        assertTrue(sure.isShown() && !find(ui, R.id.abs_dialog_button_cancel).isShown());
        assertEquals("OK", sure.getText().toString());
        sure.performClick();
        // This listener does not dismiss, so the dialog stays open after confirm, and the mask
        // click is what closes it.
        assertEquals(Arrays.asList(false, false), clicks);
        mask.performClick();
        assertFalse(Dialog.isShow(ui));
    }

    @Test
    public void crashOpensCrashUIWhichRestarts() throws Exception {
        Thread t = new Thread();
        // Calling the installed default handler directly, with a new thread that is never started,
        // simulates an uncaught crash without ending the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(t, new IllegalStateException("boom"));
        // The crash handler is expected to start CrashUI with the error details in the intent.
        Intent crash = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashUI.class.getName(), crash.getComponent().getClassName());
        CrashUI ui = Robolectric.buildActivity(CrashUI.class, crash).setup().get();
        assertTrue(Crash.getAllErrorDetailsFromIntent(ui, crash).contains("boom"));
        Button more = find(ui, R.id.abs_crash_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        Button restart = find(ui, R.id.abs_crash_restart);
        // The button label depends on whether the intent names a restart activity: close if it
        // names none, restart if it does.
        assertEquals(Crash.getRestartUIClassFromIntent(crash) == null ? ui.getString(R.string.abs_crash_close)
                : ui.getString(R.string.abs_crash_restart), restart.getText().toString());
        restart.performClick();
        assertTrue(ui.isFinishing());
    }

    @Test
    public void cropReturnsFramedImageAtCropSize() throws Exception {
        File src = new File(app.getCacheDir(), "src.png");
        FileOutputStream out = new FileOutputStream(src);
        // A blank 400×300 PNG as the source; the crop asks for 120×80 output.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent it = new Intent(app, CropUI.class).putExtra(CropUI.CROP_WIDTH, 120).putExtra(CropUI.CROP_HEIGHT, 80)
                .putExtra(CropUI.CROP_SOURCE, ImageSource.uri(Uri.fromFile(src)));
        ActivityController<CropUI> c = Robolectric.buildActivity(CropUI.class, it).setup().visible();
        CropUI ui = c.get();
        View zoom = find(ui, R.id.abs_crop_zoom);
        // Gives the zoom view fixed bounds of 480×800 before the rotate and done clicks.
        zoom.layout(0, 0, 480, 800);
        find(ui, R.id.abs_crop_rotate).performClick();
        find(ui, R.id.abs_crop_done).performClick();
        assertTrue(ui.isFinishing());
        String path = shadowOf(ui).getResultIntent().getStringExtra(CropUI.CROP_BITMAP);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the bounds are decoded: the saved file must have the requested crop size even after
        // a rotation.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        assertEquals(120, o.outWidth);
        assertEquals(80, o.outHeight);

        // without a crop size the screen closes
        assertTrue(Robolectric.buildActivity(CropUI.class, new Intent(app, CropUI.class)).setup().get().isFinishing());
    }

    /**
     * Content provider that answers every query with the same three image paths in the DATA
     * column, whatever the uri, projection or selection; the write methods change nothing.
     */
    public static class Images extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : new String[]{"/img/1.jpg", "/img/2.jpg", "/img/3.jpg"}) c.addRow(new Object[]{path});
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private AlbumUI album(int mode, int max, boolean camera) {
        // Registered under the media store authority so the album's image query reaches Images.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        Intent it = new Intent(app, AlbumUI.class).putExtra("select_count_mode", mode).putExtra("max_select_count", max)
                .putExtra("show_camera", camera);
        return Robolectric.buildActivity(AlbumUI.class, it).setup().visible().get();
    }

    /**
     * Builds the item view for the position and clicks it through the grid, the same way a user
     * tap reaches the item listener.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    @Test
    public void albumPicksImages() {
        AlbumUI multi = album(1, 2, false);
        GridView grid = find(multi, R.id.abs_album_grid);
        // Three cells, one per path from Images, and no camera cell.
        assertEquals(3, grid.getAdapter().getCount());
        tap(grid, 0);
        tap(grid, 2);
        tap(grid, 1); // over the maximum: ignored
        multi.onMenuClick();
        // The result keeps tap order: positions 0 and 2, which are the first and third paths.
        assertEquals(Arrays.asList("/img/1.jpg", "/img/3.jpg"), shadowOf(multi).getResultIntent().getStringArrayListExtra("select_result"));

        AlbumUI single = album(0, 1, true);
        grid = find(single, R.id.abs_album_grid);
        // Four cells: the camera comes first, then the three images, so grid position n shows
        // image n - 1.
        assertEquals(4, grid.getAdapter().getCount());
        tap(grid, 0);
        // Tapping the camera cell starts image capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(single).getNextStartedActivity().getAction());
        tap(grid, 2);
        // Position 2 is the second image; single mode finishes on the first pick.
        assertTrue(single.isFinishing());
        assertEquals(Arrays.asList("/img/2.jpg"), shadowOf(single).getResultIntent().getStringArrayListExtra("select_result"));
    }
}
