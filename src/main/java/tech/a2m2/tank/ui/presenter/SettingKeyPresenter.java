/*
 * Loads the car model list through SettingKeyModel as soon as it is constructed and gives it to
 * the screen. The list is stored so the getMode methods can look up names by index.
 * nowSelectPosition picks the current model, and both lookups return "" until a non-empty list has
 * arrived. No progress dialog is used, and a failed request shows a network error toast.
 */
package tech.a2m2.tank.ui.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.solrovia.baselib.http.RxConsumer;

import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.model.CarModel;
import tech.a2m2.tank.model.SettingKeyModel;
import tech.a2m2.tank.view.ISettingKeyView;

@SuppressLint("CheckResult")
public class SettingKeyPresenter {
    private Context mContext;
    /**
     * nowSelectPosition is set by callers and not checked against the list size, so an index at or
     * beyond the list length makes getMode throw IndexOutOfBoundsException.
     */
    public int nowSelectPosition = 0;
    private List<String> arraysmodel = null;
    private SettingKeyModel settingKeyModel;
    private ISettingKeyView mView;


    public SettingKeyPresenter(Context context) {
        mContext = context;
        mView = (ISettingKeyView) context;
        settingKeyModel = new SettingKeyModel();
        // The view cast and model creation happen first because the request starts inside the
        // constructor, and its callbacks use both.
        getCarModelList();
    }

    public void getCarModelList() {
        settingKeyModel.getCarModeList(mContext, new RxConsumer<>(new RxConsumer.IHttpCallback<CarModel>() {
            @Override
            public void onSuccess(CarModel bean) {
                // String.valueOf turns a null list into the text "null", so a null list passes
                // this test and is caught by the check that follows.
                if (bean == null || TextUtils.isEmpty(String.valueOf(bean.getData()))) return;
                arraysmodel = bean.getData();
                if (arraysmodel != null && arraysmodel.size() > 0) {
                    mView.setModelList(arraysmodel);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.tank_user_size), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(TankApp.AppCtx, TankApp.AppCtx.getText(R.string.auto_key_error_net_comm), Toast.LENGTH_SHORT).show();
            }

            // onFinished is left empty because this request opens no dialog that would need
            // closing.
            @Override
            public void onFinished() {

            }
        }));

    }

    /**
     * This returns the model at the current selection, or "" when no list has loaded, so callers
     * get an empty string instead of null.
     */
    public String getMode() {
        if (arraysmodel != null && arraysmodel.size() > 0)
            return arraysmodel.get(nowSelectPosition);
        return "";
    }

    /**
     * This works like getMode() but uses a caller-supplied index, with the same "" result before
     * loading and no range check.
     */
    public String getMode(int i) {
        if (arraysmodel != null && arraysmodel.size() > 0)
            return arraysmodel.get(i);
        return "";
    }
}
