/*
 * Static helpers that read the system language and pick a bottom-layout margin from the screen
 * height, recording that height for getHeight. They also upload every crash log under the external
 * cache, deleting each one after a 200 reply, and download the welcome image, saving its version
 * to preferences.
 */
package tech.a2m2.tank.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;

public class PhoneUtils {
    /**
     * Stays 0 until getMargin runs; getHeight returns this stored value.
     */
    private static int height;

    public static String getPhoneLanguage(Context context) {
        //获取当前系统语言
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Reads the display height in pixels and matches it exactly against four known heights. Any
     * other height falls back to dp_115. For example, a height of 1344 selects dp_106 and 1345
     * selects dp_115.
     */
    public static int getMargin(Activity activity, Context context) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point point = new Point();
        display.getSize(point);
        height = point.y;
        int margin = 0;
        switch (point.y) {
            case 2150:
                margin = context.getResources().getDimensionPixelSize(R.dimen.dp_92);
                break;
            case 1344:
                margin = context.getResources().getDimensionPixelSize(R.dimen.dp_106);
                break;
            case 1491:
                margin = context.getResources().getDimensionPixelSize(R.dimen.dp_121);
                break;
            case 2030:
                margin = context.getResources().getDimensionPixelSize(R.dimen.dp_114);
                break;
            default:
                margin = context.getResources().getDimensionPixelSize(R.dimen.dp_115);
                break;
        }
        return margin;
    }

    public static int getMarginBottom(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.dp_50);
    }

    public static int getHeight() {
        return height;
    }

    /*上传错误信息*/
    public static void postErrorMsg() {

        File[] fileArray = new File(TankApp.getApp().getExternalCacheDir().getPath() + File.separator + "crash").listFiles();
        // A missing crash directory makes listFiles return null, so nothing is sent.
        if (fileArray == null || fileArray.length == 0) return;
        // Each file gets its own client and request. Only files answered with 200 are deleted, so
        // failed ones remain for the next call.
        for (File file : fileArray) {
            OkHttpClient client = new OkHttpClient();
            RequestBody mRequestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                    .build();

            String url = "http://" + TankApp.getUrl() + ":2512/file/upload/AppLog?user=" + TankApp.getSP().load("userPhone", "0");
            Request request = new Request.Builder().header("Authorization", "Client-ID " + UUID.randomUUID()).url(url).post(mRequestBody).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    TankApp.d("上传失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    TankApp.d("上传了：--" + response.code());
                    if (response.code() == 200) {
                        //log上传成功,移除本地文件
                        TankApp.d("上传成功" + new String(response.body().bytes()));
                        file.delete();
                    }
                }
            });
        }
    }

    /**
     * Runs on the caller's thread and blocks. Type 0 saves welcome.png through the bitmap path,
     * whose callback records the version and sets WelComeUpdate. Any other type streams
     * welcome.gif, which never invokes the callback, so those preferences stay unchanged.
     */
    public static void downWelCome(String imageurl, String version, int type) {
        OkhttpUtils url = new OkhttpUtils();
        url.setDownloadCallBack(path -> {
            TankApp.getSP().save("welcomeVer",version);
            TankApp.getSP().save("WelComeUpdate", true);
        });

        if (type == 0) {

            try {
                url.downloadFile(imageurl, "welcome.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            try {
                url.downloadFile(imageurl, "welcome.gif");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
