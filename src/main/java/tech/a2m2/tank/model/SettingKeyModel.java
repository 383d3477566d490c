/*
 * Asks the web API for the car model list, tagged with a language flag from the phone's language,
 * and hands the result to the given consumer.
 */
package tech.a2m2.tank.model;

import android.content.Context;

import com.solrovia.baselib.http.RxConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.utils.PhoneUtils;

public class SettingKeyModel {
    public void getCarModeList(Context context, RxConsumer callback) {
        Map<String, String> map = new HashMap<>();
        // Only "zh" sends "0"; any other language, such as "en", sends "1".
        if (PhoneUtils.getPhoneLanguage(context).equals("zh")) {
            map.put("language", "0");
        } else {
            map.put("language", "1");
        }
        // The request runs on the io scheduler, and the callback runs on the Android main thread.
        HTTPAPI.getWebApi(context).getCarModel(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
