/*
 * Supplies the look of cell windows. It applies backgrounds, control images, control texts and
 * toolbar text properties to given views, and answers toolbar height, padding, spacing and flag
 * queries.
 */
package com.mm.uc;

import android.view.View;
import android.widget.TextView;

public interface IResource 
{
	/**
	 * Keys taken by setControlImage, setControlText and getResourceID.
	 */
	enum ResourceType
    {   
		 Reflash_Image,
		 Open_Image,
		 Replay_Image,
		 Lock_Image,
		 Focus_SurfaceBG,
		 Focus_ToolbarBG,
		 Normal_SurfaceBG,
		 Normal_ToolbarBG,
		 Cloud_InImage,
		 Cloud_OutImage,
		 Cloud_LeftImage,
		 Cloud_LeftUpImage,
		 Cloud_LeftDownImage,
		 Cloud_RightImage,
		 Cloud_RightUpImage,
		 Cloud_RightDownImage,
		 Cloud_UpImage,
		 Cloud_DownImage,
		 HelpBack_Text_BG,
		 BarType_Text,
		 HelpBack_Text
    }

    void setPlayWinBackground(View gLView);
    void setSurfaceNormalBackground(View v);
    void setSurfaceFocusBackground(View v);
    void setToolbarNormalBackground(View v);
    void setToolbarFocusBackground(View v);
    void setControlImage(ResourceType type, View imageView);
    void setControlText(ResourceType type, View textView);  
    void setToolbarProperty(TextView tx);
	int getToolbarHeight();
	/**
	 * CellWindowRecord passes bar type 2, its window's current toolbar text and a focus flag.
	 */
	int getToolbarImageID(int barType, String index, boolean isFocus);
	int getResourceID(ResourceType type);
	boolean isToolbarTextMarquee();
	boolean getToolbarPosFlag();
	int getTextPaddingLeft();
	int getWindowMoveFlag();
	int getImageBtnGap();
	int getImageBtnPaddingRight();
}
