/*
 * Shows a one-column list of key entries parsed from a bundled text file, and opens a detail
 * screen for the entry that is tapped. onCreate sets up the view, then the click listener, then
 * loads the data; the listener reads mList, which is filled only after parsing. initData joins
 * every line of readcode.txt into mKeyDataBase. getKeyData then scans that text for
 * brace-delimited records of fourteen colon-separated fields, builds one ReadCodeInfo per record
 * and hands the list to the adapter.
 */
package tech.a2m2.tank.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.ReadCodeListAdapter;
import tech.a2m2.tank.javabean.ReadCodeInfo;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.PhoneUtils;

public class ReadCodListActivity extends BaseActivity {

    private RecyclerView mRv;

    private ReadCodeListAdapter mAdp;

    private List<ReadCodeInfo> mList;

    /**
     * Holds the whole file with its line breaks dropped, because readLine strips them and append
     * adds none, so a record may span several source lines.
     */
    private StringBuilder mKeyDataBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_read_cod_list);

        initView();
        initListener();
        initData();

    }

    private void initView() {
        mRv = (RecyclerView) findViewById(R.id.rv_list);
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        mAdp = new ReadCodeListAdapter(this);
        mRv.setLayoutManager(gridLayoutManager);
        mRv.setAdapter(mAdp);
    }

    private void initListener() {
        mAdp.setClick(p -> {
            ReadCodeInfo readCodeInfo = mList.get(p);
            TankApp.d("TestData", readCodeInfo.getKeyId());
            Intent intent;
            // Field 13 picks the screen: "1" and "2" have their own activities, and any other
            // value falls through to ReadCode162T.
            if (readCodeInfo.getTypeActivity().equals("1")) {
                intent = new Intent(this, ReaderCodeActivity.class);
            } else if (readCodeInfo.getTypeActivity().equals("2")) {
                intent = new Intent(this, ReadCodeABActivity.class);
            } else {
                intent = new Intent(this, ReadCode162T.class);
            }
            intent.putExtra("data", readCodeInfo);
            startActivity(intent);
        });
    }

    private void initData() {
        InputStreamReader inputReader;
        BufferedReader bufReader;
        try {
            mKeyDataBase = new StringBuilder();
            inputReader = new InputStreamReader(FilesInputStream.FILE.getFilesStream("readcode.txt"), "UTF-8");
            bufReader = new BufferedReader(inputReader);
            String line;
            while ((line = bufReader.readLine()) != null)
                mKeyDataBase.append(line);
            bufReader.close();
            getKeyData();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void getKeyData() {
        mList = new ArrayList<>();
        // Each group is lazy, so a field ends at the next colon and a record at the first closing
        // brace; for example {a:b:...:n} gives group 1 "a" and group 14 "n".
        Pattern pattern = Pattern.compile("\\{(.*?):(.*?):(.*?):(.*?):(.*?):(.*?):(.*?):(.*?):(.*?):(.*?):(.*?):(.*?):(.*?):(.*?)\\}");
        Matcher matcher = pattern.matcher(mKeyDataBase);
        while (matcher.find()) {
            if (matcher.groupCount() != 14) {
                return;
            }
            ReadCodeInfo tmp = new ReadCodeInfo();
            tmp.setKeyId(matcher.group(1));
            // Field 2 supplies the name when the phone language is "zh"; every other language uses
            // field 3.
            if (PhoneUtils.getPhoneLanguage(this).equals("zh")) {
                tmp.setKeyName(matcher.group(2));
            } else {
                tmp.setKeyName(matcher.group(3));
            }
            tmp.setCar(matcher.group(4));
            // Field 5 is skipped and never stored.
            tmp.setKeyImageUp(matcher.group(6));
            tmp.setKeyImageD(matcher.group(7));
            // Fields 8 and 9 are comma-separated lists, so "1,2,3" becomes a three-element array.
            tmp.setKeyNumber(matcher.group(8).split(","));
            tmp.setLocation(matcher.group(9).split(","));
            tmp.setKeyboardType(matcher.group(10));
            tmp.setPanType(matcher.group(11));
            tmp.setFunctionType(matcher.group(12));
            tmp.setTypeActivity(matcher.group(13));
            tmp.setIsn(matcher.group(14));
            mList.add(tmp);
        }
        mAdp.setmList(mList);
        mAdp.notifyDataSetChanged();
    }
}
