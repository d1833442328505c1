/*
 * A LinearLayout base whose doScaleChildView hook is empty, for subclasses to override.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.content.Context;
import android.widget.LinearLayout;

public class CustomBaseView extends LinearLayout 
{
	public CustomBaseView(Context context )
	{
		super(context);
	}
	
	public void doScaleChildView( float fX , float fY )
	{
		
	}
}
