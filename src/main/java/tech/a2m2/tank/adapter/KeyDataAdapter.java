/*
 * Shows a list of keys, each row with a favourite toggle. Favourites are kept on a server through
 * HTTPAPI calls and locally in the "collect" preference as comma-terminated ids, with one more
 * preference per key id. showData reads the local list to mark a row, and the toggle updates both
 * the server and the local copy. Adding first fetches the server's current list and sends it back
 * with this id appended, while removing sends only this id. Row taps go to an optional
 * OnItemClickListener with the KeyData and its position, and a key with no name closes the hosting
 * activity.
 */
package tech.a2m2.tank.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.SP;

public class KeyDataAdapter extends RecyclerView.Adapter<KeyDataAdapter.MyViewHolderKey> {
    private ArrayList<KeyData> mFileName;
    private final Context mContext;
    /**
     * Application-wide preference store, read again on every bind.
     */
    private SP mSp = TankApp.getSP();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Finished by showData when a key has no name.
     */
    private final Activity activity;

    public KeyDataAdapter(ArrayList<KeyData> list, Context context, Activity activity) {
        mFileName = list;
        mContext = context;
        this.activity = activity;
    }

    /**
     * Replaces the list and rebinds every row.
     */
    public void setFileNameList(ArrayList<KeyData> list) {
        mFileName = list;
        notifyDataSetChanged();
    }

    class MyViewHolderKey extends RecyclerView.ViewHolder {
        TextView mKeyName, mKeyNumber, mKeyData, mDescription;
        ImageView mKeyImag, mIvCollect;

        public MyViewHolderKey(View itemView) {
            super(itemView);
            mKeyName = itemView.findViewById(R.id.key_name);
            mKeyNumber = itemView.findViewById(R.id.key_number);
            mKeyImag = itemView.findViewById(R.id.key_view);
            mKeyData = itemView.findViewById(R.id.key_data);
            mDescription = itemView.findViewById(R.id.description);
            mIvCollect = itemView.findViewById(R.id.tv_collect);
        }

        public void showData(KeyData key) {
            mIvCollect.setVisibility(View.VISIBLE);
            // Favourites are stored as comma-joined ids, for example "12,40,". Ids are matched
            // whole, including their delimiting commas.
            String collects = mSp.load("collect", "");
            // For example with "12,40," stored, ",12,40," contains ",40," but not ",4,", so id 40
            // is marked and id 4 is not. This only sets the flag; the remove branch of the toggle
            // clears it.
            if (("," + collects).contains("," + key.getBaseKey().getmId() + ",")) {
                key.setCollect(true);
            }
            if (key.isCollect()) {
                mIvCollect.setImageDrawable(mContext.getDrawable(R.drawable.collect_click));
            } else {
                mIvCollect.setImageDrawable(mContext.getDrawable(R.drawable.collect));
            }

            // Set on every bind and bound to this KeyData; the branch is chosen by the flag at tap
            // time.
            mIvCollect.setOnClickListener(v -> {
                if (key.isCollect()) {
                    // remove the key from the favourites
                    TankApp.rxDestroy(HTTPAPI.deleteCollect(key.getBaseKey().getmId() + ",", ""))
                            .subscribe(model -> {
                                if (model.isOk()) {
                                    mIvCollect.setImageDrawable(mContext.getDrawable(R.drawable.collect));
                                    key.setCollect(false);
                                    // The per-id preference is set to 0 on removal and to the id
                                    // itself on addition.
                                    mSp.save(key.getBaseKey().getmId() + "", 0);
                                    // Removes "id," from the stored list, matching the
                                    // comma-terminated format. Only a whole id between commas
                                    // is matched.
                                    String collects1 = ("," + mSp.load("collect", "")).replace("," + key.getBaseKey().getmId() + ",", ",").substring(1);
                                    mSp.save("collect", collects1);
                                    // Rebinds all rows so every view reads the updated stored list
                                    // again.
                                    notifyDataSetChanged();
                                }
                            }, throwable -> {
                                toast(mContext.getString(R.string.toast_key_fragment_cancle));
                                throwable.printStackTrace();
                            });
                } else {
                    // fetch the current favourites, then add this key to them
                    TankApp.rxDestroy(HTTPAPI.listCollect()).subscribe(data -> {
                        if (data.isOk()) {
                            TankApp.d("TestData", data.getData().getCollectId());
                            // If the server returns no list, nothing is added and no message is
                            // shown.
                            if (data.getData().getCollectId() != null && !TextUtils.isEmpty(data.getData().getCollectId())) {
                                // Literal "null" text is removed before this id and a comma are
                                // appended, so "null12," becomes "12," and then "12,40," for id
                                // 40.
                                String ids = data.getData().getCollectId().replaceAll("null", "");
                                ids += key.getBaseKey().getmId() + ",";
                                TankApp.d("TestData", ids);
                                // The stored "history" value is sent along with the new id list.
                                TankApp.rxDestroy(HTTPAPI.addCollect(ids, mSp.load("history", "")))
                                        .subscribe(model -> {
                                            if (model.isOk()) {
                                                // The local list is taken from the server's reply,
                                                // not built locally, and is left unchanged if the
                                                // reply carries no ids.
                                                if (model.getData().getCollectId() != null)
                                                    mSp.save("collect", model.getData().getCollectId().replaceAll("null", ""));
                                                mIvCollect.setImageDrawable(mContext.getDrawable(R.drawable.collect_click));
                                                mSp.save(key.getBaseKey().getmId() + "", key.getBaseKey().getmId());
                                                key.setCollect(true);
                                                notifyDataSetChanged();
                                            }
                                        }, throwable -> {
                                            toast(mContext.getString(R.string.toast_key_fragment_add));
                                            throwable.printStackTrace();
                                        });
                            }
                        }
                    }, throwable -> {
                        toast(mContext.getString(R.string.toast_key_fragment_add));
                        throwable.printStackTrace();
                    });
                }
            });

            // Checked after the click listener is set; a null name shows an error toast, finishes
            // the activity and leaves the rest of the row unfilled.
            if (key.getName() == null) {
                Toast.makeText(mContext, mContext.getString(R.string.app_error_key), Toast.LENGTH_SHORT).show();
                activity.finish();
                return;
            }
            mKeyName.setText(key.getName());
            // As in CarListAdapter, a number equal to a fixed marker string hides the view but
            // keeps its space.
            if (key.getKeyNumber().equals("\u672a\u77e5")) {
                mKeyNumber.setVisibility(View.INVISIBLE);
            } else {
                mKeyNumber.setVisibility(View.VISIBLE);
            }
            mKeyNumber.setText(key.getKeyNumber());
            Bitmap bitmap = BitmapFactory.decodeStream(FilesInputStream.IMAGE.getFilesStream(key.getIconName()));
            Matrix matrix = new Matrix();
            matrix.setRotate(-90);
            if (bitmap != null) {
                mKeyImag.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false));
            }
            StringBuilder sb = new StringBuilder();
            // Same spec line as CarListAdapter.showKey: category, tooth count (fixed at 9 for id
            // 0x8001), tooth label, then width*length, using the largest entry of
            // mToothWidthWithStartList when the length is zero.
            sb.append(mContext.getResources().getStringArray(R.array.key_category)[key.getBaseKey().mCategory]);
            sb.append("  ");
            if (key.getBaseKey().getmId() == 0x8001) {
                sb.append(9);
            } else {
                sb.append(key.getBaseKey().mToothCount);
            }
            sb.append(mContext.getString(R.string.key_data_list_tooth));
            sb.append(key.getBaseKey().mWidth);
            sb.append("*");
            if (key.getBaseKey().mKeyLength != 0) {
                sb.append(key.getBaseKey().mKeyLength);
            } else {
                sb.append(Collections.max(key.getBaseKey().mToothWidthWithStartList));
            }
            String string = key.getDescription();
            if (string != null && !string.equals("\u65e0") && !string.equals("NULL")) {
                mDescription.setText(string);
            } else {
                mDescription.setText("");
            }
            mKeyData.setText(sb.toString());
            TankApp.d(sb.toString());
            mKeyData.setVisibility(View.VISIBLE);
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public KeyDataAdapter.MyViewHolderKey onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_key_list, parent, false);
        return new KeyDataAdapter.MyViewHolderKey(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolderKey holder, final int i) {
        // The listener is optional, and taps do nothing until one is set.
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onClick(mFileName.get(i), i);
        });
        holder.showData(mFileName.get(i));
    }

    @Override
    public int getItemCount() {
        // mFileName must be non-null here because size() is called without a check.
        return mFileName.size();
    }

    public interface OnItemClickListener {
        public void onClick(KeyData key, int i);
    }

    /**
     * Short toast used by the favourite error paths.
     */
    public void toast(String s) {
        Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
    }
}
