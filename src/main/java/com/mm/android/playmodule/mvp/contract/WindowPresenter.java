package com.mm.android.playmodule.mvp.contract;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;

import java.util.List;

/**
 * The screen side of the play window, as the presenters and dispatchers drive it: window texts,
 * states and times of the streams, and the window operations (selection, paging, split, clicks,
 * moving a window). BasePlayFragment implements it; WindowContracts.WindowPresenter extends it.
 */
public interface WindowPresenter extends MvpView {
    /** A snapshot was saved from the cell: it flies to the thumbnail. */
    void updateCellWindow(CellWindow wnd, String resultMsg, boolean close);

    void setWindowLabels(List<Integer> channels, String caption);

    /** Runs a play request, after asking when only mobile data is available. */
    void postTask(Runnable task);

    void onWindowClick(int window, WindowOperationDispatcher.WinClickType wct);

    void onWindowDoubleClick(int window, int splitNumber);

    void onWindowMoveBegin(int window);

    /** A moved window is dropped at the screen position; true when the screen took it. */
    boolean onWindowMoveEnd(int window, float dropX, float dropY);

    void onWindowMoving(int window, float x, float y);

    void setWindowMode(int window, int mode);

    /** Window state code (e.g. 1002 shows the replay button). */
    void setWindowStatus(int window, int status);

    /** Text of a window (1000 normal, 1001 error, 1004 password error). */
    void setWindowText(int window, int textId, String text);

    /** The engine changed page (type: PlayHelper.PageChangeType ordinal). */
    void onPageChanged(int window, int page, int type);

    void onSplitNumberChanged(int window, int splitNumber, int maxSplitNumber, int channelPage);

    void setWindowTime(int window, long time);

    void setTimeRange(int windowIndex, long startTime, long endTime);

    void setAudioMuted(boolean isMuted);

    void setRecordEnabled(boolean enabled);

    void updateTimeRange(int curWindowIndex, long timeLen, long curTime);

    void onWindowSelect(int windowIndex);

    void onSelectedWindowChanged(int windowIndex, int oldIndex);

    void setTalkEnabled(boolean enabled);

    void closeWindow(int index);

    void refreshLayout();

    void clearWindows();

    void setPlayState(boolean playing);
}
