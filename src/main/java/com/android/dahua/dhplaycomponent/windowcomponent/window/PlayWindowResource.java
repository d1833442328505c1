/*
 * Reads the appearance settings of a play window from a view's XML attributes and serves them
 * through the IResource getters and setters. The constructor runs each tryRead method once. Each
 * one fetches raw attribute strings through CommonUtils.getAttrValue and turns them into resource
 * ids, colors or sizes kept in fields. Many numeric and color settings use a pair of fields: an
 * mID field holding a resource id found by name, and a literal value used only while that id is 0.
 * The getters resolve the id through the Context's Resources on each call, and image helpers treat
 * id 0 as not configured.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.ResourceType;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IResource;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CommonUtils;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.ControlColor;

import java.util.HashMap;
import java.util.Map;

public class PlayWindowResource implements IResource {
    /**
     * Maps toolbar button image keys to drawable ids. tryReadToolbarImageProperty fills the six
     * default keys, possibly with 0 when an attribute is absent, and setToolbarImage adds or
     * replaces entries.
     */
    Map<String, Integer> mBtnimage;
    /**
     * Every resource lookup and dp conversion after construction goes through this context, not
     * the context passed to the helper methods.
     */
    Context mContext;
    //cloud
    int mCloud_LeftImage,
            mCloud_LeftUpImage,
            mCloud_LeftDownImage,
            mCloud_RightImage,
            mCloud_RightUpImage,
            mCloud_RightDownImage,
            mCloud_UpImage,
            mCloud_DownImage,
            mCloud_InImage,
            mCloud_OutImage;
    //control
    int mProgress_View = 0,
            mReflash_Image = 0,
            mOpen_Image = 0,
            mReplay_Image = 0;
    /**
     * Stays 0 when the Open_Image_Scaling attribute is absent or does not parse as a double.
     */
    double mOpen_Image_Scaling = 0f;
    /**
     * A nonzero mIDCellBorderColor means the color is read from resources on each call, and
     * mCellBorderColor is then ignored.
     */
    int mCellBorderColor = 0,
            mIDCellBorderColor = 0;
    /**
     * mTextColor defaults to opaque black and is used only while mIDTextColor is 0.
     */
    int mIDTextColor = 0,
            mTextColor = 0xff000000;
    int mIDTextSize = 0;
    /**
     * After construction this holds pixels: sp and plain values are scaled by applyDimension, and
     * dip or dp values are converted by the parsers.
     */
    float mTextSize = 8f;
    /**
     * The literal height is used as parsed: a plain number is returned unchanged, while a number
     * with a dip or dp suffix has already been converted to pixels.
     */
    int mIDToolbarHeight = 0,
            mToolbarHeight = 22;
    int mIDBtnMarginRight = 0,
            mBtnMarginRight = 0;
    int mIDTextMarginLeft = 0,
            mTextMarginLeft = 0;
    int mIDBtnGap = 0,
            mBtnGap = 0;
    /**
     * Parsed from Win_MoveFlag as an integer with default 0 and returned unchanged by
     * getWindowMoveFlag.
     */
    int mMovePolicy = 0;
    boolean mToolbarOnTop = false;
    /**
     * Marquee is on unless DH_Toolbar_TextMarquee parses to 0 or less. A missing or non-integer
     * value falls back to 1, so it leaves marquee on.
     */
    boolean isToolbarMarquee = false;
    ControlColor mSurfaceColor = new ControlColor();
    ControlColor mToolbarColor = new ControlColor();
    ControlColor mPlayWinColor = new ControlColor();
    /**
     * Holds the id of the resource named by DH_Text, or 0 when no resource of that name is found.
     */
    int mIDTextString;

    /**
     * mContext and mBtnimage must be set before the tryRead calls, because getResourceID(String,
     * Context) and the string parsers read mContext, and tryReadToolbarImageProperty writes into
     * mBtnimage.
     */
    protected PlayWindowResource(Context context, AttributeSet attrs) {
        mContext = context;
        mBtnimage = new HashMap<>();
        tryReadControlImageProperty(context, attrs);
        tryReadProgressViewProperty(context, attrs);
        tryReadCloudImageProperty(context, attrs);
        tryReadWinColorProperty(context, attrs);
        tryReadToolbarImageProperty(context, attrs);
        tryReadToolbarTextProperty(context, attrs);
        tryReadWindowPolicyProperty(context, attrs);
    }

    // an explicitly registered id wins; otherwise the flag picks the first or second default key
    private int getBtnImageID(String id, boolean isNormal, String normalKey, String focusKey) {
        if (id != null && mBtnimage.containsKey(id))
            return mBtnimage.get(id);

        // The constructor always puts both default keys for every index, so these lookups find an
        // Integer, possibly 0, rather than null.
        if (isNormal)
            return mBtnimage.get(normalKey);
        else
            return mBtnimage.get(focusKey);
    }

    /**
     * Zero means no resource id, so the fallback is returned unchanged. Otherwise the color
     * resource is resolved each time the method is called.
     */
    private int getColor(int color, int defaultValue) {
        if (color != 0)
            return mContext.getResources().getColor(color);
        else
            return defaultValue;
    }

    /**
     * Same id-or-literal pattern as getColor, for integer resources. The getters for gap, padding,
     * text margin and toolbar height all use it.
     */
    private int getInteger(int i, int defaultvalue) {
        if (i != 0)
            return mContext.getResources().getInteger(i);
        else
            return defaultvalue;

    }

    /**
     * A dimension resource is returned in whole pixels. The fallback is returned as given, and the
     * callers pass a value that is already in pixels.
     */
    private float getTextSize(int size, float defaultSize) {
        if (size != 0)
            return mContext.getResources().getDimensionPixelSize(size);
        else
            return defaultSize;
    }

    /**
     * Each private set…Image helper follows this pattern: it looks up the id for its ResourceType
     * and sets the background only when the id is nonzero. An unconfigured image therefore leaves
     * the view's current background in place.
     */
    private void setDownImage(View view) {
        if (getResourceID(ResourceType.Cloud_DownImage) != 0) {
            view.setBackgroundResource(getResourceID(ResourceType.Cloud_DownImage));
        }
    }

    private void setInImage(View view) {
        if (getResourceID(ResourceType.Cloud_InImage) != 0) {
            view.setBackgroundResource(getResourceID(ResourceType.Cloud_InImage));
        }
    }

    private void setLeftDownImage(View view) {
        if (getResourceID(ResourceType.Cloud_LeftDownImage) != 0) {
            view.setBackgroundResource(getResourceID(ResourceType.Cloud_LeftDownImage));
        }
    }

    private void setLeftImage(View view) {
        if (getResourceID(ResourceType.Cloud_LeftImage) != 0) {
            view.setBackgroundResource(getResourceID(ResourceType.Cloud_LeftImage));
        }
    }

    private void setLeftUpImage(View view) {
        if (getResourceID(ResourceType.Cloud_LeftUpImage) != 0) {
            view.setBackgroundResource(getResourceID(ResourceType.Cloud_LeftUpImage));
        }
    }

    private void setOpenImage(View view) {
        if (getResourceID(ResourceType.Open_Image) != 0) {
            view.setBackgroundResource(getResourceID(ResourceType.Open_Image));
        }
    }

    private void setOutImage(View view) {
        if (getResourceID(ResourceType.Cloud_OutImage) != 0) {
            view.setBackgroundResource(getResourceID(ResourceType.Cloud_OutImage));
        }
    }

    private void setReflashImage(View view) {
        if (getResourceID(ResourceType.Reflash_Image) != 0) {
            view.setBackgroundResource(getResourceID(ResourceType.Reflash_Image));
        }
    }

    private void setReplayImage(View view) {
        if (getResourceID(ResourceType.Replay_Image) != 0) {
            view.setBackgroundResource(getResourceID(ResourceType.Replay_Image));
        }
    }

    private void setRightDownImage(View view) {
        if (getResourceID(ResourceType.Cloud_RightDownImage) != 0) {
            view.setBackgroundResource(getResourceID(ResourceType.Cloud_RightDownImage));
        }
    }

    private void setRightImage(View view) {
        if (getResourceID(ResourceType.Cloud_RightImage) != 0) {
            view.setBackgroundResource(getResourceID(ResourceType.Cloud_RightImage));
        }
    }

    private void setRightUpImage(View view) {
        if (getResourceID(ResourceType.Cloud_RightUpImage) != 0) {
            view.setBackgroundResource(getResourceID(ResourceType.Cloud_RightUpImage));
        }
    }

    private void setUpImage(View view) {
        if (getResourceID(ResourceType.Cloud_UpImage) != 0) {
            view.setBackgroundResource(getResourceID(ResourceType.Cloud_UpImage));
        }
    }

    /**
     * Rounds to the nearest pixel for positive values: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.0,
     * which truncates to 5.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Divides densityDpi by 160 in float and then truncates without rounding: 3 dp at densityDpi
     * 240 gives 3 × 1.5 = 4.5, which becomes 4, whereas dip2px gives 5.
     */
    public int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().densityDpi;
        return (int) (dp * (scale / 160));
    }

    /**
     * When a resource id was found, the color comes from resources; otherwise the literal parsed
     * in tryReadWinColorProperty, or its blue default, is returned.
     */
    @Override
    public int getCellBorderColor() {
        if (mIDCellBorderColor == 0)
            return mCellBorderColor;
        else
            return getColor(mIDCellBorderColor, 0x00000000);
    }

    /**
     * Leaves format checking and parsing to ControlColor. A null or rejected string yields
     * defaultColor.
     */
    protected int getColorByString(String value, int defaultColor) {
        if (value != null &&
                ControlColor.isColorValue(value)) {
            return ControlColor.getColorValue(value);
        } else {
            return defaultColor;
        }
    }

    /**
     * Checks the suffix before parsing: "dip" converts through density, "dp" through densityDpi,
     * and "sp" is stripped and the number returned unscaled. For example, "12sp" gives 12.0. The
     * dip and dp numbers are parsed outside the try block, so they must be valid numbers, and
     * whole numbers for dp.
     */
    protected float getFloatByString(String value, float defaultValue) {
        float result = defaultValue;
        if (value == null)
            return result;

        if (value.indexOf("dip") != -1) {
            value = value.replace("dip", "");
            return dip2px(mContext, Float.valueOf(value));

        } else if (value.indexOf("dp") != -1) {
            value = value.replace("dp", "");
            return dp2px(mContext, Integer.valueOf(value));

        } else if (value.indexOf("sp") != -1) {
            value = value.replace("sp", "");
        }

        // A plain value that does not parse leaves result at defaultValue.
        try {
            result = Float.valueOf(value);
        } catch (NumberFormatException e) {

        }
        return result;

    }

    @Override
    public int getImageBtnGap() {
        return getInteger(mIDBtnGap, mBtnGap);
    }

    @Override
    public int getImageBtnPaddingRight() {
        return getInteger(mIDBtnMarginRight, mBtnMarginRight);
    }

    /**
     * Same suffix handling as getFloatByString, but with no "sp" case. A plain value must be a
     * whole number: "12.5" or "12sp" returns defaultvalue.
     */
    protected int getIntByString(String value, int defaultvalue) {
        if (value == null)
            return defaultvalue;

        if (value.indexOf("dip") != -1) {
            value = value.replace("dip", "");
            return dip2px(mContext, Float.valueOf(value));
        } else if (value.indexOf("dp") != -1) {
            value = value.replace("dp", "");
            return dp2px(mContext, Integer.valueOf(value));
        }

        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return defaultvalue;
        }

    }

    @Override
    public double getOpenImageScaling() {
        return mOpen_Image_Scaling;
    }

    /**
     * Inflates a new view with no parent on every call. Returns null when Progress_View was not
     * configured.
     */
    @Override
    public View getProgressView() {
        if (getResourceID(ResourceType.Progress_View) != 0)
            return LayoutInflater.from(mContext).inflate(getResourceID(ResourceType.Progress_View), null);
        else
            return null;
    }

    /**
     * Reads the stored id for each listed type. A type with no case here returns 0, which callers
     * treat as not configured.
     */
    @Override
    public int getResourceID(ResourceType resourceType) {
        int resourceID = 0;
        switch (resourceType) {
            case Progress_View:
                resourceID = mProgress_View;
                break;
            case Reflash_Image:
                resourceID = mReflash_Image;
                break;
            case Replay_Image:
                resourceID = mReplay_Image;
                break;
            case Open_Image:
                resourceID = mOpen_Image;
                break;
            case Cloud_LeftImage:
                resourceID = mCloud_LeftImage;
                break;
            case Cloud_LeftDownImage:
                resourceID = mCloud_LeftDownImage;
                break;
            case Cloud_LeftUpImage:
                resourceID = mCloud_LeftUpImage;
                break;
            case Cloud_RightImage:
                resourceID = mCloud_RightImage;
                break;
            case Cloud_RightUpImage:
                resourceID = mCloud_RightUpImage;
                break;
            case Cloud_RightDownImage:
                resourceID = mCloud_RightDownImage;
                break;
            case Cloud_UpImage:
                resourceID = mCloud_UpImage;
                break;
            case Cloud_DownImage:
                resourceID = mCloud_DownImage;
                break;
            case Cloud_InImage:
                resourceID = mCloud_InImage;
                break;
            case Cloud_OutImage:
                resourceID = mCloud_OutImage;
                break;
        }
        return resourceID;
    }

    /**
     * Resolves the attribute string as a resource name in the application's package. defType is
     * null, so the name must carry its type part, such as "color/name". Returns 0 when nothing
     * matches, and callers then fall back to parsing the string as a literal.
     */
    public int getResourceID(String name, Context context) {
        if (name == null)
            return 0;

        int id = mContext.getResources().getIdentifier(name, null, mContext.getPackageName());
        return id;
    }

    /**
     * Returns true for "true" in any case or for an integer of 1 or more. For example, "2" gives
     * true, while "0", "yes" or null give false.
     */
    public boolean getResourceValue(String value, Context context) {
        if (value != null) {
            if (value.compareToIgnoreCase("true") == 0)
                return true;
            else {
                try {
                    int id = Integer.parseInt(value);
                    return id >= 1 ? true : false;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }

        return false;
    }

    @Override
    public int getTextPaddingLeft() {
        return getInteger(mIDTextMarginLeft, mTextMarginLeft);
    }

    @Override
    public int getToolbarHeight() {
        return getInteger(mIDToolbarHeight, mToolbarHeight);
    }

    /**
     * Indexes 0 to 2 select the first, second or third button's default keys. Any other index
     * returns 0 without consulting the map.
     */
    @Override
    public int getToolbarImageID(int index, String id, boolean isNormal) {
        if (index == 0)
            return getBtnImageID(id, isNormal, "DH_ImageBtn1_Normal", "DH_ImageBtn1_Focus");
        if (index == 1)
            return getBtnImageID(id, isNormal, "DH_ImageBtn2_Normal", "DH_ImageBtn2_Focus");
        if (index == 2)
            return getBtnImageID(id, isNormal, "DH_ImageBtn3_Normal", "DH_ImageBtn3_Focus");
        else
            return 0;
    }

    /**
     * True only when Win_ToolbarPos was "top", ignoring case.
     */
    @Override
    public boolean getToolbarPosFlag() {
        return mToolbarOnTop;
    }

    @Override
    public int getWindowMoveFlag() {
        return mMovePolicy;
    }

    @Override
    public boolean isToolbarTextMarquee() {
        return isToolbarMarquee;
    }

    /**
     * Inverse of dip2px with the same rounding: 5 px at density 1.5 gives 3.33 + 0.5, which
     * truncates to 3.
     */
    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Progress_View has no case, so passing it, or any unlisted type, leaves the view unchanged.
     */
    @Override
    public void setControlImage(ResourceType resourceType, View view) {
        switch (resourceType) {
            case Reflash_Image:
                setReflashImage(view);
                break;
            case Replay_Image:
                setReplayImage(view);
                break;
            case Open_Image:
                setOpenImage(view);
                break;
            case Cloud_LeftImage:
                setLeftImage(view);
                break;
            case Cloud_LeftDownImage:
                setLeftDownImage(view);
                break;
            case Cloud_LeftUpImage:
                setLeftUpImage(view);
                break;
            case Cloud_RightImage:
                setRightImage(view);
                break;
            case Cloud_RightUpImage:
                setRightUpImage(view);
                break;
            case Cloud_RightDownImage:
                setRightDownImage(view);
                break;
            case Cloud_UpImage:
                setUpImage(view);
                break;
            case Cloud_DownImage:
                setDownImage(view);
                break;
            case Cloud_InImage:
                setInImage(view);
                break;
            case Cloud_OutImage:
                setOutImage(view);
                break;
        }
    }

    /**
     * Uses only the normal background, because tryReadWinColorProperty gives mPlayWinColor the
     * same PlayWinBG value for both states.
     */
    @Override
    public void setPlayWinBackground(View view) {
        mPlayWinColor.setNormalBackground(view);
    }

    @Override
    public void setSurfaceFocusBackground(final View view) {
        mSurfaceColor.setFocusBackground(view);
    }

    @Override
    public void setSurfaceNormalBackground(final View view) {
        mSurfaceColor.setNormalBackground(view);

    }

    @Override
    public void setToolbarFocusBackground(final View view) {
        mToolbarColor.setFocusBackground(view);
    }

    /**
     * Clearing the id makes getToolbarHeight return this literal value instead of any resource
     * named in XML. The value is returned as given, with no unit conversion.
     */
    protected void setToolbarHeight(int toolbarHeight) {
        this.mIDToolbarHeight = 0;
        this.mToolbarHeight = toolbarHeight;
    }

    /**
     * Lets a caller add an image under its own id, which getBtnImageID prefers over the defaults.
     * Reusing a default key replaces the value read from XML.
     */
    public void setToolbarImage(String id, int resId) {
        mBtnimage.put(id, resId);
    }

    @Override
    public void setToolbarNormalBackground(final View view) {
        mToolbarColor.setNormalBackground(view);
    }

    /**
     * The size is applied in pixels, because both getTextSize paths and the parsed mTextSize
     * already hold pixels.
     */
    @Override
    public void setToolbarProperty(TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(mIDTextSize, mTextSize));
        view.setTextColor(getColor(mIDTextColor, mTextColor));

    }

    /**
     * Each of the ten direction and zoom images is resolved by resource name and is 0 when its
     * attribute is absent or unresolved.
     */
    public void tryReadCloudImageProperty(Context context, AttributeSet attrs) {
        mCloud_LeftImage = getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_LeftImage"), context);
        mCloud_LeftUpImage = getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_LeftUpImage"), context);
        mCloud_LeftDownImage = getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_LeftDownImage"), context);
        mCloud_RightImage = getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_RightImage"), context);
        mCloud_RightUpImage = getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_RightUpImage"), context);
        mCloud_RightDownImage = getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_RightDownImage"), context);
        mCloud_UpImage = getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_UpImage"), context);
        mCloud_DownImage = getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_DownImage"), context);
        mCloud_InImage = getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_InImage"), context);
        mCloud_OutImage = getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_OutImage"), context);
    }

    /**
     * Reads the refresh, open and replay image ids, together with the open image's scaling factor.
     */
    public void tryReadControlImageProperty(Context context, AttributeSet attrs) {

        mReflash_Image = getResourceID(CommonUtils.getAttrValue(attrs, "Reflash_Image"), context);
        mOpen_Image = getResourceID(CommonUtils.getAttrValue(attrs, "Open_Image"), context);

        // Any parse failure, not only NumberFormatException, resets the scaling to 0.
        String scaling = CommonUtils.getAttrValue(attrs, "Open_Image_Scaling");
        if (scaling == null) {
            mOpen_Image_Scaling = 0f;
        } else {
            try {
                mOpen_Image_Scaling = Double.parseDouble(scaling);
            } catch (Exception e) {
                mOpen_Image_Scaling = 0f;
            }
        }

        mReplay_Image = getResourceID(CommonUtils.getAttrValue(attrs, "Replay_Image"), context);
    }

    public void tryReadProgressViewProperty(Context context, AttributeSet attrs) {
        mProgress_View = getResourceID(CommonUtils.getAttrValue(attrs, "Progress_View"), context);
    }

    /**
     * All six default keys are always stored, even when their value is 0, which the fallback
     * lookup in getBtnImageID relies on.
     */
    public void tryReadToolbarImageProperty(Context context, AttributeSet attrs) {
        mBtnimage.put("DH_ImageBtn1_Normal", getResourceID(CommonUtils.getAttrValue(attrs, "DH_ImageBtn1_Normal"), context));
        mBtnimage.put("DH_ImageBtn1_Focus", getResourceID(CommonUtils.getAttrValue(attrs, "DH_ImageBtn1_Focus"), context));
        mBtnimage.put("DH_ImageBtn2_Normal", getResourceID(CommonUtils.getAttrValue(attrs, "DH_ImageBtn2_Normal"), context));
        mBtnimage.put("DH_ImageBtn2_Focus", getResourceID(CommonUtils.getAttrValue(attrs, "DH_ImageBtn2_Focus"), context));
        mBtnimage.put("DH_ImageBtn3_Normal", getResourceID(CommonUtils.getAttrValue(attrs, "DH_ImageBtn3_Normal"), context));
        mBtnimage.put("DH_ImageBtn3_Focus", getResourceID(CommonUtils.getAttrValue(attrs, "DH_ImageBtn3_Focus"), context));

        // Padding and gap first try the value as a resource name. Only when that yields 0 is it
        // parsed as an integer, with default 0 and dip or dp converted to pixels.
        String value = CommonUtils.getAttrValue(attrs, "DH_ImageBtn_PaddingRight");
        mIDBtnMarginRight = getResourceID(value, context);
        if (mIDBtnMarginRight == 0)
            mBtnMarginRight = getIntByString(value, 0);

        value = CommonUtils.getAttrValue(attrs, "DH_ImageBtn_Gap");
        mIDBtnGap = getResourceID(value, context);
        if (mIDBtnGap == 0)
            mBtnGap = getIntByString(value, 0);
    }

    public void tryReadToolbarTextProperty(Context context, AttributeSet attrs) {
        // Only the id is stored. The text itself is not read here.
        mIDTextString = getResourceID(CommonUtils.getAttrValue(attrs, "DH_Text"), context);

        // A color resource name takes precedence. Otherwise the string is parsed as a color
        // literal, with opaque black as the default.
        String textColor = CommonUtils.getAttrValue(attrs, "DH_Toolbar_TextColor");
        mIDTextColor = getResourceID(textColor, context);
        if (mIDTextColor == 0)
            mTextColor = getColorByString(textColor, 0xff000000);

        // With no resource and no parsable value, the height falls back to 22, used as a raw
        // number.
        String toolbarheight = CommonUtils.getAttrValue(attrs, "DH_Toolbar_Height");
        mIDToolbarHeight = getResourceID(toolbarheight, context);
        if (mIDToolbarHeight == 0)
            mToolbarHeight = getIntByString(toolbarheight, 22);

        String textsize = CommonUtils.getAttrValue(attrs, "DH_Toolbar_TextSize");
        mIDTextSize = getResourceID(textsize, context);
        if (mIDTextSize == 0) {
            mTextSize = getFloatByString(textsize, 8f);
            // Plain and "sp" values are scaled points; "dip" and "dp" values are already pixels.
            if (textsize == null || (textsize.indexOf("dip") == -1 && textsize.indexOf("dp") == -1))
                mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize,
                        context.getResources().getDisplayMetrics());
        }

        // Default 1 means marquee stays on when the attribute is missing or not a whole number.
        int s = getIntByString(CommonUtils.getAttrValue(attrs, "DH_Toolbar_TextMarquee"), 1);
        isToolbarMarquee = s > 0 ? true : false;

        // The left text margin follows the same resource-then-literal order, with default 0.
        String marginleft = CommonUtils.getAttrValue(attrs, "DH_Text_PaddingLeft");
        mIDTextMarginLeft = getResourceID(marginleft, context);
        if (mIDTextMarginLeft == 0)
            mTextMarginLeft = getIntByString(marginleft, 0);

    }

    /**
     * ControlColor receives the normal and focus strings plus a fallback: gray for the surface and
     * toolbar, and light gray for the play window.
     */
    public void tryReadWinColorProperty(Context context, AttributeSet attrs) {
        mSurfaceColor.setColor(context,
                CommonUtils.getAttrValue(attrs, "Normal_SurfaceBG"),
                CommonUtils.getAttrValue(attrs, "Focus_SurfaceBG"),
                Color.GRAY);

        mToolbarColor.setColor(context,
                CommonUtils.getAttrValue(attrs, "Normal_ToolbarBG"),
                CommonUtils.getAttrValue(attrs, "Focus_ToolbarBG"),
                Color.GRAY);

        mPlayWinColor.setColor(context,
                CommonUtils.getAttrValue(attrs, "PlayWinBG"),
                CommonUtils.getAttrValue(attrs, "PlayWinBG"),
                Color.LTGRAY);

        // The border is looked up as a resource name first. Failing that, it is parsed as a color
        // literal, and failing that it is set to rgb(56, 149, 253).
        String border = CommonUtils.getAttrValue(attrs, "CellBorderColor");
        mIDCellBorderColor = getResourceID(border, context);
        if (mIDCellBorderColor == 0) {
            mCellBorderColor = getColorByString(border,
                    Color.rgb(56, 149, 253));
        }
    }

    /**
     * The move flag is parsed as an integer with default 0. The toolbar is placed on top only for
     * "top" in any case, and any other or missing value keeps it at the bottom.
     */
    public void tryReadWindowPolicyProperty(Context context, AttributeSet attrs) {
        mMovePolicy = getIntByString(CommonUtils.getAttrValue(attrs, "Win_MoveFlag"), 0);

        String toolbarpos = CommonUtils.getAttrValue(attrs, "Win_ToolbarPos");
        if (toolbarpos != null && toolbarpos.compareToIgnoreCase("top") == 0) {
            mToolbarOnTop = true;
        } else {
            mToolbarOnTop = false;
        }
    }
}
