/*
 * Implements the personal account screen: the title bar, layout and view binding are supplied to
 * AbsUI, and onResume shows either the user panel or the sign-in/sign-up panel depending on
 * Splite.isSign. Most clicks, including the title bar's menu and spare icons, go through
 * jumpOrSign, which sends the user to SignInUI with request code 101 when no one is signed in. The
 * user panel reads the profile from the local Sqlite table first and calls the userDetail API only
 * when no row exists for the current user id, caching the reply. A finished sign-up (request 102)
 * leads straight to sign-in.
 */
package com.video.buy.ui;

import abs.data.Splite;
import abs.data.Sqlite;
import abs.ui.AbsUI;
import abs.widget.Titlebar;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.data.Sign;
import com.video.buy.data.UserDetail;
import com.video.buy.util.Api;
import com.video.buy.util.AskBack;
import com.video.buy.util.CircleTransformation;

/**
 * 我的
 */
public class MineUI extends AbsUI {
    @Bind(R.id.mine_user_thumb)
    ImageView mineUserThumb;
    @Bind(R.id.mine_user_level)
    TextView mineUserLevel;
    @Bind(R.id.mine_user_name)
    TextView mineUserName;
    @Bind(R.id.mine_address)
    TextView mineAddress;
    /**
     * mineUser and mineSign are alternative panels; showUserInfo and showSignInfo each make one of
     * them visible and hide the other.
     */
    @Bind(R.id.mine_user)
    RelativeLayout mineUser;
    @Bind(R.id.mine_sign_in)
    TextView mineSignIn;
    @Bind(R.id.mine_sign_up)
    TextView mineSignUp;
    @Bind(R.id.mine_sign)
    LinearLayout mineSign;
    @Bind(R.id.mine_focus)
    FrameLayout mineFocus;


    @Bind(R.id.mine_look)
    FrameLayout mineLook;
    @Bind(R.id.mine_order)
    LinearLayout mineOrder;
    @Bind(R.id.mine_un_pay)
    TextView mineUnPay;
    @Bind(R.id.mine_un_get)
    TextView mineUnGet;
    @Bind(R.id.mine_un_comment)
    TextView mineUnComment;
    @Bind(R.id.mine_sales)
    TextView mineSales;
    @Bind(R.id.mine_money)
    LinearLayout mineMoney;
    @Bind(R.id.mine_feedback)
    LinearLayout mineFeedback;
    @Bind(R.id.mine_friend)
    LinearLayout mineFriend;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        // Title plus two icon drawables; onMenuClick opens MessageUI and onSpareClick opens
        // SettingUI, both behind the sign-in check.
        return titleBuilder.title("我的")
                .menuDrawable(R.drawable.mine_message)
                .spareDrawable(R.drawable.mine_setting)
                .build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_mine;
    }

    @Override
    public void bindUIValue(Bundle bundle) {
        // The @Bind fields and the @OnClick handler only work after this call, so code that
        // touches the views must run later.
        ButterKnife.bind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume rather than once, so returning from SignInUI or SignUpUI redraws
        // the screen for the new sign-in state without reading the activity result.
        if (Splite.isSign()) {
            showUserInfo();
        } else {
            showSignInfo();
        }
    }

    @Override
    public void onMenuClick() {
        super.onMenuClick();
        Intent intent = new Intent(this, MessageUI.class);
        jumpOrSign(intent);
    }

    @Override
    public void onSpareClick() {
        super.onSpareClick();
        Intent intent = new Intent(this, SettingUI.class);
        jumpOrSign(intent);
    }

    /**
     * 跳转 （跳转一切）
     *
     * @param view
     */
    @OnClick({
            R.id.mine_user_thumb, R.id.mine_address, R.id.mine_sign_in, R.id.mine_sign_up,
            R.id.mine_focus, R.id.mine_look,
            R.id.mine_order, R.id.mine_un_pay, R.id.mine_un_get, R.id.mine_un_comment, R.id.mine_sales,
            R.id.mine_money, R.id.mine_feedback, R.id.mine_friend})
    void jump(View view) {
        Intent intent = new Intent();
        // Sign-in, sign-up and the thumbnail return early; every other listed id sets a target
        // class and falls through to jumpOrSign.
        switch (view.getId()) {
            case R.id.mine_user_thumb:
                // The avatar is clickable, but this case opens nothing.
                return;
            case R.id.mine_address:
                intent.setClass(this, ProfileUI.class);
                break;
            case R.id.mine_sign_in:
                // Uses the same request code 101 as jumpOrSign; onActivityResult does not act on
                // it.
                startActivityForResult(new Intent(this, SignInUI.class), 101);
                return;
            case R.id.mine_sign_up:
                // Request code 102 is the one onActivityResult watches to chain into sign-in after
                // a successful sign-up.
                startActivityForResult(new Intent(this, SignUpUI.class), 102);
                return;
            case R.id.mine_focus:
                intent.setClass(this, MineFocusUI.class);
                break;
            case R.id.mine_look:
                intent.setClass(this, MineLookUI.class);
                break;
            case R.id.mine_order:
                intent.setClass(this, OrderUI.class);
                break;
            case R.id.mine_un_pay:
                intent.setClass(this, OrderSingleUI.class);
                // The three order shortcuts open the same OrderSingleUI and differ only in this
                // extra: 1 for mine_un_pay, 2 for mine_un_get, 3 for mine_un_comment.
                intent.putExtra("intent:other", 1);
                break;
            case R.id.mine_un_get:
                intent.setClass(this, OrderSingleUI.class);
                intent.putExtra("intent:other", 2);
                break;
            case R.id.mine_un_comment:
                intent.setClass(this, OrderSingleUI.class);
                intent.putExtra("intent:other", 3);
                break;
            case R.id.mine_sales:
                intent.setClass(this, OrderRefundUI.class);
                break;
            case R.id.mine_money:
                intent.setClass(this, MineCouponUI.class);
                break;
            case R.id.mine_feedback:
                intent.setClass(this, ServiceFeedbackUI.class);
                break;
            case R.id.mine_friend:
                intent.setClass(this, PromoteUI.class);
                break;
        }
        jumpOrSign(intent);
    }

    /**
     * 显示本地用户信息
     */
    public void showUserInfo() {
        // Switches the panels first, so the user panel is visible even while the profile is still
        // loading from the network.
        mineUser.setVisibility(View.VISIBLE);
        mineSign.setVisibility(View.GONE);

        // The user id goes through sqlLiteral, so it is quoted and escaped inside the where
        // clause.
        UserDetail detail = Sqlite.select(UserDetail.class)
                .where("userId = " + sqlLiteral(Splite.getUID()))
                .get();
        if (detail != null) {
            Glide.with(this).load(detail.headPic)
                    .bitmapTransform(new CircleTransformation(this)).into(mineUserThumb);
            mineUserName.setText(detail.nickName);
        } else {
            // Only reached when no cached row exists; a successful reply is inserted, so the next
            // resume reads it locally, while a failed reply leaves the name and picture unset.
            Api.get(BuyAsk.class).userDetail().enqueue(new AskBack<Abs<UserDetail>>() {
                @Override
                public void response(Abs<UserDetail> data) {
                    if (data.success()) {
                        // Copies the phone number from the reply onto the stored Sign row with the
                        // same userId before caching the detail itself.
                        Sqlite.update(Sign.class
                                , "userTel=" + sqlLiteral(data.data().userTel)
                                , "userId = " + sqlLiteral(data.data().userId));
                        Sqlite.insert(data.data(), "");

                        // Uses MineUI.this because inside the callback this is the AskBack
                        // instance.
                        Glide.with(MineUI.this).load(data.data().headPic)
                                .bitmapTransform(new CircleTransformation(MineUI.this)).into(mineUserThumb);
                        mineUserName.setText(data.data().nickName);
                    }
                }
            });

        }
    }

    /**
     * Turns any value into a quoted SQL string literal: String.valueOf, then sqlEscapeString wraps
     * it in single quotes and doubles inner quotes, so O'Neil becomes 'O''Neil' and a null value
     * becomes 'null'.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * 显示注册登录信息
     */
    public void showSignInfo() {
        mineUser.setVisibility(View.GONE);
        mineSign.setVisibility(View.VISIBLE);
    }

    /**
     * 未登录时跳转登录页，否则直接跳转
     */
    public void jumpOrSign(Intent intent) {
        // When signed out, the intent keeps its extras but its target becomes SignInUI, so the
        // screen that was asked for is not opened after signing in.
        if (!Splite.isSign()) {
            intent.setClass(this, SignInUI.class);
            startActivityForResult(intent, 101);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful sign-up does not mark the user as signed in here; it opens sign-in with
        // code 101, and onResume picks up the result of that.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            startActivityForResult(new Intent(this, SignInUI.class), 101);
        }
    }


}
