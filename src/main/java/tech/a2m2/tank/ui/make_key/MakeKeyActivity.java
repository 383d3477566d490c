/*
 * Top-level list of brand and key records for one type. It has a letter index bar and a search box
 * to narrow the list, and it sends taps on to the next screen. onCreate runs initView,
 * initListener and initData in order. initData loads a bundled data file chosen by file and parses
 * the records whose first field equals type into wordList, while mList holds the subset currently
 * shown. The letter bar filters by first letter, and the search box filters by pinyin, name or
 * acronym and then appends matches from KeyUtils.getCategoryKey; an empty search restores the full
 * list. Catalog rows open CarActivity for that brand, while other rows and the two extra row
 * buttons open a cut screen chosen by cutType.
 */
package tech.a2m2.tank.ui.make_key;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tech.a2m2.tank.R;
import tech.a2m2.tank.adapter.MakeKeyListAdapter;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.activity.KeyCutActivity;
import tech.a2m2.tank.ui.cut_number.CutNumberActivity;
import tech.a2m2.tank.utils.AutoCaseTransformationMethod;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.KeyUtils;
import tech.a2m2.tank.utils.PhoneUtils;
import tech.a2m2.tank.view.RightLetterView;

public class MakeKeyActivity extends BaseActivity {

    private XRecyclerView mRv;
    private MakeKeyListAdapter mAdp;
    /**
     * Group of records read from the data file; it is also passed to CarActivity as mold.
     */
    private int type;
    private StringBuilder mKeyDataBase;
    /**
     * Created here so that getKeyData can append to it; it holds every parsed record.
     */
    private ArrayList<KeyData> wordList = new ArrayList<>();
    /**
     * The list currently given to the adapter; tap positions index into it.
     */
    private ArrayList<KeyData> mList;
    private RightLetterView mRightLetterView;
    private EditText search;
    /**
     * Chooses the data file and is passed to the adapter, KeyUtils and the next screens.
     */
    private int file;
    private int cutType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_key);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        type = getIntent().getIntExtra("type", 0);
        file=getIntent().getIntExtra("file",0);
        cutType=getIntent().getIntExtra("cutType",0);
        mRv = findViewById(R.id.rv_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(manager);
        //禁止下拉刷新，加载更多
        mRv.setRefreshProgressStyle(-1);
        mRv.setLoadingMoreProgressStyle(-1);
        mRv.setPullRefreshEnabled(false);
        mRv.setLoadingMoreEnabled(false);
        mAdp = new MakeKeyListAdapter(this);
        mRv.setAdapter(mAdp);
        search = findViewById(R.id.seach_et);
        mRightLetterView = findViewById(R.id.view);
        search.addTextChangedListener(mTw);
        search.setFilters(new InputFilter[]{inputFilter});
        WindowManager wm = (WindowManager)
                this.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
    }

    /**
     * Rejects any typed or pasted chunk that contains a code point in U+1F000–U+1F7FF or
     * U+2600–U+27FF. Returning '' drops the whole insertion; returning null keeps the input
     * unchanged.
     */
    InputFilter inputFilter =new InputFilter() {
        Pattern emoji = Pattern.compile(
                                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
            Matcher emojiMatcher = emoji.matcher(charSequence);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };

    private void initListener() {
        // Touching a letter rebuilds mList from the full wordList, so it ignores any earlier
        // search result.
        mRightLetterView.setOnTouchingLetterChangedListener(s -> {
            mList = new ArrayList<>();
            for (KeyData k : wordList) {
                // The test compares both sides in upper case, so 'b' and 'B' select the same rows.
                if (k.getFirstName().toUpperCase().contains(s.toUpperCase())){
                    mList.add(k);
                }
            }
            mAdp.setmList(mList,file);
            mAdp.notifyDataSetChanged();
        });

        mAdp.setClick(position->{
            Intent i;
            if(mList.get(position).isCatalog()){
                i= new Intent(this, CarActivity.class);
                // The record's index becomes CarActivity's type and this screen's type becomes its
                // mold, so CarActivity loads only records that begin with '{type:index:'.
                i.putExtra("type", mList.get(position).getIndex());
                i.putExtra("carname", mList.get(position).getName());
                i.putExtra("mold", type);
                i.putExtra("file", file);
                i.putExtra("cutType",cutType);
            }
            else {

                if(cutType==2){
                    i=new Intent(this, CutNumberActivity.class);
                }
                else{
                    i=new Intent(this, KeyCutActivity.class);
                    // KeyCutActivity gets carname '0' for a plain record; CutNumberActivity gets
                    // no carname.
                    i.putExtra("carname","0");
                }
                i.putExtra("KeyDate", mList.get(position));
            }
            startActivity(i);


        });
        mAdp.setClick1(position->{
            // indexParten holds comma-separated values; this button uses the first one, looked up
            // for the current file by KeyUtils.getKeyDataList. Example: '15,16' gives 15 here.
            String[] index=mList.get(position).getIndexParten().split(",");
            Intent i;
            if(cutType==2){
                i=new Intent(this, CutNumberActivity.class);
                i.putExtra("KeyDate", KeyUtils.getKeyDataList(index[0],file));
            }
            else{
                i=new Intent(this, KeyCutActivity.class);
                i.putExtra("KeyDate", KeyUtils.getKeyDataList(index[0],file));
                i.putExtra("carname",mList.get(position).getName());
            }


            startActivity(i);


        });
        mAdp.setClick2(position->{
            // Same as the first button but uses the second value, so indexParten needs at least
            // two comma-separated parts, or index[1] throws.
            String[] index=mList.get(position).getIndexParten().split(",");
            Intent i;
            if(cutType==2){
                i=new Intent(this, CutNumberActivity.class);
                i.putExtra("KeyDate", KeyUtils.getKeyDataList(index[1],file));
            }
            else{
                i=new Intent(this, KeyCutActivity.class);
                i.putExtra("KeyDate", KeyUtils.getKeyDataList(index[1],file));
                i.putExtra("carname",mList.get(position).getName());
            }
            startActivity(i);


        });
        EditText editText=findViewById(R.id.seach_et);
        editText.addTextChangedListener(mTw);
        editText.setTransformationMethod(new AutoCaseTransformationMethod());
        editText.setOnKeyListener((view, i, keyEvent) -> {
            // On Enter the soft keyboard is hidden; returning false still lets the EditText handle
            // the key as usual.
            if (i == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

            }
            return false;
        });
    }

    private void initData() {
        try {
            mKeyDataBase = new StringBuilder();
            // A file value of 1 or 2 picks a variant data file; any other value reads
            // tankNew1.txt.
            String name="tankNew1.txt";
            if(file==1){
                name="tankNew1_1.txt";
            }else if (file==2){
                name="tank1_2.txt";
            }
            BufferedReader mBr = new BufferedReader(new InputStreamReader(FilesInputStream.FILE.getFilesStream(name), "UTF-8"));
            String s;
            // readLine strips line terminators, so records are matched across the joined text.
            while ((s = mBr.readLine()) != null)
                mKeyDataBase.append(s);
            mBr.close();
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
            // Empty text restores the full list by pointing mList at wordList itself.
            if (TextUtils.isEmpty(s)) {
                mList = wordList;
                // The letter bar is shown again, and setChoose(-1) called, only when an earlier
                // search had hidden it.
                if(mRightLetterView.getVisibility() != View.VISIBLE) {
                    mRightLetterView.setVisibility(View.VISIBLE);
                    mRightLetterView.setChoose(-1);
                }


            }
            else{

                // While a search is active the letter bar is hidden, so the two filters are never
                // combined.
                if(mRightLetterView.getVisibility() != View.GONE)
                    mRightLetterView.setVisibility(View.GONE);
                mList = new ArrayList<>();
                // A record matches on a case-insensitive substring of its pinyin, display name or
                // acronym, and it is added once even if several fields match.
                for (KeyData k : wordList) {
                    //此处是为了搜索时忽略大小写
                    if (k.getPinyin().toUpperCase().contains(s.toString().toUpperCase())||
                            k.getName().toUpperCase().contains(s.toString().toUpperCase())||
                            k.getAcronym().toUpperCase().contains(s.toString().toUpperCase())){
                        mList.add(k);
                    }
                }
                // Results from KeyUtils.getCategoryKey go after the local matches, at the end of
                // the list.
                mList.addAll(KeyUtils.getCategoryKey(s.toString(),MakeKeyActivity.this,file));
            }
            mAdp.setmList(mList,file);


            mAdp.notifyDataSetChanged();

        }
    };


    /**
     * 从数据库中读取指定条件的数据
     */
    private void getKeyData() {
        // Records look like {type:index:zhName:otherName:pinyin:firstLetter:acronym:indexParten},
        // where index must be digits and the last group runs to the next '}'. Example: for type 1,
        // '{1:5:A:B:ab:A:AB:15,16}' gives index 5, name A on a Chinese-language phone (B on any
        // other), pinyin ab, first letter A, acronym AB and indexParten '15,16'.
        String regex = "\\{" + type + ":(\\d+):(.*?):(.*?):(.*?):(.*?):(.*?):(.*?)\\}";
        Pattern compile = Pattern.compile(regex);
        Matcher matcher = compile.matcher(mKeyDataBase);
        while (matcher.find()) {
            if (matcher.groupCount() == 7) {
                KeyData k = new KeyData();
                k.setIndex(matcher.group(1));


                // The phone language decides which name column becomes the displayed and searched
                // name.
                if(PhoneUtils.getPhoneLanguage(this).equals("zh")) {
                    k.setName(matcher.group(2));
                }else{
                    k.setName(matcher.group(3));
                }
               k.setPinyin(matcher.group(4));
               k.setFirstName(matcher.group(5));
               k.setAcronym(matcher.group(6));
               k.setIndexParten(matcher.group(7));
                wordList.add(k);
            } else {
                return;
            }
        }
        // mList starts as a copy, so the letter and search filters never change wordList.
        mList=new ArrayList<>();
        mList.addAll(wordList);
        mAdp.setmList(mList,file);
        mAdp.notifyDataSetChanged();
    }

}
