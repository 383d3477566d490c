/*
 * Shows the user's history records as fetched from the server, each row with its creation time and
 * with edit and delete buttons. getList replaces the whole list with the server's data, and the
 * adapter reads that field on each call, so notifyDataSetChanged picks up the new list. The delete
 * prompt and edit dialog post back to one Handler. A delete updates the local id preferences at
 * once, but drops the row only after the server confirms. An edit uploads the record and then
 * reloads the list. Tapping a row opens KeyCutActivity with the record and its "code" and
 * "preciseCode" extras.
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
import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.data.KeyUtils;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.litepal.HistorySQL;
import tech.a2m2.tank.model.BaseModel;
import tech.a2m2.tank.model.HistoryModel;
import tech.a2m2.tank.ui.activity.KeyCutActivity;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.view.DialogViews;

public class HistorysFragment extends Fragment {
    private Context mContext;
    ListView history;
    /**
     * Replaced by a new list object on every successful getList, so code must not keep references
     * to an old one.
     */
    private List<HistorySQL> mHistorySQL = new ArrayList<>();
    private MyAdapter mMyAdapter;
    private DialogViews dialogViews;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_history, container, false);
        history = (ListView) inflate.findViewById(R.id.history);
        mMyAdapter = new MyAdapter();
        history.setAdapter(mMyAdapter);
        dialogViews = new DialogViews(mContext);
        history.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(mContext,KeyCutActivity.class);
            // The same HistorySQL is passed under "KeyDate", with its code and precise code as
            // separate extras.
            intent.putExtra("KeyDate",mHistorySQL.get(position));
            intent.putExtra("code",mHistorySQL.get(position).getCode());
            intent.putExtra("preciseCode",mHistorySQL.get(position).getPreciseCode());
            startActivity(intent);
        });
        inflate.setClickable(true);
        // Called after the adapter is set, because the success callback notifies mMyAdapter.
        getList();
        return inflate;
    }

    private void getList() {
        TankApp.rxDestroy(HTTPAPI.historyList()).subscribe(
                (HistoryModel data) -> {
                    if (data.isOk()) {
                        // Swaps in the server's list as it is. A response that is not OK leaves
                        // the old rows, and only a transport error shows the network toast.
                        mHistorySQL = data.getData();
                        mMyAdapter.notifyDataSetChanged();
                    }
                }, e -> {
                    Toast.makeText(mContext, getString(R.string.auto_key_error_net_comm), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                });
    }

    /**
     * Same message codes as HistoryFragment: 1901 deletes the record with id arg1, the row at arg2,
     * 101 uploads the edited record in obj.
     */
    private Handler handler = new Handler(msg -> {
        switch (msg.what) {
            case 1901:
                // HistorySQL records are read here as KeyData, and their BaseKey is the one
                // getView last parsed for this row.
                KeyData keyData = mHistorySQL.get(msg.arg2);
                String remove_s = TankApp.getSP().load("removeHistory", "");
                String collect = TankApp.getSP().load("history", "");
                int id = keyData.getBaseKey().mId;
                String removeHistory = id + ",";
                // Adds the id to "removeHistory" only once. For example, "5," is not added again
                // when ",5," is already present.
                if (!("," + remove_s).contains("," + removeHistory)) {
                    remove_s += removeHistory;
                }
                // Matches only whole "id," entries, so tails of longer ids such as "5," inside
                // "15," are kept.
                String str = ("," + collect).replace("," + removeHistory, ",").substring(1);
                TankApp.getSP().save("removeHistory", remove_s);
                TankApp.getSP().save("history", str);
                // The server's record (its id in arg1) is deleted too, as TankUserActivity does,
                // so the next getList does not bring the row back.
                int position = msg.arg2;
                TankApp.rxDestroy(HTTPAPI.deleteHistory(msg.arg1 + "")).subscribe(model -> {
                    if (model.isOk()) {
                        Toast.makeText(mContext, getString(R.string.succeed), Toast.LENGTH_SHORT).show();
                        // The row is removed only when the server reports success, while the
                        // preference lists above have already changed even if the delete fails.
                        mHistorySQL.remove(position);
                        mMyAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, getString(R.string.delete_error), Toast.LENGTH_SHORT).show();
                    }
                }, e -> {
                    Toast.makeText(mContext, getString(R.string.delete_error), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                });
                break;
            case 101:
                // obj is the edited record. Its row position is not needed here, because a
                // successful update reloads the whole list.
                HistorySQL historySQL = (HistorySQL) msg.obj;
                TankApp.rxDestroy(HTTPAPI.updateHistory(historySQL)).subscribe(
                        (BaseModel baseModel) -> {
                            if (baseModel.isOk()) {
                                getList();
                                Toast.makeText(mContext, getString(R.string.succeed), Toast.LENGTH_SHORT).show();
                            }
                        }, e -> {
                            Toast.makeText(mContext, mContext.getString(R.string.auto_key_error_net_comm), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        });
                break;
        }
        // Returning false also lets the Handler's own handleMessage run.
        return false;
    });


    /**
     * Binds each HistorySQL to an item_key_list row with its creation time, a summary of its
     * parsed key, fixture lines and a rotated icon.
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
            // Row ids are positions, not record ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_key_list,null);
            }

            HistorySQL historySQL = mHistorySQL.get(position);
            if (historySQL == null)
                return convertView;

            // Parses the key data with createKeyFromString first. If that gives null, it tries
            // createKeyOld on the same string. The code below reads BaseKey fields without a null
            // check, so one of the two must succeed.
            historySQL.setBaseKey(KeyUtils.createKeyFromString(historySQL.getKeyData()));
            if (historySQL.getBaseKey() == null){
                historySQL.setBaseKey(KeyUtils.createKeyOld(historySQL.getKeyData()));
            }

            // Writes the parsed key back so the handler's 1901 case can read its id from this
            // list.
            mHistorySQL.set(position, historySQL);

            ((TextView)convertView.findViewById(R.id.key_name)).setText(historySQL.getName());
            ((TextView)convertView.findViewById(R.id.key_number)).setText(historySQL.getKeyNumber());

            TextView tv_text =  (TextView) convertView.findViewById(R.id.history_time);
            tv_text.setVisibility(View.VISIBLE);
            // Prefixes the record's creation time with the date label.
            tv_text.setText(getString(R.string.key_data_list_date) +  historySQL.getCreateTime());

            TextView tv_update = (TextView) convertView.findViewById(R.id.tv_update);
            tv_update.setVisibility(View.VISIBLE);
            tv_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the edit dialog directly with this row's record, with no server lookup
                    // as in HistoryFragment.
                    dialogViews.editUserPhone(historySQL, handler, position);
                }
            });

            StringBuilder sb = new StringBuilder();
            // Builds text such as "<category>  6<tooth>9*30" followed by one line per fixture. The
            // category name is taken from the key_category array at index mCategory.
            sb.append(mContext.getResources().getStringArray(R.array.key_category)[historySQL.getBaseKey().mCategory]);
            sb.append("  ");
            sb.append(historySQL.getBaseKey().mToothCount);
            sb.append(mContext.getString(R.string.key_data_list_tooth));
            sb.append(historySQL.getBaseKey().mWidth);
            sb.append("*");

            TextView tv_delete =  (TextView) convertView.findViewById(R.id.tv_delete);
            tv_delete.setVisibility(View.VISIBLE);
            tv_delete.setOnClickListener(v -> dialogViews.showPrompt(handler,
                    mContext.getString(R.string.tank_user_toast),
                    mContext.getString(R.string.tank_user_toast_context),
                    1901,
                    historySQL.getId(), position));


            // A length of 0 falls back to the largest value in mToothWidthWithStartList.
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
            // If the icon can't be decoded, the recycled row keeps its previous image.
            Bitmap img = BitmapFactory.decodeStream(FilesInputStream.IMAGE.getFilesStream(historySQL.getIconName()));
            if (img != null)
            ((ImageView)convertView.findViewById(R.id.key_view)).setImageBitmap(Bitmap.createBitmap(img,0,0,img.getWidth(),img.getHeight(),matrix,false));
            return convertView;
        }
    }
}
