/*
 * Hosts two fragments in a ViewPager, with two tabs that jump between them. Both pages show their
 * prompts through the shared mDialogViews, which is created before the pager is set up.
 */
package tech.a2m2.tank.ui.m_copy_key;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import tech.a2m2.tank.R;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.view.DialogViews;

/**
 * Two-page host for copying a key from parameters: page one (item1Fragment) picks the key type
 * and side, page two (item2Fragment) takes the values and saves the key. The pager delivers
 * item2Fragment's setUserVisibleHint, which re-reads the choice of page one.
 */
public class ChoiceCopyKeyActivity extends BaseActivity {

    /**
     * Used by both pages to show their input prompts.
     */
    public DialogViews mDialogViews;

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_copy_key);
        // Created before the adapter, so the pages can use it as soon as they are attached.
        mDialogViews = new DialogViews(this);

        // The array is built on each onCreate and getItem returns these instances. The fragment
        // manager may instead reuse fragments it already holds without calling getItem again.
        Fragment[] fragments = {new item1Fragment(), new item2Fragment()};
        mViewPager = findViewById(R.id.vp_copy_key);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        // The tabs only change the page and do not check what page one has chosen.
        findViewById(R.id.tv_item1).setOnClickListener(v -> mViewPager.setCurrentItem(0));
        findViewById(R.id.tv_item2).setOnClickListener(v -> mViewPager.setCurrentItem(1));
    }
}
