/*
 * Provides the app's HTTP helpers. At construction it builds a TLS context from bundled
 * certificate text. It then offers a blocking GET that returns the body as text, and a download
 * that writes a response into the app's files directory while a non-cancelable dialog shows the
 * byte progress. A second download path uses HttpURLConnection and streams ordinary files to disk,
 * unpacks text.zip after writing it, and decodes welcome.png as a bitmap and saves it again as
 * JPEG. An optional DownLoadCallBack, set before downloading, receives the saved path. postFile
 * uploads a log file and deletes it after a 200 reply. Each DownloadFromNet call overwrites the
 * dialog, view and path fields.
 */
package tech.a2m2.tank.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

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
import tech.a2m2.tank.data.CerData;

public class OkhttpUtils {

    /**
     * Preference store, read only in postFile for the saved userPhone.
     */
    private SP msp;
    /**
     * Stays null until setDownloadCallBack runs, and every use checks for null first.
     */
    private DownLoadCallBack mDownLoadCallBack;
    private View mDialogView;
    private AlertDialog mAlertDialog;
    /**
     * Captured once in the constructor, so dialogs and toasts always go to the activity that was
     * showing when this instance was built.
     */
    private Activity mActivity;
    /**
     * Written on OkHttp's callback thread in onResponse and read later on the main thread in
     * onComplete.
     */
    private String mFilePath;
    private TextView mTv;
    private ProgressBar mPb;
    /**
     * Used only through getSocketFactory, so only OkHttp https requests use these trust managers.
     * HttpURLConnection downloads do not.
     */
    private SSLContext sslc;


    public OkhttpUtils() {
        msp = TankApp.getSP();
        mActivity = TankApp.getApp().mShowActivity;

        try {
            // Both failures are only printed. If init fails, the context stays uninitialised and
            // later getSocketFactory calls fail, because every OkHttp client here depends on this
            // step.
            sslc = SSLContext.getInstance("TLS");
            // Trust managers built from the bundled root certificates
            sslc.init(null, new TrustManager[]{getCER("" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "")
                    ,getCER("" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "")
            }, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking call that must run off the main thread, because execute() waits for the whole
     * response. It returns the body only for status 200. It returns null for an empty url, for any
     * other status and on IOException. A null url throws at equals.
     */
    public String getStringFromNet(String url) {
        TankApp.d("TestData", url);
        if (url.equals("")) return null;
        // A new client is built for every call, with 30-second connect and read timeouts.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .sslSocketFactory(sslc.getSocketFactory())

                .build();
        // The default OkHttp User-Agent is replaced by a fixed value.
        Request request = new Request.Builder()
                .get()
                .url(url)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", "Blade/1.0.0")
                .build();

        Call call = client.newCall(request);
        try {
            Response execute = call.execute();
            // Only exactly 200 counts, so a 204 or 206 reply returns null even though isSuccessful
            // would accept it.
            if (execute.code() == 200 && execute.isSuccessful()) {
                // string() reads the whole body into memory and closes it.
                return execute.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Must be called on the main thread, because it shows a dialog. The Observable body runs on an
     * io thread, but enqueue immediately hands the request to OkHttp's own thread. That thread
     * pushes cumulative byte counts into the emitter, and observeOn delivers them to the main
     * thread to drive the progress bar. filename is relative to the app's files directory.
     */
    public void DownloadFromNet(final String url, String filename, final Context context) {
        mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.item_download, null);
        // The dialog is not cancelable, so only onError, onComplete or the empty-body branch close
        // it.
        mAlertDialog = new AlertDialog.Builder(mActivity).setView(mDialogView).setCancelable(false).create();
        mAlertDialog.show();
        final ProgressBar mDownloadPb = mDialogView.findViewById(R.id.dialog_progress);
        mTv = mDialogView.findViewById(R.id.dialog_message);
        mPb = mDialogView.findViewById(R.id.dialog_wait);
        // A one-element array lets the inner callback store the length, since a captured local
        // cannot be reassigned.
        final long[] mFileLength = new long[1];
        Observable.create((ObservableEmitter<Integer> emitter) -> {
            // These 3-second timeouts are much shorter than in getStringFromNet. The read timeout
            // applies between reads, so any stall longer than 3 s fails the download.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3000, TimeUnit.MILLISECONDS)
                    .readTimeout(3000, TimeUnit.MILLISECONDS)
                    .writeTimeout(3000, TimeUnit.MILLISECONDS)
                    .sslSocketFactory(sslc.getSocketFactory())
                    .build();

            // Accept-Encoding identity asks for an uncompressed body, so the bytes written line up
            // with the Content-Length used as the bar's maximum.
            Request request = new Request.Builder()
                    .url(url)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", "Blade/1.0.0")
                    .addHeader("Accept-Encoding", "identity")
                    .build();

            Call call = client.newCall(request);

            // enqueue returns at once. The emitter outlives the create lambda, and its events come
            // from OkHttp's thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure reaches onError with the exception's text wrapped in a new
                    // Throwable.
                    emitter.onError(new Throwable(String.valueOf(e)));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    // Each 2048-byte read adds to a running total. For example, a 5000-byte body
                    // read as 2048, 2048 and 904 emits 0, 2048, 4096 and 5000.
                    byte[] buf = new byte[2048];

                    if (response.code() == 200) {
                        mFileLength[0] = response.body().contentLength();
                        // The long content length is narrowed to int to serve as the bar's
                        // maximum.
                        mDownloadPb.setMax((int) mFileLength[0]);
                        // Kept in a field so onComplete can hand the path to the callback.
                        mFilePath = TankApp.getApp().getFilesDir().getAbsolutePath() + File.separator + filename;
                        File file = new File(mFilePath);
                        is = response.body().byteStream();
                        if (file.exists()) {
                            file.createNewFile();
                        } else if (file.delete()) {
                            file.createNewFile();
                        }
                        // The chmod process is started but not waited for, and a failure to start
                        // it is only printed.
                        String[] command = {"chmod", "755", file.getPath()};
                        ProcessBuilder builder = new ProcessBuilder(command);
                        try {
                            builder.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Opening the stream creates the file or truncates an existing one.
                        final FileOutputStream fos = new FileOutputStream(file);
                        try {
                            int len = 0;
                            int progress = 0;
                            // The first emission of 0 tells the observer to swap the spinner for
                            // the determinate bar.
                            emitter.onNext(progress);
                            len = is.read(buf);
                            // If the first read already returns -1, the file is left empty and the
                            // dialog is dismissed here. No terminal event is emitted, so
                            // onComplete and the callback never run.
                            if (len != -1) {
                                while (len != -1) {
                                    fos.write(buf, 0, len);
                                    progress += len;
                                    emitter.onNext(progress);
                                    len = is.read(buf);
                                }
                                // Completion is signalled before the streams close. The finally
                                // block closes them again.
                                emitter.onComplete();
                                fos.close();
                                is.close();
                            } else {
                                mActivity.runOnUiThread(() -> {
                                    mTv.setText(context.getResources().getString(R.string.return_app));
                                    Toast.makeText(mActivity, context.getResources().getString(R.string.return_app), Toast.LENGTH_LONG).show();
                                });
                                mAlertDialog.dismiss();
                            }
                        } catch (Exception e) {
                            mActivity.runOnUiThread(() -> {
                                mTv.setText(context.getResources().getString(R.string.return_app));
                                mActivity.runOnUiThread(() -> Toast.makeText(mActivity, context.getResources().getString(R.string.return_app), Toast.LENGTH_LONG).show());
                                mPb.setVisibility(View.GONE);
                            });
                        } finally {
                            fos.close();
                            is.close();
                        }
                    } else {
                        mActivity.runOnUiThread(() -> {
                            Toast.makeText(mActivity, context.getResources().getString(R.string.auto_key_error_net_comm), Toast.LENGTH_SHORT).show();
                        });
                        emitter.onError(new Throwable(String.valueOf(response.code())));
                    }
                }
            });
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {
                // Only the first emission can be 0, since later counts are cumulative and
                // positive, so the view swap happens once.
                if (integer == 0) {
                    mDialogView.findViewById(R.id.dialog_wait).setVisibility(View.GONE);
                    mDownloadPb.setVisibility(View.VISIBLE);
                }
                mDownloadPb.setProgress(integer);
            }

            @Override
            public void onError(Throwable e) {
                // Shows the return message, hides the spinner and dismisses 2.5 s later. Handler()
                // binds to the main looper because observeOn delivers here.
                mTv.setText(context.getResources().getString(R.string.return_app));
                mDialogView.findViewById(R.id.dialog_wait).setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.postDelayed(() -> mAlertDialog.dismiss(), 2500);
            }

            @Override
            public void onComplete() {
                // The callback receives the saved path before the dialog closes.
                mTv.setText(R.string.upDate_download_succeed);
                if (mDownLoadCallBack != null) mDownLoadCallBack.onDownLoadCallBack(mFilePath);
                Handler handler = new Handler();
                handler.postDelayed(() -> mAlertDialog.dismiss(), 2500);

            }
        });
    }


    /**
     * Blocking; it must run off the main thread. For any name except welcome.png, connection
     * errors propagate as IOException, and the callback is never invoked. For welcome.png, errors
     * are only printed, and the callback fires through SavaImage only when a bitmap decodes.
     */
    public void downloadFile(final String imageurl, final String name) throws IOException {
        if (!name.equals("welcome.png")) {

            File file;
            file = new File(TankApp.getApp().getFilesDir().getAbsolutePath() + File.separator + name);
            // This uses HttpURLConnection, so sslc does not apply here. Only a connect timeout is
            // set, with no read timeout.
            HttpURLConnection uc = (HttpURLConnection) new URL(imageurl).openConnection();
            uc.setConnectTimeout(6000);
            uc.setDoInput(true);
            uc.setUseCaches(false);
            // getInputStream throws for HTTP error statuses, which leaves the caller with an
            // IOException before any file is touched.
            InputStream is = uc.getInputStream();
            if (file.exists()) {
                file.createNewFile();
            } else if (file.delete()) {
                file.createNewFile();
            }
            String[] command = {"chmod", "755", file.getPath()};
            ProcessBuilder builder = new ProcessBuilder(command);
            try {
                builder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fos = new FileOutputStream(file);

            try {
                byte[] buf = new byte[2048];
                int len = 0;

                len = is.read(buf);

                // An empty body returns here with the file already truncated to zero bytes. The
                // finally block still closes both streams.
                if (len == -1) return;

                while (len != -1) {
                    fos.write(buf, 0, len);

                    len = is.read(buf);
                }
                fos.close();
                is.close();
                // After text.zip is fully written, it is unpacked into the same files directory.
                if (name.equals("text.zip")) {
                    FileUtils.unzip(TankApp.getApp().getFilesDir().getAbsolutePath(), TankApp.getApp().getFilesDir().getAbsolutePath() + File.separator + name, "text.zip");
                }
            } finally {
                fos.close();
                is.close();
            }
        } else {
            // The welcome.png branch decodes the stream straight into a bitmap. Any failure is
            // printed and leaves bitmap null, so nothing is saved.
            Bitmap bitmap = null;
            try {
                HttpURLConnection uc = (HttpURLConnection) new URL(imageurl).openConnection();
                uc.setConnectTimeout(6000);
                uc.setDoInput(true);
                uc.setUseCaches(false);
                InputStream is = uc.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                SavaImage(bitmap, TankApp.getApp().getFilesDir().getAbsolutePath(), name);
            }
        }

    }


    /**
     * mkdir creates only the last path level. The bitmap is always written as JPEG at quality 100,
     * whatever extension name has. The callback gets the full path only after a successful write.
     */
    public void SavaImage(Bitmap bitmap, String path, String name) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }

        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path + File.separator + name));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.close();
            if (mDownLoadCallBack != null)
                mDownLoadCallBack.onDownLoadCallBack(path + File.separator + name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asynchronous upload over plain http to port 2512, with the saved userPhone, or "0" if none,
     * as the user query. A failure is only logged and the file is kept.
     */
    public void postFile(File file) {
        OkHttpClient client = new OkHttpClient();
        RequestBody mRequestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();

        String url = "http://" + TankApp.getUrl() + ":2512/file/upload/AppLog?user=" + msp.load("userPhone", "0");
        // Each request carries a fresh random UUID in its Authorization header.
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
                    TankApp.d("上传成功"+new String(response.body().bytes()));
                    file.delete();
                }
            }
        });
    }

    /**
     * Must be set before a download starts to receive its path.
     */
    public void setDownloadCallBack(DownLoadCallBack downloadCallBack) {
        mDownLoadCallBack = downloadCallBack;
    }

    public interface DownLoadCallBack {
        void onDownLoadCallBack(String path);
    }

    /**
     * Turns decoded certificate text into a trust manager backed by a key store that holds at most
     * that one certificate. Any failure is printed and returns null, which then becomes an entry
     * in the constructor's trust-manager array.
     */
    private TrustManager getCER(String str) {
        InputStream stream = new CerData().getDecode(str);
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            // The certificate text is blank in this source: then the store stays empty, so the pinned
            // https hosts are trusted by nothing, and OkHttp still gets a trust manager for plain http.
            if (stream.available() > 0) {
                keyStore.setCertificateEntry("CA", cf.generateCertificate(stream));
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            return tmf.getTrustManagers()[0];
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
