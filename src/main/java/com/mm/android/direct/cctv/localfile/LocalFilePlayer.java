/*
 * Plays a single local recording in cell 0 of a PlayWindow on top of PlaybackControl.
 * setFileTimeListener feeds the file's start and end times to a FileTimeListener. Zoom and
 * double-tap handling keep toolbar button 0 flashing while the cell is zoomed in.
 */
package com.mm.android.direct.cctv.localfile;

import com.mm.Api.FileCamera;
import com.mm.Api.Time;
import com.mm.android.direct.cctv.playback.PlaybackControl;
import com.mm.uc.IWindowComponent;
import com.mm.uc.PlayWindow;

public class LocalFilePlayer extends PlaybackControl
{
	private FileTimeListener listener2;
	
	/**
	 * Returns -1 when no window is set; otherwise it puts a FileCamera for the path in cell 0 and
	 * returns play(0)'s result.
	 */
	public int playFilePath(String filePath)
    {
        if (playWindow == null)
            return -1;
        FileCamera fc = new FileCamera();
        fc.setFilePath(filePath);
        playWindow.addCamera(0, fc);
        return playWindow.play(0);
    }


	@Override
	public void release3() 
	{
		// Windows are cleared and the listener dropped before the base release runs.
		clearWindows();
        listener2 = null;
		super.release3();
	}


    public void setFileTimeListener(FileTimeListener lis)
    {
        // Registered with the base as its playback listener and kept typed, so onFileTime can call
        // onFileTimeUpdate.
        super.setPlaybackListener(lis);
        listener2 = lis;
    }

    @Override
    public void setPlayWindow(PlayWindow wnd)
    {
        super.setPlayWindow(wnd);
        // Freeze mode is on and cell moving is off for every window this player is given.
        playWindow.setFreezeMode(true);
        playWindow.setCellMoveFlag(false);
    }


    @Override
    public void onEZooming(int cell, float centerX)
    {
        super.onEZooming(cell, centerX);
        if (playWindow != null)
        {
            // A zoom centre of 1 or less stops the flash on toolbar button 0; anything larger
            // starts it.
            if (centerX <= 1)
            {
                playWindow.stopToolbarBtnFlash(cell, 0, IWindowComponent.FlashMode.Normal);
            }
            else
            {
                playWindow.startToolbarBtnFlash(cell, 0, IWindowComponent.FlashMode.Normal);
            }
        }
    }


    @Override
    public boolean onWindowDBClick(int cell, int type)
    {    
        // Double-tapping a zoomed cell (scale above 1) resets it to identity and stops the zoom
        // flash. The return is false in every case.
        if(playWindow.getScale(cell) > 1)
        {
            playWindow.setIdentity(cell);
            playWindow.stopToolbarBtnFlash(cell, 0, IWindowComponent.FlashMode.Normal);
        }
        return false;
    }


    @Override
    public void onFileTime(int cell, Time startTime, Time endTime)
    {  
        super.onFileTime(cell, startTime, endTime);
        if(listener2 != null)
            listener2.onFileTimeUpdate(cell, startTime, endTime);
    }

}
