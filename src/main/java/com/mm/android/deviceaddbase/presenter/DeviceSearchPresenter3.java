/*
 * Starts a device search two seconds after load() and turns the searcher's result code into calls
 * on the confirm view.
 */
package com.mm.android.deviceaddbase.presenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.contract.DeviceConfirmContract;
import com.mm.android.deviceaddbase.dispatcher.PreInitDeviceSearcher;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceSearchPresenter3<T extends DeviceConfirmContract.View2> extends BasePresenter<T> implements DeviceConfirmContract.Presenter {
    private PreInitDeviceSearcher dispatcher;

    public DeviceSearchPresenter3(T view) {
        super(view);
        // searchHandler is a field initialiser, so it already exists when the searcher is built
        // here.
        dispatcher = new PreInitDeviceSearcher(searchHandler);   //设备初始化查询回调
    }

    @Override
    public void load() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the view is not ready when the delay ends, nothing is shown or searched, and
                // load() has to be called again.
                if (viewRef.get().isReady()) {
                    viewRef.get().showProgress(R.string.common_msg_wait, false);
                    dispatcher.startSearch();
                }
            }
        }, 2000);
    }

    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message ends the search first; code 1 confirms and shows the found device, code
            // 2 shows a failure toast, code 3 confirms and then cancels.
            viewRef.get().hideProgress();
            dispatcher.stopSearch();
            switch (msg.what) {
                case 1:
                    viewRef.get().onConfirm();
                    viewRef.get().showDeviceInfo(((DEVICE_NET_INFO_EX)msg.obj));
                    break;
                case 2:

                    viewRef.get().showToastRes(R.string.device_init_search_failed, Toast.LENGTH_SHORT);
                    break;
                case 3:
                    viewRef.get().onConfirm();
                    viewRef.get().onCancel();
                    break;
            }
        }
    };
}
