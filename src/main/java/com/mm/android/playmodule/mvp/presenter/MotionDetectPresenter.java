/*
 * Plays one device channel in window 0 and lets the user edit a motion detection grid drawn over
 * it, in a flow chosen by the mode in the incoming bundle. In the idle and active modes the grid
 * arrives in the bundle and goes back through buildResultIntent. In the paused mode the presenter
 * turns active, reads the camera of window 0 once playback has started, loads the saved grid
 * through the model and saves edits back through it. Grids travel as comma-separated rows, each
 * row a binary number written in decimal.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.errorcode.ErrorCodeHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlaySnapshot;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.MotionDetectContracts;
import com.mm.android.playmodule.mvp.model.PlayControlPresenter;
import com.mm.android.playmodule.mvp.presenter2.PreviewControlPresenter;
import com.mm.android.playmodule.p_areadetect.RegionInfo;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动侦测播放
 */
public class MotionDetectPresenter<T extends MotionDetectContracts.View, M extends PlayControlPresenter> extends com.mm.android.playmodule.mvp.presenter.PlayPresenter<T, M> implements MotionDetectContracts.Presenter {
    /**
     * Set only when loadRegion receives a saved grid; cleared again at the start of every reply.
     */
    private boolean regionLoaded;
    private CFG_MOTION_INFO motionInfo;
    private RegionInfo regionInfo;
    /**
     * Taken from "integer_param" in handleBundle; decides whether motionInfo or regionInfo backs
     * the grid.
     */
    int mode = PlayConstants.STATE_IDLE;
    /**
     * Becomes true only for the paused mode and then switches the presenter to loading and saving
     * the grid through the model instead of returning it in an intent.
     */
    boolean active = false;
    /**
     * Grid of cells, rows first, that buildResultIntent and getGridSize read in the bundle-driven
     * modes.
     */
    private byte[][] regionMap;
    int channelId;
    String deviceSn;
    String channelNo;
    /**
     * Last grid read from the device; isAreaChanged compares the edited grid against its region
     * string.
     */
    protected MotionRegionInfo savedRegion;

    public MotionDetectPresenter(T view) {
        super(view);
        this.model = (M) new PreviewControlPresenter();
    }

    // each row is written as the decimal value of its cells read as a binary number
    private String encodeRegion(byte[][] region) {
        StringBuilder sb = new StringBuilder();
        // Cells must hold 0 or 1 for the base-2 parse; for example the row {1,0,1,1} becomes
        // "1011" and is written as 11, and two such rows give "11,11" once the trailing comma is
        // cut off.
        String[] strs = new String[region.length];

        for(int i = 0; i < region.length; ++i) {
            StringBuilder binary = new StringBuilder();

            for(int j = 0; j < region[i].length; ++j) {
                binary.append(region[i][j]);
            }

            strs[i] = String.valueOf(Long.parseLong(binary.toString(), 2));
            sb.append(strs[i]).append(",");
        }

        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Only in the active flow: takes the camera now in window 0, keeps its device serial and
     * window index for the model calls, then loads the saved grid.
     */
    private void loadWindowInfo() {
        if (this.isNewAreaDetect()) {
            WindowInfo windowInfo = PlayHelper.toWindowInfo(this.playController.getCamera(0));
            if (windowInfo != null) {
                this.deviceSn = windowInfo.getDeviceSn();
                this.channelNo = String.valueOf(windowInfo.getWinIndex());
                this.loadRegion();
            }
        }

    }

    @Override
    public Intent buildResultIntent(byte[][] data) {
        Intent intent = new Intent();
        Bundle bundle;
        // In idle mode the edited grid from the view replaces regionMap and is filled, together
        // with motionInfo, into a bundle through the main provider before motionInfo goes into the
        // intent.
        if (this.mode == PlayConstants.STATE_IDLE) {
            this.regionMap = data;
            bundle = new Bundle();
            bundle.putSerializable("seria_param", this.motionInfo);
            ProviderLocator.getMainProvider().fillMotionRegion(bundle, this.regionMap);
            intent.putExtra("motionDetect", this.motionInfo);
        } else if (this.mode == PlayConstants.STATE_ACTIVE) {
            this.regionInfo.byRegion = this.regionMap;
            intent.putExtra("regionInfo", this.regionInfo);
        }

        return intent;
    }

    @Override
    public void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
        this.mode = bundle.getInt("integer_param");
        int row;
        int col;
        if (this.mode == PlayConstants.STATE_IDLE) {
            this.motionInfo = (CFG_MOTION_INFO)bundle.getSerializable("motionDetect");
            // Size and cells come from the first entry of stuRegion when abDetectRegion is set,
            // otherwise from the top-level fields; cells are copied one by one, so regionMap is a
            // separate array.
            if (this.motionInfo.abDetectRegion) {
                this.regionMap = new byte[this.motionInfo.stuRegion[0].nMotionRow][this.motionInfo.stuRegion[0].nMotionCol];

                for(row = 0; row < this.regionMap.length; ++row) {
                    for(col = 0; col < this.regionMap[row].length; ++col) {
                        this.regionMap[row][col] = this.motionInfo.stuRegion[0].byRegion[row][col];
                    }
                }
            } else {
                this.regionMap = new byte[this.motionInfo.nMotionRow][this.motionInfo.nMotionCol];

                for(row = 0; row < this.regionMap.length; ++row) {
                    for(col = 0; col < this.regionMap[row].length; ++col) {
                        this.regionMap[row][col] = this.motionInfo.byRegion[row][col];
                    }
                }
            }
        } else if (this.mode == PlayConstants.STATE_ACTIVE) {
            this.regionInfo = (RegionInfo)bundle.getSerializable("regionInfo");
            // Here regionMap and regionInfo.byRegion are the same array, not a copy.
            this.regionMap = this.regionInfo.byRegion;
        } else if (this.mode == PlayConstants.STATE_PAUSED) {
            // Paused mode loads no grid here; it arrives later through loadRegion.
            this.active = true;
        }

        this.viewRef.get().setRecording(this.isNewAreaDetect());
        if (!this.isNewAreaDetect()) {
            this.viewRef.get().updateData(this.regionMap, this.playController.getPlayWindow(0));
        }

        this.channelId = bundle.getInt("channel_id", -1);
        // Deferred by lastTick: playback of the channel is started first, and only then is the
        // camera of window 0 read for the serial and index.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MotionDetectPresenter.this.startMotionPlayback();
                MotionDetectPresenter.this.loadWindowInfo();
            }
        }, this.lastTick);
    }

    @Override
    public int[] getGridSize() {
        int[] result = new int[2];
        if (this.mode == PlayConstants.STATE_IDLE) {
            // Idle mode needs at least one row; a grid of 4 rows of 6 cells gives {4, 6}, while
            // the paused mode returns {0, 0}.
            result[0] = this.regionMap.length;
            result[1] = this.regionMap[0].length;
        } else if (this.mode == PlayConstants.STATE_ACTIVE) {
            result[0] = this.regionInfo.nRegionRow;
            result[1] = this.regionInfo.nRegionCol;
        }

        return result;
    }

    // inverse of encodeRegion; values above the row's width are clamped
    public byte[][] decodeRegion(int row, int col, String region) {
        byte[][] result = (byte[][])null;
        if (TextUtils.isEmpty(region)) {
            return result;
        } else {
            // Largest value that fits in col bits; with col 4 it is 15, so a stored row such as 20
            // is clamped to 15, all cells set.
            long div = (long)Math.pow(2.0D, (double)col) - 1L;
            String[] regionArray = region.split(",");
            result = new byte[row][col];
            byte[] bytes = new byte[col];

            for(int i = 0; i < regionArray.length; ++i) {
                long reg = Long.valueOf(regionArray[i]);
                if (div < reg) {
                    reg = div;
                }

                String binary = Long.toBinaryString(reg);
                StringBuilder sb = new StringBuilder();

                // Left-pads with zeros to col digits, so with col 4 the value 3 becomes "0011" and
                // fills the row as {0,0,1,1}.
                for(int j = 0; j < col - binary.length(); ++j) {
                    sb.append("0");
                }

                binary = sb.toString().concat(binary);

                for(int j = 0; j < binary.length(); ++j) {
                    // Subtracting 48, the code of '0', turns each digit character into cell value
                    // 0 or 1.
                    int value = binary.charAt(j) - 48;
                    bytes[j] = (byte)value;
                }

                // The one bytes buffer is copied into each row, so rows do not share an array.
                System.arraycopy(bytes, 0, result[i], 0, bytes.length);
            }

            return result;
        }
    }

    @Override
    protected void startRecording(int space) {
    }

    @Override
    protected void releaseSelection() {
    }

    @Override
    protected void onStopWindow(int id) {
    }

    @Override
    public boolean isNewAreaDetect() {
        return this.active;
    }

    @Override
    public boolean isAreaChanged() {
        boolean result = false;
        if (this.savedRegion != null) {
            String region = this.encodeRegion(this.viewRef.get().getData());
            // Case makes no difference for digit strings; the result is false whenever no saved
            // grid has been loaded.
            result = region != null && !region.equalsIgnoreCase(this.savedRegion.getRegion());
        }

        return result;
    }

    @Override
    public void saveAreas() {
        if (this.active) {
            this.viewRef.get().showProgress(R.string.common_msg_wait, false);
            PresenterHandler handler = new PresenterHandler(this.viewRef) {
                @Override
                protected void onMessage(Message msg) {
                    ((MotionDetectContracts.View)MotionDetectPresenter.this.viewRef.get()).hideProgress();
                    // what 1 carries a Boolean: true turns sound off, confirms and calls stop on
                    // the view, false reports failure; any other what shows the error text for the
                    // code in arg1.
                    if (msg.what == 1) {
                        boolean results = (Boolean)msg.obj;
                        if (results) {
                            ((MotionDetectContracts.View)MotionDetectPresenter.this.viewRef.get()).setSoundEnabled(false);
                            ((MotionDetectContracts.View)MotionDetectPresenter.this.viewRef.get()).showToastRes(R.string.motion_area_save_succeed, 0);
                            ((MotionDetectContracts.View)MotionDetectPresenter.this.viewRef.get()).stop();
                        } else {
                            ((MotionDetectContracts.View)MotionDetectPresenter.this.viewRef.get()).showToastRes(R.string.motion_area_save_failed, 0);
                        }
                    } else {
                        ((MotionDetectContracts.View)MotionDetectPresenter.this.viewRef.get()).showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, ((MotionDetectContracts.View)MotionDetectPresenter.this.viewRef.get()).getContext2()), 0);
                    }

                }
            };
            ((PlayControlPresenter)this.model).playByAddress(this.deviceSn, this.channelNo, this.encodeRegion(this.viewRef.get().getData()), handler);
        }
    }

    @Override
    public boolean isDetectEnable() {
        return this.regionLoaded;
    }

    public void startMotionPlayback() {
        // A channel the model does not know is reported and not played.
        if (((PlayControlPresenter)this.model).getPlayInfoById(this.channelId) == null) {
            this.viewRef.get().showToastRes(R.string.push_chn_not_exist, 0);
        } else {
            List<Integer> channels = new ArrayList<>();
            channels.add(this.channelId);
            // Builds preview parameters for window 0 holding only this channel; a null result
            // starts nothing.
            PlaySnapshot ps = PlayHelper.buildPreviewPlayParams(this.viewRef.get().getContext2(), 0, this.playController, channels);
            if (ps != null) {
                this.playCameras(ps);
            }

        }
    }

    public void loadRegion() {
        if (this.active) {
            PresenterHandler handler = new PresenterHandler(this.viewRef) {
                @Override
                protected void onMessage(Message msg) {
                    // Every reply first marks the grid as not loaded, so a failed reload disables
                    // detection even after an earlier success.
                    MotionDetectPresenter.this.regionLoaded = false;
                    if (msg.what == 1) {
                        MotionDetectPresenter.this.savedRegion = (MotionRegionInfo)msg.obj;
                        if (MotionDetectPresenter.this.savedRegion == null) {
                            ((MotionDetectContracts.View)MotionDetectPresenter.this.viewRef.get()).showToastRes(R.string.motion_area_get_region_failed, 0);
                        } else {
                            MotionDetectPresenter.this.regionLoaded = true;
                            // The saved grid is decoded with its own row and column counts and
                            // shown over window 0's play window; an empty region string decodes to
                            // null and is not shown.
                            byte[][] region = MotionDetectPresenter.this.decodeRegion(MotionDetectPresenter.this.savedRegion.getRow(), MotionDetectPresenter.this.savedRegion.getColumn(), MotionDetectPresenter.this.savedRegion.getRegion());
                            if (region != null) {
                                ((MotionDetectContracts.View)MotionDetectPresenter.this.viewRef.get()).updateData(region, MotionDetectPresenter.this.playController.getPlayWindow(0));
                            }
                        }
                    } else {
                        ((MotionDetectContracts.View)MotionDetectPresenter.this.viewRef.get()).showToastRes(R.string.motion_area_get_region_failed, 0);
                    }

                }
            };
            ((PlayControlPresenter)this.model).playByStream(this.deviceSn, this.channelNo, handler);
        }
    }
}
