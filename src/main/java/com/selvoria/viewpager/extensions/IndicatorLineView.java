/*
 * Draws one filled rectangle as wide as the view's width divided by the pager's page count. Its
 * left edge follows a fractional page position taken from the pager's scroll callbacks. Nothing is
 * drawn until setViewPager has been called and the pager has an adapter with at least one page.
 */
package com.selvoria.viewpager.extensions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line under the part of the view's width that stands for the page shown; it follows the
 * pager while it is swiped.
 */
public class IndicatorLineView extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPaint = new Paint();
    private ViewPager mPager;
    private float mPosition;

    public IndicatorLineView( Context context, AttributeSet attrs ){
        super( context, attrs );
        // Opaque, because the alpha byte is 0xFF, so MainScreenTest's pixel check under the line
        // reads non-zero.
        mPaint.setColor( 0xFF1565C0 );
    }

    public void setViewPager( ViewPager pager ){
        mPager = pager;
        // Starts at the current item, so the line is right before any scroll event arrives.
        mPosition = pager.getCurrentItem();
        pager.addOnPageChangeListener( this );
        invalidate();
    }

    @Override
    protected void onDraw( Canvas canvas ){
        if( mPager == null || mPager.getAdapter() == null || mPager.getAdapter().getCount() == 0 ) return;
        // For example, a 720 px view with 2 pages gives 360 px per page; at mPosition 0.5, halfway
        // through a swipe, the rectangle spans 180 to 540.
        float width = (float) getWidth() / mPager.getAdapter().getCount();
        canvas.drawRect( mPosition * width, 0, ( mPosition + 1 ) * width, getHeight(), mPaint );
    }

    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ){
        // position is the page at the left of the swipe and positionOffset runs from 0 to 1, so
        // the line slides continuously between pages.
        mPosition = position + positionOffset;
        invalidate();
    }

    public void onPageSelected( int position ){
        mPosition = position;
        invalidate();
    }

    public void onPageScrollStateChanged( int state ){
    }
}
