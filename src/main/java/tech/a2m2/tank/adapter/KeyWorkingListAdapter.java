/*
 * Shows a list of works in which each row pairs a text label, found by string resource name, with
 * an image read as bytes from an asset stream and drawn through GlideUtils. The owner calls
 * setmList with two parallel lists. getItemCount follows the name list, and onBindViewHolder reads
 * both lists at the same position, so img must be at least as long as name.
 */
package tech.a2m2.tank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.GlideUtils;

//作品列表
public class KeyWorkingListAdapter extends RecyclerView.Adapter<KeyWorkingListAdapter.ViewHolder> {
    private Context mContext;
    private List<String> name, img;

    public KeyWorkingListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Both lists are kept by reference, so later changes to them reach the rows only when the list
     * is rebound.
     */
    public void setmList(List<String> name, List<String> img) {
        this.name = name;
        this.img = img;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_key_working_list, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.showData(name.get(position), img.get(position));
    }

    @Override
    public int getItemCount() {
        // A null name list, before setmList is called, counts as an empty list.
        return name == null ? 0 : name.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTv;
        ImageView mIv;

        public ViewHolder(View itemView) {
            super(itemView);
            mTv = itemView.findViewById(R.id.tv_1);
            mIv = itemView.findViewById(R.id.iv_1);
        }

        public void showData(String name, String img) {
            // getIdentifier returns 0 when no string resource has that name; the label then keeps
            // the text of the recycled row or the layout default.
            if (getResId(name) != 0) {
                mTv.setText(getResId(name));
            }
            // The image bytes are read fresh on every bind, with no caching in this adapter.
            GlideUtils.GlideView(mContext, getByte(img), mIv);
        }

        public int getResId(String name) {
            return mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
        }

        private byte[] getByte(String name) {
            InputStream inputStream = FilesInputStream.IMAGE.getFilesStream(name);
            byte[] buffer = new byte[0];
            if (inputStream != null) {
                try {
                    // available() sizes the buffer. A null stream or an IOException leaves the
                    // empty array from above, and that empty array is still passed on to Glide.
                    buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return buffer;
        }

    }
}
