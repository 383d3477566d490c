/*
 * Shows the records of one catalog chosen on the previous screen, lets the user search them by
 * name, and sends a tap to the matching next screen. onCreate must run initView, initListener and
 * initData in that order: initView reads the intent extras and creates the adapter, initListener
 * registers the tap handler on that adapter, and initData loads a bundled text file and keeps the
 * records whose first two fields equal mold and type. wordList holds every parsed record, while
 * mList is the list handed to the adapter. The search box and the tap handler both work on mList,
 * so a tapped position refers to the list as currently filtered.
 */
package tech.a2m2.tank.ui.make_key;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tech.a2m2.tank.R;
import tech.a2m2.tank.adapter.CarListAdapter;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.activity.KeyCutActivity;
import tech.a2m2.tank.ui.cut_number.CutNumberActivity;
import tech.a2m2.tank.ui.fragment.KeyFragment;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.PhoneUtils;

public class CarActivity extends BaseActivity {


    /**
     * Put as-is into the lookup regex as the second field a record must have; MakeKeyActivity
     * passes the tapped brand's index here.
     */
    private String type;
    /**
     * First field a record must have to be loaded; MakeKeyActivity sends its own type value here.
     */
    private int mold;
    /**
     * Chooses the data file in initData, and is also passed to the adapter and to every next
     * screen.
     */
    private int file;
    /**
     * A value of 2 sends plain records to CutNumberActivity; any other value sends them to
     * KeyCutActivity.
     */
    private int cutType;
    private String carname;
    private XRecyclerView mRv;
    private CarListAdapter mAdp;
    /**
     * The whole data file joined without line breaks, so a record split across lines still matches
     * as one string.
     */
    private StringBuilder mKeyDataBase;
    private ArrayList<KeyData> wordList;
    private ArrayList<KeyData> mList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car);
        initView();
        initListener();
        initData();

    }

    private void initView() {
        type = getIntent().getStringExtra("type");
        mold = getIntent().getIntExtra("mold",0);
        file=getIntent().getIntExtra("file",0);
        cutType=getIntent().getIntExtra("cutType",0);
        carname=getIntent().getStringExtra("carname");
        mRv = findViewById(R.id.rv_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(manager);
        //禁止下拉刷新，加载更多
        mRv.setRefreshProgressStyle(-1);
        mRv.setLoadingMoreProgressStyle(-1);
        mRv.setPullRefreshEnabled(false);
        mRv.setLoadingMoreEnabled(false);
        mAdp = new CarListAdapter(this);
        mRv.setAdapter(mAdp);
        EditText search = findViewById(R.id.seach_et);
        search.addTextChangedListener(mTw);
    }

    private void initListener() {
        back.setOnClickListener(v->onBackPressed());
        mAdp.setClick(position->{
            if (mList.get(position).isCatalog()) {
                StringBuffer word=new StringBuffer();
                StringBuffer name=new StringBuffer();
                if (mList.get(position).getWord().indexOf(";")==-1){
                    // A catalog word holds one or more id:name entries separated by ';'. Each
                    // entry is cut at its first ':', the text before going to word and the text
                    // after going to name, each term ending in ';'. Example: 'A:12;B:34' gives
                    // word 'A;B;' and name '12;34;'.
                    word.append(mList.get(position).getWord().substring(0,mList.get(position).getWord().indexOf(":"))+";");
                    name.append(mList.get(position).getWord().substring(mList.get(position).getWord().indexOf(":")+1)+";");
                }
                else{
                    String[] keyDataId=mList.get(position).getWord().split(";");
                    for (int i=0;i<keyDataId.length;i++){
                        word.append(keyDataId[i].substring(0,keyDataId[i].indexOf(":"))+";");
                        name.append(keyDataId[i].substring(keyDataId[i].indexOf(":")+1)+";");
                    }

                }
                // If the first pre-colon part is exactly '0', the first post-colon part opens
                // directly as a KeyFragment in base_panel.
                if (word.toString().split(";")[0].equals("0")){
                    KeyFragment keyFragment = KeyFragment.newInstance(name.toString().split(";")[0],file,cutType,carname);
                    FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
                    tr.replace(R.id.base_panel, keyFragment);
                    //添加事务到后退栈中
                    tr.addToBackStack(null);
                    tr.commit();
                }
                else{
                    // In every other case ListKeyActivity receives both strings. It shows the
                    // 'KeyData' parts as row labels and passes the 'KeyDataId' part at the same
                    // position to KeyFragment, so in the example above tapping B opens 12 is wrong
                    // and 34 is right.
                    Intent i = new Intent(this, ListKeyActivity.class);
                    i.putExtra("KeyData", word.toString());
                    i.putExtra("KeyDataId", name.toString());
                    i.putExtra("carname",carname);
                    i.putExtra("file",file);
                    i.putExtra("cutType",cutType);
                    startActivity(i);
                }



            }else{
                Intent i;
                if(cutType==2){
                    i=new Intent(this, CutNumberActivity.class);
                }
                else{
                    i=new Intent(this, KeyCutActivity.class);
                }
                i.putExtra("KeyDate", mList.get(position));
                startActivity(i);
            }

        });
    }

    private void initData() {
        try {
            mKeyDataBase = new StringBuilder();
            String name="tank2.txt";
            // A file value of 1 or 2 picks a variant data file; any other value, 0 included, reads
            // tank2.txt.
            if(file==1){
                 name="tank2_1.txt";
            }else if (file==2){
                 name="tank2_2.txt";
            }

            BufferedReader mBr = new BufferedReader(new InputStreamReader(FilesInputStream.FILE.getFilesStream(name), "UTF-8"));
            String s;
            // readLine strips line terminators, so lines are glued end to end.
            while ((s = mBr.readLine()) != null)
                mKeyDataBase.append(s);
            mBr.close();
            // This runs only if reading succeeded; after an IOException the list stays empty and
            // mList stays null.
            getKeyData();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private TextWatcher mTw =new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text restores the full list by pointing mList at wordList itself, not at a
            // copy.
            if (TextUtils.isEmpty(s))
                mList = wordList;
            else{
                mList = new ArrayList<>();
                // The filter is a substring match on the displayed name only.
                for (KeyData k : wordList) {
                    //此处是为了搜索时忽略大小写
                    if (k.getName().toUpperCase().contains(s.toString().toUpperCase())){
                        mList.add(k);
                    }
                }
            }
            mAdp.setmList(mList,file);
            mAdp.notifyDataSetChanged();
        }
    };
    /**
     * 从数据库中读取指定条件的数据
     */
    private void getKeyData() {
        // Matches records of the form {mold:type:zhName:otherName:<word>}, where each lazy group
        // ends at the first delimiter that lets the rest match. Example: for mold 3 and type 7,
        // '{3:7:X:Y:<0:K1>}' gives name X on a Chinese-language phone, Y on any other, and word
        // '0:K1'.
        String regex = "\\{"+mold+":"+type+":(.*?):(.*?):<(.*?)>\\}";
        Pattern compile = Pattern.compile(regex);
        Matcher matcher = compile.matcher(mKeyDataBase);
        wordList = new ArrayList<>();
        while (matcher.find()) {
            if (matcher.groupCount() == 3) {
                KeyData k = new KeyData();
                // The phone language decides which of the two name columns is shown.
                if(PhoneUtils.getPhoneLanguage(this).equals("zh")) {
                    k.setName(matcher.group(1));
                }else{
                    k.setName(matcher.group(2));
                }
                k.setWord(matcher.group(3));
                wordList.add(k);
            } else {
                return;
            }
        }

        // mList starts as a separate copy, so later filtering never changes wordList.
        mList = new ArrayList<>();
        mList.addAll(wordList);
        mAdp.setmList(mList,file);
        mAdp.notifyDataSetChanged();
    }


}
