/*
 * Builds a vertical column for a pair of menu items, each an icon and a white, centred title, with
 * the bottom item mirrored so its title sits above its icon and the two titles face each other.
 * Every constructor runs initIt, which fixes the text size, icon size and orientation before
 * setItems is called. setItems appends its seven child views after any the layout already holds,
 * so a second call stacks another pair below the first.
 */
package com.calreto.gosexyandroidlite.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

public class CircularMenuView extends LinearLayout {

	// Title text size in sp
	private float textSize;
	
	public CircularMenuView(Context context) {
		super(context);
		initIt();
	}
	
	public CircularMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIt();
	}
	
	public CircularMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initIt();
	}
	
	/**
	 * Side length in pixels of each square icon, read by createIconImageView.
	 */
	private int imageViewSize;
	private int parentWidth;
	
	public void initIt() {
		textSize = 10.f;
		imageViewSize = 100;
		// Vertical orientation is what stacks the icons, spacers and titles top to bottom in the
		// order setItems adds them.
		setOrientation(VERTICAL);
	}

	/**
	 * Sets a pair of menu items
	 * 
	 * @param topItem - top MenuButton
	 * @param bottomItem - bottom MenuButton
	 */
	public void setItems(MenuButton topItem, MenuButton bottomItem) {
		
		// Gaps in pixels: 10 between an icon and its own title, and 100 between the two titles in
		// the middle of the column.
		int spaceInItem = 10;
		int spaceBetweenItems = 100;
		
		ImageView topIconImgView =  createIconImageView(topItem.getIconId(), topItem.getClickListener());
		addView(topIconImgView);
		
		Space inSpaceUp = createVerticalSpace(spaceInItem);
		addView(inSpaceUp);
 
		TextView topTitleTextView = createTitleTextView(topItem.getTitle());
		addView(topTitleTextView);	
		
		Space betweenSpace = createVerticalSpace(spaceBetweenItems);
		addView(betweenSpace);
		
		// The bottom item is added in reverse order (title, gap, icon), so its icon ends up at the
		// foot of the column.
		TextView bottomTitleTextView = createTitleTextView(bottomItem.getTitle());
		addView(bottomTitleTextView);	
		
		Space inSpaceBottom= createVerticalSpace(spaceInItem);
		addView(inSpaceBottom);
		
		ImageView bottomIconImgView =  createIconImageView(bottomItem.getIconId(), bottomItem.getClickListener());
		addView(bottomIconImgView);
	}
	
	private TextView createTitleTextView(String text){
		
		TextView titleTextView = new TextView(getContext());
		titleTextView.setText(text);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setTextSize(textSize);
		titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		return titleTextView;
	}
	
	private ImageView createIconImageView(int iconResId, View.OnClickListener clickListener){
		
		ImageView iconImgView = new ImageView(getContext());
		iconImgView.setImageResource(iconResId);
		// The icon is forced to a fixed imageViewSize square, 100 by 100 pixels, whatever the
		// drawable's own size.
		LinearLayout.LayoutParams iconLp = new LayoutParams(imageViewSize, imageViewSize);
		iconImgView.setLayoutParams(iconLp);
		iconImgView.setOnClickListener(clickListener);
		return iconImgView;
	}
	
	private Space createVerticalSpace(int height){
		
		Space verticalSpace = new Space(getContext());
		// A width of 1 pixel keeps the spacer from taking horizontal room, so it adds only height
		// to the column.
		LinearLayout.LayoutParams spaceLp = new LayoutParams(1, height);
		verticalSpace.setLayoutParams(spaceLp);
		return verticalSpace;
	}
}
