/*
 * Binds a list of KeyData entries to item_model_list rows in a RecyclerView, showing each entry's
 * name and an icon decoded from the IMAGE file stream. Entries whose key data type is "1" get
 * their icon rotated by -90 degrees and a visible delete control. Other entries show the icon as
 * stored and hide the delete control. Row taps and delete taps go to two separate callbacks, each
 * given the adapter position. Until a list is supplied through setmList, the adapter reports zero
 * items.
 */
package tech.a2m2.tank.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tech.a2m2.tank.R;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.keymodelin.ModelListActivity;
import tech.a2m2.tank.utils.FilesInputStream;

public class ModelListAdapter extends RecyclerView.Adapter<ModelListAdapter.ViewHolder> {
    /**
     * Set only through setmList; while it is null, getItemCount reports zero and no row is bound.
     */
    private List<KeyData> mList;
    private Context mContext;
    private click mClick;
    private ModelListActivity.click mClickDelete;

    /**
     * Both callbacks are kept as given and called on every tap; the delete callback's type is
     * declared in ModelListActivity.
     */
    public ModelListAdapter(Context context,click mClick, ModelListActivity.click clickDelete) {
        this.mContext = context;
        this.mClick = mClick;
        this.mClickDelete = clickDelete;
    }

    public List<KeyData> getmList() {
        return mList;
    }

    public void setmList(List<KeyData> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public ModelListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ModelListAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_model_list,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ModelListAdapter.ViewHolder viewHolder, int i) {
        viewHolder.showData(mList.get(i));
        // Each lambda captures the position at bind time; row taps go to mClick and delete taps go
        // to mClickDelete.
        viewHolder.itemView.setOnClickListener(view -> mClick.click(i));
        viewHolder.mTvDelete.setOnClickListener(view -> mClickDelete.click(i));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mImageView;
        TextView mTvName;
        TextView mTvDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.name);
            mImageView = itemView.findViewById(R.id.img);
            mTvDelete = itemView.findViewById(R.id.delete);
        }

        public void showData(final KeyData data){
            // The null check comes first, so an entry without a type falls into the plain branch
            // instead of failing on equals.
            if (data.getKeyDataType() != null && data.getKeyDataType().equals("1")){
                Matrix matrix = new Matrix();
                // 270 - 360 evaluates to -90, so the decoded icon is drawn rotated by -90 degrees.
                matrix.setRotate(270 - 360);
                Bitmap head = BitmapFactory.decodeStream(FilesInputStream.IMAGE.getFilesStream(data.getIconName()));
                if (head != null){
                    mImageView.setVisibility(View.VISIBLE);
                    // createBitmap with the matrix returns a new rotated bitmap covering the full
                    // source width and height, with filtering turned off.
                    Bitmap bitmap = Bitmap.createBitmap(head, 0, 0, head.getWidth(), head.getHeight(), matrix, false);
                    mImageView.setImageBitmap(bitmap);
                }else {
                    // INVISIBLE rather than GONE keeps the icon's space in the row when the stream
                    // yields no bitmap.
                    mImageView.setVisibility(View.INVISIBLE);
                }

                mTvName.setText(data.getName());
                mTvDelete.setVisibility(View.VISIBLE);
            }else {
                mTvName.setText(data.getName());
                Bitmap bitmap1 = BitmapFactory.decodeStream(FilesInputStream.IMAGE.getFilesStream(data.getIconName()));
                if (bitmap1 != null){
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setImageBitmap(bitmap1);
                }else {
                    mImageView.setVisibility(View.INVISIBLE);
                }

                // GONE removes the delete control from the layout entirely for any entry whose
                // type is not "1".
                mTvDelete.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Receives the adapter position of the tapped row or delete control.
     */
    public interface click{
        void click(int position);
    }

}
