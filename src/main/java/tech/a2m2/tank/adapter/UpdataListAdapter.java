/*
 * Lists version entries given as JSON objects, each row showing the version, its release value and
 * a description. The tapped index goes to the Onclick passed to the constructor. The row text and
 * the click handler are both set in ViewHolder.showData, and there are no rows while the list is
 * null.
 */
package tech.a2m2.tank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tech.a2m2.tank.R;

/**
 * 更新版本列表
 */
public class UpdataListAdapter extends RecyclerView.Adapter<UpdataListAdapter.ViewHolder> {

    private Context mContext;
    private List<JSONObject> mList;
    /**
     * Supplied at construction and called without a null check, so it must be non-null once rows
     * can be tapped.
     */
    private Onclick onclick;

    public UpdataListAdapter(Context context, Onclick onclick) {
        mContext = context;
        this.onclick = onclick;
    }

    public List<JSONObject> getmList() {
        return mList;
    }

    public void setmList(List<JSONObject> mList) {
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main_update_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // The position goes to showData, which attaches the click handler there instead of in this
        // method.
        viewHolder.showData(mList.get(i), i);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface Onclick {
        void click(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        LinearLayout item;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            item = itemView.findViewById(R.id.item);
        }

        public void showData(JSONObject js, final int i) {

            StringBuilder builder = new StringBuilder();
            try {
                // For {"ver":"2.1","release":"r","description":"d"} this gives "ver:2.1(r)", a
                // newline, then "description:d". A missing key throws JSONException partway, and
                // the text keeps only what was appended before it, for example "ver:2.1(" when
                // release is absent.
                builder.append("ver:").append(js.getString("ver"))
                        .append("(").append(js.getString("release")).append(")").append("\n")
                        .append("description:").append(js.getString("description"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mTvName.setText(builder.toString());
            // The listener is placed on the inner LinearLayout with id item, not on itemView, so
            // only taps on that view are reported.
            item.setOnClickListener((e) -> {
                onclick.click(i);
            });
        }
    }
}
