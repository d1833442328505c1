/*
 * Shows one image while idle and another while pressed, taking each from a resource ID or a
 * bitmap. The XML attributes normal_src and focus_src are resolved first as resource names, then
 * as PNG files through CommonUtils. Touches switch between the focus and normal images, and the
 * setters let code replace either source. For each state, a nonzero resource ID is shown in
 * preference to that state's bitmap.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class UCImageView extends ImageView {

	int nNormalSrcID = 0;
	int nFocusSrcID = 0;
	
	Bitmap btNoramlSrc = null;
	Bitmap btFocusSrc = null;
	Context mContext = null;
	
	boolean bTouchEnable = true;
	boolean bFocus = false;
	
	private void setAtrributes( AttributeSet attrs)
	{
		// A missing attribute gives null, then getResourceID returns 0, checkAtrriValueByPNG
		// returns null and loadBitmap returns null, so that state has no image.
		String szValue = CommonUtils.getAttrValue(attrs, "normal_src");
		
		nNormalSrcID = CommonUtils.getResourceID(szValue, mContext);
		if( nNormalSrcID == 0 )
		{
			String strFileName = CommonUtils.checkAtrriValueByPNG(szValue);
			btNoramlSrc = CommonUtils.loadBitmap( mContext , strFileName );
		}
		
		szValue = CommonUtils.getAttrValue(attrs, "focus_src");
		nFocusSrcID = CommonUtils.getResourceID( szValue ,mContext );
		if( nFocusSrcID == 0 )
		{
			String strFileName = CommonUtils.checkAtrriValueByPNG(szValue);
			btFocusSrc = CommonUtils.loadBitmap(mContext , strFileName );
		}
		doNormalImage();
	}
	
	public UCImageView(Context context , AttributeSet attrs )
	{
		super(context, attrs , 0 );
		mContext = context;
		setAtrributes(attrs);
	}
	
	public UCImageView(Context context)
	{
		// This constructor reads no attributes, so no image is set until a setter is called.
		super(context, null, 0 );
		mContext = context;
	}

	public UCImageView(Context context, AttributeSet attrs , int defStyle )
	{
		super(context, attrs, defStyle );
		mContext = context;
		setAtrributes(attrs);
		setWillNotDraw( false );
	}
	
	
	public void setFocusSrc(int mFocusSrc )
	{
		this.nFocusSrcID = mFocusSrc;
		btFocusSrc = null;
		doNormalImage();
	}

	/**
	 * Unlike the other setters, this one does not refresh the image; the new bitmap shows on the
	 * next switch to focus.
	 */
	public void setFocusSrc( Bitmap mFocusSrc )
	{
		this.btFocusSrc = mFocusSrc;
		nFocusSrcID = 0;
	}
	
	public void setNormalSrc(int mNormalSrc)
	{
		this.nNormalSrcID = mNormalSrc;
		this.btNoramlSrc = null;
		doNormalImage();
	}

	public void setNormalSrc(Bitmap mNormalSrc)
	{
		this.nNormalSrcID = 0;
		this.btNoramlSrc = mNormalSrc;
		doNormalImage();
	}
	
	public void setTouchEnable(boolean mFocus )
	{
		this.bTouchEnable = mFocus ;
	}
	
	public boolean isFocus()
	{
		return bFocus;
	}
	
	public void setNormalState()
	{
		doNormalImage();
	}
	
	public void setFocusState()
	{
		doFocusImage();
	}
	
	private void doNormalImage()
	{
		// Fallback order is normal ID, normal bitmap, focus ID, focus bitmap; with none set, the
		// current image stays.
		if( nNormalSrcID != 0 )
		{
			setImageResource(nNormalSrcID);
		}
		else 
		{
			if( btNoramlSrc != null )
			{
				setImageBitmap(btNoramlSrc);
			}
			else if( nFocusSrcID != 0 )
			{
				setImageResource( nFocusSrcID );
			}
			else if( btFocusSrc != null )
			{
				setImageBitmap( btFocusSrc );
			}
		}
		bFocus = false;
	}
	
	private void doFocusImage()
	{
		if( nFocusSrcID != 0 )
		{
			setImageResource( nFocusSrcID );
		}
		else 
		{
			if( btFocusSrc != null )
			{
				setImageBitmap(btFocusSrc);
			}
			else if( nNormalSrcID != 0 )
			{
				setImageResource( nNormalSrcID );
			}
			else if( btNoramlSrc != null )
			{
				setImageBitmap( btNoramlSrc );
			}
		}
		bFocus = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With touch disabled, returning false passes the event on and leaves the image unchanged.
		if( bTouchEnable == false )
		{
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			doFocusImage();
			break;
		case MotionEvent.ACTION_MOVE:
			doFocusImage();
			break;
		case MotionEvent.ACTION_UP:
		// UP, CANCEL and any other action restore the normal image; returning true keeps the
		// gesture's later events coming to this view.
		default:
			doNormalImage();
			break;
		}
		postInvalidate();
		super.onTouchEvent( event ); 
		return true;
	}
	
}
