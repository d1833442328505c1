/*
 * Base for background device tasks. doInBackground logs in to mLoginDevice, runs the subclass's
 * doTask with the handle, and then releases the login. A handle of 0 skips doTask and returns the
 * login error code, or -1 when that code is 0. Subclasses set mLoginDevice before execute and
 * deliver the result in onPostExecute.
 */
package com.mm.buss.commonmodule.task;

import android.os.AsyncTask;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;

public abstract class BaseDeviceTask extends AsyncTask<String, Integer, Integer>
{
    protected Device mLoginDevice;
    
    @Override
    protected Integer doInBackground(String... params)
    {
        LoginModule loginModule = LoginModule.getInstance();
        LoginHandle loginHandle = loginModule.login(mLoginDevice);
        
        int result = 0;
        if (loginHandle.handle == 0)
        {
            if (loginHandle.errorCode == 0)
            {
                result = -1;
            }
            else
            {
                result = loginHandle.errorCode;
            }
            
        }
        else
        {
            result = doTask(loginHandle, params);
            // The login is released by the device id as a string, and only after a successful
            // login.
            LoginManager.instance().release(String.valueOf(mLoginDevice.getId()));
        }
        return result;
    }
    
    protected abstract Integer doTask(LoginHandle loginHandle, String... params);
}
