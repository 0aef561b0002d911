/*
 * Draws a row of short horizontal lines, one per page of the bound ViewPager, centred in the view,
 * with the current page's line in its own colour. setViewPager registers this view as the pager's
 * page-change listener and reads the starting page. onPageSelected then updates currentPage and
 * redraws. Sizes are in density-independent units: 16 dp lines, 6 dp gaps and 4 dp thickness.
 */
package com.selvovia.gafa.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one short line per page of a ViewPager, centred, with the current page's line in a
 * different colour. It follows the pager's page changes.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Screen density, used to turn the dp sizes into pixels.
	 */
	private final float density = getResources().getDisplayMetrics().density;
	private ViewPager pager;
	private int currentPage;

	public LinePageIndicator(Context context) {
		super(context);
	}

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Binds the indicator to the pager, which must already have its adapter, and starts at the
	 * pager's current page.
	 */
	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// Registers this view as the pager's single page-change listener, replacing any listener
		// set earlier.
		pager.setOnPageChangeListener(this);
		currentPage = pager.getCurrentItem();
		invalidate();
	}

	/**
	 * The height is the line's thickness plus the padding unless the layout fixes it.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// At density 2 the wanted height is 8 px plus the vertical padding; an exact or capped
		// height from the layout still takes precedence.
		int height = (int) (4 * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a pager is bound.
		if (pager == null) {
			return;
		}
		int count = pager.getAdapter().getCount();
		float lineWidth = 16 * density, gap = 6 * density;
		// Centres the row: width 200 px, 3 pages and density 1 give (200 - 48 - 12) / 2 = 70 px
		// for the first line's left edge.
		float left = (getWidth() - count * lineWidth - (count - 1) * gap) / 2;
		float y = getHeight() / 2f;
		paint.setStrokeWidth(4 * density);
		for (int i = 0; i < count; i++) {
			paint.setColor(i == currentPage ? 0xFF33B5E5 : 0xFFBBBBBB);
			float x = left + i * (lineWidth + gap);
			canvas.drawLine(x, y, x + lineWidth, y, paint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
	}

	/**
	 * Scroll progress is ignored, so the highlight moves only when a page is selected.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
