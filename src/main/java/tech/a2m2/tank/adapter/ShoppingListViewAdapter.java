/*
 * Feeds a BaseAdapter-backed list with fixed rows, each showing a drawable and the text at the
 * same index. Both arrays are copied in the constructor, so later changes to the caller's arrays
 * do not reach the list.
 */
package tech.a2m2.tank.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tech.a2m2.tank.R;

/**
 * 商城列表的Adapter
 */

public class ShoppingListViewAdapter extends BaseAdapter {

    private int[] mDrawableID;
    private String[] mText;
    private Context mContext;

    public ShoppingListViewAdapter(Context context, int[] drawableID, String[] text) {
        mContext = context;
        //将数组数据拷贝到本地数组
        mDrawableID = new int[drawableID.length];
        // The text array must be at least as long as the drawable array, because the count and the
        // index used in getView both follow mDrawableID.
        mText = new String[text.length];
        System.arraycopy(drawableID, 0, mDrawableID, 0, drawableID.length);
        System.arraycopy(text, 0, mText, 0, text.length);
    }

    @Override
    public int getCount() {
        return mDrawableID.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource id, boxed as an Integer, not the text or a view.
        return mDrawableID[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 作用：显示,初始化内容
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //优化convertView
        if (convertView == null) {
            // A new row is inflated only when there is no view to reuse; a reused convertView is
            // simply rebound with this position's text and image. Inflating with a null parent
            // leaves the root's layout params from the XML unapplied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shopping_list, null);
        }

        //打开对应的组件
        TextView tv = (TextView) convertView.findViewById((R.id.tv_shopping_text));
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_shopping_img);

        tv.setText(mText[position]);
        iv.setImageDrawable(ContextCompat.getDrawable(mContext, mDrawableID[position]));

        return convertView;
    }
}
