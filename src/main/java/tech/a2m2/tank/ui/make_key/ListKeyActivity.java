/*
 * Lists the sub-entries of one catalog, passed in from CarActivity as two ';'-separated strings,
 * and opens the tapped one in a KeyFragment. The 'KeyData' string gives the row labels and
 * 'KeyDataId' gives the value handed to KeyFragment. The two are matched by index, so both strings
 * must list their entries in the same order. The search box is hidden because this list is never
 * filtered.
 */
package tech.a2m2.tank.ui.make_key;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import tech.a2m2.tank.R;
import tech.a2m2.tank.adapter.ListKeyListAdapter;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.fragment.KeyFragment;

public class ListKeyActivity extends BaseActivity {



    private XRecyclerView mRv;
    private ListKeyListAdapter mAdp;
    /**
     * Values passed to KeyFragment; entry i belongs to row i.
     */
    private String[] KeyDataId;
    /**
     * Row labels, in the same order as KeyDataId.
     */
    private String[] KeyDataName;
    private ArrayList<KeyData> wordList;
    private int file;
    private int cutType;
    private String carname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_key);
        initView();
        initListener();
        initData();

    }

    private void initView() {
        String KeyData=getIntent().getStringExtra("KeyData");
        String KeyDataIds=getIntent().getStringExtra("KeyDataId");
        file=getIntent().getIntExtra("file",0);
        cutType=getIntent().getIntExtra("cutType",0);
        carname=getIntent().getStringExtra("carname");
        // Both extras are required; if either is missing the screen shows an error toast and
        // finishes.
        if(KeyData!=null&&KeyDataIds!=null){
            // split drops trailing empty strings, so the ';' that CarActivity adds after every
            // part creates no blank row: 'A;B;' gives [A, B].
            KeyDataName = KeyData.split(";");
            KeyDataId = KeyDataIds.split(";");

            mRv = findViewById(R.id.rv_list);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mRv.setLayoutManager(manager);
            //禁止下拉刷新，加载更多
            mRv.setRefreshProgressStyle(-1);
            mRv.setLoadingMoreProgressStyle(-1);
            mRv.setPullRefreshEnabled(false);
            mRv.setLoadingMoreEnabled(false);
            mAdp = new ListKeyListAdapter(this);
            mRv.setAdapter(mAdp);
            findViewById(R.id.seach_et).setVisibility(View.GONE);
        }
        else{
            toast(getString(R.string.app_error_key));
            finish();
        }
    }

    private void initListener() {
        back.setOnClickListener(v->onBackPressed());
        mAdp.setClick(position->{
            // position is used directly as an index into KeyDataId, so row i opens the i-th id,
            // together with the file, cutType and carname received from CarActivity.
            KeyFragment keyFragment = KeyFragment.newInstance(KeyDataId[position],file,cutType,carname);
            FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
            tr.replace(R.id.base_panel, keyFragment);
            //添加事务到后退栈中
            tr.addToBackStack(null);
            tr.commit();
        });
    }

    private void initData() {


       wordList=new ArrayList<>();
        for (String key:KeyDataName){
            // These rows carry only a name; no other KeyData field is set.
            KeyData k = new KeyData();
            k.setName(key);
            wordList.add(k);
        }
        // The adapter gets 0 here rather than the file extra, which is used only for KeyFragment.
        mAdp.setmList(wordList,0);
        mAdp.notifyDataSetChanged();
    }

}
