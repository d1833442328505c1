/*
 * Caches decoded bitmaps by file path in one shared map and loads misses through
 * CommonUtils.tryLoadBitmap. Failed loads are not stored, so a missing file is retried on each
 * call; clearImagePool drops every cached entry.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

public class ImagePool 
{

	HashMap<String, Bitmap> m_map = new HashMap<String, Bitmap>();
	static ImagePool  g_ImagePool = new ImagePool();

	static public ImagePool getInstance()
	{	
		return g_ImagePool;
	}
	
	public void clearImagePool()
	{
		m_map.clear();
	}
	
	public Bitmap loadBitmap( Context context , String strFilePath )
	{
		Bitmap bResult = null;
		if( strFilePath == null )
		{
			return bResult;
		}
		
		if( m_map.containsKey( strFilePath ) )
		{
			bResult = m_map.get(strFilePath);
		}
		else
		{
			bResult = CommonUtils.tryLoadBitmap( context , strFilePath  );
			if( bResult != null )
			{
				m_map.put( strFilePath , bResult );
			}
		}
		return bResult;
	}

}
