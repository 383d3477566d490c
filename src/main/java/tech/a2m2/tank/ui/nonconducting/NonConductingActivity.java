/*
 * Loads the non-conducting key records from a bundled text file, parses each braced record with
 * one regular expression into KeyData objects and shows them in a vertical XRecyclerView. initView
 * must run before initData, because the parsing fills the list and StringBuilder created there and
 * then hands the list to the adapter built there. Tapping a row opens KeyCutActivity with that
 * row's KeyData and type 10.
 */
package tech.a2m2.tank.ui.nonconducting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tech.a2m2.tank.R;
import tech.a2m2.tank.adapter.NonConductingListAdapter;
import tech.a2m2.tank.data.KeyUtils;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.activity.KeyCutActivity;
import tech.a2m2.tank.utils.FilesInputStream;

public class NonConductingActivity extends BaseActivity {
    /**
     * Parsed records in file order; the position passed to the row click listener indexes into
     * this list.
     */
    private List<KeyData> mList;
    /**
     * Holds the whole file with its line breaks dropped, so records are separated only by their
     * braces.
     */
    private StringBuilder mKeyDataBase;
    private XRecyclerView mRv;
    private NonConductingListAdapter mAdp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_non_conducting);
        initView();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mRv = findViewById(R.id.rv_list);

        mList = new ArrayList<>();
        mKeyDataBase = new StringBuilder();

        //设置布局管理器
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(lm);

        mRv.setRefreshProgressStyle(-1);
        mRv.setLoadingMoreProgressStyle(-1);

        // Both gestures are off, so the list is filled once, by initData.
        mRv.setPullRefreshEnabled(false);
        mRv.setLoadingMoreEnabled(false);

        mAdp = new NonConductingListAdapter(this, position -> {
            Intent intent = new Intent(NonConductingActivity.this, KeyCutActivity.class);
            intent.putExtra("KeyDate", mList.get(position));
            intent.putExtra("type", 10);
            startActivity(intent);
        });
        mRv.setAdapter(mAdp);
    }

    private void initData() {
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = FilesInputStream.FILE.getFilesStream("non-conducting.txt");
            // With no file, the activity shows an error and closes before anything is parsed.
            if (is == null) {
                this.toast(this.getString(R.string.app_error_key));
                this.finish();
                return;
            }
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String temp;
            while ((temp = br.readLine()) != null) {
                mKeyDataBase.append(temp);
            }
            is.close();
            isr.close();
            br.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        getKeyDataList();
    }

    /**
     * 提取正则
     */
    private void getKeyDataList() {
        // Group 1 is the catalog flag, 3 the index, 4 the name, 5 the word, 6 the icon file, 8 to
        // 11 four integers, 12 the key data and 13 the key number. The empty alternative lets a
        // record end right after group 7, and then groups 8 to 13 are null.
        String regexStamp = "\\{\\d+:(\\d+):(\\d+):(\\d+):([^:]*):([^:]*):([^:]*):(;[^;]*?;[^:]*?):(?:\\((\\d+),(\\d+),(\\d+),(\\d+)\\)<(.*?)>:<(.*?)>|)\\}";
        Pattern pattern = Pattern.compile(regexStamp);
        Matcher m = pattern.matcher(mKeyDataBase);
        while (m.find()) {
            if (m.groupCount() != 13) continue;
            KeyData k = new KeyData();
            k.setIconName(m.group(6).replace(".jpg", ".png"));
            k.setIndexParten("");
            k.setWord(m.group(5));
            // The second field alone decides the row kind; for example, {5:0:...} gives a catalog
            // row and {5:1:...} a key row.
            k.setCatalog(m.group(1).equals("0"));
            k.setIndex(m.group(3));
            k.setName(m.group(4));
            // Only key rows read groups 8 to 13, since those groups can be null for catalog rows
            // and parseInt would throw.
            if (!k.isCatalog()) {
                k.setAx(Integer.parseInt(m.group(8)));
                k.setBx(Integer.parseInt(m.group(9)));
                k.setYc(Integer.parseInt(m.group(10)));
                k.setY0(Integer.parseInt(m.group(11)));
                k.setKeyData(m.group(12));
                k.setBaseKey(KeyUtils.createKeyOld(m.group(12)));
                k.setKeyNumber(m.group(13));
            }
            mList.add(k);
        }
        mAdp.setmList(mList);
        mAdp.notifyDataSetChanged();
    }
}
