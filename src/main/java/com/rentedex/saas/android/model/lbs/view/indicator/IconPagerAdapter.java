package com.rentedex.saas.android.model.lbs.view.indicator;

/**
 * @Title: IconPagerAdapter
 * @Package com.rentedex.saas.android.model.lbs.view.indicator
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
