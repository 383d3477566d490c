/*
 * Sends key-lookup requests for the setting screen and shows the results there. Each method builds
 * a form body from the car name, cuts count, isn, bitting and key id, plus a language flag. It
 * calls the web API on an IO thread and handles the reply on the main thread. The reply's entries
 * are joined into one comma-terminated string and passed to setToothNumbers. A blocking progress
 * dialog is shown before each request and is closed by whichever callback runs. The constructor's
 * context must also implement ISettingInfoView.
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
import tech.a2m2.tank.litepal.CutsInfo;
import tech.a2m2.tank.model.CarInfoModel;
import tech.a2m2.tank.model.CutsInfoModel;
import tech.a2m2.tank.utils.PhoneUtils;
import tech.a2m2.tank.view.ISettingInfoView;

/**
 * Lint's CheckResult warning is suppressed because the Disposable returned by each subscribe call
 * is not kept.
 */
@SuppressLint("CheckResult")
public class SettingCutsInfoPresenter {
    private Context mContext;
    private ISettingInfoView mView;

    public SettingCutsInfoPresenter(Context context) {
        mContext = context;
        // The same object serves as both Context and view, so a context that does not implement
        // ISettingInfoView throws ClassCastException here.
        mView = (ISettingInfoView) context;
    }

    //请求 根据 齿数获取钥匙齿形号
    public void getCishu(String carMeode, String toothNummber, String isn, String toothNumberCont, String keyid) {
        // The dialog is shown before the request starts, and onSuccess, onFailed and onFinished
        // each cancel it, so it closes on every outcome.
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, mContext.getString(R.string.data_acquisition), mContext.getString(R.string.loading_data));
        Map<String, String> body = new HashMap<>();
        // The server gets language "0" when the phone language is exactly "zh" and "1" for
        // anything else, so an English or "zh-TW" phone sends "1".
        if (PhoneUtils.getPhoneLanguage(mContext).equals("zh")) {
            body.put("language", "0");
        } else {
            body.put("language", "1");
        }
        body.put("carname", carMeode);
        body.put("cuts", toothNumberCont);//齿数
        body.put("isn", isn);
        body.put("bitting", toothNummber);//确认码
        body.put("keyid", keyid);
        HTTPAPI.getWebApi(mContext).getCutsInfoModel(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<>(new RxConsumer.IHttpCallback<CutsInfoModel>() {
                    @Override
                    public void onSuccess(CutsInfoModel bean) {
                        progressDialog.cancel();
                        // A null reply clears the tooth numbers on screen before showing the
                        // no-data toast, so stale values from an earlier query are not left
                        // visible.
                        if (bean == null) {
                            mView.setToothNumbers("");
                            Toast.makeText(mContext, "没有数据！", Toast.LENGTH_LONG).show();
                            return;
                        }
                        String str = "";
                        // Each entry's bitting is appended with a trailing comma, so the bittings
                        // "123" and "456" produce "123,456,", and an empty list produces "".
                        for (CutsInfo cutsInfo : bean.getData()) {
                            str += cutsInfo.getBitting() + ",";
                        }
                        mView.setToothNumbers(str);
                    }

                    @Override
                    public void onFailed(String message) {
                        // The failure toast uses the application context rather than the screen
                        // context.
                        Toast.makeText(TankApp.AppCtx, TankApp.AppCtx.getText(R.string.auto_key_error_net_comm), Toast.LENGTH_SHORT).show();
                        progressDialog.cancel();
                    }

                    @Override
                    public void onFinished() {
                        progressDialog.cancel();
                    }
                }));
    }

    //请求  获取附加钥匙
    public void getCar(String carMeode, String toothNummber, String isn, String toothNumberCont, String keyid) {
        // The request body is the same as in getCishu, but it goes to the getCar endpoint, whose
        // reply data is a plain list of strings.
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, mContext.getString(R.string.data_acquisition), mContext.getString(R.string.loading_data));
        Map<String, String> body = new HashMap<>();
        if (PhoneUtils.getPhoneLanguage(mContext).equals("zh")) {
            body.put("language", "0");
        } else {
            body.put("language", "1");
        }
        body.put("carname", carMeode);
        body.put("cuts", toothNumberCont);//齿数
        body.put("isn", isn);
        body.put("bitting", toothNummber);//确认码
        body.put("keyid", keyid);
        HTTPAPI.getWebApi(mContext).getCar(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<>(new RxConsumer.IHttpCallback<CarInfoModel>() {
                    @Override
                    public void onSuccess(CarInfoModel bean) {
                        progressDialog.cancel();
                        if (bean == null) {
                            mView.setToothNumbers("");
                            Toast.makeText(mContext, "没有数据！", Toast.LENGTH_LONG).show();
                            return;
                        }
                        String str = "";
                        for (String num : bean.getData()) {
                            // Each returned string is logged under the tag "TestData" before being
                            // appended.
                            TankApp.d("TestData", num);
                            // The result is joined the same way as in getCishu, so "A1" and "B2"
                            // give "A1,B2,".
                            str += num + ",";
                        }
                        mView.setToothNumbers(str);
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
