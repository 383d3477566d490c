/*
 * Pushes key records to a Bluetooth-connected device through BtSender.sendCmdUpdateKey, and
 * refreshes the local key data from a server. The full-update button parses bundled text files
 * with regular expressions into three KeyData lists on a worker thread. It then streams those
 * lists in three phases, each opened and closed by a three-byte control frame. The collect button
 * sends the user's saved keys the same way. Worker threads report to mHandler, which drives the
 * progress dialog, shows the result toast and starts the zip download followed by getVer; each
 * per-key send arms a 60-second failure message on mHandler and cancels it once the device accepts
 * the frame.
 */
package tech.a2m2.tank.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.command.CCRC32;
import tech.a2m2.tank.data.KeyUtils;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.javabean.HelloNative;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.model.CollectModel;
import tech.a2m2.tank.model.VerModel;
import tech.a2m2.tank.resultcmd.BaseCmdResult;
import tech.a2m2.tank.resultcmd.impl.UpdateKeyDataCmdResult;
import tech.a2m2.tank.ui.fragment.BlueToothFragment;
import tech.a2m2.tank.utils.FileUtils;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.OkhttpUtils;
import tech.a2m2.tank.utils.SP;
import tech.a2m2.tank.view.DialogViews;

/**
 * OSD控制界面
 */

public class OsdActivity extends BaseActivity {
    /**
     * Lines of the companion index file read alongside tank2.txt or tank2_2.txt, joined together;
     * its records are looked up by id in mKeyDataBase.
     */
    private StringBuilder mKeyData;
    /**
     * Text of the file most recently read by initMap, with lines joined and no separator, so the
     * regexes below may match across the file's original line breaks.
     */
    private StringBuilder mKeyDataBase;
    /**
     * mListKeyData and mListKey hold records from tank2.txt and tank2_2.txt, sent as types 4 and
     * 3. mList holds the keys sent through initData, filled from mHasMap on a full update or from
     * the collect ids in showView.
     */
    private List<KeyData> mList, mListKey, mListKeyData;
    /**
     * Parsed keys keyed by the base key's mId, so a later record with the same mId replaces an
     * earlier one.
     */
    private HashMap<String, KeyData> mHasMap;
    private ProgressBar mDownloadPb;
    private View mDialogView;
    private AlertDialog mAlertDialog;
    private BtSender mBtSend;
    /**
     * Intent extra "type": 1 hides the network button, and any other value (default 0) hides
     * R.id.ly.
     */
    private int type;
    private DialogViews mDialogViews;
    /**
     * Created on the main thread, so worker threads can post here to touch views. what 1 sets
     * progress (arg1 done, arg2 total). what 2 closes the dialog and toasts failure for arg1 1 or
     * success for arg1 2. 1801 downloads and unzips the image archive, then calls getVer. 121
     * shows the prompt from showDia.
     */
    private Handler mHandler = new Handler(msg -> {
        switch (msg.what) {
            case 1:
                mDownloadPb.setMax(msg.arg2);
                mDownloadPb.setProgress(msg.arg1);
                break;
            case 2:
                mAlertDialog.dismiss();
                if (msg.arg1 == 1) {
                    toast(getString(R.string.update_failed));
                } else if (msg.arg1 == 2) {
                    toast(getString(R.string.succeed));
                }
                break;
            case 1801:
                OkhttpUtils okhttpUtils = new OkhttpUtils();
                okhttpUtils.setDownloadCallBack(data -> {
                    FileUtils.unzip(TankApp.getApp().getFilesDir().getAbsolutePath(), data, "imageZip.zip");
                    getVer();
                });
                okhttpUtils.DownloadFromNet(TankApp.getDownloadUrl("zip/imageZip.zip"), "imageZip.zip", OsdActivity.this);
                break;
            case 121:
                showDia();
                break;
        }
        // Returning false leaves the message unmarked as handled, so Handler.handleMessage still
        // runs after this callback.
        return false;
    });

    /**
     * Shown when the device answers a key frame with 2; 131 and 141 are passed to
     * DialogViews.showPrompt together with mHandler.
     */
    private void showDia() {
        mDialogViews.showPrompt(mHandler, getString(R.string.ost_str_4), "", "", 131, 141);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_osd);
        initView();
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initMap(String parameter) {
        // Reads one bundled file into mKeyDataBase, then branches on the name; a missing file
        // leaves mKeyDataBase empty and returns. tankNew3.txt starts a fresh mHasMap and
        // tank3_2.txt adds to it, so tankNew3.txt must be loaded first. tank2.txt and tank2_2.txt
        // each pair with an index file (tankNew1.txt, tank1_2.txt) whose records are looked up by
        // id in mKeyDataBase.
        mKeyDataBase = new StringBuilder();
        InputStream fileInStream = FilesInputStream.FILE.getFilesStream(parameter);
        if (fileInStream == null) {
            return;
        }
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(fileInStream, "UTF-8"));
            String str;
            while ((str = bf.readLine()) != null) {
                mKeyDataBase.append(str);
            }
            bf.close();
            if (parameter == "tankNew3.txt" || parameter == "tank3_2.txt") {
                if (parameter == "tankNew3.txt") {
                    mHasMap = new HashMap<>();
                }
                updateList();
                return;
            }
            if (parameter == "tank2.txt") {
                mKeyData = new StringBuilder();
                mListKeyData = new ArrayList<>();
                BufferedReader bfData = new BufferedReader(new InputStreamReader(FilesInputStream.FILE.getFilesStream("tankNew1.txt"), "UTF-8"));
                while ((str = bfData.readLine()) != null) {
                    mKeyData.append(str);
                }
                // Seven groups: group 1 is the numeric id used to find the matching record, and
                // groups 2 and 3 become the name and eName. The remaining four are matched but not
                // used.
                Matcher mc = Pattern.compile("\\{0:(\\d+):(.*?):(.*?):(.*?):(.*?):(.*?):(.*?)\\}").matcher(mKeyData);
                while (mc.find()) {
                    if (!(mc.groupCount() == 7)) {
                        return;

                    }
                    KeyData k = new KeyData();
                    k.setName(mc.group(2));
                    k.seteName(mc.group(3));
                    // A record whose id has no matching entry is dropped, because getKeyData adds
                    // k only on a match.
                    getKeyData(mc.group(1), k, mListKeyData);
                }
                return;
            }
            if (parameter == "tank2_2.txt") {
                mKeyData = new StringBuilder();
                mListKey = new ArrayList<>();
                BufferedReader bfData = new BufferedReader(new InputStreamReader(FilesInputStream.FILE.getFilesStream("tank1_2.txt"), "UTF-8"));
                while ((str = bfData.readLine()) != null) {
                    mKeyData.append(str);
                }
                // Same parse as the tank2.txt branch, reading tank1_2.txt and filling mListKey
                // instead.
                Matcher mc = Pattern.compile("\\{0:(\\d+):(.*?):(.*?):(.*?):(.*?):(.*?):(.*?)\\}").matcher(mKeyData);
                while (mc.find()) {
                    if (!(mc.groupCount() == 7)) {
                        return;

                    }
                    KeyData k = new KeyData();
                    k.setName(mc.group(2));
                    k.seteName(mc.group(3));
                    getKeyData(mc.group(1), k, mListKey);
                }
                return;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Scans mKeyDataBase for {n:key:field:field:<word>} records with the given id. It takes the
     * first one whose first field equals the literal "全部钥匙胚", stores its bracketed text as the
     * word and appends k to list once. The id comes from a \d+ group, so it holds only digits and
     * needs no regex escaping. If no record qualifies, k is left unchanged and not added.
     */
    private void getKeyData(String key, KeyData k, List<KeyData> list) {
        Matcher mc = Pattern.compile("\\{\\d+:" + key + ":(.*?):(.*?):<(.*?)>\\}").matcher(mKeyDataBase);
        while (mc.find()) {
            if (!(mc.groupCount() == 3)) {
                return;
            }
            if (mc.group(1).equals("全部钥匙胚")) {
                k.setWord(mc.group(3));
                list.add(k);
                break;
            }
        }
    }

    /**
     * @description 更新列表
     */
    public void updateList() {
        // Null only if no initMap call has run yet; after a read it holds that file's text.
        if (mKeyDataBase == null) {
            return;
        }
        // Groups 1–3 are numbers, 4–7 are colon-free fields and 8 is the text between semicolons.
        // The trailing part is optional: either (a,b,c,d) followed by four <...> fields (groups
        // 9–16), or nothing. With nothing, group 9 is null and the record is skipped; for example,
        // a record ending in ;text;:} is passed over.
        Matcher mc = Pattern.compile("\\{\\d+:(\\d+):(\\d+):(\\d+):([^:]*):([^:]*):([^:]*):([^:]*):;(.*?);:(?:\\((\\d+),(\\d+),(\\d+),(\\d+)\\)<(.*?)>:<(.*?)>:<(.*?)>:<(.*?)>|)\\}").matcher(mKeyDataBase);
        while (mc.find()) {
            if (!(mc.groupCount() == 16)) {
                continue;
            }
            if (mc.group(9) == null) {
                continue;
            }
            KeyData k = new KeyData();
            String store = mc.group(7);
            // The stored image name is field 7 with .jpg swapped for .png, so a.jpg becomes a.png.
            k.setIconName(store.replace(".jpg", ".png"));
            k.setIndexes(mc.group(8));
            k.setWord("");
            k.setCatalog(false);
            k.setIndex(mc.group(3));
            k.setDescription(mc.group(16));
            k.setName(mc.group(5));
            // Groups 9–12 are \d+, so parseInt fails only on values beyond int range, and that
            // NumberFormatException is not caught here.
            k.setAx(Integer.parseInt(mc.group(9)));
            k.setBx(Integer.parseInt(mc.group(10)));
            k.setYc(Integer.parseInt(mc.group(11)));
            k.setY0(Integer.parseInt(mc.group(12)));
            k.setKeyData(mc.group(13));
            // Field 13 is the key string turned into the base key. A null result means the model
            // is not supported, and the record is skipped before it reaches the map.
            k.setBaseKey(KeyUtils.createKeyFromString(mc.group(13)));
            // 该类型钥匙不支持
            if (k.getBaseKey() == null) {
                continue;
            }
            k.setKeyNumber(mc.group(14));
            k.setCollect(false);
            // Keyed by mId, so when tank3_2.txt repeats an mId already read from tankNew3.txt, the
            // later entry replaces it.
            mHasMap.put(String.valueOf(k.getBaseKey().mId), k);
        }
    }

    /**
     * @description 初始化
     */
    private void initView() {
        mDialogViews = new DialogViews(this);
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            findViewById(R.id.network_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ly).setVisibility(View.GONE);
        }
        mBtSend = BtSender.getInstance(true);
        mBtSend.activity = this;
        mDialogView = LayoutInflater.from(this).inflate(R.layout.item_download, null);
        mDownloadPb = mDialogView.findViewById(R.id.dialog_progress);
        mDialogView.findViewById(R.id.dialog_wait).setVisibility(View.GONE);
        mDownloadPb.setVisibility(View.VISIBLE);
        TextView text = mDialogView.findViewById(R.id.dialog_message);
        text.setText(getString(R.string.ost_str_5) + "。。。。");
        // Not cancelable, so the dialog closes only through mHandler's what 2 case.
        mAlertDialog = new AlertDialog.Builder(this).setView(mDialogView).setCancelable(false).create();
    }

    /**
     * @description 初始化监听器
     */
    private void initListener() {
        // OSD全部更新
        findViewById(R.id.button1).setOnClickListener(v -> {
            // When dialogCheckBt returns true, the update does not start.
            if (dialogCheckBt(new BlueToothFragment())) {
                return;
            }
            mAlertDialog.show();
            // Runs off the main thread because the file parsing is slow and sendCmdUpdateKey
            // returns the device's reply, so each call waits for it.
            new Thread(() -> {
                // Order matters: tankNew3.txt must come before tank3_2.txt, since only the former
                // creates mHasMap.
                initMap("tank2.txt");
                initMap("tank2_2.txt");
                initMap("tankNew3.txt");
                initMap("tank3_2.txt");
                // Snapshot in HashMap iteration order; this is the order in which type 2 keys are
                // sent.
                mList = new ArrayList<>(mHasMap.values());
                // Control frame of three bytes: the byte from CCRC32.int2Bytes(124, 1), then a
                // phase type and a flag. Each phase is opened with 0, 0 and closed with the
                // phase's type and flag 1. The types are 4 for mListKeyData, 3 for mListKey and,
                // after the last list, 2 with the data version appended.
                byte[] bytes = new byte[3];
                bytes[0] = CCRC32.int2Bytes(124, 1)[0];
                bytes[1] = 0;
                bytes[2] = 0;
                mBtSend.sendCmdUpdateKey(TankApp.getOrderNo(), bytes);
                for (int i = 0; i < mListKeyData.size(); i++) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = i;
                    // Progress runs across all three lists against one total. Example: 10, 5 and
                    // 20 records give a maximum of 35, and the third mListKey record reports 12.
                    msg.arg2 = mList.size() + mListKeyData.size() + mListKey.size();
                    mHandler.sendMessage(msg);
                    boolean falg = sendData(mListKeyData.get(i), 4);
                    // On failure the run stops here; later phases and their control frames are not
                    // sent.
                    if (!falg) {
                        Message msg2 = new Message();
                        msg2.what = 2;
                        msg2.arg1 = 1;
                        mHandler.sendMessage(msg2);
                        return;
                    }
                }
                bytes[1] = 4;
                bytes[2] = 1;
                mBtSend.sendCmdUpdateKey(TankApp.getOrderNo(), bytes);
                // Half-second pause after closing a phase before the next one opens.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                bytes[1] = 0;
                bytes[2] = 0;
                mBtSend.sendCmdUpdateKey(TankApp.getOrderNo(), bytes);
                for (int i = 0; i < mListKey.size(); i++) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = i + mListKeyData.size();
                    msg.arg2 = mList.size() + mListKeyData.size() + mListKey.size();
                    mHandler.sendMessage(msg);
                    boolean falg = sendData(mListKey.get(i), 3);
                    if (!falg) {
                        Message msg2 = new Message();
                        msg2.what = 2;
                        msg2.arg1 = 1;
                        mHandler.sendMessage(msg2);
                        return;
                    }
                }
                bytes[1] = 3;
                bytes[2] = 1;
                mBtSend.sendCmdUpdateKey(TankApp.getOrderNo(), bytes);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                bytes[1] = 0;
                bytes[2] = 0;
                mBtSend.sendCmdUpdateKey(TankApp.getOrderNo(), bytes);
                //插芯数据
                for (int i = 0; i < mList.size(); i++) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = i + mListKeyData.size() + mListKey.size();
                    msg.arg2 = mList.size()
                            + mListKeyData.size()
                            + mListKey.size();
                    mHandler.sendMessage(msg);
                    int type = 2;
                    // Type 2 sends the full key structure through initData rather than the
                    // name-and-word frame of sendData.
                    boolean falg = initData(mList.get(i), type);
                    if (!falg) {
                        Message msg2 = new Message();
                        msg2.what = 2;
                        msg2.arg1 = 1;
                        mHandler.sendMessage(msg2);
                        return;
                    }
                }
                Message msg3 = new Message();
                msg3.what = 2;
                msg3.arg1 = 2;
                mHandler.sendMessage(msg3);
                SP sp = TankApp.getSP();
                byte byteTank = CCRC32.int2Bytes(124, 1)[0];
                int byteOneHead = 2;
                // Final frame: marker, 2, 1, then the key data version that getVer saved under
                // "upDataTank", as one byte; "0" is used when none is saved.
                byte[] byteTankInfo = {byteTank, (byte) byteOneHead, 1, CCRC32.int2Bytes(Integer.parseInt(sp.load("upDataTank", "0")), 1)[0]};
                mBtSend.sendCmdUpdateKey(TankApp.getOrderNo(), byteTankInfo);

            }).start();
        });
        // 云端收藏
        findViewById(R.id.button3).setOnClickListener(v -> {
            if (dialogCheckBt(new BlueToothFragment())) {
                return;
            }
            SP sp = TankApp.getSP();
            // On an OK reply, the server's collect id list, with every "null" substring removed,
            // is cached under "collect" and sent. On a network error the cached list is sent
            // instead. A reply that is not OK does nothing.
            TankApp.rxDestroy(HTTPAPI.listCollect()).subscribe((CollectModel data) -> {
                if (data.isOk()) {
                    StringBuilder collectBuilder = new StringBuilder();
                    if (data != null) {
                        String collectStr = data
                                .getData()
                                .getCollectId();
                        collectStr = collectStr.replaceAll("null", "");
                        collectBuilder = new StringBuilder(collectStr);
                    }
                    sp.save("collect", collectBuilder.toString());
                    showView(collectBuilder);
                }
            }, (error) -> {
                showView(new StringBuilder(sp.load("collect", "")));
                error.printStackTrace();
            });
        });
        // 获取数据
        findViewById(R.id.network_button).setOnClickListener(v -> {
            // Only shows the prompt; the download itself is the 1801 case of mHandler.
            mDialogViews.showPrompt(mHandler, getString(R.string.osd_update_zip), "", "");
        });
    }

    /**
     * @param collectBuilder
     * @description 展示界面
     */
    private void showView(StringBuilder collectBuilder) {
        // Sends the keys named in the comma-separated id list as type 1, framed by marker, 1, 0
        // before and marker, 1, 1 after. Each id is looked up through the utils
        // KeyUtils.getKeyDataList, and ids with no data are skipped, so "12,40" with only 12 known
        // sends one key. An empty list still sends both frames and reports success.
        mAlertDialog.show();
        new Thread(() -> {
            byte[] bytes = new byte[3];
            bytes[0] = CCRC32.int2Bytes(124, 1)[0];
            bytes[1] = (byte) 1;
            bytes[2] = 0;
            mBtSend.sendCmdUpdateKey(TankApp.getOrderNo(), bytes);
            mList = new ArrayList<>();
            if (!TextUtils.isEmpty(collectBuilder.toString())) {
                String[] split = collectBuilder.toString().split(",");
                for (int i = 0; i < split.length; i++) {
                    if (tech.a2m2.tank.utils.KeyUtils.getKeyDataList(split[i], 0) != null) {
                        mList.add(tech.a2m2.tank.utils.KeyUtils.getKeyDataList(split[i], 0));
                    }
                }
            }
            for (int i = 0; i < mList.size(); i++) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = i;
                msg.arg2 = mList.size();
                mHandler.sendMessage(msg);
                int type = 1;
                boolean falg = initData(mList.get(i), type);
                if (!falg) {
                    Message msg2 = new Message();
                    msg2.what = 2;
                    msg2.arg1 = 1;
                    mHandler.sendMessage(msg2);
                    return;
                }
            }
            Message msg3 = new Message();
            msg3.what = 2;
            msg3.arg1 = 2;
            mHandler.sendMessage(msg3);
            // Reuses the opening frame with the flag set to 1 to close the phase; skipped when any
            // key fails.
            bytes[2] = (byte) 1;
            mBtSend.sendCmdUpdateKey(TankApp.getOrderNo(), bytes);
        }).start();
    }

    /**
     * 获取远端数据
     */
    private void getVer() {
        // On an OK reply, stores the welcome, key data, model, key id and collect values in SP,
        // sets imageZip to 1, then rebuilds the key database from tankNew3.txt on a new thread.
        // The success toast is shown without waiting for that rebuild. Errors only toast a network
        // message.
        TankApp.rxDestroy(HTTPAPI.getVer()).subscribe((VerModel data) -> {
            if (data.isOk()) {
                SP tankApp = TankApp.getSP();
                tankApp.save("welcomeVer", data.getData().getWelcome());
                tankApp.save("upDataTank", data.getData().getKeyDataVer());
                tankApp.save("upDataModel", data.getData().getModel());
                tankApp.save("imageZip", 1);
                tankApp.save("history", data.getData().getKeyId());
                tankApp.save("collect", data.getData().getCollectId());
                new Thread(() -> tech.a2m2.tank.utils.KeyUtils.setKeyDateBase("tankNew3.txt", OsdActivity.this)).start();
                toast(getString(R.string.succeed));
            }
        }, (error) -> {
            toast(getString(R.string.auto_key_error_net_comm));
            error.printStackTrace();
        });
    }


    /**
     * @return 冒号后逗号分隔的各整数按小端序各转成4字节
     */
    private byte[] int2Byte(String name) {
        // Only the text between the first and second colon is used, so "w:1,258" yields 01 00 00
        // 00 02 01 00 00. A word with no colon throws ArrayIndexOutOfBoundsException, and a
        // non-numeric part throws NumberFormatException.
        int start = 0;
        String words = name.split(":")[1];
        String split[] = words.split(",");
        byte[] bytes = new byte[4 * split.length];
        for (int i = 0; i < split.length; i++) {
            byte[] temp = new byte[4];
            int u = Integer.parseInt(split[i]);
            temp[3] = (byte) ((u >>> 24) & 0xFF);
            temp[2] = (byte) ((u >>> 16) & 0xFF);
            temp[1] = (byte) ((u >>> 8) & 0xFF);
            temp[0] = (byte) (u & 0xFF);
            System.arraycopy(temp, 0, bytes, start, 4);
            start += 4;
        }
        return bytes;
    }

    /**
     * Builds a frame of marker, type, name length, name bytes, eName length, eName bytes, word
     * count, then the words as 4-byte little-endian ints, and waits for the device's reply.
     * Example with one-byte fields from CCRC32.int2Bytes: name "AB", eName "C" and word "w:5" make
     * 1+1+1+2+1+1+1+4 = 12 bytes.
     */
    private boolean sendData(KeyData k, int type) {
        Message msg2 = new Message();
        msg2.what = 2;
        msg2.arg1 = 1;
        // Watchdog: if nothing clears it within 60 seconds, mHandler closes the dialog with the
        // failure toast. Every retry posts one more.
        mHandler.sendMessageDelayed(msg2, 60 * 1000);
        // getBytes uses the platform default charset, so the length byte counts encoded bytes, not
        // characters.
        byte[] names = k.getName().getBytes();
        byte[] eNames = k.geteName().getBytes();
        byte[] nameLength = CCRC32.int2Bytes(names.length, 1);
        byte[] enameLength = CCRC32.int2Bytes(eNames.length, 1);
        byte[] wordInt = int2Byte(k.getWord());
        // Count of comma-separated values in the word, matching the number of 4-byte ints in
        // wordInt.
        byte[] wordCount = CCRC32.int2Bytes(k.getWord().split(":")[1].split(",").length, 1);
        byte[] start = CCRC32.int2Bytes(type, 1);
        byte[] geTword = CCRC32.int2Bytes(124, 1);
        byte[] total = new byte[geTword.length + start.length + names.length + eNames.length + nameLength.length + enameLength.length + wordInt.length + wordCount.length];
        System.arraycopy(geTword, 0, total, 0, geTword.length);
        int tempCount = geTword.length;
        System.arraycopy(start, 0, total, tempCount, start.length);
        tempCount += start.length;
        System.arraycopy(nameLength, 0, total, tempCount, nameLength.length);
        tempCount += nameLength.length;
        System.arraycopy(names, 0, total, tempCount, names.length);
        tempCount += names.length;
        System.arraycopy(enameLength, 0, total, tempCount, enameLength.length);
        tempCount += enameLength.length;
        System.arraycopy(eNames, 0, total, tempCount, eNames.length);
        tempCount += eNames.length;
        System.arraycopy(wordCount, 0, total, tempCount, wordCount.length);
        tempCount += wordCount.length;
        System.arraycopy(wordInt, 0, total, tempCount, wordInt.length);
        BaseCmdResult cmdResult = mBtSend.sendCmdUpdateKey(TankApp.getOrderNo(), total);
        UpdateKeyDataCmdResult result = cmdResult instanceof UpdateKeyDataCmdResult ? (UpdateKeyDataCmdResult) cmdResult : null;
        // A reply of any other result type counts as failure and is reported at once.
        if (result == null) {
            Message msg3 = new Message();
            msg3.what = 2;
            msg3.arg1 = 1;
            mHandler.sendMessage(msg3);
            return false;
        } else {
            // A reply of 1 sends the same key again, with the same type. A reply of 2 asks the
            // user through prompt 121 and ends the whole run as a failure.
            if (result.retuInt == 1) {
                return sendData(k, type);
            } else if (result.retuInt == 2) {
                mHandler.sendEmptyMessage(121);
                return false;
            }
        }
        // Any reply other than 1 or 2 counts as accepted. removeMessages(2) clears every pending
        // what 2 message, including the watchdogs from earlier retries.
        mHandler.removeMessages(2);
        return true;
    }

    /**
     * Formats each byte as 0x plus two lowercase hex digits and a comma, keeping the trailing
     * comma, so {10, -1} gives "0x0a,0xff,". The 0xFF mask turns negative bytes into 0–255 before
     * formatting.
     */
    public String bytes2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        String tmp = null;
        for (byte b : bytes) {
            tmp = Integer.toHexString(0xFF & b);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            sb.append("0x" + tmp + ",");
        }
        return sb.toString();
    }

    /**
     * Builds a frame of marker, ret type, a 4-byte little-endian length, name length, name, tooth
     * level count, one byte per tooth level number, each tooth width as a 4-byte little-endian
     * int, then the bytes HelloNative.encode produces for the base key. It sends this with the
     * same watchdog, retry and prompt handling as sendData.
     */
    private boolean initData(KeyData baseData, int ret) {
        Message msg2 = new Message();
        msg2.what = 2;
        msg2.arg1 = 1;
        mHandler.sendMessageDelayed(msg2, 60 * 1000);
        HelloNative data2 = new HelloNative();
        data2.setReadData(baseData.getBaseKey());
        byte[] hella = data2.encode();
        byte[] names = baseData.getName().getBytes();
        byte[] toothLevelCount = CCRC32.int2Bytes(baseData.getBaseKey().mToothLevelCount, 1);
        // 位置列表
        byte[] toothNumber = new byte[baseData.getBaseKey().mToothLevelNumList.size()];
        // 具体宽度列表
        byte[] toothWidth = new byte[baseData.getBaseKey().mToothWidthList.size() * 4];
        for (int i = 0; i < baseData.getBaseKey().mToothLevelNumList.size(); i++) {
            // byteValue keeps only the low 8 bits, so level numbers above 255 wrap around.
            toothNumber[i] = baseData.getBaseKey().mToothLevelNumList.get(i).byteValue();
        }
        for (int i = 0; i < baseData.getBaseKey().mToothWidthList.size(); i++) {
            byte[] data = intToByteArray(baseData.getBaseKey().mToothWidthList.get(i).intValue());
            System.arraycopy(data, 0, toothWidth, i * 4, data.length);
        }
        byte[] startLength = CCRC32.int2Bytes(names.length, 1);
        byte[] start = CCRC32.int2Bytes(ret, 1);
        byte[] geTword = CCRC32.int2Bytes(124, 1);
        // The length field sums every part except itself and the type byte; the +1 in the buffer
        // size makes room for that type byte. Example with one-byte fields: a 3-byte name, 2
        // levels, 2 widths and 10 encoded bytes give 10+3+1+8+2+1+1 = 26, and a 26+4+1 = 31 byte
        // frame.
        byte[] k = intToByteArray(hella.length + names.length + toothLevelCount.length + toothWidth.length + toothNumber.length + startLength.length + geTword.length);
        byte[] total = new byte[hella.length + names.length + toothLevelCount.length + toothWidth.length + toothNumber.length + startLength.length + geTword.length + k.length + 1];
        System.arraycopy(geTword, 0, total, 0, geTword.length);
        int tempCount = geTword.length;
        System.arraycopy(start, 0, total, tempCount, start.length);
        tempCount += start.length;
        System.arraycopy(k, 0, total, tempCount, k.length);
        tempCount += k.length;
        System.arraycopy(startLength, 0, total, tempCount, startLength.length);
        tempCount += startLength.length;
        System.arraycopy(names, 0, total, tempCount, names.length);
        tempCount += names.length;
        System.arraycopy(toothLevelCount, 0, total, tempCount, toothLevelCount.length);
        tempCount += toothLevelCount.length;
        System.arraycopy(toothNumber, 0, total, tempCount, toothNumber.length);
        tempCount += toothNumber.length;
        System.arraycopy(toothWidth, 0, total, tempCount, toothWidth.length);
        tempCount += toothWidth.length;
        System.arraycopy(hella, 0, total, tempCount, hella.length);
        UpdateKeyDataCmdResult result = null;
        BaseCmdResult cmdResult = mBtSend.sendCmdUpdateKey(TankApp.getOrderNo(), total);
        if (cmdResult instanceof UpdateKeyDataCmdResult) {
            result = (UpdateKeyDataCmdResult) cmdResult;
        }
        if (result == null) {
            Message msg3 = new Message();
            msg3.what = 2;
            msg3.arg1 = 1;
            mHandler.sendMessage(msg3);
            return false;
        } else {
            // A reply of 1 rebuilds and sends the same key again; 2 shows the prompt and ends the
            // run as a failure.
            if (result.retuInt == 1) {
                return initData(baseData, ret);
            } else if (result.retuInt == 2) {
                mHandler.sendEmptyMessage(121);
                return false;
            }
        }
        mHandler.removeMessages(2);
        return true;
    }

    /**
     * Little-endian order, least significant byte first, so 300 gives 2C 01 00 00. The byte cast
     * keeps only the masked 8 bits, so a negative value still comes out as its two's complement
     * bytes.
     */
    public byte[] intToByteArray(int a) {
        return new byte[]{
                (byte) (a & 0xFF),
                (byte) ((a & 0xFF00) >> 8),
                (byte) ((a & 0xFF0000) >> 16),
                (byte) ((a & 0xFF000000) >> 24)
        };
    }

}
