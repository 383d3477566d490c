/*
 * Shows saved key-cutting history records belonging to users, first loading the full list from the
 * server and then letting a phone-number search replace it. Both loads swap the shared mHistorySQL
 * reference and refresh MyAdapter. MyAdapter renders each record and parses its stored key data
 * into a base key as it binds. The edit and delete buttons on each row open DialogViews prompts
 * that report back through handler, which calls the server and then reloads or trims the list.
 * Tapping a row opens KeyCutActivity with the record and its code and preciseCode.
 */
package tech.a2m2.tank.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.data.KeyUtils;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.litepal.HistorySQL;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.view.DialogViews;

/**
 * <br/>
 * desc:用户查询<br/>
 */
public class TankUserActivity extends BaseActivity {

    /**
     * Backing list for MyAdapter. Each successful load replaces it instead of appending to it, and
     * the adapter always reads whichever list this field currently references.
     */
    private List<HistorySQL> mHistorySQL = new ArrayList<>();
    private TextView mTvBtn;
    private EditText mEdText;
    private MyAdapter mMyAdapter;
    private DialogViews dialogViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tank_user);
        initView();
    }

    private void initView() {

        // The adapter is created before the search listener and the ListView are set up, because
        // both of them use it.
        mMyAdapter = new MyAdapter();
        mEdText = findViewById(R.id.ed_phone);
        mTvBtn = findViewById(R.id.tv_btn);
        dialogViews = new DialogViews(this);
        mTvBtn.setOnClickListener(v -> {
            String text = mEdText.getText().toString();

            // Empty input sends no request and shows no message.
            if (text.isEmpty()) {
                return;
            }

            TankApp.rxDestroy(HTTPAPI.historyUserList(text)).subscribe(model -> {

                // An ok response with rows replaces the list. An ok response with no rows keeps
                // the previous list on screen and only shows a toast. A non-ok response shows the
                // phone-related message instead.
                if (model.isOk()) {

                    if (model.getData().size() > 0) {

                        mHistorySQL = model.getData();

                        mMyAdapter.notifyDataSetChanged();
                        toast(getString(R.string.succeed));
                    } else {

                        toast(getString(R.string.tank_user_size));
                    }
                } else {

                    toast(getString(R.string.tank_user_phone));
                }

            }, throwable -> {

                toast(getString(R.string.auto_key_error_net_comm));
                throwable.printStackTrace();
            });
        });

        ListView history = (ListView) findViewById(R.id.history);
        history.setAdapter(mMyAdapter);
        // Position i indexes mHistorySQL directly, which matches the rows because getItem and
        // getView use the same index.
        history.setOnItemClickListener((adapterView, view, i, l) -> {

            Intent intent = new Intent(this, KeyCutActivity.class);
            intent.putExtra("KeyDate", mHistorySQL.get(i));
            intent.putExtra("code", mHistorySQL.get(i).getCode());
            intent.putExtra("preciseCode", mHistorySQL.get(i).getPreciseCode());
            startActivity(intent);
        });
        // The initial load runs after the adapter is attached, so its notifyDataSetChanged reaches
        // the ListView.
        getList();
    }

    /**
     * Fetches the full history list and handles the result the same way as the search. It is also
     * called again after a successful edit so the updated record is shown.
     */
    private void getList() {

        TankApp.rxDestroy(HTTPAPI.UserList()).subscribe(model -> {

            if (model.isOk()) {

                if (model.getData().size() > 0) {

                    mHistorySQL = model.getData();

                    mMyAdapter.notifyDataSetChanged();
                } else {

                    toast(getString(R.string.tank_user_size));
                }
            } else {

                toast(getString(R.string.tank_user_phone));
            }

        }, throwable -> {

            toast(getString(R.string.auto_key_error_net_comm));
            throwable.printStackTrace();
        });
    }

    /**
     * Receives dialog results. Message 101 carries an edited HistorySQL in obj, sends it to
     * updateHistory and reloads the whole list on success. Message 1901 uses arg1 as the record id
     * to delete and arg2 as the row position to remove locally once the server confirms. Returning
     * false leaves the message unconsumed.
     */
    private Handler handler = new Handler(val -> {

        switch (val.what) {

            case 101: {

                TankApp.rxDestroy(HTTPAPI.updateHistory((HistorySQL) val.obj)).subscribe(model -> {

                    if (model.isOk()) {

                        toast(getString(R.string.succeed));
                        getList();
                    }
                }, throwable -> {

                    toast(getString(R.string.auto_key_error_net_comm));
                    throwable.printStackTrace();
                });

                break;
            }

            case 1901: {
                // The position is copied into a local because the callback runs after
                // handleMessage has returned.
                int position = val.arg2;
                TankApp.rxDestroy(HTTPAPI.deleteHistory(val.arg1 + "")).subscribe(model -> {

                    if (model.isOk()) {

                        toast(getString(R.string.succeed));
                        mHistorySQL.remove(position);
                        mMyAdapter.notifyDataSetChanged();
                    } else {

                        toast(getString(R.string.delete_error));
                    }
                }, throwable -> {

                    throwable.printStackTrace();
                    toast(getString(R.string.delete_error));
                });
                break;
            }
        }
        return false;
    });

    /**
     * Renders mHistorySQL rows by position, using getItemId as the position itself. Each bind
     * fills every field of the row again.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mHistorySQL.size();
        }

        @Override
        public Object getItem(int i) {
            return mHistorySQL.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            if (view == null) {

                // Rows are inflated once and then recycled. Every field below is therefore set or
                // hidden on each bind, because a recycled row still holds the previous record's
                // values.
                view = LayoutInflater.from(TankUserActivity.this).inflate(R.layout.item_key_list, null);
            }

            HistorySQL historySQL = mHistorySQL.get(i);

            // The key string is parsed on every bind. The current format is tried first, and the
            // older format only when that returns null. The parsed key is stored on the record and
            // written back into the list.
            historySQL.setBaseKey(KeyUtils.createKeyFromString(historySQL.getKeyData()));
            if (historySQL.getBaseKey() == null) {

                historySQL.setBaseKey(KeyUtils.createKeyOld(historySQL.getKeyData()));
            }
            mHistorySQL.set(i, historySQL);

            TextView tv_update = (TextView) view.findViewById(R.id.tv_update);
            tv_update.setVisibility(View.VISIBLE);
            tv_update.setOnClickListener(view1 -> {

                // The dialog receives the handler and this row's index so it can report the edit
                // back.
                dialogViews.editUserPhone(historySQL, handler, i);
            });

            //定义姓名的框
            TextView name = (TextView) view.findViewById(R.id.name);
            if (!TextUtils.isEmpty(historySQL.getUserName())) {

                name.setVisibility(View.VISIBLE);
                name.setText(getString(R.string.tank_user_name) + ":" + historySQL.getUserName());
            } else {

                name.setVisibility(View.GONE);
            }

            //定义手机号的框
            TextView number = (TextView) view.findViewById(R.id.number);
            // A phone value of "0" is treated the same as no phone and hides the field.
            if (!TextUtils.isEmpty(historySQL.getPhone()) && !historySQL.getPhone().equals("0")) {

                number.setVisibility(View.VISIBLE);
                number.setText(getString(R.string.tank_user_phone_) + ":" + historySQL.getPhone());

            } else {

                number.setVisibility(View.GONE);
            }

            //定义车牌的框
            TextView car_number = (TextView) view.findViewById(R.id.car_number);
            if (!TextUtils.isEmpty(historySQL.getCarNumber())) {

                car_number.setVisibility(View.VISIBLE);
                car_number.setText(getString(R.string.tank_user_car_number) + ":" + historySQL.getCarNumber());
            } else {

                car_number.setVisibility(View.GONE);
            }

            //定义钥匙的名字的框
            TextView key_name = (TextView) view.findViewById(R.id.key_name);
            key_name.setText(historySQL.getName());

            //钥匙编号
            TextView key_number = (TextView) view.findViewById(R.id.key_number);
            key_number.setText(historySQL.getKeyNumber());

            // Builds the multi-line summary: the category name looked up by mCategory in
            // key_category, then the tooth count, then width*length. For example, category 1 with
            // 6 teeth, width 8 and length 30 gives "<key_category[1]>  6<tooth label>8*30".
            // mCategory must be a valid index into that array.
            StringBuilder keyData = new StringBuilder();
            keyData.append(getResources().getStringArray(R.array.key_category)[historySQL.getBaseKey().mCategory]);
            keyData.append("  ");
            keyData.append(historySQL.getBaseKey().mToothCount);
            keyData.append(TankUserActivity.this.getString(R.string.key_data_list_tooth));
            keyData.append(historySQL.getBaseKey().mWidth);
            keyData.append("*");

            //定义介绍的框
            TextView description = (TextView) view.findViewById(R.id.description);
            description.setText(historySQL.getDescription());
            TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            tv_delete.setVisibility(View.VISIBLE);
            tv_delete.setOnClickListener(v -> {

                // The prompt is given code 1901, the record id and the row index, which handler's
                // 1901 case reads as arg1 and arg2.
                dialogViews.showPrompt(handler, getString(R.string.tank_user_toast), getString(R.string.tank_user_toast_context), 1901, historySQL.getId(), i);

            });

            // When mKeyLength is zero, the length shown falls back to the largest value in
            // mToothWidthWithStartList, so that list must be non-empty or Collections.max throws.
            if (historySQL.getBaseKey().mKeyLength != 0) {

                keyData.append(historySQL.getBaseKey().mKeyLength);
            } else {

                keyData.append(Collections.max(historySQL.getBaseKey().mToothWidthWithStartList));
            }
            keyData.append("\n");

            // Adds one formatted line per fixture entry.
            for (String s : historySQL.getBaseKey().fixture) {
                keyData.append(String.format(getString(R.string.key_data_list_fixture), s));
                keyData.append("\n");
            }

            TextView history_time = (TextView) view.findViewById(R.id.history_time);
            history_time.setVisibility(View.VISIBLE);
            history_time.setText(getString(R.string.key_data_list_date) + historySQL.getCreateTime());
            String code = historySQL.getCode();

            // The code section is added only when the code is non-null and non-empty.
            if (code != null && !code.equals("")) {

                keyData.append(getString(R.string.key_data_list_code));
                keyData.append("\n");
                keyData.append(code);
            }

            TextView key_data = (TextView) view.findViewById(R.id.key_data);

            key_data.setText(keyData);

            Matrix matrix = new Matrix();
            // The decoded icon is rotated -90 degrees before display. When decoding returns null,
            // the ImageView is left as it was.
            matrix.setRotate(-90);

            InputStream fileIn = FilesInputStream.IMAGE.getFilesStream(historySQL.getIconName());

            Bitmap decodeStream = BitmapFactory.decodeStream(fileIn);
            if (decodeStream != null) {

                Bitmap bitmap = Bitmap.createBitmap(decodeStream, 0, 0, decodeStream.getWidth(), decodeStream.getHeight(), matrix, false);

                ImageView key_view = (ImageView) view.findViewById(R.id.key_view);

                key_view.setImageBitmap(bitmap);
            }

            return view;
        }
    }
}
