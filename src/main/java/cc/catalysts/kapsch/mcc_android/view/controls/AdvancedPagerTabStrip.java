package cc.catalysts.kapsch.mcc_android.view.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A PagerTabStrip whose tab taps can be switched off, with a settable title typeface.
 */
public class AdvancedPagerTabStrip extends PagerTabStrip {

    private boolean pagingEnabled = true;

    public AdvancedPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTypeFace(Typeface typeface) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }

    /**
     * A PagerTabStrip always follows the ViewPager it sits in, so there is nothing to attach.
     */
    public void setViewPager(ViewPager viewPager) {
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled ? super.onTouchEvent(event) : true;
    }
}
