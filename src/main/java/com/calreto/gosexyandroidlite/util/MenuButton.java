/*
 * Holds one menu entry's title, drawable resource id and click listener, all set once in the
 * constructor, for CircularMenuView.setItems to build an icon and title from.
 */
package com.calreto.gosexyandroidlite.util;

import android.view.View;

/**
 * Holder for CircularMenu item
 * 
 *
 */
public class MenuButton {
	
	private String title;
	private int iconId;
	private View.OnClickListener clickListener;
	
	public MenuButton(String title, int iconResourceId, View.OnClickListener clickListener){
		this.title = title;
		this.iconId = iconResourceId;
		this.clickListener = clickListener;
	}
	
	public String getTitle(){
		return title;
	}
	
	public int getIconId(){
		return iconId;
	}
	
	public View.OnClickListener getClickListener(){
		return clickListener;
	}
}
