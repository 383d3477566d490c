/*
 * Menu for the user's own data. Each of the five rows opens another screen: account, saved key
 * data, car models, customers and favourites. The activity itself keeps no state beyond the row
 * views. All taps go through the one onClick switch, keyed by the view id. Only the model entry
 * passes an extra to the screen it opens.
 */
package tech.a2m2.tank.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import tech.a2m2.tank.R;
import tech.a2m2.tank.ui.keymodelin.ModelListActivity;

//我的
public class MyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row views for the five menu entries; each is registered with this activity as its click
     * listener.
     */
    private LinearLayout mTvAccount, mTvCustomersData, mTvKeyCollect, mTvKeyModel, mTvKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        initView();
    }

    /**
     * Every row gets this activity as its listener, so a new row needs both a listener call here
     * and a case in onClick.
     */
    private void initView() {
        mTvAccount = findViewById(R.id.tv_my_account);
        mTvAccount.setOnClickListener(this);
        mTvKey = findViewById(R.id.tv_my_key);
        mTvKey.setOnClickListener(this);
        mTvCustomersData = findViewById(R.id.tv_customers_data);
        mTvCustomersData.setOnClickListener(this);
        mTvKeyCollect = findViewById(R.id.tv_key_collect);
        mTvKeyCollect.setOnClickListener(this);
        mTvKeyModel = findViewById(R.id.tv_key_model);
        mTvKeyModel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens MeActivity, where the account is viewed and changed.
            case R.id.tv_my_account://我的账号
                startActivity(new Intent(MyActivity.this, MeActivity.class));
                break;
            case R.id.tv_my_key://我的数据
                startActivity(new Intent(MyActivity.this, MyKeyActivity.class));
                break;
            case R.id.tv_key_model://我的车型
                // The only entry that passes data: ModelListActivity gets "type" = 7 as an int
                // extra.
                Intent mIntent = new Intent(MyActivity.this, ModelListActivity.class);
                mIntent.putExtra("type", 7);
                startActivity(mIntent);
                break;
            case R.id.tv_customers_data://我的客户
                startActivity(new Intent(MyActivity.this, TankUserActivity.class));
                break;
            case R.id.tv_key_collect://我的收藏
                startActivity(new Intent(MyActivity.this, CollectActivity.class));
                break;
        }
    }
}
