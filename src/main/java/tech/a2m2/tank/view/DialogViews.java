/*
 * Builds modal dialogs over a host Activity and reports each user choice back to the caller as
 * Handler messages; one chooser also posts the message on the default EventBus. A single Dialog
 * held in mDialog is reused by every show method. Each show method passes it through
 * establishDialog, which installs a new content layout and sizes its root. It then wires buttons
 * that send a fixed or caller-chosen `what` code and dismiss. Because of this, opening one dialog
 * replaces the content of the previous one. Fields mRbText, mTvPhone and mEdDescription outlive a
 * single call and are read later by listeners.
 */
package tech.a2m2.tank.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

import tech.a2m2.tank.R;
import tech.a2m2.tank.adapter.DialogRvAdapter;
import tech.a2m2.tank.adapter.KeyWorkingListAdapter;
import tech.a2m2.tank.adapter.OnItemClickListener;
import tech.a2m2.tank.adapter.ReaderCodeDiaRvAdapter;
import tech.a2m2.tank.litepal.HistorySQL;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.KeyUtils;

/**
 * Each instance owns one Dialog, created once in the constructor with the my_dialog style, so at
 * most one dialog from an instance is on screen at a time.
 */
public class DialogViews {

    /**
     * Must be an Activity: establishDialog casts it to get the inflater and window manager. It is
     * also used for strings, colors, inflating rows and the clipboard service.
     */
    private Context mContext;
    /**
     * Reassigned by every show method, but establishDialog returns the same object it was given,
     * so this stays the constructor's Dialog.
     */
    private Dialog mDialog;
    /**
     * Set by showUserPhone. Its text is changed by mTw and then compared by the button's click
     * listener to choose which code to send.
     */
    private TextView mTvPhone;
    /**
     * Text of the last radio button picked in the production-method chooser. Nothing here clears
     * it, so a pick carries over into later calls and into choiceAb's pre-check.
     */
    private String mRbText;
    /**
     * Set by showUserPhone and shown or hidden by mTw as the phone field empties or fills.
     */
    private EditText mEdDescription;

    public DialogViews(Context context) {
        this.mContext = context;
        // Created before any layout is set; establishDialog fills it in on each show.
        mDialog = new Dialog(mContext, R.style.my_dialog);
    }

    /**
     * Replaces the window content with the inflated layout `dialog`. It then gives that layout's
     * R.id.lay_dialog view a width of screen width times `width` and wrap-content height. For
     * example, a 1080 px display with 0.8 gives 864 px. Every layout passed here must contain
     * lay_dialog, or setLayoutParams is called on null.
     */
    private Dialog establishDialog(Dialog dia, int dialog, double width) {
        dia.getWindow().setContentView(((Activity) mContext).getLayoutInflater().inflate(dialog, null));
        // The int cast truncates the fraction, e.g. 1079 * 0.8 = 863.2 becomes 863.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * width),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        View repeat = dia.findViewById(R.id.lay_dialog);
        repeat.setLayoutParams(layoutParams);
        return dia;
    }

    public void dismissDialog() {
        // Guards only against a null field; the caller does not need to check isShowing first.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }


    /**
     * Shows a non-cancelable dialog with no listeners wired here. It stays up until the owner
     * calls dismissDialog.
     */
    public void showDia(){
        mDialog = establishDialog(mDialog, R.layout.dialog_unzip, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
        mDialog.show();

    }



    /**
     * Shows a list built from the given ids. Tapping a row sends `what` with that row's list item
     * as obj, then closes. Back does not close it.
     */
    public void choiceKey(Handler handler, String[] id,int what){
        mDialog = establishDialog(mDialog, R.layout.dialog_choice_key_id, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
        mDialog.show();

        RecyclerView rv = mDialog.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        ReaderCodeDiaRvAdapter readerCodeDiaRvAdapter = new ReaderCodeDiaRvAdapter(mContext);
        rv.setAdapter(readerCodeDiaRvAdapter);
        //显示弹窗设置总编码
        final List mList = KeyUtils.getKeyDataList(id,0);
        readerCodeDiaRvAdapter.setmList(mList);
        readerCodeDiaRvAdapter.notifyDataSetChanged();

        readerCodeDiaRvAdapter.setOnClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Message message=new Message();
                message.what=what;
                message.obj=mList.get(position);
                handler.sendMessage(message);
                dismissDialog();
            }
        });

    }
    /**
     * Reads a whole image stream into a byte array. The array is sized by available() and filled
     * with one read. When FilesInputStream returns no stream, an empty array is returned.
     */
    private byte[] image(String score){

        InputStream open = FilesInputStream.IMAGE.getFilesStream(score);
        byte[] buffer=new byte[0];
        if (open!=null) {
            try {
                buffer = new byte[open.available()];
                open.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer;
    }

    /**
     * Closes any open dialog first, then lists `station` with `scores` in a one-column grid.
     * Cancel sends `what` and sure sends `ok`; both close the dialog. Back does not close it.
     */
    public void showPrompt(Handler handler,String content,String sureText,String cancelText,int what, int ok, List<String> station, List<String>scores) {
        if (isShowing()) {
            dismissDialog();
        }
        mDialog = establishDialog(mDialog, R.layout.dialog_show_image, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
        mDialog.show();

        RecyclerView rv = mDialog.findViewById(R.id.rv);
        KeyWorkingListAdapter  workingListAdapter = new KeyWorkingListAdapter(mContext);

        rv.setLayoutManager(new GridLayoutManager(mContext, 1));
        rv.setAdapter(workingListAdapter);
        workingListAdapter.setmList(station,scores);

        workingListAdapter.notifyDataSetChanged();

        TextView sure = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        TextView mess = (TextView) mDialog.findViewById(R.id.tv_dlg_content);     //内容
        TextView cancel = (TextView) mDialog.findViewById(R.id.tv_dlg_cancel);
        // An empty or null label falls back to the confirm and cancel string resources.
        sure.setText(TextUtils.isEmpty(sureText) ?  mContext.getText(R.string.confirm) : sureText);
        cancel.setText(TextUtils.isEmpty(cancelText) ? mContext.getText(R.string.cancel) : cancelText);
        // The content text appears only when there are two or more stations; with one station the
        // view is removed from layout. station must not be null.
        if (station.size()>1){
            mess.setText(content);
        }else {
            mess.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(v -> {
            handler.sendEmptyMessage(what);
            dismissDialog();
        });
        sure.setOnClickListener(v -> {
            handler.sendEmptyMessage(ok);
            dismissDialog();
        });


    }

    //修牙布局 (双边)
    public void showPrompt(Handler mHandler,int num, int keyType, int keySite, String keyCode, ArrayList<Integer> mList) {
        // Two-sided tooth editor. It adds `num` editable rows to lay_dialog from mList[0..num-1].
        // When keySite is 3 it also fills lay_dialogb from mList[num..2*num-1]. For example, num=4
        // and keySite=3 gives rows labelled 0. to 7. and needs 8 list entries. Row edits are sent
        // live, so cancel only closes and does not undo them.
        mDialog = establishDialog(mDialog, R.layout.dialog_ed4, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(true);
        mDialog.show();

        LinearLayout lay_dialog = (LinearLayout) mDialog.findViewById(R.id.lay_dialog);
        LinearLayout lay_dialogb = (LinearLayout) mDialog.findViewById(R.id.lay_dialogb);
        TextView keyPrint = (TextView) mDialog.findViewById(R.id.content);
        keyPrint.setText(keyCode);
        TextView sure = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        TextView cancel = (TextView) mDialog.findViewById(R.id.tv_dlg_cancel);
        cancel.setOnClickListener(v -> dismissDialog());
        // Sure closes first, then sends what 111. arg2 is 2 for keyType 1901, 1 for 1801, and
        // stays 0 (a new Message's default) for any other type.
        sure.setOnClickListener(v -> {
            dismissDialog();
            Message message=new Message();
            message.what=111;
            if(keyType==1901){
                message.arg2=2;
            }
            if (keyType==1801){
                message.arg2=1;
            }
            mHandler.sendMessage(message);
        });

        // Each row's loop index is both its label and the arg1 its edits report.
        for (int i = 0; i < num; i++) {
            lay_dialog.addView(initEditKeyWidthView(i, mHandler, keyType,mList.get(i)));
        }
        if (keySite==3) {
            lay_dialogb.setVisibility(View.VISIBLE);
            // Row indices continue from num, so the lower set's messages use positions
            // num..2*num-1, distinct from the upper set.
            for (int i = num; i < num + num; i++) {
                lay_dialogb.addView(initEditKeyWidthView(i, mHandler, keyType,mList.get(i)));
            }
        }
    }
    //修牙布局
    public void showPrompt(Handler mHandler,int num, int keyType, String keyCode,ArrayList<Integer> mList) {
        // Single-row variant of the tooth editor. It has one set of `num` rows, and its sure
        // mapping adds keyType 1101 giving arg2 3.
        mDialog = establishDialog(mDialog, R.layout.dialog_ed4, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(true);
        mDialog.show();

        LinearLayout lay_dialog = (LinearLayout) mDialog.findViewById(R.id.lay_dialog);
        TextView keyPrint = (TextView) mDialog.findViewById(R.id.content);
        keyPrint.setText(keyCode);
        TextView sure = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        TextView cancel = (TextView) mDialog.findViewById(R.id.tv_dlg_cancel);
        cancel.setOnClickListener(v -> dismissDialog());
        sure.setOnClickListener(v -> {
            dismissDialog();
            Message message=new Message();
            message.what=111;
            if(keyType==1901){
                message.arg2=2;
            }
            if (keyType==1801){
                message.arg2=1;
            }
            if (keyType==1101){
                message.arg2=3;
            }
            mHandler.sendMessage(message);
        });

        for (int i = 0; i < num; i++) {
            lay_dialog.addView(initEditKeyWidthView(i, mHandler, keyType,mList.get(i)));
        }

    }

    //全局提示
    public void showPrompt(Handler mHandler, String title, String operate, String cancel, int what) {
        // One-button notice. The sure view is hidden, and cancel, labelled `cancel` or the default
        // string, sends `what` and closes. Back does not close it.
        if (isShowing()) {
            dismissDialog();
        }
        mDialog = establishDialog(mDialog, R.layout.dialog, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
        mDialog.show();

        TextView sure = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        sure.setVisibility(View.GONE);
        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tv_dlg_title);
        TextView tvOperate = (TextView) mDialog.findViewById(R.id.tv_dlg_content);     //内容
        TextView cancel1 = (TextView) mDialog.findViewById(R.id.tv_dlg_cancel);
        // isDigitsOnly is true for an all-digit title such as "404" and also for an empty one, so
        // both show a blank title. A null title would throw.
        tvTitle.setText(TextUtils.isDigitsOnly(title) ? "" : title);
        cancel1.setText(TextUtils.isEmpty(cancel) ? mContext.getText(R.string.cancel) : cancel);
        tvOperate.setText(operate);

        cancel1.setOnClickListener(v -> {
            mHandler.sendEmptyMessage(what);
            dismissDialog();
        });
    }

    //型号切换
    public void showModelCut(Handler mHandler, int index) {
        // Two-option model switch. radio0 sends what 2 and radio1 sends what 3, both carrying
        // `index` in arg1. Back or outside touch closes it without sending anything.
        if (isShowing()) {
            dismissDialog();
        }
        mDialog = establishDialog(mDialog, R.layout.dialog_model_cut, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(true);
        mDialog.show();
        mDialog.findViewById(R.id.radio0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what=2;
                message.arg1=index;
                mHandler.sendMessage(message);
                dismissDialog();
            }
        });
        mDialog.findViewById(R.id.radio1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what=3;
                message.arg1=index;
                mHandler.sendMessage(message);
                dismissDialog();
            }
        });

    }

    //钥匙生产方式
    public void showPrompt(Handler mHandler, ArrayList<String> mList) {
        // Production-method chooser with one radio button per mList entry. Sure sends what 1081
        // with the picked text as obj. The same Message object goes to the Handler and is posted
        // on the default EventBus.
        mDialog = establishDialog(mDialog, R.layout.dialog_choiceab, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(true);
        mDialog.show();

        RadioGroup lay_dialog = (RadioGroup) mDialog.findViewById(R.id.lay_dialog);

        TextView sure = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        TextView cancel = (TextView) mDialog.findViewById(R.id.tv_dlg_cancel);
        cancel.setOnClickListener(v -> dismissDialog());
        sure.setOnClickListener(v -> {
            Message message = new Message();
            message.what = 1081;

            // When no pick has been stored in any call, the first entry is sent, which needs mList
            // to be non-empty. Otherwise the stored text is sent as is.
            if (TextUtils.isEmpty(mRbText)) {
                message.obj = mList.get(0);
            } else {
                message.obj = mRbText;
            }
            mHandler.sendMessage(message);
            EventBus.getDefault().post(message);
            dismissDialog();
        });

        // Rows are pre-checked inside choiceAb before the change listener below is attached.
        for (int i = 0; i < mList.size(); i++) {
            lay_dialog.addView(choiceAb(mList.get(i), i));
        }

        lay_dialog.setOnCheckedChangeListener((group, checkedId) -> {
            // checkedId is one of the ids assigned in choiceAb, so findViewById on the dialog
            // resolves it to the RadioButton that was just checked.
            RadioButton viewById = ((RadioButton) mDialog.findViewById(checkedId));
            mRbText = viewById.getText().toString();
        });
    }

    /**
     * Inflates one radio row. It checks the row whose text equals mRbText, or row 0 when nothing
     * is stored. Its id is the index plus a fixed base, e.g. index 2 gives base+2, so every row in
     * one group gets a distinct id.
     */
    private View choiceAb(String name, int index) {
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.view_choice_ab, null);
        RadioButton rb = (RadioButton) view1.findViewById(R.id.rb);
        if (TextUtils.isEmpty(mRbText)) {
            if (index == 0) {
                rb.setChecked(true);
            }
        } else {
            if (mRbText.equals(name)) {
                rb.setChecked(true);
            }
        }
        rb.setText(name);
        rb.setId(index + 2131296826);
        return view1;
    }

    /**
     * Builds one numbered edit row showing the starting value passed as `index`, labelled
     * "position.", e.g. "3.". The text is set before the watcher is attached, so filling it in
     * sends nothing. After that, every change sends what=keyType, arg1=position, arg2=new value.
     */
    private View initEditKeyWidthView(int position, Handler mHandler, int keyType,int index) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_key_tooth_distance, null);
        ((TextView) view.findViewById(R.id.tv_number)).setText(String.valueOf(position) + ".");
        EditText etEdit = (EditText) view.findViewById(R.id.et_edit_key);
        etEdit.setText(String.valueOf(index));
        etEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int data=0;
                // A cleared field reports 0 instead of parsing an empty string.
                if(!TextUtils.isEmpty(s)){
                    // Text that parseInt cannot read, such as a lone "-", throws
                    // NumberFormatException; nothing here catches it.
                    data = Integer.parseInt(s.toString().trim());
                }
                Message message = new Message();
                message.what = keyType;
                message.arg1 = position;
                message.arg2 = data;
                mHandler.sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }


    //服务条款
    public void showPrompt(Handler mHandler) {
        // Terms notice. Two four-character ranges of the fixed text are coloured and clickable,
        // sending 701 and 901. Both buttons only close the dialog, and back does not close it.
        mDialog = establishDialog(mDialog, R.layout.dialog_prompt, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
        mDialog.show();
        TextView sure = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        TextView mess = (TextView) mDialog.findViewById(R.id.tv_dlg_content);     //内容
        ForegroundColorSpan span1 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.c_3377f7));//需要醒目字体
        ForegroundColorSpan span2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.c_3377f7));//需要醒目字体
        mess.setText("使用本APP须同意隐私政策和用户协议");

        SpannableStringBuilder builder = new SpannableStringBuilder(mess.getText().toString());
        // End offsets are exclusive: 9..13 covers characters 9-12 and 14..18 covers 14-17 of the
        // 18-character text. Changing the text requires moving these offsets.
        builder.setSpan(span2, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   //需要醒目的字体
        builder.setSpan(span1, 14, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   //需要醒目的字体
        // Without LinkMovementMethod the TextView would not pass touches to ClickableSpans, and
        // the ranges would not react.
        mess.setMovementMethod(LinkMovementMethod.getInstance());
        // The click spans cover exactly the coloured ranges. Characters 14-17 send 901 and
        // characters 9-12 send 701.
        builder.setSpan(new TextClick(mHandler, 901), 14, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击
        builder.setSpan(new TextClick(mHandler, 701), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击
        mess.setText(builder);
        sure.setOnClickListener(v -> {
            dismissDialog();
        });
        TextView cancel1 = (TextView) mDialog.findViewById(R.id.tv_dlg_cancel);
        cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    //关于我们
    public void showService(Handler mHandler) {
        // Contact dialog. The email row sends 8891. The other two rows copy a fixed string to the
        // clipboard instead of messaging. Every row then closes the dialog.
        mDialog = establishDialog(mDialog, R.layout.dialog_service, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(true);
        mDialog.show();
        TextView tvEmail = mDialog.findViewById(R.id.tv_email);
        TextView tvWhats = mDialog.findViewById(R.id.tv_whats);
        TextView tvFaceBook = mDialog.findViewById(R.id.tv_facebook);

        tvEmail.setOnClickListener(v -> {
            mHandler.sendEmptyMessage(8891);
            dismissDialog();
        });
        tvWhats.setOnClickListener(v -> {
            copyText("+15550100000");
            dismissDialog();
        });
        tvFaceBook.setOnClickListener(v -> {
            copyText("Example Tools Office");
            dismissDialog();
        });
    }

    /**
     * Puts `text` on the system clipboard as plain text with the label "Label", then shows a long
     * toast using the copy_success string.
     */
    private void copyText(String text) {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);            // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("Label", text));                             // 显示Toast，通知用户复制成功。
        Toast.makeText(mContext,mContext.getString(R.string.copy_success), Toast.LENGTH_LONG).show();
    }

    /**
     * Fixture choice. Both "new" targets send 1 and both "old" targets send 0. With showType 1 the
     * cancel button is hidden and back is disabled, so the user must choose; otherwise cancel
     * sends 3.
     */
    public void showFixture(Handler mHandler, int showType) {
        mDialog = establishDialog(mDialog, R.layout.dialog_fixture, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
        mDialog.show();

        TextView tvOld = (TextView) mDialog.findViewById(R.id.tv_old);
        TextView tvNew = (TextView) mDialog.findViewById(R.id.tv_new);
        if (showType == 1) {
            mDialog.findViewById(R.id.tv_dlg_cancel).setVisibility(View.GONE);
        } else {
            mDialog.findViewById(R.id.tv_dlg_cancel).setOnClickListener(v -> {
                mHandler.sendEmptyMessage(3);
                dismissDialog();
            });
        }
        mDialog.findViewById(R.id.iv_new).setOnClickListener(view -> {
            mHandler.sendEmptyMessage(1);
            dismissDialog();
        });
        mDialog.findViewById(R.id.old).setOnClickListener(view -> {
            mHandler.sendEmptyMessage(0);
            dismissDialog();
        });
        tvNew.setOnClickListener(view -> {
            mHandler.sendEmptyMessage(1);
            dismissDialog();
        });
        tvOld.setOnClickListener(view -> {
            mHandler.sendEmptyMessage(0);
            dismissDialog();

        });

    }

    //提示
    public void showPrompt(Handler mHandler, String title, String content, String operate, String cancel, int cancelMsg, int sureMsg) {
        // Two-button prompt with caller-supplied labels and codes. Cancel sends cancelMsg and sure
        // sends sureMsg, then it closes. Back does not close it.
        if (isShowing()) {
            dismissDialog();
        }
        mDialog = establishDialog(mDialog, R.layout.dialog, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
        mDialog.show();

        TextView sure = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tv_dlg_title);
        TextView tvOperate = (TextView) mDialog.findViewById(R.id.tv_dlg_content);     //内容
        TextView cancel1 = (TextView) mDialog.findViewById(R.id.tv_dlg_cancel);
        // An empty title hides the title view. A non-empty all-digit title keeps the view but
        // blanks it. A null title throws here.
        if (title.equals("")) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(TextUtils.isDigitsOnly(title) ? "" : title);
        }
        sure.setText(TextUtils.isEmpty(operate) ? mContext.getText(R.string.confirm) : operate);
        cancel1.setText(TextUtils.isEmpty(cancel) ? mContext.getText(R.string.cancel) : cancel);
        tvOperate.setText(content);

        cancel1.setOnClickListener(v -> {
            mHandler.sendEmptyMessage(cancelMsg);
            dismissDialog();
        });
        sure.setOnClickListener(v -> {
            mHandler.sendEmptyMessage(sureMsg);
            dismissDialog();
        });


    }
    /**
     * Confirm prompt that carries data. Sure sends sureMsg with arg1=key and arg2=cutType. Cancel,
     * back and outside touch close it without any message.
     */
    public void showPrompt(Handler mHandler, String title, String content, int sureMsg, int key,int cutType) {
        if (isShowing()) {
            dismissDialog();
        }
        mDialog = establishDialog(mDialog, R.layout.dialog, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(true);
        mDialog.show();

        TextView sure = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tv_dlg_title);
        TextView tvOperate = (TextView) mDialog.findViewById(R.id.tv_dlg_content);     //内容
        TextView cancel = (TextView) mDialog.findViewById(R.id.tv_dlg_cancel);
        if (title.equals("")) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(TextUtils.isDigitsOnly(title) ? "" : title);
        }
        sure.setText(mContext.getText(R.string.confirm));
        cancel.setText(mContext.getText(R.string.cancel));
        tvOperate.setText(content);

        cancel.setOnClickListener(v -> dismissDialog());
        sure.setOnClickListener(v -> {
            Message message = new Message();
            message.what = sureMsg;
            message.arg1 = key;
            message.arg2=cutType;
            mHandler.sendMessage(message);
            dismissDialog();
        });


    }

    //提示
    public void showPrompt(Handler mHandler, String operate, String ok, String cancel) {
        // Fixed-code prompt. Cancel sends empty 1901, and sure sends 1801 with arg1 set to 1.
        if (isShowing()) {
            dismissDialog();
        }

        mDialog = establishDialog(mDialog, R.layout.dialog_prompts, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
        mDialog.show();

        TextView sure = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        TextView content = (TextView) mDialog.findViewById(R.id.tv_dlg_content);     //内容
        TextView cancel1 = (TextView) mDialog.findViewById(R.id.tv_dlg_cancel);
        sure.setText(TextUtils.isEmpty(ok) ? mContext.getText(R.string.confirm) : ok);
        cancel1.setText(TextUtils.isEmpty(cancel) ? mContext.getText(R.string.cancel) : cancel);
        content.setText(operate);

        cancel1.setOnClickListener(v -> {
            mHandler.sendEmptyMessage(1901);
            dismissDialog();
        });
        sure.setOnClickListener(v -> {
            Message message=new Message();
            message.what=1801;
            message.arg1=1;
            mHandler.sendMessage(message);
            dismissDialog();
        });


    }


    /**
     * Like the fixed-code prompt, but sure sends the caller's `what` and cancel only closes.
     */
    public void showPrompts(Handler mHandler, String operate, String ok, String cancel,int what) {
        if (isShowing()) {
            dismissDialog();
        }
        mDialog = establishDialog(mDialog, R.layout.dialog_prompts, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
        mDialog.show();

        TextView sure = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        TextView content = (TextView) mDialog.findViewById(R.id.tv_dlg_content);     //内容
        TextView cancel1 = (TextView) mDialog.findViewById(R.id.tv_dlg_cancel);
        sure.setText(TextUtils.isEmpty(ok) ? mContext.getText(R.string.confirm) : ok);
        cancel1.setText(TextUtils.isEmpty(cancel) ? mContext.getText(R.string.cancel) : cancel);
        content.setText(operate);

        cancel1.setOnClickListener(v -> dismissDialog());
        sure.setOnClickListener(v -> {
            Message message=new Message();
            message.what=what;
            mHandler.sendMessage(message);
            dismissDialog();
        });


    }

    //提示
    public void showPrompt(Handler mHandler, String operate, String ok, String cancel, int falseResult, int trueResult) {
        // Cancel sends falseResult and sure sends trueResult, as empty messages. Labels fall back
        // to the default strings when empty.
        if (isShowing()) {
            dismissDialog();
        }

        mDialog = establishDialog(mDialog, R.layout.dialog_prompts, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
        mDialog.show();

        TextView sure = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        TextView content = (TextView) mDialog.findViewById(R.id.tv_dlg_content);     //内容
        TextView cancel1 = (TextView) mDialog.findViewById(R.id.tv_dlg_cancel);
        sure.setText(TextUtils.isEmpty(ok) ? mContext.getText(R.string.confirm) : ok);
        cancel1.setText(TextUtils.isEmpty(cancel) ? mContext.getText(R.string.cancel) : cancel);
        content.setText(operate);

        cancel1.setOnClickListener(v -> {
            mHandler.sendEmptyMessage(falseResult);
            dismissDialog();
        });
        sure.setOnClickListener(v -> {
            mHandler.sendEmptyMessage(trueResult);
            dismissDialog();
        });


    }

    //提示
    public void showPrompt(Handler mHandler, String operate) {
        // Cancelable variant with default labels. Cancel sends 1901 and sure sends 1801, but back
        // closes it with no message.
        if (isShowing()) {
            dismissDialog();
        }

        mDialog = establishDialog(mDialog, R.layout.dialog_prompts, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(true);
        mDialog.show();

        TextView sure = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        TextView content = (TextView) mDialog.findViewById(R.id.tv_dlg_content);     //内容
        TextView cancel1 = (TextView) mDialog.findViewById(R.id.tv_dlg_cancel);
        sure.setText(mContext.getText(R.string.confirm));
        cancel1.setText(mContext.getText(R.string.cancel));
        content.setText(operate);

        cancel1.setOnClickListener(v -> {
            mHandler.sendEmptyMessage(1901);
            dismissDialog();
        });
        sure.setOnClickListener(v -> {
            mHandler.sendEmptyMessage(1801);
            dismissDialog();
        });


    }

    //支付弹窗
    public void showPay(Handler mHandler, boolean isCancel) {
        // Payment dialog. When isCancel is false the text is replaced with a fixed notice, cancel
        // is hidden, and back is disabled. The buttons send 3901 (cancel) or 3801 (sure) with the
        // selected type in arg1. Neither button closes the dialog, so the caller must call
        // dismissDialog.
        if (isShowing()) {
            dismissDialog();
        }

        mDialog = establishDialog(mDialog, R.layout.dialog_pay, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(isCancel);
        mDialog.show();

        TextView sure = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        TextView cancel = (TextView) mDialog.findViewById(R.id.tv_dlg_cancel);
        RadioButton weix = mDialog.findViewById(R.id.weix);
        RadioButton ali = mDialog.findViewById(R.id.ali);
        TextView textView = mDialog.findViewById(R.id.tv_dlg_content);
        if (!isCancel) {
            textView.setText("当前机器分期已经到期，请续费");
            cancel.setVisibility(View.GONE);
        }
        // The weix row is the default, matching the holder's starting value of 1.
        weix.setChecked(true);

        LinearLayout layAli = mDialog.findViewById(R.id.ly_ali);
        LinearLayout layWeix = mDialog.findViewById(R.id.ly_wex);

        // The lambdas need a mutable holder because captured locals must be effectively final.
        // Type is 1 for the weix row and 2 for the ali row.
        AtomicInteger type = new AtomicInteger(1);
        // The two buttons are toggled by hand from their rows, and each click leaves exactly one
        // of them checked.
        layAli.setOnClickListener(v -> {
            type.set(2);
            weix.setChecked(false);
            ali.setChecked(true);
        });

        layWeix.setOnClickListener(v -> {
            type.set(1);
            weix.setChecked(true);
            ali.setChecked(false);
        });

        sure.setText("续费");
        cancel.setText(mContext.getText(R.string.cancel));

        cancel.setOnClickListener(v -> {
            Message message=new Message();
            message.what=3901;
            message.arg1=type.get();
            mHandler.sendMessage(message);
        });
        sure.setOnClickListener(v -> {
            Message message=new Message();
            message.what=3801;
            message.arg1=type.get();
            mHandler.sendMessage(message);
        });


    }

    /**
     * Sure sends 1801 with buy_type in arg1; cancel only closes.
     */
    public void showPrompt(Handler mHandler, String operate,int buy_type) {
        if (isShowing()) {
            dismissDialog();
        }

        mDialog = establishDialog(mDialog, R.layout.dialog_prompts, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
        mDialog.show();

        TextView sure = mDialog.findViewById(R.id.tv_dlg_sure);
        TextView content = mDialog.findViewById(R.id.tv_dlg_content);     //内容
        TextView cancel1 = mDialog.findViewById(R.id.tv_dlg_cancel);
        sure.setText( mContext.getText(R.string.confirm));
        cancel1.setText( mContext.getText(R.string.cancel));
        content.setText(operate);

        cancel1.setOnClickListener(v -> {
            dismissDialog();
        });
        sure.setOnClickListener(v -> {
            Message message=new Message();
            message.what=1801;
            message.arg1=buy_type;
            mHandler.sendMessage(message);
            dismissDialog();
        });


    }

    /**
     * Sure sends 1801 with the url string as obj; cancel only closes.
     */
    public void showPromptUrl(Handler mHandler, String operate, String url) {
        if (isShowing()) {
            dismissDialog();
        }

        mDialog = establishDialog(mDialog, R.layout.dialog_prompts, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
        mDialog.show();

        TextView sure = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        TextView content = (TextView) mDialog.findViewById(R.id.tv_dlg_content);     //内容
        TextView cancel1 = (TextView) mDialog.findViewById(R.id.tv_dlg_cancel);
        sure.setText(mContext.getText(R.string.confirm));
        cancel1.setText(mContext.getText(R.string.cancel));
        content.setText(operate);

        cancel1.setOnClickListener(v -> {
            dismissDialog();
        });
        sure.setOnClickListener(v -> {
            Message message = new Message();
            message.what = 1801;
            message.obj = url;
            mHandler.sendMessage(message);
            dismissDialog();
        });


    }

    /**
     * List chooser. Tapping a row sends `what` with the row's string as obj and its position as
     * arg1, then closes. Back closes without a message.
     */
    public void showRv(Handler mHandler, List<String> mList, int what) {
        if (isShowing()) {
            dismissDialog();
        }

        mDialog = establishDialog(mDialog, R.layout.dialog_rv, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(true);
        mDialog.show();


        RecyclerView recyclerView = (RecyclerView) mDialog.findViewById(R.id.rv);
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DialogRvAdapter diaAdapter = new DialogRvAdapter(mContext);
        recyclerView.setAdapter(diaAdapter);
        diaAdapter.setmList(mList);
        diaAdapter.notifyDataSetChanged();
        diaAdapter.setOnClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Message message = new Message();
                message.what = what;
                message.obj = mList.get(position);
                message.arg1 = position;
                mHandler.sendMessage(message);
                dismissDialog();
            }
        });

    }

    /**
     * Single-button notice. Because it is non-cancelable, sure, which sends sureMsg, is its only
     * button.
     */
    public void showPrompt(Handler mHandler, String operate, String ok, int sureMsg) {
        if (isShowing()) {
            dismissDialog();
        }

        mDialog = establishDialog(mDialog, R.layout.dialog_sure, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
        mDialog.show();

        TextView sure = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        TextView content = (TextView) mDialog.findViewById(R.id.tv_dlg_content);     //内容
        sure.setText(TextUtils.isEmpty(ok) ? mContext.getString(R.string.confirm) :ok);
        content.setText(operate);

        sure.setOnClickListener(v -> {
            mHandler.sendEmptyMessage(sureMsg);
            dismissDialog();
        });


    }

    //编辑修改用户信息
    public void editUserPhone(HistorySQL historySQL, Handler handler, final int index) {
        // Edits name, phone and car of an existing record. Sure writes the trimmed field values
        // onto the same historySQL object and sends 101 with arg1=index and obj=that record.
        // Nothing is saved here. Closing by back leaves the record untouched.
        if (isShowing()) {
            dismissDialog();
        }

        mDialog = establishDialog(mDialog, R.layout.dialog_edit_user_phone, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(true);
        mDialog.show();

        EditText edPhone = (EditText) mDialog.findViewById(R.id.ed_phone);
        EditText edName = (EditText) mDialog.findViewById(R.id.ed_name);
        EditText edCar = (EditText) mDialog.findViewById(R.id.ed_car);
        if (!TextUtils.isEmpty(historySQL.getUserName())) {
            edName.setText(historySQL.getUserName());
        }
        if (!TextUtils.isEmpty(historySQL.getPhone())) {
            // A stored phone of "0" counts as no phone: the field stays empty and is written back
            // as "" unless the user types one.
            if (!historySQL.getPhone().equals("0")) {
                edPhone.setText(historySQL.getPhone());
            }
        }
        if (!TextUtils.isEmpty(historySQL.getCarNumber())) {
            edCar.setText(historySQL.getCarNumber());
        }

        TextView tvSure = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        tvSure.setOnClickListener(v -> {

            historySQL.setPhone(edPhone.getText().toString().trim());
            historySQL.setCarNumber(edCar.getText().toString().trim());
            historySQL.setUserName(edName.getText().toString().trim());

            Message message = new Message();
            message.what = 101;
            message.arg1 = index;
            message.obj = historySQL;
            handler.sendMessage(message);
            dismissDialog();
        });


    }

    /**
     * Record entry form. It shows `code`, `keyQuery` and the current time. On the button it writes
     * phone, description, car and name onto historySQL and sends that object. The code sent is
     * `ok` or `cancel`, depending on the button's current text.
     */
    public void showUserPhone(Handler mHandler, int ok, int cancel, String code, String keyQuery, HistorySQL historySQL) {
        if (isShowing()) {
            dismissDialog();
        }
        mDialog = establishDialog(mDialog, R.layout.dialog_user_phone, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
        mDialog.show();

        mTvPhone = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        TextView name = (TextView) mDialog.findViewById(R.id.name);
        TextView numberId = (TextView) mDialog.findViewById(R.id.code);
        TextView time = (TextView) mDialog.findViewById(R.id.time);
        // The pattern gives year/month/day, three spaces, then 24-hour time with seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd   HH:mm:ss");
        String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));

        time.setText(mContext.getString(R.string.time)+":"+date);
        name.setText(code);
        numberId.setText(mContext.getString(R.string.setting_key_query_cuts)+":"+keyQuery);

        EditText edPhone = (EditText) mDialog.findViewById(R.id.ed_phone);
        EditText edName = (EditText) mDialog.findViewById(R.id.ed_name);
        EditText edCar = (EditText) mDialog.findViewById(R.id.ed_car);
        mEdDescription = (EditText) mDialog.findViewById(R.id.description);

        // mTw relies on the two fields assigned above. It updates the button text and description
        // visibility only after the phone text changes.
        edPhone.addTextChangedListener(mTw);

        mTvPhone.setOnClickListener(v -> {
            Message message = new Message();
            // mTw sets the confirm text when the phone is non-empty and the model_cutting_exits
            // text when it is empty, so a typed phone sends `ok` and an emptied one sends
            // `cancel`. All four fields are saved onto the record either way.
            if (mTvPhone.getText().toString().equals(mContext.getString(R.string.confirm))) {
                message.what = ok;
            } else {
                message.what = cancel;
            }
            historySQL.setPhone(edPhone.getText().toString().trim());
            historySQL.setDescription(mEdDescription.getText().toString().trim());
            historySQL.setCarNumber(edCar.getText().toString().trim());
            historySQL.setUserName(edName.getText().toString().trim());
            message.obj = historySQL;
            mHandler.sendMessage(message);
            dismissDialog();
        });


    }


    //更改刀头
    public void showPromptChangeTheCutter(Handler mHandler, String operate, String ok, String cancel, int cancelCode, int okCode) {
        // Cutter-change prompt. The option group is hidden for either continue message, and cancel
        // is hidden for continue_cut2 and tip_cut_190. Both buttons send their code with "item1"
        // or "item2" as obj.
        if (isShowing()) {
            dismissDialog();
        }
        mDialog = establishDialog(mDialog, R.layout.dialog_change_the_cutter, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(true);
        mDialog.show();
        TextView tvMessage = (TextView) mDialog.findViewById(R.id.tv);
        tvMessage.setText(operate);
        TextView sure = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        TextView cancel1 = (TextView) mDialog.findViewById(R.id.tv_dlg_cancel);
        //选项按钮
        RadioGroup radioGroup = (RadioGroup) mDialog.findViewById(R.id.rg_dialog);
        if (operate.equals(mContext.getString(R.string.key_activity_continue_cuts)) || operate.equals(mContext.getString(R.string.key_activity_continue_cut2))) {
            radioGroup.setVisibility(View.GONE);
            if (operate.equals(mContext.getString(R.string.key_activity_continue_cut2))) {
                cancel1.setVisibility(View.GONE);
            }
        } else if (operate.equals(mContext.getString(R.string.key_activity_change_tip_cut_190))) {
            cancel1.setVisibility(View.GONE);
        }

        RadioButton rbItem1 = (RadioButton) mDialog.findViewById(R.id.rb_item1);
        rbItem1.setChecked(true);
        sure.setText(TextUtils.isEmpty(ok) ? mContext.getString(R.string.confirm) : ok);
        cancel1.setText(TextUtils.isEmpty(cancel) ? mContext.getString(R.string.cancel) : cancel);

        // A one-element array serves as a mutable holder shared by the three lambdas. It starts at
        // "item1" to match rb_item1, which is checked above.
        final String[] radioResult = {"item1"};
        cancel1.setOnClickListener(v -> {
            Message message = new Message();
            message.what = cancelCode;
            message.obj = radioResult[0];
            mHandler.sendMessage(message);
            dismissDialog();
        });
        sure.setOnClickListener(v -> {
            Message message = new Message();
            message.what = okCode;
            message.obj = radioResult[0];
            mHandler.sendMessage(message);
            dismissDialog();
        });
        // Check changes to any other id leave the stored choice unchanged.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_item1:
                    radioResult[0] = "item1";
                    break;
                case R.id.rb_item2:
                    radioResult[0] = "item2";
                    break;
            }
        });


    }

    //设置切割type 刀头
    public void showPromptCutter(Handler mHandler, String operate, String ok, String cancel, int falseResult, int trueResult) {
        // Same two-code prompt as showPrompt, but default labels are literal text rather than
        // string resources, and the cancel label is coloured c_3377f7.
        if (isShowing()) {
            dismissDialog();
        }
        mDialog = establishDialog(mDialog, R.layout.dialog_prompts, 0.8);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
        mDialog.show();

        TextView sure = (TextView) mDialog.findViewById(R.id.tv_dlg_sure);
        TextView content = (TextView) mDialog.findViewById(R.id.tv_dlg_content);     //内容
        TextView cancel1 = (TextView) mDialog.findViewById(R.id.tv_dlg_cancel);
        sure.setText(TextUtils.isEmpty(ok) ? "确定" : ok);
        cancel1.setText(TextUtils.isEmpty(cancel) ? "取消" : cancel);
        content.setText(operate);
        cancel1.setTextColor(mContext.getColor(R.color.c_3377f7));

        cancel1.setOnClickListener(v -> {
            mHandler.sendEmptyMessage(falseResult);
            dismissDialog();
        });
        sure.setOnClickListener(v -> {
            mHandler.sendEmptyMessage(trueResult);
            dismissDialog();
        });


    }


    //点击事件处理
    private class TextClick extends ClickableSpan {
        /**
         * Handler that receives the click and the empty-message code it sends.
         */
        Handler handler;
        int what;

        public TextClick(Handler handler, int what) {
            this.handler = handler;
            this.what = what;
        }

        /**
         * Left empty so ClickableSpan's default link colour and underline are not applied, which
         * leaves the ForegroundColorSpan colour visible.
         */
        @Override
        public void updateDrawState(TextPaint ds) {

        }

        /**
         * Sends only the stored code, with no data attached.
         */
        @Override
        public void onClick(View widget) {
            handler.sendEmptyMessage(what);
        }
    }

    //手机号为空时切换按钮文字并隐藏描述
    private TextWatcher mTw = new TextWatcher() {
        // Initialised with the object, but it reads mTvPhone and mEdDescription, which are set
        // only by showUserPhone before it attaches this watcher.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty phone relabels the button to model_cutting_exits and hides the description.
            // Any text restores the confirm label and shows the description. The click listener in
            // showUserPhone relies on exactly these two labels.
            if (TextUtils.isEmpty(s)) {
                mTvPhone.setText(mContext.getString(R.string.model_cutting_exits));
                mEdDescription.setVisibility(View.GONE);
            } else {
                mTvPhone.setText(mContext.getString(R.string.confirm));
                mEdDescription.setVisibility(View.VISIBLE);
            }
        }
    };
}
