/*
 * Pager adapter over a fixed array of named fragments, one page each, with page titles taken from
 * each fragment's title resource.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.accountInformation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cc.catalysts.kapsch.mcc_android.view.activities.NamedFragment;

public class NamedFragmentPagerAdapter extends FragmentPagerAdapter {
    private final NamedFragment[] fragments;
    Context context;

    public NamedFragmentPagerAdapter(FragmentManager manager, Context context, NamedFragment[] namedFragments) {
        super(manager);
        this.context = context;
        this.fragments = namedFragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Modulo maps a position back into the array. Since getCount equals the array length,
        // positions 0 to length-1 map to themselves.
        return fragments[position % fragments.length];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(fragments[position % fragments.length].getTitleResId());
    }

    @Override
    public int getCount() {
        return this.fragments.length;
    }

    /**
     * Index of the middle page, rounding down: length 3 gives 1, length 4 gives (4-1)/2 = 1, and
     * lengths 0 and 1 give 0.
     */
    public int getMiddleIndex() {
        if (this.fragments.length == 0 || this.fragments.length == 1) {
            return 0;
        } else {
            return (this.fragments.length - 1) / 2;
        }
    }
}
