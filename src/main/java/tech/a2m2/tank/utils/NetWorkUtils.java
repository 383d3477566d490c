/*
 * Makes one blocking GET to the app server's /app/ip endpoint on port 2512, using the host from
 * TankApp.getUrl, and turns the JSON answer into an AddressInfoSQL.
 */
package tech.a2m2.tank.utils;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.litepal.AddressInfoSQL;
import tech.a2m2.tank.model.AddressInfoModel;

/**
 * Where the phone is on the network, as the app server sees it.
 */
public class NetWorkUtils {

    /**
     * Asks the app server for the caller's address (country) and blocks until it answers, so it
     * must run off the main thread. Returns null when the request fails or the server says no.
     */
    public static AddressInfoSQL getNetIp() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("http://" + TankApp.getUrl() + ":2512/app/ip")
                .get()
                .build();
        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            // string() reads the whole body at once. Gson gives null for an empty body, which the
            // next check turns into a null result.
            AddressInfoModel model = new Gson().fromJson(response.body().string(), AddressInfoModel.class);
            if (model == null || !model.isOk()) {
                return null;
            }
            return model.getData();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
