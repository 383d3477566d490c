/*
 * Shows copyable key types as rows built from three parallel lists: a string resource name for the
 * label, an image file name, and an int flag that shows or hides two extra views. Labels are
 * resolved at bind time through Resources.getIdentifier. Images are read fully into a byte array
 * through FilesInputStream.IMAGE and then handed to GlideUtils.GlideView. Taps report the bound
 * position through Click.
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

public class UniversalCopyKeyListAdapter extends RecyclerView.Adapter<UniversalCopyKeyListAdapter.ViewHolder> {

    private Context mContext;
    private List<String> name;
    private List<String> img;
    /**
     * Per-row flag: the value 1 shows mTvPly and mIvPly, and any other value hides them with GONE.
     */
    private List<Integer> Int;


    private Click click;

    public void setClick(Click click) {
        this.click = click;
    }

    public interface Click {
        void click(int i);
    }

    public UniversalCopyKeyListAdapter(Context context) {
        mContext = context;
    }

    /**
     * The three lists are read at the same index, so img and Int must be at least as long as the
     * name list, which alone sets the item count.
     */
    public void setmList(List<String> mList, List<String> img,List<Integer> Int) {
        this.name = mList;
        this.img = img;
        this.Int = Int;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_copy_key_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.showData(name.get(position), img.get(position),Int.get(position));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional, and taps are ignored until setClick is called.
                if (click != null) {
                    click.click(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return name == null ? 0 : name.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mIv, mIvPly;
        TextView mTv, mTvPly;

        public ViewHolder(View itemView) {
            super(itemView);
            mTv = itemView.findViewById(R.id.tv);
            mIv = itemView.findViewById(R.id.iv_1);
            mTvPly = itemView.findViewById(R.id.tv_ply);
            mIvPly = itemView.findViewById(R.id.iv_ply);
        }

        public void showData(String name, String img,int i) {
            // A name with no matching string resource yields 0, and the label then keeps whatever
            // text the row had before.
            if (getResId(name)!=0){
            mTv.setText(getResId(name));}
            GlideUtils.GlideView(mContext, getByte(img), mIv);
            if (i == 1) {
                mTvPly.setVisibility(View.VISIBLE);
                mIvPly.setVisibility(View.VISIBLE);
            } else {
                mTvPly.setVisibility(View.GONE);
                mIvPly.setVisibility(View.GONE);
            }
        }


        public int getResId(String name) {

            // Looks up a string resource by its entry name in this app's package. getIdentifier
            // returns 0 when no such resource exists.
            int i = mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
            return i;
        }


        private byte[] getByte(String filesName) {
            InputStream inputStream = FilesInputStream.IMAGE.getFilesStream(filesName);
            // Falls back to an empty array when the file stream is null or reading throws, so
            // Glide always receives a non-null array.
            byte[] mData = new byte[]{};
            try {
                if (inputStream != null) {
                    // The buffer is sized from available() and filled by a single read call.
                    mData = new byte[inputStream.available()];
                    inputStream.read(mData);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            return mData;
        }


    }
}
