/*
 * Splash screen that shows one randomly chosen cached ad and then opens MainUI after a delay.
 * bindUIValue takes the ad from the stored Ad rows with code 3 and uses that ad's time as the
 * delay in seconds. It then enqueues asynchronous requests that store ads, main menus, second
 * menus, MainKillTime entries and the signed-in user's details in the local Sqlite tables. These
 * requests are not waited on: the delayed runnable opens MainUI and finishes this screen whatever
 * their state. onDestroy cancels the runnable and records whether the network is Wi-Fi.
 */
package com.video.buy.ui;

import abs.data.Splite;
import abs.data.Sqlite;
import abs.ui.AbsUI;
import abs.util.Util;
import abs.widget.Titlebar;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Abs;
import com.video.buy.data.Ad;
import com.video.buy.data.MainKillTime;
import com.video.buy.data.MainMenu;
import com.video.buy.data.SecondMenu;
import com.video.buy.data.Sign;
import com.video.buy.data.UserDetail;
import com.video.buy.util.Api;
import com.video.buy.util.AskBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class WelcomeUI extends AbsUI {

    @Bind(R.id.welcome_ad)
    ImageView welcomeAd;

    @Bind(R.id.welcome_logo)
    ImageView welcomeLogo;

    private Handler handler = new Handler();

    /**
     * Opens MainUI and finishes the splash so that back does not return to it; it is posted with
     * the ad delay and removed again in onDestroy.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(WelcomeUI.this, MainUI.class));
            finish();
        }
    };

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        return null;
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_welcome;
    }

    @Override
    public void bindUIValue(Bundle state) {
        ButterKnife.bind(this);
        JPushInterface.init(this);
        List<Ad> list = Sqlite.select(Ad.class).where("code = 3").list();
        // Default wait of 3 seconds, used when no ad is cached or the chosen ad's time is not an
        // integer.
        int delay = 3;
        if (list.size() > 0) {
            Random r = new Random();
            try {
                // nextInt(size) picks an index from 0 to size-1 (size 4 gives one of 0 to 3); the
                // size check above keeps nextInt from receiving 0, which it rejects.
                int index = r.nextInt(list.size());
                Ad ad = list.get(index);
                Glide.with(this).load(ad.imgBig).into(welcomeAd);
                // If ad.time does not parse, the exception is caught and delay stays 3, while the
                // image load started above goes ahead.
                delay = Integer.parseInt(ad.time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The ads fetched here only refresh the cache for a later launch; the ad shown now was
        // read from the cache above.
        initAd();
        Util.setVersion("1.0.0");
        initMainMenu();
        initSecondMenu();
        initMainKillTime();
        initSignUser();
        // delay is in seconds, so a stored time of "5" waits 5000 ms.
        handler.postDelayed(runnable, delay * 1000);
    }

    public void initAd() {
        Api.get(BuyAsk.class).ads("3").enqueue(new Callback<Abl<List<Ad>>>() {
            @Override
            public void onResponse(Response<Abl<List<Ad>>> response, Retrofit retrofit) {
                if (Util.success(response)) {
                    for (Ad ad : response.body().data()) {
                        // Tags each ad with code "3" so that the "code = 3" query in bindUIValue
                        // matches them on the next launch.
                        ad.code = "3";
                    }
                    Sqlite.insert(response.body().data(), "code = 3");
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    public void initMainMenu() {
        Api.get(BuyAsk.class).mainMenu().enqueue(new AskBack<Abl<List<MainMenu>>>() {
            @Override
            public void response(Abl<List<MainMenu>> data) {
                if (data.success()) {
                    // Besides storing the main menus, this creates one SecondMenu per main menu
                    // with sId "-1" and the fixed name in the code, as an extra entry under that
                    // parent.
                    Sqlite.insert(data.data(), "");
                    List<SecondMenu> list = new ArrayList<>();
                    for (MainMenu menu : data.data()) {
                        SecondMenu sm = new SecondMenu();
                        sm.fId = menu.id;
                        sm.fName = menu.name;
                        sm.sName = "全部";
                        sm.sId = "-1";
                        list.add(sm);
                    }
                    Sqlite.insert(list, "sId == '-1'");
                }
            }
        });
    }

    public void initSecondMenu() {
        // Runs only when the table is empty, so any rows at all skip this request, including sId
        // "-1" rows that initMainMenu stored on an earlier launch.
        if (Sqlite.select(SecondMenu.class).list().size() == 0) {
            Api.get(BuyAsk.class).secondMenu("0").enqueue(new AskBack<Abl<List<SecondMenu>>>() {
                @Override
                public void response(Abl<List<SecondMenu>> data) {
                    if (data.success()) {
                        Sqlite.insert(data.data(), "sId != '-1'");
                    }
                }
            });
        }
    }

    public void initMainKillTime() {
        Api.get(BuyAsk.class).mainKillTime().enqueue(new AskBack<Abl<List<MainKillTime>>>() {
            @Override
            public void response(Abl<List<MainKillTime>> data) {
                if (data.success()) {
                    // Every entry in this batch gets the same record time.
                    long cur = System.currentTimeMillis();
                    for (MainKillTime k : data.data()) {
                        k.recordTimes = cur;
                        // startDt is the part of sysDt before its first space plus the entry name
                        // and ":00"; a date part D and name "10" give "D 10:00", and a sysDt with
                        // no space is used whole.
                        String[] dt = k.sysDt.split(" ");
                        k.startDt = dt[0] + " " + k.name + ":00";
                    }
                    Sqlite.insert(data.data(), "");
                }
            }
        });
    }

    public void initSignUser() {
        // Runs only when a user is signed in; otherwise no user request is made.
        if (Splite.isSign()) {
            Api.get(BuyAsk.class).userDetail().enqueue(new AskBack<Abs<UserDetail>>() {
                @Override
                public void response(Abs<UserDetail> data) {
                    if (data.success()) {
                        // Both values pass through sqlLiteral before going into the SQL fragment,
                        // so a quote inside them cannot end the literal early.
                        Sqlite.update(Sign.class, "userTel=" + sqlLiteral(data.data().userTel),
                                "userId = " + sqlLiteral(data.data().userId));
                        Sqlite.insert(data.data(), "");
                    }
                }
            });
        }
    }

    /**
     * Quotes and doubles inner quotes, so a'b becomes 'a''b'; String.valueOf turns null into the
     * text null, giving the literal 'null' rather than SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        // Stores under video_network_is_wifi whether the network type is Wi-Fi at the moment the
        // splash is destroyed.
        Splite.put("video_network_is_wifi", getNetworkType() == ConnectivityManager.TYPE_WIFI);
    }

}
