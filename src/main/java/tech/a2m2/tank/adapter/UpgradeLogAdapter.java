/*
 * Lists UpgradeLogInfo entries, each row showing its creation time as a title and its log text
 * below. The log is shown in Chinese or English depending on the device language. Data comes in
 * through setmList, and a null list shows as no rows.
 */
package tech.a2m2.tank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import tech.a2m2.tank.R;
import tech.a2m2.tank.litepal.UpgradeLogInfo;
import tech.a2m2.tank.utils.PhoneUtils;

/**
 * 升级日志列表
 */
public class UpgradeLogAdapter extends RecyclerView.Adapter<UpgradeLogAdapter.ViewHolder> {

    private Context mContext;
    private List<UpgradeLogInfo> mList;
    private Onclick onclick;

    public UpgradeLogAdapter(Context context, Onclick onclick) {
        mContext = context;
        this.onclick = onclick;
    }

    public List<UpgradeLogInfo> getmList() {
        return mList;
    }

    /**
     * Swapping the list does not refresh the RecyclerView by itself.
     */
    public void setmList(List<UpgradeLogInfo> mList) {
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_upgrade_log_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.showData(mList.get(i));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface Onclick {
        void click(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle, mTvBottom;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_name);
            mTvBottom = itemView.findViewById(R.id.tv_desc);
        }

        public void showData(UpgradeLogInfo data) {
            // The title is the raw value of getCreateTime, set without any formatting.
            mTvTitle.setText(data.getCreateTime());
            // Compares the language from PhoneUtils with Locale.CHINESE's code "zh". A match shows
            // getLog, and any other language shows getLogEn.
            if (PhoneUtils.getPhoneLanguage(mContext).equals(Locale.CHINESE.getLanguage()))
                mTvBottom.setText(data.getLog());
            else
                mTvBottom.setText(data.getLogEn());
        }
    }
}
