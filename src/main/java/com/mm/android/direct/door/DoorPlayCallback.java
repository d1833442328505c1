/*
 * Declares the notifications a door playback host receives about play time and progress, window
 * selection and readiness, playback start and stop, full-screen, sound and window enablement.
 */
package com.mm.android.direct.door;

public interface DoorPlayCallback
{
    public void onTimeChanged(long time);
    
    void onProgressUpdate(int percent, int lastTime);
    
    void onWindowSwitched(int newIndex);
    
    void onStopAll();
    
    void onPlayStarted(int winIndex);
    
    void onPlayStopped(int winIndex);
    
    void onWindowReady(int arg);
    
    void setFullScreen(boolean show);
    
    void setSoundState(boolean isOpen, int mMute);
    
    void setWindowEnabled(int winIndex, boolean enabled);
}
