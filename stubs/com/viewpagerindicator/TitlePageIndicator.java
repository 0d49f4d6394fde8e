// Stand-in for ViewPagerIndicator's TitlePageIndicator (outside UI code that no registry serves as a
// jar): a row with one title per pager page, taken from the adapter's getPageTitle; the current
// page's title is shown bright and the others dimmed, following the pager as it turns.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitlePageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	public TitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setBackgroundColor(0xFF202020);
	}

	public void setViewPager(ViewPager pager) {
		PagerAdapter adapter = pager.getAdapter();
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView title = new TextView(getContext());
			title.setText(adapter.getPageTitle(i));
			title.setGravity(Gravity.CENTER);
			title.setPadding(4, 8, 4, 8);
			addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		pager.setOnPageChangeListener(this);
		onPageSelected(pager.getCurrentItem());
	}

	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? 0xFFFFFFFF : 0xFF808080);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
