/*
 * Maps positions 0 to 3 to new instances of OffspringTimeFragment, DriveTravelFragment,
 * TogetherBuyHouseFragment and AuthorityBuyCarFragment. Each call makes a new fragment, and any
 * other position returns null.
 */
package com.renrodex.mytime.fragment;

import android.support.v4.app.Fragment;

public class FragmentFactory {

    public static Fragment create(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new OffspringTimeFragment();
                break;
            case 1:
                fragment = new DriveTravelFragment();
                break;
            case 2:
                fragment = new TogetherBuyHouseFragment();
                break;
            case 3:
                fragment = new AuthorityBuyCarFragment();
                break;
        }
        return fragment;
    }
}
