// Stand-in for the FAB toolbar widget used by EntryActivity: a small working replacement.
package com.github.fafaldo.fabtoolbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A layout whose first child is a floating action button and second a toolbar; one of them
 * shows at a time.
 */
public class FABToolbarLayout extends RelativeLayout {

	public FABToolbarLayout(Context context) {
		super(context);
	}

	public FABToolbarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		hide();
	}

	/**
	 * Hides the button and shows the toolbar.
	 */
	public void show() {
		// Switches at once, while the library's FABToolbarLayout animates the button into the
		// toolbar.
		getChildAt(0).setVisibility(View.INVISIBLE);
		getChildAt(1).setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the toolbar and shows the button.
	 */
	public void hide() {
		getChildAt(0).setVisibility(View.VISIBLE);
		getChildAt(1).setVisibility(View.INVISIBLE);
	}

	/**
	 * @return Whether the toolbar shows
	 */
	public boolean isToolbar() {
		return getChildAt(1).getVisibility() == View.VISIBLE;
	}
}
