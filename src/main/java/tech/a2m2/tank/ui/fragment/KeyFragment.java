/*
 * Lists the keys whose ids come as a comma-separated fragment argument and filters them by name as
 * the user types. A picked key opens CutNumberActivity when the cut type is 2, otherwise
 * KeyCutActivity with the car name. Arguments are set only through the newInstance factories and
 * are read in initData, which creates the adapter that initView and the server callback use.
 * onCreateView also fetches the user's collected key ids from the server and stores them in
 * preferences, then refreshes the list so it reflects them.
 */
package tech.a2m2.tank.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.KeyDataAdapter;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.KeyCutActivity;
import tech.a2m2.tank.ui.cut_number.CutNumberActivity;
import tech.a2m2.tank.utils.KeyUtils;
import tech.a2m2.tank.utils.SP;

public class KeyFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {
    private Context mContext;
    private static final String ARG_PARAM = "mPath";
    private static final String ARG_PARAMS = "mPaths";
    public static final String CAR_NAME = "carname";
    public static final String CUT_TYPE = "cutType";//做号 2
    /**
     * Key ids split from the ARG_PARAM string, for example "3,7" gives ["3","7"].
     */
    private String[] KeyDataId;
    private int file;
    private int cutType;
    private KeyDataAdapter mKeyDataAdapter;
    /**
     * The full, unfiltered list. Filtering never changes it, so clearing the search can restore
     * it.
     */
    private ArrayList<KeyData> mKeyBrandName = new ArrayList<>();
    private ArrayList<KeyData> mList;
    private View mV;
    private String cname;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Leaves CUT_TYPE and CAR_NAME unset, so initData reads cutType 0 and a null car name, and
     * picks open KeyCutActivity.
     */
    public static KeyFragment newInstance(String  index_parent,int file) {
        KeyFragment fragment = new KeyFragment();
        Bundle args = new Bundle();

        args.putString(ARG_PARAM, index_parent);
        args.putInt(ARG_PARAMS, file);

        fragment.setArguments(args);
        return fragment;
    }
    public static KeyFragment newInstance(String  index_parent,int file, int cutType, String carname) {
        KeyFragment fragment = new KeyFragment();
        Bundle args = new Bundle();

        args.putString(ARG_PARAM, index_parent);
        args.putInt(ARG_PARAMS, file);
        args.putInt(CUT_TYPE, cutType);
        args.putString(CAR_NAME, carname);

        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
        // getArguments() and the ARG_PARAM string must be present, because both are dereferenced
        // here without a check.
        KeyDataId = getArguments().getString(ARG_PARAM).split(",");
        file = getArguments().getInt(ARG_PARAMS, 0);
        cutType = getArguments().getInt(CUT_TYPE, 0);
        cname = getArguments().getString(CAR_NAME);
        // The adapter is given the same list object that the search filter later restores.
        mKeyBrandName = KeyUtils.getKeyDataList(KeyDataId, file);
        mKeyDataAdapter = new KeyDataAdapter(mKeyBrandName, mContext,getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         mV = inflater.inflate(R.layout.fragment_key, container, false);
         // Registered here and removed in onDestroyView. The listener's callback does nothing.
         mV.getViewTreeObserver().addOnGlobalLayoutListener(this);
        upload();
         initData();//初始化数据
        // Must follow initData, because it installs listeners on the adapter that initData
        // creates.
        initView(mV);//初始化界面
        initListener();
        return mV;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView(View v) {
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        EditText seach_et = (EditText) v.findViewById(R.id.seach_et);
        // The click target is the root view, so tapping outside the search field hides the keyboard.
        v.setOnClickListener(this);
        seach_et.addTextChangedListener(mTw);
        v.setClickable(true);
        mKeyDataAdapter.setOnItemClickListener((key, position) -> {
            Intent intent ;
            // Only a cut type of exactly 2 leads to CutNumberActivity, and the car name is sent
            // only on the KeyCutActivity path.
            if (cutType == 2) {
                intent = new Intent(mContext, CutNumberActivity.class);//做号界面
            } else {
                intent = new Intent(mContext, KeyCutActivity.class);//裁切界面
                intent.putExtra(CAR_NAME, cname);
            }
            intent.putExtra("KeyDate", key);
            mContext.startActivity(intent);
        });
        recyclerView.setAdapter(mKeyDataAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void initListener() {
    }

    private void upload() {
        SP sp = TankApp.getSP();
        TankApp.rxDestroy(HTTPAPI.listCollect()).subscribe(data -> {
            if (data.isOk()) {
                if (data.getData().getCollectId() != null) {
                    // Strips every "null" substring, so "null3,7," becomes "3,7,". The cleaned
                    // string is saved under "collect", and each id is also saved under its own
                    // text as an int.
                    String str = data.getData().getCollectId().replaceAll("null", "");
                    sp.save("collect", str);
                    String[] split = str.split(",");
                    for (String s : split) {
                        // Skips empty pieces such as the middle one in "3,,7", which would make
                        // Integer.parseInt throw.
                        if (!TextUtils.isEmpty(s)) {
                            sp.save(s, Integer.parseInt(s));
                        }
                    }
                    // Refreshes the rows so the adapter can read the just-saved collect entries.
                    mKeyDataAdapter.notifyDataSetChanged();
                }
            }
        }, e -> {
            e.printStackTrace();
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onGlobalLayout() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the listener added in onCreateView, so the view tree doesn't keep this
        // fragment alive.
        mV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    private TextWatcher mTw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                // An empty query hands the full list back to the adapter.
                mKeyDataAdapter.setFileNameList(mKeyBrandName);
            } else {
                mList = new ArrayList<>();
                for (int i=0;i<mKeyBrandName.size();i++){
                    // The query is trimmed and upper-cased, but names are compared as stored. For
                    // example, typing " ab " looks for "AB", which matches "CAB" but not "cab".
                    if (mKeyBrandName.get (i).getName ().indexOf(s.toString().trim().toUpperCase())!=-1) {
                        //如果存在，保存索引信息
                        mList.add(mKeyBrandName.get(i));
                    }
                }
                mKeyDataAdapter.setFileNameList(mList);
            }
        }
    };
    //隐藏键盘
    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
