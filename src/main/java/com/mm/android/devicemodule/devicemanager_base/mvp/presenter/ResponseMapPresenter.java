/*
 * Reads and changes two index-and-map settings on the device addressed by device.getIp(): a
 * response map whose current entry is shown as a title, and an index map whose current entry is
 * shown as a position. Each operation wraps one ProviderLocator SaaS call in a HandlerOnSubscribe,
 * hands it to taskRunner.subscribeOnIo, and posts the outcome to one of four PresenterHandlers.
 * The outcome is what 1 with the result in obj, or what 2 with an error code in arg1. The index
 * result is cached in currentIndex and responseMap, which loadLightTime, getChannelMap and
 * getSelectedCount reuse. device must be set by handleIntent or handleBundle before any of these
 * calls.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceChannelContract;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.Device;

import java.util.TreeMap;

public class ResponseMapPresenter<T extends DeviceChannelContract.View> extends BasePresenter<T> implements DeviceChannelContract.Presenter {

    private Device device;
    /**
     * Last ResponseMapInfo received by loadChannels and exposed by getResponseInfo; it is null
     * until that reply arrives.
     */
    private ResponseMapInfo responseInfo;
    /**
     * Filled only by queryIndexHandler, so it stays null until the index map has loaded.
     */
    private TreeMap<Integer, String> responseMap;

    /**
     * A value of -1 means no index is known yet, and it makes loadLightTime query the device.
     */
    private int currentIndex = -1;

    private RxTaskManager taskRunner;

    /**
     * Answers loadChannels. The title is shown only when the reported index is not -1 and the map
     * holds a value for it; every other case, including a failed call, falls back to showLoading.
     * For example, index 2 with {1:"A", 2:"B"} shows "B", while index 3 with the same map shows
     * loading.
     */
    private PresenterHandler queryResponseHandler = new PresenterHandler(viewRef) {

        @Override
        protected void onMessage(Message msg) {
            if (1 == msg.what) {
                responseInfo = (ResponseMapInfo) msg.obj;
                int index = responseInfo.getIndex();
                // This local shadows the field, so loading the response map leaves the map
                // returned by getChannelMap unchanged.
                TreeMap<Integer, String> responseMap = responseInfo.getResponseMap();

                if (index == -1) {
                    viewRef.get().showLoading();
                } else if (responseMap != null && responseMap.size() != 0) {
                    if (responseMap.get(index) == null) {
                        viewRef.get().showLoading();
                    } else {
                        String title = responseMap.get(index) != null ? responseMap.get(index) : "";
                        viewRef.get().showTitle(title);
                    }
                } else {
                    viewRef.get().showLoading();
                }
            } else {
                viewRef.get().showLoading();
            }
        }
    };

    /**
     * Answers selectChannel. On success obj is the channel number that was sent, which is handed
     * to showChannel; on failure the loading state is hidden and arg1 is not read.
     */
    private PresenterHandler setResponseHandler = new PresenterHandler(viewRef) {

        @Override
        protected void onMessage(Message msg) {
            viewRef.get().hideProgress();
            if (1 == msg.what) {
                int resId = (int) msg.obj;
                viewRef.get().showChannel(resId);
            } else {
                viewRef.get().hideLoading();
            }
        }
    };

    /**
     * Answers loadLightTime and caches its result. It uses the same fallbacks as
     * queryResponseHandler but calls showSuccess for them, and reaches showChannelMap only with a
     * valid index present in a non-empty map. On any successful reply currentIndex is overwritten,
     * so a reported -1 leaves the next loadLightTime querying the device again.
     */
    private PresenterHandler queryIndexHandler = new PresenterHandler(viewRef) {

        @Override
        protected void onMessage(Message msg) {
            if (1 == msg.what) {
                ResponseMapInfo responseMapInfo = (ResponseMapInfo) msg.obj;
                currentIndex = responseMapInfo.getIndex();
                responseMap = responseMapInfo.getResponseMap();

                if (currentIndex == -1) {
                    viewRef.get().showSuccess();
                } else if (responseMap != null && responseMap.size() != 0) {
                    if (responseMap.get(currentIndex) == null) {
                        viewRef.get().showSuccess();
                    } else {
                        viewRef.get().showChannelMap(currentIndex, responseMap);
                    }
                } else {
                    viewRef.get().showSuccess();
                }
            } else {
                viewRef.get().showSuccess();
            }
        }
    };

    /**
     * Answers unselectChannel. Success stores the new index in currentIndex, so later
     * loadLightTime calls show it from the cache without a query; failure leaves currentIndex as
     * it was.
     */
    private PresenterHandler setIndexHandler = new PresenterHandler(viewRef) {

        @Override
        protected void onMessage(Message msg) {
            viewRef.get().hideProgress();
            if (1 == msg.what) {
                currentIndex = (int) msg.obj;
                viewRef.get().showPosition(currentIndex);
            } else {
                viewRef.get().showFailure();
            }
        }
    };

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            device = (Device) intent.getSerializableExtra("device");
        }
    }

    @Override
    public void handleBundle(Bundle bundle) {
        if (bundle != null) {
            device = (Device) bundle.getSerializable("device");
        }
    }

    @Override
    public ResponseMapInfo getResponseInfo() {
        return responseInfo;
    }

    @Override
    public void selectChannel(final int channel) {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        // channel is captured as a final local so that the background task sends back the value it
        // set, which setResponseHandler then shows.
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(setResponseHandler){

            @Override
            public void doInBackground() throws BusinessException {
                try {
                    // Runs inside the background task until the device call returns or throws;
                    // 15000 is passed through unchanged.
                    ProviderLocator.getSaasProvider().setResponseIndex(device.getIp(), channel, 15000);
                    // When getHandler returns null nothing is sent, and the view is not told the
                    // outcome.
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.obtainMessage(1, channel).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler handler = getHandler();
                    if (handler != null) {
                        // Errors other than BusinessException report code 1; the reply is what 2,
                        // with the code in arg1 and 1 in arg2.
                        int errorCode = 1;
                        if (e instanceof BusinessException) {
                            errorCode = ((BusinessException) e).errorCode;
                        }
                        handler.obtainMessage(2, errorCode, 1).sendToTarget();
                    }
                }
            }
        };
        taskRunner.subscribeOnIo(handlerOnSubscribe);
    }

    @Override
    public void unselectChannel(final int channel) {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        // Same pattern as selectChannel, but it calls setSelectedIndex and replies to
        // setIndexHandler, which updates the cached index.
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(setIndexHandler){

            @Override
            public void doInBackground() throws BusinessException {
                try {
                    ProviderLocator.getSaasProvider().setSelectedIndex(device.getIp(), channel, 15000);
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.obtainMessage(1, channel).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler handler = getHandler();
                    if (handler != null) {
                        int errorCode = 1;
                        if (e instanceof BusinessException) {
                            errorCode = ((BusinessException) e).errorCode;
                        }
                        handler.obtainMessage(2, errorCode, 1).sendToTarget();
                    }
                }
            }
        };
        taskRunner.subscribeOnIo(handlerOnSubscribe);
    }

    @Override
    public void loadChannels() {
        // No wait dialog is shown here; queryResponseHandler shows either the title or the loading
        // state when the reply arrives.
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(queryResponseHandler){

            @Override
            public void doInBackground() throws BusinessException {
                try {
                    ResponseMapInfo responseMapInfo = ProviderLocator.getSaasProvider().getResponseMapInfo(device.getIp(), 15000);
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.obtainMessage(1, responseMapInfo).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler handler = getHandler();
                    if (handler != null) {
                        int errorCode = 1;
                        if (e instanceof BusinessException) {
                            errorCode = ((BusinessException) e).errorCode;
                        }
                        handler.obtainMessage(2, errorCode, 1).sendToTarget();
                    }
                }
            }
        };
        taskRunner.subscribeOnIo(handlerOnSubscribe);
    }

    @Override
    public void loadLightTime() {
        // Queries the device only while no index is cached; once one is known, the cached index
        // and map are shown again without a device call.
        if (currentIndex == -1) {
            HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(queryIndexHandler){

                @Override
                public void doInBackground() throws BusinessException {
                    try {
                        ResponseMapInfo responseMapInfo = ProviderLocator.getSaasProvider().getIndexMapInfo(device.getIp(), 15000);
                        Handler handler = getHandler();
                        if (handler != null) {
                            handler.obtainMessage(1, responseMapInfo).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Handler handler = getHandler();
                        if (handler != null) {
                            int errorCode = 1;
                            if (e instanceof BusinessException) {
                                errorCode = ((BusinessException) e).errorCode;
                            }
                            handler.obtainMessage(2, errorCode, 1).sendToTarget();
                        }
                    }
                }
            };
            taskRunner.subscribeOnIo(handlerOnSubscribe);
        } else {
            viewRef.get().showChannelMap(currentIndex, responseMap);
        }
    }

    @Override
    public TreeMap<Integer, String> getChannelMap() {
        return responseMap;
    }

    @Override
    public int getSelectedCount() {
        // Returns the cached index, which is -1 until one is loaded or selected.
        return currentIndex;
    }

    public ResponseMapPresenter(T view) {
        super(view);
        // Every background call in this presenter goes through this one task manager.
        taskRunner = new RxTaskManager();
    }
}
