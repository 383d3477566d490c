/*
 * Loads a key list for a key code and car name through the getSeriesByKey endpoint and passes it
 * to the list screen. The language flag, car name and code form the body, and the request runs on
 * an IO thread with the reply handled on the main thread. A non-null reply is stored in data. A
 * non-empty list goes to onDataChange, and an empty one produces a toast instead. The progress
 * dialog opened before the call is cancelled from every callback.
 */
package tech.a2m2.tank.ui.presenter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.solrovia.baselib.http.RxConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.model.KeyListModel;
import tech.a2m2.tank.utils.PhoneUtils;
import tech.a2m2.tank.view.ISettingKeyListView;

@SuppressLint("CheckResult")
public class SettingKeyListPresenter {
    private Context mContext;
    private ISettingKeyListView mVeiw;
    /**
     * This field keeps the most recent non-null reply for callers to read, and stays null before
     * the first success.
     */
    public KeyListModel data;

    public SettingKeyListPresenter(Context context) {
        mContext = context;
        // The context must implement ISettingKeyListView, since it is cast directly to the view.
        mVeiw = (ISettingKeyListView) context;
    }

    public void getSeriesList(String code, String carMode) {
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, mContext.getString(R.string.data_acquisition), mContext.getString(R.string.loading_data));
        Map<String, String> body = new HashMap<>();
        // The language flag is "0" for a "zh" phone and "1" for any other language.
        if (PhoneUtils.getPhoneLanguage(mContext).equals("zh")) {
            body.put("language", "0");
        } else {
            body.put("language", "1");
        }
        body.put("carname", carMode);
        body.put("code", code);
        HTTPAPI.getWebApi(mContext).getSeriesByKey(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<>(new RxConsumer.IHttpCallback<KeyListModel>() {
                    @Override
                    public void onSuccess(KeyListModel bean) {
                        progressDialog.cancel();
                        // A null reply returns after closing the dialog, leaving both the view and
                        // data as they were.
                        if (bean == null) return;
                        data = bean;
                        // Only a non-empty list replaces the screen's contents; otherwise the user
                        // sees the tank_user_size toast.
                        if (data.getData().size() > 0) {
                            mVeiw.onDataChange(data.getData());
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.tank_user_size), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        Toast.makeText(TankApp.AppCtx, TankApp.AppCtx.getText(R.string.auto_key_error_net_comm), Toast.LENGTH_SHORT).show();
                        progressDialog.cancel();
                    }

                    @Override
                    public void onFinished() {
                        progressDialog.cancel();
                    }
                }));
    }
}
