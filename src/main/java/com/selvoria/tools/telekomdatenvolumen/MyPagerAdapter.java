/*
 * Supplies a ViewPager's pages by inflating a scroll view for each position and passing it to a
 * static initialiser on TeleDatActivity, which fills it. The pager adds and removes these views
 * through instantiateItem and destroyItem. The page view itself serves as the key object, which is
 * what isViewFromObject compares.
 */
package com.selvoria.tools.telekomdatenvolumen;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Page 0 is the data page, page 1 the hint page.
 */
public class MyPagerAdapter extends PagerAdapter {
    private final TeleDatActivity mActivity;
    private final int mPageCount;

    public MyPagerAdapter( TeleDatActivity activity, int pageCount ){
        mActivity = activity;
        mPageCount = pageCount;
    }

    @Override
    public int getCount(){
        // Fixed at construction; MainScreenTest expects 2.
        return mPageCount;
    }

    @Override
    public Object instantiateItem( ViewGroup container, int position ){
        ScrollView page;
        // Every position other than 0 gets the hint page, so a count above 2 would repeat the hint
        // page.
        if( position == 0 ){
            // Inflating with attachToRoot false keeps the view detached, so the single addView
            // below does the attaching; the view that initDataPage returns is the one added and
            // returned.
            page = TeleDatActivity.initDataPage( mActivity, (ScrollView) mActivity.getLayoutInflater().inflate( R.layout.page_data, container, false ) );
        } else {
            page = TeleDatActivity.initHintPage( mActivity, (ScrollView) mActivity.getLayoutInflater().inflate( R.layout.page_hint, container, false ) );
        }
        container.addView( page );
        return page;
    }

    @Override
    public void destroyItem( ViewGroup container, int position, Object object ){
        container.removeView( (View) object );
    }

    @Override
    public boolean isViewFromObject( View view, Object object ){
        // Identity is enough because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
