/*
 * Form to create or edit a delivery address. The address arrives through the intent under
 * "intent:item"; a null value means a new address, which starts as default and triggers a location
 * lookup to prefill area and street. The name, phone and detail rows open EditInputUI for a
 * result, and onActivityResult copies the returned text into both the Address object and the
 * matching TextView. The area row instead opens a three-level province, city and district picker.
 * Its lists are built by initData, either from areas cached in the local database or from a
 * network request that also refreshes that cache. submot checks the fields in order, sends the add
 * or update request and closes the screen on success.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.ui.AbsUI;
import abs.util.Util;
import abs.widget.Titlebar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bigkoo.pickerview.OptionsPopupWindow;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Abs;
import com.video.buy.data.Address;
import com.video.buy.data.AddressArea;
import com.video.buy.util.Api;
import com.video.buy.util.LocationUtil;
import com.video.buy.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AddressEditUI extends AbsUI implements Callback<Abs>, BDLocationListener {

    @Bind(R.id.address_name)
    TextView addressName;
    @Bind(R.id.address_tel)
    TextView addressTel;
    @Bind(R.id.address_area)
    TextView addressArea;
    @Bind(R.id.address_addr)
    TextView addressAddr;
    @Bind(R.id.address_switch)
    SwitchView addressSwitch;
    @Bind(R.id.address_submit)
    TextView addressSubmit;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        // bindUIValue uses this value to choose between a new address and prefilled fields, so
        // this has to run first.
        address = getIntent().getParcelableExtra("intent:item");
        return builder.title(address == null ? "新建收货地址" : "编辑收货地址").build();
    }

    @Override
    public int bindUILayout() {
        return R.layout.ui_address_edit;
    }

    @Override
    public void bindUIValue(Bundle bundle) {
        ButterKnife.bind(this);
        if (address == null) {
            // A new address is set as default and has its area and street prefilled from the first
            // location fix.
            address = new Address();
            addressSwitch.setOn(true);
            locationUtil = LocationUtil.get(this, this);
            locationUtil.start();
        } else {
            addressName.setText(address.deliName);
            addressTel.setText(address.deliTel);
            addressArea.setText(address.deliArea);
            addressAddr.setText(address.deliAddr);
            addressSwitch.setOn(address.defaultDeli == 1);
        }
        // Half a second after binding, areas already cached in the local database fill the picker
        // lists, so the area picker can open without a network call; with no cached rows the lists
        // stay null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<AddressArea> areas = Sqlite.select(AddressArea.class).list();
                if (areas != null && areas.size() > 0)
                    initData(areas);
            }
        }, 500);
    }

    /**
     * Only set for new addresses, so onReceiveLocation does nothing when editing.
     */
    LocationUtil locationUtil;

    /**
     * Shared by all handlers: input reads it, onActivityResult and the picker write into it, and
     * submot sends it.
     */
    private Address address;

    /**
     * Parallel picker lists indexed by province, then city, then district, built by initData.
     */
    public ArrayList<String> opt1;
    public ArrayList<ArrayList<String>> opt2;
    public ArrayList<ArrayList<ArrayList<String>>> opt3;

    /**
     * On success the area list is cached locally, and the picker is filled and shown only when one
     * is passed in; a failed call only shows a network toast and leaves the lists unchanged.
     */
    public void showCity(final OptionsPopupWindow popupWindow) {
        Api.get(BuyAsk.class).addressArea().enqueue(new Callback<Abl<List<AddressArea>>>() {
            @Override
            public void onResponse(Response<Abl<List<AddressArea>>> response, Retrofit retrofit) {
                if (Util.askSuccess(response) && response.body().success()) {
                    // The whole response list is written to the local database, and the delayed
                    // load in bindUIValue reads from there on later visits.
                    Sqlite.insert(response.body().data(), "");
                    if (popupWindow != null) {
                        initData(response.body().data());
                        popupWindow.setPicker(opt1, opt2, opt3, true);
                        popupWindow.showAtLocation(addressArea, Gravity.BOTTOM, 0, 0);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Util.toast("网络异常");
            }
        });
    }

    /**
     * All three lists are replaced together, so their indexes stay aligned by province. Example:
     * province P with city C1 (areas A1, A2) and city C2 (no areas) gives opt1 [P], opt2 [[C1,
     * C2]] and opt3 [[[A1, A2], []]]. A null input keeps the old lists.
     */
    public void initData(List<AddressArea> values) {
        if (values != null) {
            opt1 = new ArrayList<>();
            opt2 = new ArrayList<>();
            opt3 = new ArrayList<>();
            for (AddressArea ad : values) {
                opt1.add(ad.p);
                ArrayList<String> city = new ArrayList<>();
                ArrayList<ArrayList<String>> area = new ArrayList<>();
                if (ad.c != null) {
                    for (AddressArea.CItem ci : ad.c) {
                        city.add(ci.n);
                        ArrayList<String> ar = new ArrayList<>();
                        if (ci.a != null) {
                            for (AddressArea.AItem a : ci.a) {
                                ar.add(a.s);
                            }
                        }
                        // A city without districts still adds an empty list, which keeps opt3
                        // aligned with opt2.
                        area.add(ar);
                    }
                }
                // A province with no cities gets null entries in both opt2 and opt3 instead of
                // empty lists.
                if (city == null || city.size() == 0)
                    city = null;
                opt2.add(city);
                if (area == null || area.size() == 0)
                    area = null;
                opt3.add(area);
            }
        }
    }

    @OnClick({R.id.address_name_frame, R.id.address_tel_frame, R.id.address_area_frame, R.id.address_addr_frame})
    void input(View view) {
        Intent intent = new Intent(this, EditInputUI.class);
        // Starts at 10001, and each row overrides it to the code that onActivityResult maps back
        // to that field.
        int requestCode = 10001;
        switch (view.getId()) {
            case R.id.address_name_frame:
                intent.putExtra("intent:title", "收货人");
                // The limit passed under TEXT_LENGTH is 7 for the name and 11 for the phone.
                intent.putExtra(EditInputUI.TEXT_LENGTH, 7);
                intent.putExtra("intent:item", address.deliName);
                requestCode = 10001;
                break;
            case R.id.address_tel_frame:
                intent.putExtra("intent:title", "联系方式");
                intent.putExtra("intent:other", InputType.TYPE_CLASS_PHONE);
                intent.putExtra(EditInputUI.TEXT_LENGTH, 11);
                intent.putExtra("intent:item", address.deliTel);
                requestCode = 10002;
                break;
            case R.id.address_area_frame:
                final OptionsPopupWindow pvOptions = new OptionsPopupWindow(this);
                pvOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // Tries province plus city plus district first; if the lookup throws, for
                        // example on a null city or district list, it falls back to province plus
                        // city and then to province alone. Example: P, C2 and no districts gives
                        // "PC2".
                        try {
                            addressArea.setText(opt1.get(options1) + opt2.get(options1).get(option2) + opt3.get(options1).get(option2).get(options3));
                        } catch (Exception e) {
                            try {
                                addressArea.setText(opt1.get(options1) + opt2.get(options1).get(option2));
                            } catch (Exception e1) {
                                addressArea.setText(opt1.get(options1));
                            }
                        }
                        // The shown text is copied to the address, because submot checks deliArea
                        // directly.
                        address.deliArea = addressArea.getText() + "";
                    }
                });
                // Without built lists the areas are fetched first and the picker opens in
                // showCity's callback.
                if (opt1 == null || opt1.size() == 0)
                    showCity(pvOptions);
                else {
                    pvOptions.setPicker(opt1, opt2, opt3, true);
                    pvOptions.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }
                // The area row opens no activity, so it returns before startActivityForResult.
                return;
            case R.id.address_addr_frame:
                intent.putExtra("intent:title", "详细地址");
                intent.putExtra("intent:item", address.deliAddr);
                requestCode = 10003;
                break;
        }
        startActivityForResult(intent, requestCode);
    }

    @OnClick(R.id.address_submit)
    void submot() {
        address.deliName = addressName.getText() + "";
        if (Util.isEmpty(address.deliName)) {
            Util.toast("请输入收货人");
            return;
        }
        address.deliTel = addressTel.getText() + "";
        if (Util.isEmpty(address.deliTel)) {
            Util.toast("请输入手机号");
            return;
        } else if (!address.deliTel.startsWith("1") || address.deliTel.length() != 11) {
            Util.toast("请输入正确的手机号");
            return;
        }
        if (Util.isEmpty(address.deliArea)) {
            Util.toast("请选择所在省市区");
            return;
        }
        address.deliAddr = addressAddr.getText() + "";
        if (Util.isEmpty(address.deliAddr)) {
            Util.toast("请输入详细地址");
            return;
        }
        Api.get(BuyAsk.class).addressAddOrUpdate(address.deliId, address.deliName, address.deliTel,
                address.deliArea, address.deliAddr, addressSwitch.isOn()).enqueue(this);
    }

    private boolean change;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input leaves both the field and the address unchanged.
        if (resultCode == RESULT_OK) {
            change = true;
            // Each request code writes the returned text to the Address and to its TextView, so
            // submot and the screen agree.
            String item = data.getStringExtra("intent:item");
            switch (requestCode) {
                case 10000:
                    address.deliArea = item;
                    addressArea.setText(item);
                    break;
                case 10001:
                    address.deliName = item;
                    addressName.setText(item);
                    break;
                case 10002:
                    address.deliTel = item;
                    addressTel.setText(item);
                    break;
                case 10003:
                    address.deliAddr = item;
                    addressAddr.setText(item);
                    break;
            }
        }
    }

    @Override
    public void onResponse(Response<Abs> response, Retrofit retrofit) {
        // Both success paths set RESULT_OK and finish; only the toast differs, chosen by whether
        // deliId is empty. A server-side failure shows the server message, and an HTTP failure
        // shows the response.
        if (Util.askSuccess(response)) {
            if (response.body().success()) {
                if (Util.isEmpty(address.deliId)) {
                    setResult(RESULT_OK);
                    Util.toast("添加成功");
                } else {
                    setResult(RESULT_OK);
                    Util.toast("修改成功");
                }
                finish();
            }else
                Util.toast(response.body().msg());
        } else Util.toast(response);
    }

    @Override
    public void onFailure(Throwable t) {
        Util.toast(t);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (locationUtil != null) {
            // Location is stopped at the first callback, so only one fix is used.
            locationUtil.stop();
            if (bdLocation != null) {
                try {
                    // The area is filled only when the user has not entered one yet. When province
                    // and city match, the name is used once: province X, city X and district D
                    // give "XD", not "XXD".
                    if (Util.isEmpty(addressArea.getText() + "")) {
                        String region = bdLocation.getProvince() + bdLocation.getCity();
                        if (bdLocation.getProvince().equals(bdLocation.getCity()))
                            region = bdLocation.getProvince();
                        addressArea.setText(region + bdLocation.getDistrict());
                        address.deliArea = region + bdLocation.getDistrict();
                    }
                } catch (Exception e) {

                }
                try {
                    // The street is filled only if the detail field is empty, and only the
                    // TextView is set; submot copies it into the address later.
                    if (Util.isEmpty(addressAddr.getText() + ""))
                        addressAddr.setText(bdLocation.getStreet() + bdLocation.getStreetNumber());
                } catch (Exception e) {

                }
            }
        }
    }
}
