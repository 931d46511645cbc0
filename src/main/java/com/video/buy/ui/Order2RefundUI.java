/*
 * Lets the user file an after-sales request for one item of an order: pick one of two request
 * types, enter a reason and an amount capped at the item's total, attach photos, then submit. On
 * submit every chosen photo is enqueued for upload at once. Each upload callback reports to
 * onSubmit, which counts them down and makes the orderRefund request when the last one returns and
 * all have succeeded. The order id, goods record, type, texts, photo paths and upload state are
 * fields shared by the click handler, the upload callbacks and onSubmit. On success the form is
 * hidden and a confirmation panel is shown.
 */
package com.video.buy.ui;

import abs.data.Splite;
import abs.ui.AbsUI;
import abs.ui.AlbumUI;
import abs.util.Util;
import abs.widget.Dialog;
import abs.widget.Titlebar;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.data.OrderDetail;
import com.video.buy.data.Upload;
import com.video.buy.util.Api;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

@SuppressWarnings({"unchecked", "deprecation"})
public class Order2RefundUI extends AbsUI {
    @Bind(R.id.refund_apply) LinearLayout refundApply;
    @Bind(R.id.refund_ok) FrameLayout refundOk;
    @Bind(R.id.refund_type_des) TextView refundTypeDes;
    @Bind(R.id.refund_des) EditText refundDes;
    @Bind(R.id.refund_money) EditText refundMoney;
    @Bind(R.id.refund_photo_list) LinearLayout refundPhotoList;
    @Bind(R.id.refund_tel_des) TextView refundTelDes;
    @Bind(R.id.refund_tel) LinearLayout refundTel;
    @Bind(R.id.refund_submit) TextView refundSubmit;
    private String oid;
    private OrderDetail.OrderGoods goods;
    // type is sent as 1 or 2. It starts at 1, which matches the first picker option, and the
    // picker sets it to the chosen index plus one.
    private int type = 1;
    private String des;
    private String money;
    // Local paths of the chosen photos, in display order. bindPhotoItem renders this list and
    // submit uploads each entry.
    private List<String> images = new ArrayList<>();

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder titleBuilder) {
        // oid and goods are taken from the launching intent here. They are later used for the
        // amount cap and for the refund request.
        oid = getIntent().getStringExtra("intent:id");
        goods = getIntent().getParcelableExtra("intent:item");
        return titleBuilder.title("申请售后").build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_order_2_refund;
    }

    @Override
    public void bindUIValue(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        refundTelDes.setText("400-000-0000");

        // The cap is quantity times unit price, both parsed from strings: for num "2" and price
        // "9.5" the field shows 19.0 and the tag holds "19.0". Any exception, such as an
        // unparsable number or missing goods, leaves the hint, text and tag unset.
        try {
            refundMoney.setHint("请输入退款金额（最多" + Double.parseDouble(goods.num) * Double.parseDouble(goods.price) + "）");
            refundMoney.setText("" + Double.parseDouble(goods.num) * Double.parseDouble(goods.price));
            // The field is editable, so the tag keeps the original cap as text for the submit
            // check.
            refundMoney.setTag("" + refundMoney.getText());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick({R.id.refund_type,R.id.refund_photo,R.id.refund_tel,R.id.refund_submit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.refund_type:
                // The picker lists two options. The selected index becomes type, so index 0 gives
                // 1 and index 1 gives 2, and its label is shown in refundTypeDes.
                OptionsPopupWindow popupWindow = new OptionsPopupWindow(this);
                final ArrayList<String> opt = new ArrayList<>();
                opt.add("仅退款");
                opt.add("退款退货");
                popupWindow.setPicker(opt);
                popupWindow.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        type = options1 + 1;
                        refundTypeDes.setText(opt.get(options1));
                    }
                });
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.refund_photo:
                Intent intent = new Intent(this, AlbumUI.class);
                intent.putExtra(AlbumUI.EXTRA_SELECT_MODE, AlbumUI.MODE_MULTI);
                // The album is asked for 3 minus the photos already chosen, so with one photo it
                // may return up to two more. The result arrives in onActivityResult under request
                // code 101.
                intent.putExtra(AlbumUI.EXTRA_SELECT_COUNT, 3 - images.size());
                startActivityForResult(intent, 101);
                break;
            case R.id.refund_tel:
                Intent phoneIntent = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + "400-000-0000"));
                // The call starts only if CALL_PHONE is already granted; otherwise the click does
                // nothing and no permission is requested.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(phoneIntent);
                }
                break;
            case R.id.refund_submit:
                // The checks run in order: reason, then amount, then cap. The first that fails
                // shows a toast and returns before any dialog or upload starts.
                des = refundDes.getText() + "";
                if(Util.isEmpty(des)) {
                    Util.toast("请输入退款原因");
                    return;
                }
                money = refundMoney.getText() + "";
                if(Util.isEmpty(money)) {
                    Util.toast("请输入退款金额");
                    return;
                }
                try {
                    // With a cap of 19.0, an entry of 20 is refused and 19 passes. If the tag or
                    // the entry does not parse, the exception is swallowed and the request goes on
                    // with the entered text unchecked.
                    double canRefundMoney = Double.parseDouble(refundMoney.getTag() + "");
                    if(Double.parseDouble(money) > canRefundMoney) {
                        Util.toast("退款金额不能大于" + (canRefundMoney));
                        return;
                    }
                } catch(Exception e) {

                }

                // The loading dialog is dismissed in the orderRefund callbacks, or once the uploads
                // return with one failed.
                Dialog.with(this).loading();

                // uploadCount must be set before any upload returns. With no photos it is 0, and
                // this call submits at once; otherwise the last upload submits. Paths from an
                // earlier attempt are dropped first.
                uploadUrls = null;
                uploadFailed = false;
                uploadCount = uploadImage();

                if (uploadCount == 0) onSubmit();
                break;
        }
    }



    // Successful upload paths are joined with ";". It is null when there are no photos, and is
    // then sent as null.
    String uploadUrls;
    int uploadCount = 0;
    boolean uploadFailed;
    public int uploadImage() {
        // Enqueues one upload per photo, each an image/jpg body read from its local path and sent
        // with the user id from Splite. It returns how many were enqueued so the caller can set
        // uploadCount.
        int count = 0;
        for(int k =0 ;k < images.size(); k ++) {
            count++;
            Api.get(BuyAsk.class).upload(Splite.getUID(),
                    RequestBody.create(MediaType.parse("image/jpg"), new File(images.get(k)))).enqueue(new Callback<Abs<Upload>>() {
                @Override
                public void onResponse(Response<Abs<Upload>> response, Retrofit retrofit) {
                    // A failed upload still counts down, and the last one to return then stops
                    // the submission.
                    if (Util.success(response)) {
                        // Paths are appended in the order the responses arrive, which may differ
                        // from the photo order, and each carries a trailing ";" that onSubmit
                        // trims.
                        uploadUrls = (uploadUrls == null ? "" : uploadUrls) + response.body().data.picPath + ";";
                    } else uploadFailed = true;

                    onSubmit();
                }

                @Override
                public void onFailure(Throwable t) {
                    uploadFailed = true;
                    onSubmit();
                }
            });
        }

        // The toast appears only when at least one upload was started.
        if(count > 0)
            Util.toast("正在上传图片");
        return count;
    }

    // Both the direct call from submit and each upload callback come through here. While
    // uploadCount is above zero, each call counts it down. Only the call that reaches zero goes on
    // to submit, and only if every upload succeeded.
    public void onSubmit() {
        if(uploadCount > 0) {
            uploadCount --;
            if(uploadCount != 0) return;
            if(uploadFailed) {
                Dialog.dismiss(Order2RefundUI.this);
                Util.toast("图片上传失败");
                return;
            }
            // With two successful uploads, "a;b;" becomes "a;b" here.
            if(uploadUrls != null)
                uploadUrls = uploadUrls.substring(0, uploadUrls.length()-1);
            Util.toast("图片上传成功，提交数据");
        }

        // Sends the order id, the goods' sid and id, type, reason, amount text and photo paths in
        // one call. This is reached straight from the click when there are no photos, or from the
        // last upload callback.
        Api.get(BuyAsk.class).orderRefund(oid, goods.sid, goods.id, type, des, money, uploadUrls).enqueue(new Callback<Abs>() {
            @Override
            public void onResponse(Response<Abs> response, Retrofit retrofit) {
                if(Util.success(response)) {
                    // Swapping refundApply for refundOk is the only visible change on success, and
                    // the screen stays open until the user leaves through back.
                    refundApply.setVisibility(View.GONE);
                    refundOk.setVisibility(View.VISIBLE);
                } else {
                    // On a refusal or an HTTP error the form stays visible so the user can change
                    // it and submit again.
                    Util.toast(response.body() != null ? response.body().msg() : "申请售后失败");
                }
                Dialog.dismiss(Order2RefundUI.this);
            }

            @Override
            public void onFailure(Throwable t) {
                Dialog.dismiss(Order2RefundUI.this);
                Util.toast("申请售后失败");
            }
        });
    }


    @OnClick({R.id.refund_back,R.id.refund_shop})
    void back(View button) {
        // Only refund_shop reports RESULT_OK to the caller; refund_back closes with the default
        // result.
        if(button.getId() == R.id.refund_shop)
            setResult(RESULT_OK);
        finish();
    }


    public void bindPhotoItem() {
        // Rebuilds the whole row each time: the hint layout when the list is empty, otherwise one
        // thumbnail with a delete button per path.
        refundPhotoList.removeAllViews();
        int size = images.size();
        if(size == 0) {
            refundPhotoList.addView(getLayoutInflater().inflate(R.layout.linear_item_hint, null));
        } else {
            for(int i = 0; i < images.size(); i++) {
                final int position = i;
                View iView = getLayoutInflater().inflate(R.layout.linear_item_upload, null);
                Glide.with(this).load(images.get(i)).into((ImageView) iView.findViewById(R.id.item_thumb));
                iView.findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is captured when the row is built. The rebuild after removal
                        // recreates every listener with fresh indices, so later deletes stay
                        // aligned with the list.
                        images.remove(position);
                        bindPhotoItem();
                    }
                });
                refundPhotoList.addView(iView);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            // Any OK result appends the album selection to the existing list.
            images.addAll(data.getStringArrayListExtra(AlbumUI.EXTRA_RESULT));
            bindPhotoItem();
        }
    }
}
