/*
 * Shows and edits the signed-in user's profile. The profile is read from the local Sqlite
 * UserDetail row for Splite's user id, and BuyAsk.userDetail is called only when no local row
 * exists, in which case the result is stored locally. Edits from the sex and birthday pickers, the
 * nickname input screen and the album-then-crop avatar flow change the in-memory userDetail and
 * set the change flag. On leaving with changes, all four editable fields go out in one userUpdate
 * request, and the profile is written back to Sqlite when that request succeeds.
 */
package com.video.buy.ui;

import abs.data.Splite;
import abs.data.Sqlite;
import abs.ui.AbsUI;
import abs.ui.AlbumUI;
import abs.util.Util;
import abs.widget.Dialog;
import abs.widget.Titlebar;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.bigkoo.pickerview.TimePopupWindow;
import com.bigkoo.pickerview.lib.WheelTime;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.data.Sign;
import com.video.buy.data.Upload;
import com.video.buy.data.UserDetail;
import com.video.buy.util.Api;
import com.video.buy.util.BitmapUtil;
import com.video.buy.util.CircleTransformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ProfileUI extends AbsUI {

    @Bind(R.id.profile_thumb)
    ImageView profileThumb;

    @Bind(R.id.profile_name)
    TextView profileName;

    @Bind(R.id.profile_nickname)
    TextView profileNickname;

    @Bind(R.id.profile_sex)
    TextView profileSex;

    @Bind(R.id.profile_birthday)
    TextView profileBirthday;

    /**
     * Shared by every edit path and by the save in onBackPressed; the row handlers read and write
     * it directly.
     */
    UserDetail userDetail;

    /**
     * Set by any picker edit and by any RESULT_OK from a child screen. onBackPressed uses it to
     * decide whether to send an update.
     */
    boolean change=false;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        return titleBuilder.title("我的").build();
    }

    @Override
    public void onBackClick() {
        // Title-bar back goes through onBackPressed, so it also saves pending changes.
        onBackPressed();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_profile;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        initProfile();
    }

    public void initProfile(){
        // The user id is passed through sqlEscapeString before it goes into the where clause.
        userDetail=Sqlite.select(UserDetail.class).where("userId = "+DatabaseUtils.sqlEscapeString(String.valueOf(Splite.getUID()))).get();
        if(userDetail==null){
            Dialog.with(this).loading();
            Api.get(BuyAsk.class).userDetail().enqueue(new Callback<Abs<UserDetail>>() {
                @Override
                public void onResponse(Response<Abs<UserDetail>> response, Retrofit retrofit) {
                    // Both the HTTP-level check and the body's own success flag must pass. When
                    // they do, the phone number is copied into the Sign row for the same user id,
                    // the detail is cached and the views are filled.
                    if(Util.askSuccess(response)&&response.body().success()){
                        //更新手机号码
                        Sqlite.update(Sign.class,"userTel="+DatabaseUtils.sqlEscapeString(String.valueOf(response.body().data().userTel)),"userId = "+DatabaseUtils.sqlEscapeString(String.valueOf(response.body().data().userId)));
                        Sqlite.insert(response.body().data(),"");
                        userDetail=response.body().data();
                        bindProfile();
                    } else finish();
                    Dialog.dismiss(ProfileUI.this);
                }

                @Override
                public void onFailure(Throwable t) {
                    // A network failure shows the error and closes the screen.
                    Util.toast(t);
                    finish();
                }
            });
        }else {
            bindProfile();
        }
    }

    @OnClick({R.id.profile_thumb_frame,R.id.profile_nickname_frame,R.id.profile_sex_frame,R.id.profile_birthday_frame})
    void input(View view){
        Intent intent=new Intent(this,EditInputUI.class);
        int requestCode=101;
        switch (view.getId()){
            case R.id.profile_thumb_frame:
                intent.setClass(this,AlbumUI.class);
                intent.putExtra(AlbumUI.EXTRA_SELECT_MODE,AlbumUI.MODE_SINGLE);
                intent.putExtra(AlbumUI.EXTRA_SHOW_CAMERA,true);
                requestCode=101;
                break;
            case R.id.profile_nickname_frame:
                intent.putExtra("intent:title","昵称");
                intent.putExtra("input:length",10);
                intent.putExtra("intent:item",""+userDetail.nickName);
                requestCode=102;
                break;
            case R.id.profile_sex_frame:
                OptionsPopupWindow selector=new OptionsPopupWindow(this);
                selector.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // The picker index becomes the sex code: 0 is male, 1 is female and 2 is
                        // private, which are the codes bindSex maps back to labels.
                        userDetail.sex=""+options1;
                        profileSex.setText(bindSex(""+options1));
                        change=true;
                    }
                });
                ArrayList<String> sexOptions=new ArrayList<>();
                sexOptions.add("男");
                sexOptions.add("女");
                sexOptions.add("保密");
                selector.setPicker(sexOptions);
                selector.showAtLocation(view, Gravity.BOTTOM,0,0);
                return;
            case R.id.profile_birthday_frame:
                // The static year bounds are set on WheelTime before the popup is built.
                WheelTime.setSTART_YEAR(1900);
                WheelTime.setEND_YEAR(2015);
                TimePopupWindow timePopup= new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
                timePopup.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy年MM月dd日");
                        // The birthday is stored as this display string, with Chinese year, month
                        // and day markers, and the same string is sent to the server on save.
                        userDetail.birthday=dateFormat.format(date);
                        profileBirthday.setText(userDetail.birthday);
                        change=true;
                    }
                });
                timePopup.showAtLocation(view,Gravity.BOTTOM,0,0);
                return;
        }
        // Only the avatar and nickname rows reach this call, with the request code chosen in their
        // case.
        startActivityForResult(intent,requestCode);
    }

    @OnClick({R.id.profile_pwd_frame,R.id.profile_address_frame})
    void onClick(View view){
        if(view.getId()==R.id.profile_pwd_frame){
            // A RESULT_OK from the security screen under code 10086 makes onActivityResult reload
            // the profile.
            startActivityForResult(new Intent(this, SecurityUI.class),10086);
        }else {
            startActivity(new Intent(this, AddressUI.class));
        }
    }

    public void bindProfile(){
        // The avatar is loaded as a bitmap through CircleTransformation, and the phone number is
        // shown in the name field.
        Glide.with(this).load(userDetail.headPic).asBitmap().transform(new CircleTransformation(this)).into(profileThumb);
        profileName.setText(userDetail.userTel);
        profileNickname.setText(userDetail.nickName);
        profileSex.setText(bindSex(userDetail.sex));
        profileBirthday.setText(userDetail.birthday);

    }

    /**
     * Maps "0" to male and "1" to female; any other value, including null, shows as private,
     * because equals is called on the literal.
     */
    public String bindSex(String sex){
        return "0".equals(sex)?"男":"1".equals(sex)?"女":"保密";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            // The flag is set for every OK result, including the album step before the crop and
            // the return from the security screen.
            change=true;
            // The first selected image's Uri goes to the system crop action for a 1:1, 70 by 70
            // crop returned as a bitmap in the extras. Its request code 100+101 = 201 matches none
            // of the named codes and lands in the final else branch.
            if(requestCode==101){
                List<String>images=data.getStringArrayListExtra(AlbumUI.EXTRA_RESULT);
                String imagePath = images.get(0);
                Intent intent = new Intent("com.android.camera.action.CROP");
                Uri uri = BitmapUtil.pathToUri(this, imagePath);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);// 裁剪框比例
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 70);// 输出图片大小
                intent.putExtra("outputY", 70);
                intent.putExtra("scale", true);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, 100+requestCode);
            }else if(requestCode==102){
                String nick=data.getStringExtra("intent:item");
                userDetail.nickName=nick;
                profileNickname.setText(nick);
            }else if(requestCode==10086){
                // After the security screen, initProfile reads the local row again and rebinds the
                // views.
                initProfile();
            }else {
                try {
                    // The cropped bitmap comes from the "data" extra, is encoded and uploaded as
                    // image/png with the user id. On success headPic takes the returned path and
                    // the avatar is redrawn; the server profile itself changes only in the update
                    // sent on back.
                    Bitmap bitmap=data.getParcelableExtra("data");
                    Util.toast("正在图片上传");
                    Api.get(BuyAsk.class).upload(Splite.getUID(),RequestBody.create(MediaType.parse("image/png"),BitmapUtil.bitmap2Bytes(bitmap))).enqueue(new Callback<Abs<Upload>>() {
                        @Override
                        public void onResponse(Response<Abs<Upload>> response, Retrofit retrofit) {
                            if(Util.success(response)){
                                Util.toast("上传图片成功");
                                userDetail.headPic=response.body().data().picPath;
                                Glide.with(ProfileUI.this).load(response.body().data().picPath).asBitmap().transform(new CircleTransformation(ProfileUI.this)).into(profileThumb);
                            }else {
                                Util.toast("上传图片失败");
                            }
                        }
                        @Override
                        public void onFailure(Throwable t) {
                            Util.toast("上传图片失败");
                        }
                    });
                }catch (Exception e){
                    // Any exception while reading or encoding the bitmap is printed, and no upload
                    // happens.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(change){
            Map<String,String>params=new HashMap<>();
            // mgrField names the fields this update carries. All four go together, even when only
            // one was edited.
            params.put("mgrField","headPic,nickName,sex,birthday");
            params.put("headPic",userDetail.headPic);
            params.put("nickName",userDetail.nickName);
            params.put("sex",userDetail.sex);
            params.put("birthday",userDetail.birthday);
            Api.get(BuyAsk.class).userUpdate(params).enqueue(new Callback<Abs>() {
                @Override
                public void onResponse(Response<Abs> response, Retrofit retrofit) {
                    // The local row is rewritten only when both the HTTP check and the body's
                    // success flag pass. A body failure shows the server's message, an HTTP
                    // failure shows a generic failure toast, and the screen closes in every
                    // outcome.
                    if(Util.askSuccess(response)){
                        if(response.body().success()){
                            finish();
                            Sqlite.insert(userDetail,"");
                            Util.toast("修改成功");
                        }else {
                            Util.toast(response.body().msg());
                        }
                    }else {
                        Util.toast("修改失败");
                    }
                    finish();
                }

                @Override
                public void onFailure(Throwable t) {
                    Util.toast("修改失败");
                    finish();
                }
            });
        }else {
            finish();
        }
    }
}
