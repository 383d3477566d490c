/*
 * Shows the current user's orders in a vertical list. onCreate builds the RecyclerView and its
 * adapter before it calls getList, so the server's answer always finds an adapter to fill. getList
 * picks the user id, asks the server for the orders and swaps the answer into the adapter.
 */
package tech.a2m2.tank.ui.shop;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.OrderListAdapter;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.ui.activity.BaseActivity;

/**
 * 我的订单: lists the user's orders. Opened after a paid order (ShopBuyActivity,
 * WXPayEntryActivity), which is then part of the list.
 */
public class OrderActivity extends BaseActivity {

    private OrderListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        RecyclerView rv = findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OrderListAdapter(this);
        // The adapter calls the click callback without a null check; rows have no detail screen.
        mAdapter.setClick(position -> {
        });
        rv.setAdapter(mAdapter);
        getList();
    }

    //获取订单列表
    private void getList() {
        // Without a logged-in user, the saved "userPhoneId" is sent, and load is given 0 as its
        // default.
        String userId;
        if (TankApp.userInfo != null) {
            userId = "" + TankApp.userInfo.getId();
        } else {
            userId = "" + TankApp.getSP().load("userPhoneId", 0);
        }
        TankApp.rxDestroy(HTTPAPI.getOrderList(userId))
                .subscribe(model -> {
                    // An answer that is not ok leaves the list as it was and shows no message;
                    // only a failed call shows the network error.
                    if (model.isOk()) {
                        mAdapter.setmList(model.getData());
                        mAdapter.notifyDataSetChanged();
                    }
                }, throwable -> {
                    toast(getString(R.string.auto_key_error_net_comm));
                    throwable.printStackTrace();
                });
    }
}
