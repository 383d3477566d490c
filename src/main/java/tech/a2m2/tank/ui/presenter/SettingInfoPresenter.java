/*
 * Fetches the image and bitting for one key and puts them on the setting screen. A form body with
 * the language flag, car name, code and isn is sent through the web API on an IO thread. The reply
 * is handled on the main thread. A progress dialog stays up until one of the callbacks cancels it.
 * The context given to the constructor must implement ISettingInfoView.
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
import tech.a2m2.tank.model.ImageInfoModel;
import tech.a2m2.tank.utils.PhoneUtils;
import tech.a2m2.tank.view.ISettingInfoView;

@SuppressLint("CheckResult")
public class SettingInfoPresenter {
    private Context mContext;
    private ISettingInfoView mView;

    public SettingInfoPresenter(Context context) {
        mContext = context;
        // The context is cast to the view, so a context without ISettingInfoView fails with
        // ClassCastException.
        mView = (ISettingInfoView) context;
    }

    public void getImage(String id, String icode, String model) {
        Map<String, String> body = new HashMap<>();
        // The language flag is "0" only when the phone language equals "zh", and "1" otherwise.
        if (PhoneUtils.getPhoneLanguage(mContext).equals("zh")) {
            body.put("language", "0");
        } else {
            body.put("language", "1");
        }
        body.put("carname", model);
        body.put("code", icode);
        body.put("isn", id);

        // The dialog is created only after the body is built and just before the call, and each of
        // the three callbacks cancels it.
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, mContext.getString(R.string.data_acquisition), mContext.getString(R.string.loading_data));
        HTTPAPI.getWebApi(mContext).getImageInfoModel(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<>(new RxConsumer.IHttpCallback<ImageInfoModel>() {
                    @Override
                    public void onSuccess(ImageInfoModel bean) {
                        progressDialog.cancel();
                        // Unlike the cuts presenter, a null reply returns silently and leaves the
                        // views unchanged, with no toast.
                        if (bean == null) {
                            return;
                        }

                        mView.setImagview(bean.getData().getPic());

                        // The same bitting value is written to both text fields A and B.
                        mView.setTxtvA(bean.getData().getBitting());
                        mView.setTextvB(bean.getData().getBitting());
                    }


                    @Override
                    public void onFailed(String message) {
                        // The error toast uses the application context, so it does not depend on
                        // the screen still being shown.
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
