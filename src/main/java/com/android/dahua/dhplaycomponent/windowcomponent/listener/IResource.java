/*
 * Supplies the appearance and settings of play windows: normal and focused backgrounds, toolbar
 * images, sizes and spacing, and behaviour flags. WindowPolicy reads getToolbarPosFlag for
 * isToolbarOnTop and getWindowMoveFlag to pick its move strategy.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.listener;

import android.view.View;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.ResourceType;

public interface IResource {
	void setPlayWinBackground(View view);
	
	void setSurfaceNormalBackground(View view);
	
	void setSurfaceFocusBackground(View view);
	
	void setToolbarNormalBackground(View view);
	
	void setToolbarFocusBackground(View view);
	
	double getOpenImageScaling();
	
	int getCellBorderColor();
	
	View getProgressView();
	
	int getImageBtnGap();
	
	int getImageBtnPaddingRight();
	
	int getTextPaddingLeft();
	
	int getResourceID(ResourceType type);
	
	/**
	 * Looks up a toolbar image by type, a string and a disabled state, so one control can have
	 * separate enabled and disabled images.
	 */
	int getToolbarImageID(int type,String con,boolean disabled);
	
	void setControlImage(ResourceType type,View button);
	
	int getToolbarHeight();

	void setToolbarProperty(TextView textView);

	boolean getToolbarPosFlag();

	/**
	 * WindowPolicy maps 1 to WindowMoveByOne and every other value to WindowMoveDefault.
	 */
	int getWindowMoveFlag();

	public boolean isToolbarTextMarquee();

}
