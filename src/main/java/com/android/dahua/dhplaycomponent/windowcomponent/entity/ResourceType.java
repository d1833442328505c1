package com.android.dahua.dhplaycomponent.windowcomponent.entity;

/**
 * The resources a play window can be given through IResource: the progress view, the control
 * images over the picture and the PTZ direction/zoom images.
 */
public enum ResourceType {
    Progress_View,
    Reflash_Image,
    Replay_Image,
    Open_Image,
    Lock_Image,
    HelpBack_Text,
    Cloud_LeftImage,
    Cloud_LeftDownImage,
    Cloud_LeftUpImage,
    Cloud_RightImage,
    Cloud_RightUpImage,
    Cloud_RightDownImage,
    Cloud_UpImage,
    Cloud_DownImage,
    Cloud_InImage,
    Cloud_OutImage
}
