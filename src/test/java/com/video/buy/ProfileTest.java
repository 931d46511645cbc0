/*
 * Exercises the profile screen against the server: it must show the user who is signed in now, and
 * it must let the avatar, nickname, sex and birthday be edited. Screens opened for a result are
 * created with forResult and answered back with answer or receiveResult. The edits only reach the
 * server when the user leaves, so the test checks them with detail() after back.
 */
package com.video.buy;

import abs.ui.AlbumUI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.video.buy.data.UserDetail;
import com.video.buy.ui.EditInputUI;
import com.video.buy.ui.MineUI;
import com.video.buy.ui.ProfileUI;
import com.video.buy.util.Api;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static com.video.buy.AccountTest.answer;
import static com.video.buy.AccountTest.click;
import static com.video.buy.AccountTest.forResult;
import static com.video.buy.AccountTest.tel;
import static com.video.buy.AccountTest.text;
import static com.video.buy.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile: this user's details, avatar through the album and crop, nickname, sex, birthday, saved on back. */
public class ProfileTest extends AppTest {

    /**
     * Sets Butterknife's shared static debounce flag back to true, so a click left pending by an
     * earlier test cannot swallow the first tap here.
     */
    @Before public void clicksOn() throws Exception {
        set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    static UserDetail detail() throws Exception {
        return Api.get(BuyAsk.class).userDetail().execute().body().data();
    }

    /** Picks on the popup's wheels and taps 确定. */
    void pick(int... values) {
        // The popup's content has two children: child 0 is a bar whose second child is the confirm
        // button, and child 1 holds one NumberPicker per wheel, filled in order from values.
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        ViewGroup root = (ViewGroup) p.getContentView(), wheels = (ViewGroup) root.getChildAt(1);
        for (int i = 0; i < values.length; i++) ((NumberPicker) wheels.getChildAt(i)).setValue(values[i]);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        // Runs what the confirm click posted, so the screen text is updated before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void profileShowsTheSignedInUserNotThePreviousOne() throws Exception {
        String a = tel(), b = tel();
        signIn(a);
        ProfileUI first = open(ProfileUI.class, null);
        await(() -> a.equals(text(first, R.id.profile_name)));
        // Clears the stored user id between the two sign-ins, so the second screen has to load
        // user b rather than keep user a.
        abs.data.Splite.setUID("");
        signIn(b);
        ProfileUI second = open(ProfileUI.class, null);
        await(() -> b.equals(text(second, R.id.profile_name)));
        assertFalse(second.isFinishing());
    }

    @Test public void profileEditsAreSavedOnBack() throws Exception {
        signIn(tel());
        String head = detail().headPic;
        MineUI mine = open(MineUI.class, null);
        click(mine, R.id.mine_address);
        ProfileUI ui = follow(ProfileUI.class);
        await(() -> text(ui, R.id.profile_nickname).length() > 0);

        click(ui, R.id.profile_thumb_frame);
        AlbumUI album = forResult(ui, AlbumUI.class);
        GridView grid = album.findViewById(abs.R.id.abs_album_grid);
        // Item 0 of the album grid opens the camera, as the next assertion checks.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // A 120×90 bitmap in the "data" extra plays the camera's answer. answer then passes the
        // album's result to the profile, which starts a crop.
        shadowOf(album).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        answer(album, ui);
        ShadowActivity.IntentForResult crop = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop returns a 70×70 bitmap, and the profile uploads it, which the toast confirms.
        shadowOf(ui).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888)));
        await(() -> "上传图片成功".equals(AccountTest.toast()));

        click(ui, R.id.profile_nickname_frame);
        EditInputUI input = forResult(ui, EditInputUI.class);
        type(input, R.id.edit_input, "");
        // With empty input the title-bar menu stays disabled, so a blank nickname cannot be
        // submitted.
        assertFalse(input.findViewById(abs.R.id.abs_titlebar_menu).isEnabled());
        type(input, R.id.edit_input, "小明");
        click(input, abs.R.id.abs_titlebar_menu);
        answer(input, ui);
        assertEquals("小明", text(ui, R.id.profile_nickname));

        click(ui, R.id.profile_sex_frame);
        // Wheel value 1 shows 女 here and is saved as sex "1".
        pick(1);
        assertEquals("女", text(ui, R.id.profile_sex));
        click(ui, R.id.profile_birthday_frame);
        // Month and day come out zero-padded: 3 and 5 become 03 and 05.
        pick(1990, 3, 5);
        assertEquals("1990年03月05日", text(ui, R.id.profile_birthday));

        shot(ui, "j6-profile");
        ui.onBackPressed();
        await(ui::isFinishing);
        UserDetail d = detail();
        assertEquals("小明", d.nickName);
        assertEquals("1", d.sex);
        assertEquals("1990年03月05日", d.birthday);
        // The upload gave the user a new picture address under "/files/", so it must differ from
        // the one read before.
        assertNotEquals(head, d.headPic);
        assertTrue(d.headPic.contains("/files/"));
    }
}
