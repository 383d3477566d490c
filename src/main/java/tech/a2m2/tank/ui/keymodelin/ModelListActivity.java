/*
 * Lists key models for selection. With type 7 it shows locally stored records of data type 1,
 * uploads them and appends the server's list; otherwise it parses entries of that type from a
 * bundled text catalogue chosen by types and phone language. Tapping an entry rebuilds its BaseKey
 * and opens ChoiceS_orLActivity. The delete action confirms through a dialog and removes the
 * record on the server, or locally when the request fails. initView must run before initData,
 * since initData reads type, types and mAdp.
 */
package tech.a2m2.tank.ui.keymodelin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.LitePal;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.ModelListAdapter;
import tech.a2m2.tank.data.KeyUtils;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.PhoneUtils;
import tech.a2m2.tank.view.DialogViews;

public class ModelListActivity extends BaseActivity {
    private RecyclerView mRv;
    private ModelListAdapter mAdp;
    /**
     * Whole catalogue file joined into one string with line breaks dropped, so records are found
     * by their braces, not by line.
     */
    private StringBuilder mKeyDataBase = new StringBuilder();
    /**
     * Backing list for the adapter; adapter positions index into it directly.
     */
    private List<KeyData> mList = new ArrayList<>();
    private DialogViews dialogViews;
    /**
     * type selects which records load, with 7 meaning stored history. types selects the catalogue
     * file and is forwarded as type to the next screen.
     */
    private int type;
    private int types;
    private Handler mHandler = new Handler(message -> {
        // Delete confirmed: arg1 carries the record id sent to the server and arg2 its list
        // position.
        if (message.what == 1901) {
            // the message is recycled after dispatch, so keep the position for the async callbacks
            int position = message.arg2;
            TankApp.rxDestroy(HTTPAPI.deleteHistory(String.valueOf(message.arg1))).subscribe(model -> {
                if (model.isOk()) {
                    mList.remove(position);
                    mAdp.setmList(mList);
                    mAdp.notifyDataSetChanged();
                    toast(getString(R.string.succeed));
                }
            }, e -> {
                // On failure the record is deleted from the local database by key number. That
                // number is read before the list entry is removed, since position would then point
                // at another row.
                LitePal.deleteAll(KeyData.class, " keynumber = ? ", mList.get(position).getKeyNumber());
                mList.remove(position);
                mAdp.setmList(mList);
                mAdp.notifyDataSetChanged();
                toast(getString(R.string.auto_key_error_net_comm));
                e.printStackTrace();
            });
        }
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_list);
        initView();
        initData();
    }

    private void initData() {
        try {
            String s;
            // File name example: types 2 on a non-Chinese phone gives modelsen.txt, and any other
            // types on a Chinese phone gives model.txt.
            if (types == 2){
                 s =  "models";
            }else {
                s = "model";
            }
            // 应用当前的语言格式
            String language = PhoneUtils.getPhoneLanguage(this);
            if (!Locale.CHINESE.getLanguage().equals(language)) {
                s = s + "en";
            }
            InputStream mainStream = FilesInputStream.FILE.getFilesStream(s + ".txt");
            if (mainStream == null) {
                toast(getString(R.string.app_error_key));
                finish();
                return;
            }
            InputStreamReader isr = new InputStreamReader(mainStream);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                mKeyDataBase.append(line);
            }
            mainStream.close();
            isr.close();
            br.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (type == 7) {
            // Newest first by database id.
            mList = LitePal.order("id desc").find(KeyData.class);
            // 只保留类型为 "1" 的数据
            List<KeyData> lists = new ArrayList<>();
            for (int i =0 ;i<mList.size();i++){
                if (mList.get(i).getKeyDataType().equals("1")) {
                    lists.add(mList.get(i));
                }
            }
            mList.clear();
            mList.addAll(lists);
            mAdp.setmList(mList);
            mAdp.notifyDataSetChanged();
            // Uploads the shown records in the background before the server list is fetched.
            // Uploaded copies are dropped from the local database but stay on screen.
            save();
            // Server records of type 1 are appended after the local ones once the request
            // succeeds; a failure only logs.
            TankApp.rxDestroy(HTTPAPI.keyList("1")).subscribe(model -> {
                if (model.isOk()) {
                    if (model.getData().size() > 0) {
                        mList.addAll(model.getData());
                        mAdp.setmList(mList);
                        mAdp.notifyDataSetChanged();
                    }
                }
            }, throwable -> {
                throwable.printStackTrace();
            });
        } else {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Parses the catalogue on the main thread and shows the result in one refresh.
            getKeyDataList();
            mAdp.setmList(mList);
            mAdp.notifyDataSetChanged();
        }
    }

    private void save() {
        new Thread(() -> {
            // Each upload that succeeds deletes every local row with that key number, so a record
            // leaves the database once the server has it.
            for (KeyData d : mList) {
                TankApp.rxDestroy(HTTPAPI.history(d)).subscribe(model -> {
                    if (model.isOk()) {
                        LitePal.deleteAll(KeyData.class, " keynumber = ? ", d.getKeyNumber());
                    }
                }, e -> {
                    e.printStackTrace();
                });
            }
        }).start();
    }

    private void initView() {
        dialogViews = new DialogViews(this);
        mRv = findViewById(R.id.rv_list);
        type = getIntent().getIntExtra("type", 0);
        types = getIntent().getIntExtra("types",0);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Item click: rebuilds the key from its stored string, trying createKeyOld when
        // createKeyFromString returns null.
        mAdp = new ModelListAdapter(this, position -> {
            KeyData keyData = mList.get(position);
            keyData.setBaseKey(KeyUtils.createKeyFromString(keyData.getKeyData()));
            if (keyData.getBaseKey() == null) {
                keyData.setBaseKey(KeyUtils.createKeyOld(keyData.getKeyData()));
            }
            Intent intent = new Intent(this, ChoiceS_orLActivity.class);
            intent.putExtra("keyData", keyData);
            intent.putExtra("type",types);
            startActivity(intent);
        }, position -> {
            // Delete action asks for confirmation with code 1901, the record id and the position.
            dialogViews.showPrompt(mHandler, getString(R.string.tank_user_toast), getString(R.string.tank_user_toast_context), 1901, mList.get(position).getId(), position);
        });
        mRv.setLayoutManager(manager);
        mRv.setAdapter(mAdp);
    }


    private void getKeyDataList() {
        // Matches only records of the current type, e.g. "{3:" when type is 3. Groups 1 to 3 are
        // numbers, 4 to 6 are name, word and icon, and 7 is a ;-led segment. They are followed by
        // an optional (ax,bx,yc,y0)<key data>:<key number> tail that catalogue entries may omit.
        Pattern keyPattern = Pattern.compile("\\{" + type + ":(\\d+):(\\d+):(\\d+):([^:]*):([^:]*):([^:]*):" +
                "(;[^;]*?;[^:]*?):(?:\\((\\d+),(\\d+),(\\d+),(\\d+)\\)<(.*?)>:<(.*?)>" +
                "|)\\}");
        Matcher mainMatcher = keyPattern.matcher(mKeyDataBase);
        while (mainMatcher.find()) {
            KeyData keyData = new KeyData();
            keyData.setIconName(mainMatcher.group(6).replace(".jpg", ".png"));
            keyData.setIndexParten("");
            keyData.setWord(mainMatcher.group(5));
            // Example: {3:1:2:5:Name:W:a.jpg:;x;y:(10,20,30,40)<D>:<K>} gives a key entry with
            // index 5, icon a.png, ax 10 and key data D. A first field of 0 marks a catalogue
            // entry whose numeric fields are skipped.
            keyData.setCatalog(mainMatcher.group(1).equals("0"));
            keyData.setIndex(mainMatcher.group(3));
            keyData.setName(mainMatcher.group(4));
            if (!keyData.isCatalog()) {
                keyData.setAx(Integer.parseInt(mainMatcher.group(8)));
                keyData.setBx(Integer.parseInt(mainMatcher.group(9)));
                keyData.setYc(Integer.parseInt(mainMatcher.group(10)));
                keyData.setY0(Integer.parseInt(mainMatcher.group(11)));
                keyData.setKeyData(mainMatcher.group(12));
                keyData.setBaseKey(KeyUtils.createKeyFromString(mainMatcher.group(12)));
                keyData.setKeyNumber(mainMatcher.group(13));
            }
            mList.add(keyData);
        }
    }

    /**
     * Callback receiving the list position of an entry.
     */
    public interface click {
        void click(int position);
    }
}
