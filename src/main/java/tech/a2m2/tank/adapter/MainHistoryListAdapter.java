/*
 * Shows history keys as a list of names in a single layout. setmList supplies the list, and each
 * non-null entry shows its name and passes row taps, with the position, to the callback from
 * setClick. The width of the name view is fixed once for each created holder, from the screen
 * height that PhoneUtils reports.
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

import tech.a2m2.tank.R;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.utils.PhoneUtils;

//历史钥匙列表
public class MainHistoryListAdapter extends RecyclerView.Adapter<MainHistoryListAdapter.ViewHolder> {
    private Context mContext;
    private List<KeyData> mList;

    public MainHistoryListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<KeyData> getmList() {
        return mList;
    }

    public void setmList(List<KeyData> mList) {
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main_histlist, parent, false));
        // initView runs only at creation and not on bind, because the width depends on the screen
        // height, which is the same for every row.
        initView(viewHolder);
        return viewHolder;
    }

    private void initView(ViewHolder holder) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mTvName.getLayoutParams();
        int height = PhoneUtils.getHeight();
        // Only the three exact heights 2150, 1344 and 1491 get the widths dp_83, dp_96 and dp_110;
        // any other height keeps the layout width. The cast needs the name view's parent to be a
        // LinearLayout.
        if (height == 2150) {
            layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_83);
            holder.mTvName.setLayoutParams(layoutParams);
        } else if (height == 1344) {
            layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_96);
            holder.mTvName.setLayoutParams(layoutParams);
        } else if (height == 1491) {
            layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_110);
            holder.mTvName.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry is skipped, so a recycled holder keeps the previous name and click
        // listener.
        if (mList.get(position) != null) {
            holder.showData(mList.get(position).getName());
            holder.itemView.setOnClickListener(v -> {
                mClick.click(position);
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setmList supplies a list.
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.key_file_name);
        }

        public void showData(String name) {
            mTvName.setText(name);
        }

    }

    /**
     * Set by setClick and called on each row tap without a null check.
     */
    private click mClick;

    public void setClick(click click) {
        mClick = click;
    }

    public interface click {
        public void click(int position);
    }
}
