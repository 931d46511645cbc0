/*
 * Drives the settings screen: it shows the image-cache size and a fixed version label, keeps the
 * Wi-Fi auto-play switch in Splite preferences, and sends taps on the bound rows through one
 * onClick switch. Clearing the cache is confirmed in a dialog, deletes Glide's disk cache on a
 * worker thread, and returns to the main thread through handler to toast and recompute the size.
 * Signing out resets the push alias, clears preferences and local tables, fires a sign-out request
 * and closes the screen. The version row fetches update info and, when checkUpdate(String) finds a
 * newer version, offers a download.
 */
package com.video.buy.ui;

import abs.data.Splite;
import abs.data.Sqlite;
import abs.ui.AbsUI;
import abs.util.Util;
import abs.widget.Dialog;
import abs.widget.Titlebar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.data.Address;
import com.video.buy.data.Coupon;
import com.video.buy.data.MineFocusGoods;
import com.video.buy.data.MineFocusVideo;
import com.video.buy.data.MineLookGoods;
import com.video.buy.data.MineLookVideo;
import com.video.buy.data.MineOrder;
import com.video.buy.data.PromoteGift;
import com.video.buy.data.PromoteRule;
import com.video.buy.data.Sign;
import com.video.buy.data.Update;
import com.video.buy.util.Api;
import com.video.buy.util.AskBack;
import com.video.buy.util.UpdateSoftUtil;
import com.video.buy.view.SwitchView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 设置界面
 */
public class SettingUI extends AbsUI {

    /**
     * DecimalFormat pattern with up to two decimals and trailing zeros dropped, so 1.5 prints as
     * "1.5" and 2.0 as "2".
     */
    private static final String SETTINGS_STRING_DECIMAL_FORMAT = "###.##";
    /**
     * These view fields are filled by the generated ViewBinder when bindUIValue calls
     * ButterKnife.bind, and are null before that.
     */
    @Bind(R.id.setting_wifi) SwitchView settingWifi;
    @Bind(R.id.setting_clear_size) TextView settingClearSize;
    @Bind(R.id.setting_clear) LinearLayout settingClear;
    @Bind(R.id.setting_comment) LinearLayout settingComment;

    @Bind(R.id.setting_about) LinearLayout settingAbout;
    @Bind(R.id.setting_version) TextView settingVersion;

    @Override public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        return builder.title("设置").build();
    }

    @Override public int bindUILayout() {
        return R.layout.ui_setting;
    }

    /**
     * Binding must come first because every following line touches a bound view. The cache size is
     * computed synchronously by walking Glide's photo cache directory on this thread.
     */
    @Override public void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        settingVersion.setText("v1.0.0");
        long size = getFolderSize(Glide.getPhotoCacheDir(SettingUI.this));
        settingClearSize.setText(formatFileSize(size));

        //WiFi下自动播放开关
        settingWifi.setOn(Splite.getBoolean("video_wifi_auto_play", true));
        // A missing key reads as true, so auto-play starts enabled. Each toggle is written at once
        // under the same key that seeds the switch.
        settingWifi.setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
            @Override public void onSwitchStateChange(boolean state) {
                Splite.put("video_wifi_auto_play", state);
            }
        });
    }

    /**
     * One handler serves the five rows wired by the ViewBinder, and the view id picks the action.
     */
    @OnClick({ R.id.setting_clear, R.id.setting_comment, R.id.setting_about, R.id.sign_out, R.id.setting_version_layout })
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_clear://清除缓存
                // The size is recomputed at tap time rather than read from the label, so an empty
                // cache goes straight to the toast with no dialog.
                long size = getFolderSize(Glide.getPhotoCacheDir(SettingUI.this));
                if (size > 0) {
                    Dialog.with(SettingUI.this).title("清除本地缓存").message(
                            getResources().getString(R.string.notify_clear_cache_part_1) + formatFileSize(size) + getResources()
                                    .getString(R.string.notify_clear_cache_part_2)).button("取消", "确定", new Dialog.OnButtonClick() {
                        // left is the first (cancel) button and only closes the dialog. The second
                        // button starts the background clear, which dismisses the dialog itself.
                        @Override public void onClick(Dialog.View v, boolean left) {
                            if (!left) {
                                clearCacheInBackground();
                            } else {
                                Dialog.dismiss(SettingUI.this);
                            }
                        }
                    }).show();
                } else {
                    Util.toast("当前没有缓存可以清理哦~");
                }
                break;
            case R.id.setting_comment://五星好评
                // When no installed app handles the market link, the tap does nothing instead of
                // letting startActivity throw ActivityNotFoundException.
                Intent intent = marketIntent(this);
                if (!noActivityFor(this, intent)) {
                    startActivity(intent);
                }
                break;
            case R.id.setting_about:
                startActivity(new Intent(this, AboutUI.class));
                break;
            case R.id.setting_version_layout:
                checkUpdate();
                break;
            case R.id.sign_out://退出登录
                // The alias is computed before the preferences are cleared below, so getUID still
                // returns the stored user id. With no stored id, the device IMEI is used instead.
                JPushInterface.setAlias(getApplicationContext(), Util.isEmpty(Splite.getUID()) ? Util.getImei() : Splite.getUID(), null);
                // Built while the user and token are still stored: the request carries them.
                retrofit.Call<Abs> signOut = Api.get(BuyAsk.class).signOut();
                Splite.get(SettingUI.this).clear();
                // Each account-related table is emptied, so nothing from the previous account
                // stays in local storage.
                Sqlite.delete(Sign.class);

                Sqlite.delete(MineLookGoods.class);
                Sqlite.delete(MineLookVideo.class);
                Sqlite.delete(MineFocusGoods.class);
                Sqlite.delete(MineFocusVideo.class);
                Sqlite.delete(MineOrder.class);
                Sqlite.delete(PromoteRule.class);
                Sqlite.delete(PromoteGift.class);
                Sqlite.delete(com.video.buy.data.Message.class);

                Sqlite.delete(Address.class);
                Sqlite.delete(Coupon.class);

                // The reply is ignored and the screen finishes without waiting for it; the local
                // data is already gone either way.
                signOut.enqueue(new AskBack<Abs>() {
                    @Override public void response(Abs data) {

                    }
                });

                finish();
                break;
        }
    }

    public static Intent marketIntent(Context context) {
        String pkg = context.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + pkg);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, such as an application
     * context.
     */
    public static void start(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 没有可以处理该Intent的Activity时返回true
     */
    public static boolean noActivityFor(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // GET_RESOLVED_FILTER only adds filter details to each result; the decision rests on
        // whether the list is null or empty.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (resolveInfos == null || resolveInfos.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Glide requires clearDiskCache to run off the main thread, hence the worker thread. The Glide
     * instance is fetched first, on the calling thread.
     */
    private void clearCacheInBackground() {
        Dialog.dismiss(this);
        final Glide glide = Glide.get(this);
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    glide.clearDiskCache();
                } catch (Exception ignored) {
                }
                // This message is sent whether or not the clear threw, so the success toast always
                // follows.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * The handler is created in a field initializer while the activity is built on the main
     * thread, so handleMessage runs there and may touch settingClearSize. Any message, whatever
     * its what value, triggers the toast and the size refresh.
     */
    Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Util.toast("清除成功");
            settingClearSize.setText(formatFileSize(getFolderSize(Glide.getPhotoCacheDir(SettingUI.this))));
        }
    };

    /**
     * Below 1 MB the value is shown in kilobytes, otherwise in megabytes, with the unit text taken
     * from string resources. Example: 1536 bytes is about 0.0015 MB, so it prints 1.5 plus the
     * kilobyte unit; 3,407,872 bytes is 3.25 MB and prints 3.25 plus the other unit.
     */
    public String formatFileSize(long bytes) {
        DecimalFormat df = new DecimalFormat(SETTINGS_STRING_DECIMAL_FORMAT);
        float megabytes = bytes / (1024.0f * 1024.0f);
        String formatted;
        if (megabytes < 1) {
            float kilobytes = bytes / 1024.0f;
            String fileSizeString = df.format(kilobytes);
            formatted = fileSizeString + getResources().getString(R.string.unit_kilobyte);
        } else {
            String fileSizeString = df.format(megabytes);
            formatted = fileSizeString + getResources().getString(R.string.unit_million);
        }
        return formatted;
    }

    /**
     * 获取文件夹大小
     *
     * @param file File实例
     * @return long
     */
    public long getFolderSize(File file) {
        long size = 0;
        if (!file.exists()) return 0;
        File[] fileList = file.listFiles();
        for (File child : fileList) {
            if (child.isDirectory()) {
                size = size + getFolderSize(child);
            } else {
                size = size + child.length();
            }
        }
        return size;
    }

    //返回键
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && Dialog.isShow(this)) {//dialog
            Dialog.dismiss(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs asynchronously, and the callback picks a forced or an optional prompt from forceUpdate.
     * Network failures and any exception while reading the body show nothing to the user.
     */
    public void checkUpdate() {
        Api.get(BuyAsk.class).checkUpdate().enqueue(new retrofit.Callback<Abs<Update>>() {
            @Override public void onResponse(final Response<Abs<Update>> result, Retrofit retrofit) {
                try {
                    if (Util.success(result)) {
                        if (checkUpdate(result.body().data().clientVer)) {
                            // Forced update: cancel closes this whole screen rather than just the
                            // dialog.
                            if ("Y".equals(result.body().data().forceUpdate)) {
                                Dialog.with(SettingUI.this)
                                        .title("发现新版本")
                                        .message(result.body().data().updateContent)
                                        .button("取消", "升级", new Dialog.OnButtonClick() {
                                            @Override public void onClick(Dialog.View v, boolean left) {
                                                if (left) {
                                                    finish();
                                                } else {
                                                    v.dismiss();
                                                    update(result.body().data().clientUrl);
                                                }
                                            }
                                        }).show();
                            } else {
                                Dialog.with(SettingUI.this)
                                        .title("发现新版本")
                                        .message(result.body().data().updateContent)
                                        .button("取消", "升级", new Dialog.OnButtonClick() {
                                            // Optional update: either button dismisses the dialog,
                                            // and only the second starts the download.
                                            @Override public void onClick(Dialog.View v, boolean left) {
                                                v.dismiss();
                                                if (!left) update(result.body().data().clientUrl);
                                            }
                                        }).show();
                            }
                        } else {
                            Util.toast("你已经是最新的版本了");
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Compares dotted versions part by part against the built-in 1.0.0 and returns true only when
     * upVer is strictly newer. Example: 1.2.0 has the same major and a larger minor, so true;
     * 1.0.0 and 0.9.9 give false. A value such as 1.0 reaches the missing third part and throws,
     * and null or non-numeric parts throw too; each is caught and yields false.
     */
    public boolean checkUpdate(String upVer) {
        try {
            String currVer = "1.0.0";

            String[] ups = upVer.split("\\.");
            String[] curs = currVer.split("\\.");

            if (Integer.parseInt(ups[0]) > Integer.parseInt(curs[0])) return true;
            else if (Integer.parseInt(ups[0]) == Integer.parseInt(curs[0]) &&
                    Integer.parseInt(ups[1]) > Integer.parseInt(curs[1])) return true;
            else if (Integer.parseInt(ups[0]) == Integer.parseInt(curs[0]) &&
                    Integer.parseInt(ups[1]) == Integer.parseInt(curs[1]) &&
                    Integer.parseInt(ups[2]) > Integer.parseInt(curs[2])) return true;
            else return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts the download through UpdateSoftUtil with the server-provided URL, then points the
     * user to the notification area for progress.
     */
    public void update(String path) {
        UpdateSoftUtil util = new UpdateSoftUtil(SettingUI.this, path);
        util.downLoadApk();
        Util.toast("请在通知栏查看进度");
    }
}
