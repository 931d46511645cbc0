/*
 * Runs the app's main screen. When bound, it tries to sign the stored user back in, checks for a
 * newer app version, and caches address areas and second-level menus. It then fills a sliding side
 * menu, a title bar, an ad carousel and a four-tab fragment pager. Server replies arrive
 * asynchronously through Api.get(BuyAsk.class) and are mostly written to Sqlite. Ads are drawn
 * twice: first from cached rows with code 1, then again when the fresh list arrives. Sign-in state
 * is kept in Splite and the Sign table, and signOut clears both.
 */
package com.video.buy.ui;

import abs.data.Splite;
import abs.data.Sqlite;
import abs.data.sql.select.Execute;
import abs.ui.AbsUI;
import abs.ui.adapter.AbsRAdapter;
import abs.ui.adapter.ItemHolder;
import abs.util.LG;
import abs.util.Util;
import abs.widget.Dialog;
import abs.widget.Titlebar;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.lecloud.common.cde.LeCloud;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Abs;
import com.video.buy.data.Ad;
import com.video.buy.data.Address;
import com.video.buy.data.AddressArea;
import com.video.buy.data.Coupon;
import com.video.buy.data.MainMenu;
import com.video.buy.data.Message;
import com.video.buy.data.MineFocusGoods;
import com.video.buy.data.MineFocusVideo;
import com.video.buy.data.MineLookGoods;
import com.video.buy.data.MineLookVideo;
import com.video.buy.data.MineOrder;
import com.video.buy.data.PromoteGift;
import com.video.buy.data.PromoteRule;
import com.video.buy.data.SecondMenu;
import com.video.buy.data.Sign;
import com.video.buy.data.Update;
import com.video.buy.data.UserDetail;
import com.video.buy.util.Api;
import com.video.buy.util.AskBack;
import com.video.buy.util.UpdateSoftUtil;
import com.video.buy.view.DragTopLayout;
import com.video.buy.view.FMPagerAdapter;
import com.video.buy.view.slider.SliderLayout;
import com.video.buy.view.slider.SliderTypes.BaseSliderView;
import com.video.buy.view.slider.SliderTypes.TextSliderView;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Also listens for page changes on the tab strip and for clicks on side-menu rows.
 */
public class MainUI extends AbsUI implements ViewPager.OnPageChangeListener, AbsRAdapter.ItemClickInvoke<MainMenu> {

    /**
     * Filled by ButterKnife.bind in bindUIValue, so these fields are null before that call.
     */
    @Bind(R.id.main_slide) SlidingPaneLayout mainSlide;
    @Bind(R.id.main_menu_top) ImageView mainMenuTop;
    @Bind(R.id.main_menu) RecyclerView mainMenu;
    @Bind(R.id.main_title) Titlebar mainTitle;
    @Bind(R.id.main_content) LinearLayout mainContent;
    @Bind(R.id.main_ad) SliderLayout mainAd;
    @Bind(R.id.main_fm_pager) ViewPager mainFmPager;
    @Bind(R.id.main_fm_tab) SmartTabLayout mainFmTab;
    @Bind(R.id.main_drag_top) DragTopLayout mainDaraTop;

    private MenuAdapter menuAdapter;
    /**
     * Kept so onPageSelected can fetch the fragment at index 0.
     */
    private FMPagerAdapter fmAdapter;
    /**
     * The title bar is configured directly in bindUIValue through mainTitle.bindValue.
     */
    @Override public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {return null;}

    /**
     * The title bar's back icon opens the side menu pane instead of leaving the screen.
     */
    @Override public void onBackClick() {
        mainSlide.openPane();
    }

    /**
     * The search icon on the title bar's menu slot opens ClassifiUI.
     */
    @Override public void onMenuClick() {
        Intent intent = new Intent(this, ClassifiUI.class);
        startActivity(intent);
    }

    @Override public int bindUILayout() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        return R.layout.ui_main;
    }

    /**
     * ButterKnife.bind must come first, because every later step here reads bound view fields. The
     * three requests started next run in the background and do not wait on one another.
     */
    @Override public void bindUIValue(Bundle bundle) {
        ButterKnife.bind(this);
        LeCloud.init(this);
        autoSign();
        checkUpdate();
        initCities();
        // The side pane moves with a parallax of 100 dp, converted to pixels for the current
        // screen.
        mainSlide.setParallaxDistance(Util.dip2px(100f));
        mainTitle.bindValue(new Titlebar.TitleBuilder(this).title(R.string.app_name).menuDrawable(R.drawable.main_search).backDrawable(R.drawable.main_enter));
        mainTitle.setOnTitleBarListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mainMenu.setLayoutManager(manager);
        // The adapter gets a Sqlite query over MainMenu rather than a ready list, so rows come
        // from whatever menus are cached.
        menuAdapter = new MenuAdapter(this, manager, Sqlite.select(MainMenu.class).build());
        menuAdapter.bindItemClick(this);
        mainMenu.setAdapter(menuAdapter);

        // Four tabs are built, and index 0 must stay MainVideoFM because onPageSelected casts
        // getItem(0) to that type.
        mainFmPager.setAdapter(fmAdapter = new FMPagerAdapter.Builder(this).add(R.string.main_video, MainVideoFM.class).add(R.string.main_kill, MainKillFM.class).add(R.string.main_activity, MainActivityFM.class).add(R.string.main_welfare, MainWelfareFM.class).build());
        mainFmTab.setViewPager(mainFmPager);
        // The limit of 5 exceeds the four pages, so every tab fragment stays alive once created.
        mainFmPager.setOffscreenPageLimit(5);
        mainFmTab.setOnPageChangeListener(this);
        initSecondMenu();
        // Cached ads appear at once; initAd replaces them if the server answers.
        bindAd(Sqlite.select(Ad.class).where("code = 1").list());
        initAd();
        JPushInterface.resumePush(this);
        // The push alias is the stored user id, or the device IMEI when no id is stored.
        JPushInterface.setAlias(getApplicationContext(), Util.isEmpty(Splite.getUID()) ? Util.getImei() : Splite.getUID(), null);
    }

    public void initAd() {
        // Asks for ads of code "1". On failure nothing happens and the cached slides stay on
        // screen.
        Api.get(BuyAsk.class).ads("1").enqueue(new Callback<Abl<List<Ad>>>() {
            @Override public void onResponse(Response<Abl<List<Ad>>> response, Retrofit retrofit) {
                if (Util.success(response)) {
                    for (Ad ad : response.body().data()) {
                        // Each ad is tagged with code 1 so that the cache query used when the
                        // screen is bound finds it next time.
                        ad.code = "1";
                    }
                    Sqlite.insert(response.body().data(), "code = 1");
                    bindAd(response.body().data());
                }
            }

            @Override public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Rebuilds the carousel with one slide per ad. The carousel's period is the interval of the
     * last ad whose interval parses as an integer, or 4 s if none does. For intervals "3", "x",
     * "5" the period is 5000 ms; for "3", "x" it is 3000 ms; for an empty list it is 4000 ms.
     */
    public void bindAd(List<Ad> list) {
        mainAd.removeAllSliders();
        int time = 4;
        for(int i = 0; i < list.size(); i++) {
            // Declared final so the click listener below keeps this slide's own ad.
            final Ad ad = list.get(i);
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView.image(ad.imgBig);
            mainAd.addSlider(textSliderView);
            try {
                time = Integer.parseInt(ad.interval);
            } catch (Exception e) {

            }
            textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override public void onSliderClick(BaseSliderView slider) {
                    // Only ads of type "url" open a web page, and they open it with an empty
                    // title. Every click, whatever its type, is reported back with the ad's
                    // backParam.
                    if ("url".equals(ad.type)) {
                        Intent intent = new Intent(MainUI.this, WebUI.class);
                        intent.putExtra("web:title", "");
                        intent.putExtra("web:url", ad.url);
                        startActivity(intent);
                    }
                    Api.get(BuyAsk.class).adClick(ad.backParam).enqueue(new AskBack<Abs>() {
                        @Override
                        public void response(Abs data) {

                        }
                    });
                }
            });
        }
        mainAd.setDuration(time * 1000);
    }

    /**
     * main_menu_home only closes the side pane and returns without starting anything. main_focus
     * leads to SignInUI when the user is not signed in.
     */
    @OnClick({R.id.main_profile, R.id.main_focus, R.id.main_menu_home})
    void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.main_menu_home: mainSlide.closePane(); return;
            case R.id.main_profile: intent.setClass(this, MineUI.class); break;
            case R.id.main_focus: if (Splite.isSign()) intent.setClass(this, MineFocusUI.class); else intent.setClass(this, SignInUI.class);break;
        }
        startActivity(intent);
    }

    /**
     * Looked up lazily on the first page change and reused afterwards.
     */
    private MainVideoFM mainVideoFM;

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    /**
     * Selecting the first tab resumes the video fragment, restores the normal tab colours and
     * expands the drag-top header. Any other tab pauses the video, switches to the white style and
     * collapses the header, but only while the ad view is not GONE. setViewPager is called again
     * after each colour change so that the tabs are rebuilt with the new default text colour.
     */
    @Override public void onPageSelected(int position) {
        if (mainVideoFM == null) mainVideoFM = (MainVideoFM) fmAdapter.getItem(0);
        if (position == 0) {
            mainVideoFM.resume();
            mainFmTab.setDefaultTabTextColor(getResources().getColorStateList(R.color.main_menu));
            mainFmTab.setBackgroundResource(R.drawable.main_menu_bg_normal);
            mainFmTab.setViewPager(mainFmPager);
            mainDaraTop.openTopView();
        } else {
            if (mainAd.getVisibility() != View.GONE) {
                mainVideoFM.pause();
                mainFmTab.setDefaultTabTextColor(getResources().getColorStateList(R.color.main_menu_2));
                mainFmTab.setBackgroundColor(getResources().getColor(R.color.white));
                mainFmTab.setViewPager(mainFmPager);
                mainDaraTop.closeTopView();
            }
        }
    }

    /**
     * True while the first (video) tab is the current page.
     */
    public boolean isVideo() {
        return mainFmPager.getCurrentItem() == 0;
    }

    @Override public void onPageScrollStateChanged(int state) {}

    /**
     * Long and short clicks are handled alike: the pane closes and GoodsFirstUI opens for the
     * chosen menu's name and id, marked "fid".
     */
    @Override public void itemClick(View view, MainMenu mainMenu, int position, boolean longClick) {
        mainSlide.closePane();
        Intent intent = new Intent(this, GoodsFirstUI.class);
        intent.putExtra("intent:title", mainMenu.name);
        intent.putExtra("intent:id", mainMenu.id);
        intent.putExtra("intent:other", "fid");
        startActivity(intent);
    }

    /**
     * Fetches the menus under parent "0" and stores them with the condition "sId != '-1'"; nothing
     * is shown here and failures are ignored.
     */
    public void initSecondMenu() {
        Api.get(BuyAsk.class).secondMenu("0").enqueue(new AskBack<Abl<List<SecondMenu>>>() {
            @Override
            public void response(Abl<List<SecondMenu>> data) {
                if (data.success()) {
                    Sqlite.insert(data.data(), "sId != '-1'");
                }
            }
        });
    }

    /**
     * Each side-menu row shows the menu name and a thumbnail loaded by Glide, tied to this
     * activity's lifecycle.
     */
    public class MenuAdapter extends AbsRAdapter<MainMenu> {

        public MenuAdapter(Context context, RecyclerView.LayoutManager layoutManager) {
            super(context, layoutManager);
        }

        public MenuAdapter(Context context, RecyclerView.LayoutManager layoutManager, Execute<MainMenu> execute) {
            super(context, layoutManager, execute);
        }

        @Override public int bindItemLayout(int viewType) {
            return R.layout.list_item_main_menu;
        }

        @Override
        public void bindItemValue(ItemHolder itemHolder, MainMenu item) {
            TextView name = itemHolder.getView(R.id.item_name);
            name.setText(item.name);
            ImageView thumb = itemHolder.getView(R.id.item_thumb);
            Glide.with(MainUI.this).load(item.thumb).into(thumb);
        }
    }

    /**
     * Releases the player library that bindUIValue initialised.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LeCloud.destory();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the latest version info and compares it with the installed version. When the
     * server's clientVer is newer, a dialog is shown. If forceUpdate is "Y", the left button
     * closes this screen and the right one dismisses the dialog and downloads. Otherwise either
     * button dismisses the dialog, and only the right one downloads. Any exception while handling
     * the reply is swallowed, so no dialog appears.
     */
    public void checkUpdate() {
        Api.get(BuyAsk.class).checkUpdate().enqueue(new Callback<Abs<Update>>() {
            @Override
            public void onResponse(final Response<Abs<Update>> response, Retrofit retrofit) {
                try {
                    if (Util.success(response)) {
                        // Only logs the comparison result; the same comparison runs again on the
                        // next line.
                        LG.e("xl" + checkUpdate(response.body().data().clientVer));
                        if (checkUpdate(response.body().data().clientVer)) {
                            if ("Y".equals(response.body().data().forceUpdate)) {
                                Dialog.with(MainUI.this)
                                        .title("发现新版本")
                                        .message(response.body().data().updateContent)
                                        .button("取消", "升级", new Dialog.OnButtonClick() {
                                            @Override
                                            public void onClick(Dialog.View view, boolean isLeftButton) {
                                                if (isLeftButton) MainUI.this.finish();
                                                else {
                                                    view.dismiss();
                                                    update(response.body().data().clientUrl);
                                                }
                                            }
                                        }).show();
                            } else {
                                Dialog.with(MainUI.this)
                                        .title("发现新版本")
                                        .message(response.body().data().updateContent)
                                        .button("取消", "升级", new Dialog.OnButtonClick() {
                                            @Override
                                            public void onClick(Dialog.View view, boolean isLeftButton) {
                                                view.dismiss();
                                                if (!isLeftButton) {
                                                    update(response.body().data().clientUrl);
                                                }
                                            }
                                        }).show();
                            }
                        }
                    }
                } catch (Exception e) {}
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
    /**
     * Compares major, minor and patch as integers, so remote "1.10.0" against installed "1.9.3"
     * gives true (10 > 9), where comparing strings would not. Equal or older versions give false.
     * A comparison that needs a part that is missing or not a number ends in the catch and returns
     * false. For example, "1.2" against "1.2.0" fails on remote[2]. "2.0" against "1.9.9" still
     * returns true, because the major part decides before index 2 is read.
     */
    public boolean checkUpdate(String remoteVer) {
        try {
            String[] remote = remoteVer.split("\\.");
            String[] installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionName.split("\\.");
            if (Integer.parseInt(remote[0]) > Integer.parseInt(installed[0])) return true;
            else if ((Integer.parseInt(remote[0]) == Integer.parseInt(installed[0])) && (Integer.parseInt(remote[1]) > Integer.parseInt(installed[1]))) return true;
            else if ((Integer.parseInt(remote[0]) == Integer.parseInt(installed[0])) && (Integer.parseInt(remote[1]) == Integer.parseInt(installed[1])) && (Integer.parseInt(remote[2]) > Integer.parseInt(installed[2]))) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Starts the APK download and tells the user to follow its progress in the notification bar.
     */
    public void update(String url) {
        UpdateSoftUtil update = new UpdateSoftUtil(this, url);
        update.downLoadApk();
        Util.toast("请在通知栏查看进度");
    }

    /**
     * Does nothing unless a Sign row is cached. With an openId it signs in again through the
     * third-party route and re-saves the result through signInSuccess. Without one it only checks
     * the stored session by asking for user details. In both cases, a reply that arrives but
     * reports failure signs the user out and shows a toast. A network failure leaves the stored
     * state as it is.
     */
    public void autoSign() {
        final Sign sign = Sqlite.select(Sign.class).get();
        if (sign != null) {
            if (!Util.isEmpty(sign.openId)) {
                Api.get(BuyAsk.class).otherSignIn(sign.openId).enqueue(new Callback<Abs<Sign>>() {
                    @Override
                    public void onResponse(Response<Abs<Sign>> response, Retrofit retrofit) {
                        // askSuccess checks that a reply came back; body().success() checks the
                        // server's own verdict.
                        if (Util.askSuccess(response)) {
                            if (response.body().success()) {
                                LG.e("自动登录成功");
                                signInSuccess(response.body().data(), sign.openId, sign.userName, sign.userPwd);
                            } else { signOut(); Util.toast("自动登录失败"); }
                        }
                    }
                    @Override
                    public void onFailure(Throwable t) {}
                });
            } else {
                // no password is kept: the stored token stands unless the server no longer takes it
                Api.get(BuyAsk.class).userDetail().enqueue(new Callback<Abs<UserDetail>>() {
                    @Override
                    public void onResponse(Response<Abs<UserDetail>> response, Retrofit retrofit) {
                        if (Util.askSuccess(response)) {
                            if (response.body().success()) {
                                LG.e("自动登录成功");
                            } else { signOut(); Util.toast("自动登录失败"); }
                        }
                    }
                    @Override
                    public void onFailure(Throwable t) {}
                });
            }
        }
    }
    /**
     * An empty openId marks a phone-and-password sign-in, which stores the password and phone
     * number. Otherwise only the openId is kept. Either way the Sign row, user id, name and token
     * are then saved so later requests and screens can read them.
     */
    public void signInSuccess(Sign sign, String openId, String userTel, String password) {
        if (Util.isEmpty(openId)) {
            sign.userPwd = password;
            sign.userTel = userTel;
            Splite.put("key:user_tel", sign.userTel);
        } else {
            sign.openId = openId;
        }

        Sqlite.insert(sign, "");
        Splite.setUID(sign.userId);
        Splite.put("key:user_name", sign.userName);
        Splite.put("key:token", sign.tokenId);
    }
    /**
     * The push alias is set while the user id is still stored, because the preferences are cleared
     * on the next line. After that, every cached table tied to the user is emptied.
     */
    public void signOut() {
        JPushInterface.setAlias(getApplicationContext(), Util.isEmpty(Splite.getUID()) ? Util.getImei() : Splite.getUID(), null);
        Splite.get(this).clear();
        Sqlite.delete(Sign.class);
        Sqlite.delete(MineLookGoods.class);
        Sqlite.delete(MineLookVideo.class);
        Sqlite.delete(MineFocusGoods.class);
        Sqlite.delete(MineFocusVideo.class);
        Sqlite.delete(MineOrder.class);
        Sqlite.delete(PromoteRule.class);
        Sqlite.delete(PromoteGift.class);
        Sqlite.delete(Message.class);
        Sqlite.delete(Address.class);
        Sqlite.delete(Coupon.class);
    }

    /**
     * Caches the address area list; failures are ignored and leave any earlier cache.
     */
    public void initCities() {
        Api.get(BuyAsk.class).addressArea().enqueue(new Callback<Abl<List<AddressArea>>>() {
            @Override public void onResponse(Response<Abl<List<AddressArea>>> response, Retrofit retrofit) {
                if (Util.success(response)) {
                    Sqlite.insert(response.body().data(), "");
                }
            }
            @Override public void onFailure(Throwable t) {}
        });
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows it.
     */
    private long exitTime = 0;

    /**
     * Back first dismisses an open dialog. Otherwise a second press within 2000 ms finishes the
     * screen. For a press at 10000 ms and another at 11500 ms, the gap is 1500 ms, so the screen
     * finishes; a second press at 12500 ms would only show the hint again. Back is consumed either
     * way, and other keys go to the base class.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (Dialog.isShow(this)) Dialog.dismiss(this);
            else {
                long currentTime = System.currentTimeMillis();
                if ((currentTime - exitTime) >= 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    exitTime = currentTime;
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
