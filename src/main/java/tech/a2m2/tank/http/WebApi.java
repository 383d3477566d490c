package tech.a2m2.tank.http;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import tech.a2m2.tank.model.CarInfoModel;
import tech.a2m2.tank.model.CarModel;
import tech.a2m2.tank.model.CutsInfoModel;
import tech.a2m2.tank.model.ImageInfoModel;
import tech.a2m2.tank.model.KeyListModel;

/**
 * Key look-up requests of the online key database (SettingKey screens); each takes the form body
 * its presenter builds.
 */
public interface WebApi {

    // car makes
    @FormUrlEncoded
    @POST("web/getCarModel")
    Observable<CarModel> getCarModel(@FieldMap Map<String, String> body);

    // extra keys for a car and bitting
    @FormUrlEncoded
    @POST("web/getCar")
    Observable<CarInfoModel> getCar(@FieldMap Map<String, String> body);

    // bittings for a car and cut count
    @FormUrlEncoded
    @POST("web/getCutsInfoModel")
    Observable<CutsInfoModel> getCutsInfoModel(@FieldMap Map<String, String> body);

    // key image and bitting
    @FormUrlEncoded
    @POST("web/getImageInfoModel")
    Observable<ImageInfoModel> getImageInfoModel(@FieldMap Map<String, String> body);

    // key list for a car and cut count
    @FormUrlEncoded
    @POST("web/getKeyListModel")
    Observable<KeyListModel> getKeyListModel(@FieldMap Map<String, String> body);

    // series for a key code
    @FormUrlEncoded
    @POST("web/getSeriesByKey")
    Observable<KeyListModel> getSeriesByKey(@FieldMap Map<String, String> body);
}
