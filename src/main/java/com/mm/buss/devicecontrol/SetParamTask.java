package com.mm.buss.devicecontrol;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;

/**
 * Despite its name, reads the "Alarm" config of one channel (the type) through CommonConfigServer
 * into the object passed in; the alarm part page reads its current alarm-in config with it.
 */
public class SetParamTask extends BaseDeviceTask {

    public interface ParamConfigListener {
        void onResult(int result, Object param);
    }

    private int type;
    private Object param;
    private ParamConfigListener listener;


    public SetParamTask(Device loginDevice, int configType, Object param, ParamConfigListener l) {
        type = configType;
        mLoginDevice = loginDevice;
        this.param = param;
        listener = l;
    }

    protected void notifyResult(Integer result) {
        if (listener != null) {
            listener.onResult(result, param);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int errorId = 0;
        NamedCount namedCount = new NamedCount();
        // The config type is passed in the count field.
        namedCount.count = type;
        namedCount.name = "Alarm";
        TaggedValue taggedValue = new TaggedValue();
        taggedValue.value = param;
        // The config read is parsed into the object held in taggedValue.
        boolean ret = CommonConfigServer.getInstance().getNewDevConfig(loginHandle.handle, namedCount, taggedValue);
        if (ret) {
            errorId = 0;
        } else {
            // On failure, the error code is read from taggedValue.tag.
            errorId = taggedValue.tag;
        }
        return errorId;
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
