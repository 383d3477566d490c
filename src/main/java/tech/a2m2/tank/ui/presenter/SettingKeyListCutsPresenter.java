/*
 * Loads the key list for a given cuts count and car name and hands it to the list screen. The body
 * carries the language flag, car name and cuts, and the call runs on an IO thread with the reply
 * handled on the main thread. A successful, non-null reply is kept in the public data field. Its
 * list is then passed to onDataChange, or a toast is shown when the list is empty. A progress
 * dialog covers the request and is cancelled from every callback.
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
public class SettingKeyListCutsPresenter {
    private Context mContext;
    private ISettingKeyListView mVeiw;
    /**
     * Holds the last non-null reply, and stays null until one arrives; a null reply leaves the
     * previous value in place.
     */
    public KeyListModel data;

    public SettingKeyListCutsPresenter(Context context) {
        mContext = context;
        // The hosting context must implement ISettingKeyListView, or this cast throws
        // ClassCastException.
        mVeiw = (ISettingKeyListView) context;
    }

    public void getCutsList(String toothUnmber, String carmodel) {
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, mContext.getString(R.string.data_acquisition), mContext.getString(R.string.loading_data));
        Map<String, String> body = new HashMap<>();
        // The phone language "zh" maps to "0", and every other language maps to "1".
        if (PhoneUtils.getPhoneLanguage(mContext).equals("zh")) {
            body.put("language", "0");
        } else {
            body.put("language", "1");
        }
        body.put("carname", carmodel);
        body.put("cuts", toothUnmber);
        HTTPAPI.getWebApi(mContext).getKeyListModel(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<>(new RxConsumer.IHttpCallback<KeyListModel>() {
                    @Override
                    public void onSuccess(KeyListModel bean) {
                        progressDialog.cancel();
                        // A null reply only closes the dialog, so neither the view nor data
                        // changes.
                        if (bean == null) return;
                        data = bean;
                        // An empty list never reaches onDataChange, so the screen keeps its old
                        // list and only the toast appears.
                        if (data.getData().size() > 0) {
                            mVeiw.onDataChange(data.getData());
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.tank_user_size), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // Here the dialog is cancelled before the toast, the reverse of the other
                        // presenters; either order closes it.
                        progressDialog.cancel();
                        Toast.makeText(TankApp.AppCtx, TankApp.AppCtx.getText(R.string.auto_key_error_net_comm), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinished() {
                        progressDialog.cancel();
                    }
                }));
    }
}
