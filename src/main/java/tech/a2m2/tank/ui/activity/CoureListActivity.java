/*
 * Shows a list of tutorial video titles and opens the chosen one in CourseActivity. onCreate picks
 * a pair of string arrays, titles and links, from the "video_type" extra and the device language.
 * It hands the titles to the nested adapter. On a tap it looks up the link at the same position
 * and passes it on as the "url" extra, so row i of the list maps to link i.
 */
package tech.a2m2.tank.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import tech.a2m2.tank.R;

public class CoureListActivity extends BaseActivity {
    private ListView videoLv;

    /**
     * Both arrays start empty, so a missing or unknown video_type (anything but 1, 2 or 3) gives a
     * list with no rows instead of a null adapter.
     */
    private String[] videoNames = new String[0];
    private String[] videoLinks = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);

        Intent intent = getIntent();
        // Only the language code is used. A code ending in "zh" selects the unprefixed arrays, and
        // any other language selects the en_ ones.
        String language = this.getResources().getConfiguration().locale.getLanguage();

        // Values 1, 2 and 3 each select a names array and its matching links array. Every branch
        // must load both together, because clicks read videoLinks by the row index of videoNames.
        switch (intent.getIntExtra("video_type", 0)) {
            case 1:
                if(language.endsWith("zh")){
                    videoNames = this.getResources().getStringArray(R.array.serviced_videos);
                    videoLinks = this.getResources().getStringArray(R.array.serviced_videos_links);
                }else {
                    videoNames = this.getResources().getStringArray(R.array.en_serviced_videos);
                    videoLinks = this.getResources().getStringArray(R.array.en_serviced_videos_links);
                }

                break;
            case 2:
                if(language.endsWith("zh")){
                    videoNames = this.getResources().getStringArray(R.array.key_videos);
                    videoLinks = this.getResources().getStringArray(R.array.key_videos_links);
                }else {
                    videoNames = this.getResources().getStringArray(R.array.en_key_videos);
                    videoLinks = this.getResources().getStringArray(R.array.en_key_videos_links);
                }

                break;
            case 3:
                if(language.endsWith("zh")){
                    videoNames = this.getResources().getStringArray(R.array.cut_change_videos);
                    videoLinks = this.getResources().getStringArray(R.array.cut_change_videos_links);
                }else {
                    videoNames = this.getResources().getStringArray(R.array.en_cut_change_videos);
                    videoLinks = this.getResources().getStringArray(R.array.en_cut_change_videos_links);
                }

                break;
            default:
                break;
        }
        videoLv = (ListView) findViewById(R.id.video_lv);
        ShoppingListViewAdapter mShoppingListViewAdapter = new ShoppingListViewAdapter(this, videoNames);
        videoLv.setAdapter(mShoppingListViewAdapter);
        // position comes from the adapter over videoNames, so each links array must be at least as
        // long as its names array.
        videoLv.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent1 = new Intent(CoureListActivity.this, CourseActivity.class);
            intent1.putExtra("url", videoLinks[position]);
            startActivity(intent1);
        });
    }

    /**
     * Minimal adapter over a string array: the row count is the array length, the item id is the
     * row index, and each row shows one string.
     */
    public class ShoppingListViewAdapter extends BaseAdapter {

        private Context mContext;
        private String[] mText;

        public ShoppingListViewAdapter(Context mContext, String[] text) {
            this.mContext = mContext;
            mText = text;
        }

        @Override
        public int getCount() {
            return mText.length;
        }

        @Override
        public Object getItem(int position) {
            return mText[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the list has no recycled view to offer; a recycled view
            // keeps its layout and only gets new text.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.item_core_list,
                        null);
            }
            TextView textView = convertView.findViewById(R.id.text);
            textView.setText(mText[position]);
            return convertView;
        }

    }
}
