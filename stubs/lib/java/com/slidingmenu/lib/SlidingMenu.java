/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib): a layout whose first XML child is the
 * menu and whose second is the content. Showing the menu moves the content aside to uncover it;
 * there is no drag and no animation.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** Changes how the menu (behind) or the content (above) is drawn, by how far the menu is open. */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private View menu;
	private View content;
	private boolean menuShowing;
	private CanvasTransformer behindTransformer;
	private CanvasTransformer aboveTransformer;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		menu = getChildAt(0);
		content = getChildAt(1);
		menu.setVisibility(INVISIBLE);
	}

	public View getContent() {
		return content;
	}

	public View getMenu() {
		return menu;
	}

	public void setBackgroundImage(int resId) {
		setBackgroundResource(resId);
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		behindTransformer = transformer;
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		aboveTransformer = transformer;
	}

	/** Whether the menu shows. */
	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** Shows the menu. */
	public void showMenu() {
		show(true);
	}

	/** Shows the menu when hidden and hides it when shown. */
	public void toggle(boolean animate) {
		show(!menuShowing);
	}

	private void show(boolean showing) {
		menuShowing = showing;
		menu.setVisibility(showing ? VISIBLE : INVISIBLE);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The open menu keeps the right fifth of the content in sight.
		if (menuShowing)
			content.offsetLeftAndRight((right - left) * 4 / 5);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		CanvasTransformer transformer = child == menu ? behindTransformer : aboveTransformer;
		if (transformer == null)
			return super.drawChild(canvas, child, drawingTime);
		canvas.save();
		transformer.transformCanvas(canvas, menuShowing ? 1f : 0f);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return more;
	}
}
