/*
 * Supplies the three pages of a tabbed pager and their tab titles. getItem and getPageTitle branch
 * on the same positions 0, 1 and 2, and getCount reports three pages. Each call to getItem builds
 * a new fragment.
 */
package com.android.saharagamesapp.Adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.android.saharagamesapp.Fragment.AllFragment;
import com.android.saharagamesapp.Fragment.MainInFragment;
import com.android.saharagamesapp.Fragment.MainOutFragment;
import com.android.saharagamesapp.R;

public class TrasactslistAdapter extends FragmentPagerAdapter {
    /**
     * Held only so that getPageTitle can turn string resource ids into text.
     */
    private final Context mContext;

    public TrasactslistAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;

    }

    @Override
    public Fragment getItem(int position) {
        // The final else covers position 2 and also any other index, so an out-of-range position
        // still gets a MainOutFragment.
        if (position == 0) {
            return new AllFragment();
        } else if (position == 1) {
            return new MainInFragment();
        } else {
            return new MainOutFragment();
        }
    }


    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mContext.getString(R.string.Tradespending);
            case 1:
                return mContext.getString(R.string.Tradescancel);
            case 2:
                return mContext.getString(R.string.Tradescomplete);
            // Any position other than 0, 1 or 2 gets no title, unlike getItem, which always
            // returns a fragment.
            default:
                return null;
        }
    }


    @Override
    public int getCount() {
        // Fixed at three to match the three branches in getItem and getPageTitle. Adding a page
        // means changing all three methods together.
        return 3;
    }
}
