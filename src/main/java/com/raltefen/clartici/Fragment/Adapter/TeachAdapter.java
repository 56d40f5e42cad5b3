package com.raltefen.clartici.Fragment.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.raltefen.clartici.Fragment.TeachSubFragment;
import com.raltefen.clartici.Fragment.TeachSubFragment01;

/**
 * Pager over the tutorial pages of one flow. All fragments are built once in the constructor.
 * Flow 0: the first-time tutorial with the three baseline readings on position 6 (teachSubFragment6);
 * flow 1: scan and found, to pair again; flow 2: the tutorial replayed from Settings.
 */
public class TeachAdapter extends FragmentStatePagerAdapter {
    /**
     * page shown at each position of each flow; -1 is the measuring page
     */
    private static final int[][] FLOW_PAGES = {
            {0, 1, 2, 3, 4, 5, -1, 7, 8},
            {2, 3},
            {0, 1, 9, 2, 3, 4, 5, 10, 11, 12, 13}};
    public static TeachSubFragment01 teachSubFragment6;
    private Fragment[] fragments;

    public TeachAdapter(Context context, FragmentManager fm, int type, int count, int dpi) {
        super(fm);
        fragments = new Fragment[count];
        for (int i = 0; i < count; i++) {
            int page = FLOW_PAGES[type][i];
            if (page == -1) {
                teachSubFragment6 = new TeachSubFragment01();
                teachSubFragment6.setTeachViewSet(context, 6, dpi);
                fragments[i] = teachSubFragment6;
            } else {
                TeachSubFragment teachSubFragment = new TeachSubFragment();
                teachSubFragment.setTeachViewSet(context, page, dpi);
                fragments[i] = teachSubFragment;
            }
        }
    }

    @Override
    public Fragment getItem(int i) {
        return fragments[i];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
