/*
 * Forwards login results and disconnect notices from the common login layer to every subscribed
 * observer. One instance lives in a lazily loaded holder class. subscribe and unSubscribe change
 * an observer map, and each callback logs, then calls every observer while holding that map's
 * lock. clearInstance drops the instance, and after that getInstance returns null because nothing
 * creates a new one.
 */
package com.lorreno.opensdk.login;

import com.lorreno.common.log.Logger;
import com.lorreno.common.login.ILoginListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoginListener implements ILoginListener
{
    private final String TAG = "LoginListener";

    /**
     * Keyed by observer through HashMap equality, so subscribing the same observer again replaces
     * its tag and does not add a second entry.
     */
    private final Map<ILoginObserver, String> mObserverMap = new HashMap<>();

    private static class SingletonHolder
    {
        private static LoginListener sInstance = new LoginListener();
    }

    private LoginListener()
    {
    }

    /**
     * The holder field is set once at class load, so after this call getInstance keeps returning
     * null for the rest of the process.
     */
    public static void clearInstance()
    {
        SingletonHolder.sInstance = null;
    }

    public static LoginListener getInstance()
    {
        return SingletonHolder.sInstance;
    }

    @Override
    public int onLoginResult(int type, String deviceID, int result, int locationID, String statusJson)
    {
        Logger.d(TAG, "onLoginResult type:" + type + ",deviceSn:" + deviceID + ",code:" + result + ",devType:" + locationID);
        // The lock stays held while observers run, so another thread's subscribe or unSubscribe
        // waits until dispatch ends. An observer that changes the map from inside its callback
        // would make the HashMap iterator throw ConcurrentModificationException.
        synchronized (mObserverMap)
        {
            Iterator iter = mObserverMap.entrySet().iterator();
            int i = 0;
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                String tag = (String) entry.getValue();
                // Only the last observer's return value survives, and HashMap order is
                // unspecified. With no observers the result is 0; with observers returning 0 and
                // -1, either value may be returned.
                i = ((ILoginObserver) entry.getKey()).onLoginResult(type, deviceID, result, locationID, statusJson);
            }
            return i;
        }


    }

    @Override
    public void onNetSDKDisconnect(String deviceSN, int locationID)
    {
        Logger.d(TAG, "onNetSDKDisconnect deviceSn:" + deviceSN + ",devType:" + locationID);
        synchronized (mObserverMap)
        {
            Iterator iter = mObserverMap.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                String tag = (String) entry.getValue();
                ((ILoginObserver) entry.getKey()).onNetSDKDisconnect(deviceSN, locationID);
            }
        }
    }

    public void subscribe(ILoginObserver iLoginObserver, String tag)
    {
        synchronized (mObserverMap)
        {
            mObserverMap.put(iLoginObserver, tag);
        }
    }

    public void unSubscribe(ILoginObserver iLoginObserver)
    {
        synchronized (mObserverMap)
        {
            mObserverMap.remove(iLoginObserver);
        }
    }

    public interface ILoginObserver
    {
        int onLoginResult(int type, String deviceSn, int errcode, int devType, String jsonResult);

        void onNetSDKDisconnect(String deviceSn, int type);
    }
}
