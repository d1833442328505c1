/*
 * Static helpers that the window components use to load bitmaps and strings, find resource IDs by
 * name and read XML attributes. A bitmap named by path is looked up first as a file under a cached
 * directory beside the app's files directory, then in the APK assets, unless bUseImagePool sends
 * it to ImagePool. Lookups by class and field name use reflection on the package's generated R
 * class. Failures are printed and turn into null or 0 rather than exceptions.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import java.io.IOException;
import java.io.InputStream;

public class CommonUtils 
{
	public final static int MaxCellNumber = 16;

	/**
	 * False by default, so loadBitmap(Context, String) takes the file-then-asset path.
	 */
	static boolean bUseImagePool = false;
	/**
	 * Filled by the first getAssetFilePath call and reused after that, so the Context passed to
	 * later calls is ignored.
	 */
	static String strAsserPath = null;
	
	
	protected static  String getAssetFilePath(Context context )
	{
		if( strAsserPath != null )
		{
			return strAsserPath ;
		}
		
		strAsserPath = context.getFilesDir().getAbsolutePath();
		// Keeps everything up to and including the last slash, so a files directory "/a/b/files"
		// gives "/a/b/" and then "/a/b/assets/".
		strAsserPath = strAsserPath.substring(0, strAsserPath.lastIndexOf("/")+1);
		strAsserPath += "assets/";
		
		return strAsserPath ;
	}
	
	
	protected static Bitmap tryLoadBitmap( Context context , String strFileName  )
	{
		String strFilePath = getAssetFilePath(context);
		Bitmap bResult = loadBitmapInPathFile( strFilePath , strFileName);
		if( bResult == null )
		{
			// Falls back to the packaged assets when no decodable file exists on disk.
			bResult = LoadBitmapInAssetsFile( context , strFileName);
		}
		return bResult;
	}
	
	private static Bitmap loadBitmapInPathFile( String strTopPath , String strCommonPath )
	{
		Bitmap bitmap = BitmapFactory.decodeFile( strTopPath + strCommonPath);
		return bitmap;
	}
	
	private static Bitmap LoadBitmapInAssetsFile( Context context , String strFilePath )
	{
        InputStream inputStream = null;
        Bitmap bitmap = null;
        
        try
		{
			// A missing asset only prints the exception; the stream stays null and null is
			// returned.
			inputStream = context.getAssets().open( strFilePath);
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		if( inputStream != null )
		{
		    bitmap = BitmapFactory.decodeStream(inputStream);
		    try
			{
				inputStream.close();
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	

	static public  Bitmap loadBitmap(  Context context , int nResourceID )
	{
		Bitmap bitmap = null;
		if( context == null || context.getResources() == null )
		{
			return bitmap;
		}
		
		// ID 0 is treated as no resource and yields null without a lookup.
		if( nResourceID == 0 )
		{
			bitmap = null;
		}
		else
		{
			// The cast needs the resource to be a bitmap drawable.
			BitmapDrawable bd = (BitmapDrawable)context.getResources().getDrawable( nResourceID );
			bitmap = bd == null ? null : bd.getBitmap();
		}
		
		return bitmap;
	}
	
	static  public Bitmap loadBitmap( Context context , String strFilePath )
	{
		Bitmap bitmap = null;
		
		if( strFilePath == null )
		{
			return bitmap;
		}
		
		if( bUseImagePool )
		{
			return ImagePool.getInstance().loadBitmap(  context ,  strFilePath );
		}
		else
		{
			bitmap = tryLoadBitmap( context , strFilePath );
		}
		
		return bitmap;
	}
	

	static  public String loadString( Context context , int nResourceID )
	{
		String szText = null;
		if( context.getResources() == null )
		{
			return szText;
		}
		
		if( nResourceID == 0 )
		{
			// ID 0 gives an empty string, while null comes only from a Context without resources.
			szText = "";
		}
		else
		{
			szText = context.getResources().getString( nResourceID );
		}
		return szText;
	}

	static public String checkAtrriValueByPNG( String strAttriValue )
	{
		String strFinal = strAttriValue;
		if( strAttriValue == null )
		{
			strFinal = null;
		}
		else
		{
			// The check looks anywhere in the lower-cased value, so "icon" becomes "icon.png"
			// while "a.PNG" and "x.png.bak" stay as given.
			int index = strAttriValue.toLowerCase().indexOf(".png");
			if( index == -1 )
			{
				strFinal += ".png";
			}
		}
		
		return strFinal;
	}
	
	static public int[] getResourseIdArrayByName(String PackageName,
			String Classfname, String FieldName)  
	{  
		int[] resultInt = null;
		try 
		{  
			// Walks the nested classes of PackageName.R; a name such as "pkg.R$styleable" splits
			// on '$' to "styleable" for the match against Classfname.
			Class selfClass = Class.forName(PackageName + ".R");
			Class[] rclass = selfClass.getClasses();

			Class c = null;
			for( int i = 0 ; i < rclass.length ; i++ )
			{
				String strName = rclass[i].getName();
				String str[] = strName.split("\\$");
				if( str[1].equals(Classfname) == true )
				{
					c = rclass[i];
					break;
				}
			}
			
			resultInt = null;
			if (c != null)
			{				
				java.lang.reflect.Field field = c.getField(FieldName);
				// The field is static, so the object passed to get plays no part in the read.
				resultInt = (int[]) field.get(c);
			}
			// Reflection failures print their exception and fall through to return null.
			return resultInt;
		} catch (ClassNotFoundException e) 
		{  
			e.printStackTrace();  
		} catch (IllegalArgumentException e) 
		{  
			e.printStackTrace();  
		} catch (SecurityException e) 
		{  
			e.printStackTrace();  
		} catch (IllegalAccessException e) 
		{  
			e.printStackTrace();  
		} catch (NoSuchFieldException e) 
		{  
			e.printStackTrace();  
		}  

		return resultInt;
	}  

	static public int getResourseIdByName(String PackageName,
			String Classfname, String FieldName)  
	{  
		int iResult = 0;
		try 
		{  
			Class selfClass = Class.forName(PackageName + ".R");
			Class[] rclass = selfClass.getClasses();

			Class c = null;
			for( int i = 0 ; i < rclass.length ; i++ )
			{
				String strName = rclass[i].getName();
				String str[] = strName.split("\\$");
				if( str[1].equals(Classfname) == true )
				{
					c = rclass[i];
					break;
				}
			}			
			if (c != null)
			{
				java.lang.reflect.Field field = c.getField(FieldName);
				// An unknown class or field leaves the result 0, the same value as a missing
				// resource.
				iResult = field.getInt(c);
			}
		} catch (ClassNotFoundException e) 
		{  
			e.printStackTrace();  
		} catch (IllegalArgumentException e) 
		{  
			e.printStackTrace();  
		} catch (SecurityException e) 
		{  
			e.printStackTrace();  
		} catch (IllegalAccessException e) 
		{  
			e.printStackTrace();  
		} catch (NoSuchFieldException e) 
		{  
			e.printStackTrace();  
		}  

		return iResult;
	}  
	
	static public int getResourceID( String strDrawableName ,  Context context )
	{	
		int nResID = 0;
		if( strDrawableName == null || context == null )
		{
			return nResID;
		}
		
		// With no default type, the name must carry its type, as in "drawable/icon"; getIdentifier
		// returns 0 when nothing matches.
		nResID = context.getResources().getIdentifier(strDrawableName,  null , context.getPackageName());
		
		if( nResID == 0 )
		{
			nResID = 0;
		}
		
		return nResID;
	}
	
	static public String getAttrValue( AttributeSet attrs , String strAttrName )
	{
		// An absent attribute or a null AttributeSet gives null.
		int nPostion = getAttrPosByName(attrs, strAttrName);
		String value = nPostion == -1 ? null : attrs.getAttributeValue( nPostion );
		return value;
	}
	
	static private int getAttrPosByName( AttributeSet attrs , String strAttrName )
	{
		int nPos = -1;
		int nCount = attrs == null ? 0 : attrs.getAttributeCount();
		// Returns the first index whose name equals strAttrName exactly, or -1 when none does.
		for( int i = 0 ; i < nCount ; i++ )
		{
			String strAttributeName = attrs.getAttributeName(i);
			if( strAttrName.equals(strAttributeName) )
			{
				nPos = i;
				break;
			}
		}
		return nPos;
	}
}
