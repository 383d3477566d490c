/*
 * Shows the keys saved in local history as a list, each row with edit and delete buttons. The list
 * comes from the comma-separated key ids in the "history" preference, which are turned into
 * KeyData objects once when the view is created. Server history records are fetched alongside into
 * mMap, so the edit button can find the server record for a row's key id. The delete and edit
 * dialogs post messages back to one Handler. Code 1901 removes a row only locally, while 101 first
 * uploads the edited record and then drops the row. Tapping a row opens KeyCutActivity with that
 * KeyData.
 */
package tech.a2m2.tank.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.litepal.HistorySQL;
import tech.a2m2.tank.model.BaseModel;
import tech.a2m2.tank.model.HistoryModel;
import tech.a2m2.tank.ui.activity.KeyCutActivity;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.KeyUtils;
import tech.a2m2.tank.view.DialogViews;

/**
 * The list's rows, the click listener and both Handler cases all index the same mHistorySQL list
 * by position, so a row's position must stay in step with that list.
 */
public class HistoryFragment extends Fragment {
    private Context mContext;
    private MyAdapter mMyAdapter;
    /**
     * Holds rows in the same order as the ids in the "history" preference. It stays empty when
     * that preference is empty.
     */
    private List<KeyData> mHistorySQL = new ArrayList<>();
    private DialogViews dialogViews;
    private String mHistory;
    /**
     * Maps a numeric key id to the server's record for that key. It starts empty and is replaced
     * whole by each successful getList.
     */
    private HashMap<Integer, HistorySQL> mMap = new HashMap<>();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }
    /**
     * Loads the server history in the background and rebuilds mMap from it. On a response that is
     * not OK, or on an error, the previous map is kept, and an error is only printed.
     */
    private void getList() {
        TankApp.rxDestroy(HTTPAPI.historyList()).subscribe(
                (HistoryModel data) -> {
                    if (data.isOk()) {
                        mMap = new HashMap<>();
                        for (HistorySQL s : data.getData()) {
                            // The server's key id must be a decimal integer string, because it
                            // becomes the map key that getView looks up with the row's numeric
                            // BaseKey id.
                            mMap.put(Integer.parseInt(s.getKeyId()), s);
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_history, container, false);
        ListView history = (ListView) inflate.findViewById(R.id.history);
        mMyAdapter = new MyAdapter();
        history.setAdapter(mMyAdapter);
        dialogViews = new DialogViews(mContext);
        mHistory = TankApp.getSP().load("history", "");
        if (!TextUtils.isEmpty(mHistory)){
            // Passes 0 as KeyUtils.getKeyDataList's second argument. For example, a stored "3,15,"
            // splits to ["3","15"] and yields two rows in that order.
            mHistorySQL = KeyUtils.getKeyDataList(mHistory.split(","), 0);
        }
        // Runs after the list is built, and its result only fills mMap, so the rows show before
        // the server answers.
        getList();
        history.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(mContext,KeyCutActivity.class);
            // Sends the KeyData itself under the "KeyDate" extra, which KeyCutActivity reads.
            intent.putExtra("KeyDate",mHistorySQL.get(position));
            startActivity(intent);
        });
        // A clickable root consumes touches on empty space, so they don't pass through to views
        // beneath this fragment.
        inflate.setClickable(true);
        return inflate;
    }

    /**
     * Receives the results of the delete prompt (code 1901) and the edit dialog (code 101). Both
     * cases update the two id lists kept in preferences before changing the visible list.
     */
    private Handler handler = new Handler(msg -> {
        switch (msg.what) {
            case 1901:
                // arg2 carries the row position that getView passed to showPrompt.
                KeyData keyData = mHistorySQL.get(msg.arg2);
                String remove_s = TankApp.getSP().load("removeHistory", "");
                String collect = TankApp.getSP().load("history", "");
                int id = keyData.getBaseKey().mId;
                // The trailing comma is the id separator; ids are matched with the comma before
                // them too, so "5," does not match inside "15,".
                String removeHistory = id + ",";
                // Appends the id only if it isn't listed yet. For example, with remove_s "15," and
                // id 5, ",15," does not contain ",5,", so remove_s becomes "15,5,".
                if (!("," + remove_s).contains("," + removeHistory)) {
                    remove_s += removeHistory;
                }
                // Worked example: collect "3,15,5," becomes ",3,15,5,". Replacing ",5," with ","
                // gives ",3,15,", and dropping the leading comma saves "3,15,".
                String str = ("," + collect).replace("," + removeHistory, ",").substring(1);
                TankApp.getSP().save("removeHistory", remove_s);
                TankApp.getSP().save("history", str);
                Toast.makeText(mContext, getString(R.string.succeed), Toast.LENGTH_SHORT).show();
                // Removes the row after the preferences are saved. It uses arg2 as the index, so
                // the in-memory list and the stored id list lose the same key.
                mHistorySQL.remove(msg.arg2);
                mMyAdapter.notifyDataSetChanged();
                break;
            case 101:
                // obj is the edited server record and arg1 its row position. The local id lists
                // change only after the server accepts the update.
                HistorySQL historySQL = (HistorySQL) msg.obj;
                String removeHistory_net = historySQL.getKeyId() + ",";
                // Copied into locals before the asynchronous call, because the Message is recycled
                // once handleMessage returns.
                int editPosition = msg.arg1;
                TankApp.rxDestroy(HTTPAPI.updateHistory(historySQL)).subscribe(
                        (BaseModel baseModel) -> {
                            if (baseModel.isOk()) {
                                String remove_s1 = TankApp.getSP().load("removeHistory", "");
                                String collect1 = TankApp.getSP().load("history", "");

                                // Uses the same comma-guarded add-once and remove steps as case
                                // 1901, but keyed by the server record's key id rather than the
                                // row's BaseKey id.
                                if (!("," + remove_s1).contains("," + removeHistory_net))
                                    remove_s1 += removeHistory_net;

                                String str1 = ("," + collect1).replace("," + removeHistory_net, ",").substring(1);
                                TankApp.getSP().save("removeHistory", remove_s1);
                                TankApp.getSP().save("history", str1);
                                // Reloads mMap so later edits see the updated server records, then
                                // removes the edited row from this local list.
                                getList();
                                mHistorySQL.remove(editPosition);
                                mMyAdapter.notifyDataSetChanged();

                                Toast.makeText(mContext, getString(R.string.succeed), Toast.LENGTH_SHORT).show();
                            }
                        }, e -> {
                            Toast.makeText(mContext, mContext.getString(R.string.auto_key_error_net_comm), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        });
                break;
        }
        // Returning false from the callback lets the Handler's own handleMessage run as well.
        return false;
    });
    /**
     * Binds each KeyData to an item_key_list row. It also rebuilds and stores the row's BaseKey,
     * which the summary text and both button listeners rely on.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mHistorySQL.size();
        }

        @Override
        public Object getItem(int position) {
            return mHistorySQL.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever a row before them is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_key_list,null);
            }

            KeyData historySQL = mHistorySQL.get(position);
            if (historySQL == null)
                return convertView;

            // The BaseKey is parsed again from the key data string on every bind and written back
            // into the list. Later reads of getBaseKey by the handler therefore see the parsed
            // key.
            historySQL.setBaseKey(tech.a2m2.tank.data.KeyUtils.createKeyFromString(historySQL.getKeyData()));
            mHistorySQL.set(position, historySQL);

            ((TextView)convertView.findViewById(R.id.key_name)).setText(historySQL.getName());
            ((TextView)convertView.findViewById(R.id.key_number)).setText(historySQL.getKeyNumber());

            TextView tv_update = (TextView) convertView.findViewById(R.id.tv_update);
            tv_update.setVisibility(View.VISIBLE);
            tv_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit dialog opens only if mMap holds a server record for this row's key
                    // id. Before getList returns, or for keys the server lacks, the tap does
                    // nothing.
                    HistorySQL historySQL1 = mMap.get(historySQL.getBaseKey().mId);
                    if (historySQL1 != null)
                        dialogViews.editUserPhone(historySQL1, handler, position);
                }
            });

            StringBuilder sb = new StringBuilder();
            // The summary reads as category, tooth count, width "*" length. For example, category
            // index 1, 6 teeth and width 9 give "<category 1>  6<tooth>9*" before the length is
            // added.
            sb.append(mContext.getResources().getStringArray(R.array.key_category)[historySQL.getBaseKey().mCategory]);
            sb.append("  ");
            sb.append(historySQL.getBaseKey().mToothCount);
            sb.append(mContext.getString(R.string.key_data_list_tooth));
            sb.append(historySQL.getBaseKey().mWidth);
            sb.append("*");

            TextView tv_delete =  (TextView) convertView.findViewById(R.id.tv_delete);
            tv_delete.setVisibility(View.VISIBLE);
            // The prompt carries code 1901, the record id and the row position, which the handler
            // receives as arg2.
            tv_delete.setOnClickListener(v -> dialogViews.showPrompt(handler,
                    getString(R.string.tank_user_toast),
                    getString(R.string.tank_user_toast_context),
                    1901,
                    historySQL.getId(), position));


            // A length of 0 is treated as unset. The largest value in mToothWidthWithStartList is
            // shown instead, for example 30 from [10, 20, 30].
            if (historySQL.getBaseKey().mKeyLength != 0) {
                sb.append(historySQL.getBaseKey().mKeyLength);
            } else {
                sb.append(Collections.max(historySQL.getBaseKey().mToothWidthWithStartList));
            }
            sb.append("\n");

            for (String str : historySQL.getBaseKey().fixture) {
                sb.append(String.format(getString(R.string.key_data_list_fixture), str));
                sb.append("\n");
            }

            ((TextView)convertView.findViewById(R.id.key_data)).setText(sb);
            Matrix matrix = new Matrix();
            matrix.setRotate(-90);
            // The icon is decoded from the image files and shown rotated 90 degrees
            // counter-clockwise.
            Bitmap img = BitmapFactory.decodeStream(FilesInputStream.IMAGE.getFilesStream(historySQL.getIconName()));
            // If decoding fails, the ImageView keeps whatever bitmap the reused row already had.
            if (img != null)
            ((ImageView)convertView.findViewById(R.id.key_view)).setImageBitmap(Bitmap.createBitmap(img,0,0,img.getWidth(),img.getHeight(),matrix,false));
            return convertView;
        }
    }
}
