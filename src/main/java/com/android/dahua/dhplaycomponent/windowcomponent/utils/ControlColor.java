/*
 * Chooses a view background for the normal and focus states from either a drawable name or a "#"
 * color string, falling back to a default color. setColor resolves both strings once into the ID
 * and color fields. setNormalBackground and setFocusBackground then apply them, with a resource ID
 * taking priority over a color.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class ControlColor
{
	public ControlColor()
	{
	}

	static public int getColorValue(String strColor)
	{
		return Color.parseColor(strColor);
	}

	static public boolean isColorValue(String str)
	{
		// Accepts "#RRGGBB" or longer and rejects short forms like "#FFF"; the digits are not
		// checked here, so parseColor can still throw.
		return str != null && str.length() > 6 && str.charAt(0) == '#';
	}

	public int getResourceID(String strDrawableName, Context context)
	{
		int nResID = 0;
		if (strDrawableName == null)
		{
			return nResID;
		}

		nResID = context.getResources().getIdentifier(strDrawableName, null,
				context.getPackageName());

		if (nResID == 0)
		{
			nResID = 0;
		}

		return nResID;
	}

	public void setColor(Context context, String strNormal, String strFocus,
			int nDefaultColor)
	{
		mFocus_ID = getResourceID(strFocus, context);
		mFocus_Color = nDefaultColor;
		if (mFocus_ID == 0 && ControlColor.isColorValue(strFocus))
		{
			mFocus_Color = ControlColor.getColorValue(strFocus);
		}

		mNormal_ID = getResourceID(strNormal, context);
		mNormal_Color = nDefaultColor;
		if (mNormal_ID == 0 && ControlColor.isColorValue(strNormal))
		{
			mNormal_Color = ControlColor.getColorValue(strNormal);
		}
	}

	public void setFocusBackground(View view)
	{
		if (mFocus_ID != 0)
		{
			view.setBackgroundResource(mFocus_ID);
		}
		else
		{
			view.setBackgroundColor(mFocus_Color);
		}
	}

	public void setNormalBackground(View view)
	{
		if (mNormal_ID != 0)
		{
			view.setBackgroundResource(mNormal_ID);
		}
		else
		{
			view.setBackgroundColor(mNormal_Color);
		}
	}

	/**
	 * Resource IDs from setColor; 0 means the state falls back to its color field.
	 */
	int mNormal_ID, mFocus_ID;
	int mNormal_Color, mFocus_Color;
}
