/*
 * Opens the system file picker as soon as it is created and handles the file the user picks. The
 * picked Uri is resolved to a path, and the archive is extracted on a worker thread while a dialog
 * is shown. After a successful extraction it asks the server for version data and stores those
 * values in shared preferences before closing. A cancelled pick, an unknown request code or a
 * failed extraction closes the screen.
 */
package tech.a2m2.tank.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.utils.FileUtils;
import tech.a2m2.tank.utils.SP;
import tech.a2m2.tank.view.DialogViews;

//附加功能 升级功能数据
public class AdditionActivity extends BaseActivity {
    private DialogViews mDialog;
    /**
     * Preferences wrapper from the application, written only after the server version request
     * returns an ok reply.
     */
    private SP msp = TankApp.getSP();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addition);
        // Any MIME type is accepted, and CATEGORY_OPENABLE limits the picker to items that can be
        // opened as a stream. Request code 1 is matched in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//设置类型
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 1);
        mDialog = new DialogViews(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, closes the activity, so
        // this screen never stays open without a file.
        if (resultCode == RESULT_OK) { //选择了结果，参数回来了

            switch (requestCode) {
                case 1:
                    Uri uri = data.getData();
                    mDialog.showDia();
                    // Extraction and the network request run off the main thread.
                    new Thread(() -> {
                        // The archive is extracted into the app's files directory; if extraction
                        // fails the screen says so and closes.
                        if (FileUtils.unzippassword(TankApp.getApp().getFilesDir().getAbsolutePath(), getFileByUri(uri), "h605606M")) {
                            // Toast needs a Looper on the calling thread, so this worker thread
                            // prepares one here. Looper.loop at the end then blocks the thread
                            // while it processes that queue.
                            Looper.prepare();
                            toast(getString(R.string.upDate__succeed));
                            // On an ok reply, the welcome, key data and model versions and the key
                            // and collect ids are saved, and imageZip is set to 1. A non-ok reply
                            // saves nothing and does not finish.
                            TankApp.rxDestroy(HTTPAPI.getVer()).subscribe(vo -> {
                                if (!vo.isOk()) {
                                } else {
                                    msp.save("welcomeVer", vo.getData().getWelcome());
                                    msp.save("upDataTank", vo.getData().getKeyDataVer());
                                    msp.save("upDataModel", vo.getData().getModel());
                                    msp.save("imageZip", 1);
                                    msp.save("history", vo.getData().getKeyId());
                                    msp.save("collect", vo.getData().getCollectId());
                                    toast(getString(R.string.succeed));
                                    finish();
                                }
                            }, e -> {
                                // A failed version request is only logged; the same success toast
                                // is shown and the screen closes.
                                e.printStackTrace();
                                toast(getString(R.string.succeed));
                                finish();
                            });
                            Looper.loop();
                        } else {
                            // Failure is reported on the UI thread, where toast already has a
                            // Looper.
                            runOnUiThread(() -> {
                                toast(getString(R.string.update_failed));
                                finish();
                            });
                        }

                    }).start();
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }

    /**
     * Resolves a picked Uri to a filesystem path. file: Uris are looked up in the media store by
     * path; content: Uris read the DATA column. Without a path, or for any other scheme, it returns
     * null.
     */
    public File getFileByUri(Uri uri) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = getContentResolver();
                StringBuffer buff = new StringBuffer();
                // Builds the selection "(_data=?)" so the decoded path is passed as a bound
                // argument instead of being pasted into the query.
                buff.append("("). append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},buff.toString(),new String[]{path},null);
                int index=0;
                int dataIdx=0;
                cur.moveToFirst();
                // If several rows match, the last row's path wins. If none match, path keeps the
                // decoded Uri path.
                while(!cur.isAfterLast()){
                    // index ends as the last matching row's _ID; it is used only to log a content
                    // Uri below.
                    index=cur.getInt(index=cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    dataIdx=cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path=cur.getString(dataIdx);
                    cur.moveToNext();
                }
                cur.close();
                if(index!=0){
                    Uri u=Uri.parse("content://media/external/images/media/"+index);
                    TankApp.d("temp uri is :"+u);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            // When the cursor is empty or holds no path, there is no file.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
            if (path != null) {
                return new File(path);
            }
        }
        return null;
    }
}
