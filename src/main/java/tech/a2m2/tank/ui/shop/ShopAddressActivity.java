/*
 * Lets the user pick a delivery address or add a new one. initView must run before getList,
 * because it sets the userId field that both the list request and addAddress send. Picking a row
 * ends the screen with the chosen list element as its result. Adding posts the three fields and,
 * on success, clears them and reloads the whole list from the server, so the new address appears
 * as the server stored it.
 */
package tech.a2m2.tank.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.ShopAddressListAdapter;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.ui.activity.BaseActivity;

/**
 * 收货地址: lists the user's addresses and adds new ones. Tapping an address returns it to
 * ShopBuyActivity as the "address" extra with RESULT_OK.
 */
public class ShopAddressActivity extends BaseActivity {

    private ShopAddressListAdapter mAdapter;
    private EditText mEdName;
    private EditText mEdPhone;
    private EditText mEdAddress;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_address);
        initView();
        getList();
    }

    private void initView() {
        // Same user id source as ShopBuyActivity: the logged-in user, else the saved id.
        if (TankApp.userInfo != null) {
            userId = "" + TankApp.userInfo.getId();
        } else {
            userId = "" + TankApp.getSP().load("userPhoneId", 0);
        }
        RecyclerView rv = findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ShopAddressListAdapter(this);
        // position indexes the adapter's current list, which getList replaces on every answer; the
        // chosen element goes into the result Intent under "address".
        mAdapter.setClick(position -> {
            Intent intent = new Intent();
            intent.putExtra("address", mAdapter.getmList().get(position));
            setResult(RESULT_OK, intent);
            finish();
        });
        rv.setAdapter(mAdapter);

        mEdName = findViewById(R.id.ed_name);
        mEdPhone = findViewById(R.id.ed_phone);
        mEdAddress = findViewById(R.id.ed_address);
        findViewById(R.id.tv_add).setOnClickListener(v -> addAddress());
    }

    //获取地址数据列表
    private void getList() {
        // An ok answer replaces the adapter's list wholesale and redraws every row; an answer that
        // is not ok keeps the old list.
        TankApp.rxDestroy(HTTPAPI.getAddressList(userId))
                .subscribe(model -> {
                    if (model.isOk()) {
                        mAdapter.setmList(model.getData());
                        mAdapter.notifyDataSetChanged();
                    }
                }, throwable -> {
                    toast(getString(R.string.auto_key_error_net_comm));
                    throwable.printStackTrace();
                });
    }

    //新增地址
    private void addAddress() {
        String name = mEdName.getText().toString().trim();
        String phone = mEdPhone.getText().toString().trim();
        String address = mEdAddress.getText().toString().trim();
        // All three fields are required after trimming. A name of only spaces counts as empty, so
        // only the input hint is shown and nothing is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
            toast(getString(R.string.shop_address_input));
            return;
        }
        TankApp.rxDestroy(HTTPAPI.postAddress(userId, name, phone, address))
                .subscribe(model -> {
                    // The fields are cleared only on an ok answer, so a rejected or failed post
                    // keeps what the user typed for another try.
                    if (model.isOk()) {
                        toast(getString(R.string.succeed));
                        mEdName.setText("");
                        mEdPhone.setText("");
                        mEdAddress.setText("");
                        getList();
                    }
                }, throwable -> {
                    toast(getString(R.string.auto_key_error_net_comm));
                    throwable.printStackTrace();
                });
    }
}
