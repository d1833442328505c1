package com.mm.android.playmodule.dipatcher;


import com.mm.android.playmodule.R;
import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.DEV_PLAY_RESULT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_VIDEOIN_IMAGE_INFO;
import com.mm.android.playmodule.base.BasePresenter;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.WindowContracts.WindowPresenter;
import com.mm.android.playmodule.mvp.presenter2.PlayDataSource;
import com.mm.android.playmodule.mvp.presenter.DoorPlayPresenter;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.lorvirio.db.Device;

import java.lang.ref.WeakReference;

public class ImageSettingDispatcher<T extends WindowPresenter, F extends PlayDataSource> extends BasePresenter<T, F> implements CB_fMessageCallBack, ConfigEventDispatcher.ConfigEventListener {
    private int imageOperation;

    public static boolean getDeviceConfig(String cmd, Object szOutBuffer, long loginHandle, int nChannelID, int bufferSize) {
        Integer error = new Integer(0);
        char[] szTempBuffer = new char[bufferSize];
        if (INetSDK.GetNewDevConfig(loginHandle, cmd, nChannelID, szTempBuffer, bufferSize, error, 10000)) {
            if (INetSDK.ParseData(cmd, szTempBuffer, szOutBuffer, null)) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static boolean setDeviceConfig(String cmd, Object szInBuffer, long loginHandle, int nChannelID, int bufferSize) {
        Integer errorCmdID = new Integer(0);
        Integer restart = new Integer(0);
        char[] szTempBuffer = new char[bufferSize];
        int i = 0;
        while (true) {
            if (i >= bufferSize) {
                break;
            }
            szTempBuffer[i] = '\u0000';
            i = i + 1;
        }
        if (INetSDK.PacketData(cmd, szInBuffer, szTempBuffer, bufferSize) && INetSDK.SetNewDevConfig(loginHandle, cmd, nChannelID, szTempBuffer, bufferSize, errorCmdID, restart, 5000)) {
            return true;
        }
        return false;
    }

    public ImageSettingDispatcher(WeakReference<T> view, F model, PlayController controller, com.mm.android.playmodule.presenter.PlayPresenter repository, PlayPresenter presenter) {
        super(view, model, controller, repository, presenter);
        INetSDK.SetDVRMessCallBack(this);
    }

    @Override
    public void release() {
        super.release();
        INetSDK.SetDVRMessCallBack(null);
    }

    @Override
    public void onResult(int error) {
        ((WindowPresenter) this.viewRef.get()).hideProgress();
        if (error != 0) {
            switch (error) {
                case -2147483623:
                    ((WindowPresenter) this.viewRef.get()).showToast(ProviderLocator.getMainProvider().getErrorMessage(((WindowPresenter) this.viewRef.get()).getContext2(), error, ""), 0);
                    return;
                default:
                    return;
            }
        }
    }

    public void beginImageOperation(int type, int operation) {
        this.imageOperation = operation;
        ((WindowPresenter) this.viewRef.get()).showProgress(R.string.common_msg_wait, false);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.dataSource.getWindowChannelInfo(type));
        Device device = PlayHelper.getDeviceOfWindow(windowInfo);
        NET_VIDEOIN_IMAGE_INFO config = new NET_VIDEOIN_IMAGE_INFO();
        ConfigEventDispatcher.getInstance().setListener(this);
        ConfigEventDispatcher.getInstance().startTaskWithContext(((WindowPresenter) this.viewRef.get()).getContext2(), device, 1302, windowInfo.getChannelIndex(), config);
    }

    @Override
    public void onResultWithValue(int error, int configIndex, Object enumValue) {
        boolean z = true;
        if (error != 0) {
            ((WindowPresenter) this.viewRef.get()).hideProgress();
            ((WindowPresenter) this.viewRef.get()).showToast(ProviderLocator.getMainProvider().getErrorMessage(((WindowPresenter) this.viewRef.get()).getContext2(), error, ""), 0);
        } else if (enumValue instanceof NET_VIDEOIN_IMAGE_INFO) {
            NET_VIDEOIN_IMAGE_INFO config = (NET_VIDEOIN_IMAGE_INFO) enumValue;
            switch (this.imageOperation) {
                case 9:
                    if (config.bMirror) {
                        z = false;
                    }
                    config.bMirror = z;
                    break;
                case 10:
                    if (config.bFlip) {
                        z = false;
                    }
                    config.bFlip = z;
                    break;
                case 12:
                    if (2 == config.nRotate90) {
                        config.nRotate90 = 0;
                        break;
                    } else if (config.nRotate90 == 0) {
                        config.nRotate90 = 1;
                        break;
                    } else {
                        config.nRotate90 = 0;
                        break;
                    }
                case 13:
                    if (1 == config.nRotate90) {
                        config.nRotate90 = 0;
                        break;
                    } else if (config.nRotate90 == 0) {
                        config.nRotate90 = 2;
                        break;
                    } else {
                        config.nRotate90 = 0;
                        break;
                    }
                case 14:
                    config.bMirror = !config.bMirror;
                    if (config.bFlip) {
                        z = false;
                    }
                    config.bFlip = z;
                    break;
                case 15:
                    config.bMirror = false;
                    config.bFlip = false;
                    config.nRotate90 = 0;
                    break;
            }
            Device d = PlayHelper.getDeviceOfWindow(PlayHelper.toWindowInfo(this.dataSource.getWindowChannelInfo(this.dataSource.getSelectedWindowIndex())));
            ConfigEventDispatcher.getInstance().setListener(this);
            ConfigEventDispatcher.getInstance().setConfig(d, configIndex, 1302, config);
        } else {
            ((WindowPresenter) this.viewRef.get()).showToastRes(R.string.common_msg_dev_not_supported, 0);
        }
    }

    @Override
    public boolean invoke(int lCommand, long lLoginID, Object pStuEvent, String pBuffer, int dwBufLen) {
        if (this.presenter instanceof DoorPlayPresenter) {
            if (lCommand == 12291 || lCommand == 12299) {
                ((DoorPlayPresenter) this.presenter).onDeviceDisconnected();
                return true;
            }
        } else if (!(pStuEvent instanceof DEV_PLAY_RESULT)) {
        }
        return false;
    }
}
