package com.cloud.saas.login;

import com.cloud.saas.common.login.ILoginListener;
import com.mm.android.dahua.utility.LogHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登录监听类
 */
public class LoginListener implements ILoginListener {

    /**
     * 登录监听接口
     */
    public interface ILoginObserver {
        /**
         * 登录结果响应
         * @param res 登录结果
         * @param sn  设备id
         * @param errno 错误码
         * @return 无
         */
        void onLoginResult(int res, String sn, int errno);

        /**
         * 网络断开响应
         * @param sn 设备id
         * @return 无
         */
        void onNetSDKDisconnect(String sn);

    }

    /**
     * Guarded by the instance monitor in add and delete, but the notify loops lock
     * LoginListener.class; the copy-on-write list lets each loop iterate over a snapshot.
     */
    private List<ILoginObserver> mObserverList = new CopyOnWriteArrayList<ILoginObserver>();

    private static volatile LoginListener sInstance = null;

    private LoginListener() {
    }

    /**
     * 清理实例
     *
     * @return 无
     */
    public static void clearInstance() {
        // Observers stay on the old instance; a later getInstance returns a fresh, empty one, and
        // the old one stays set on LoginManager until init runs again.
        sInstance = null;
    }

    /**
     * 获取单例
     * @return 登录监听器单例
     */
    public static LoginListener getInstance() {
        if (sInstance == null) {
            synchronized (LoginListener.class) {
                if (sInstance == null) {
                    sInstance = new LoginListener();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加应用层监听
     * @param aObserver 抽象监听器
     * @return 无
     */
    public synchronized void addObserver(ILoginObserver aObserver) {
        // Null is ignored, and the same observer may be added twice, in which case it is notified
        // twice.
        if (aObserver != null) {
            mObserverList.add(aObserver);
        }
    }

    /**
     * 删除所有监听器
     * @return 无
     */
    public synchronized void deleteAll() {
        mObserverList.clear();
    }

    /**
     * 删除应用层监听
     * @param aObserver 抽象监听器
     * @return 无
     */
    public synchronized void deleteObserver(ILoginObserver aObserver) {
        // Removes one occurrence only.
        if (aObserver != null) {
            mObserverList.remove(aObserver);
        }
    }

    @Override
    public void onLoginResult(int ret, String sn, int errno) {
        LogHelper.d("LCSDK", "LoginListener onLoginResult,type:" + ret + ",deviceSn:" + sn
                + ",code" + errno, null);
        // Observers run on the calling thread while the class lock is held; an observer that calls
        // addObserver or deleteObserver changes the list, but the loop walks a snapshot.
        synchronized (LoginListener.class) {
            for (ILoginObserver observer : mObserverList) {
                observer.onLoginResult(ret, sn, errno);
            }
        }
    }

    @Override
    public void onNetSDKDisconnect(String aSN) {
        LogHelper.d("LCSDK", "LoginListener onNetSDKDisconnect " + aSN, null);
        synchronized (LoginListener.class) {
            for (ILoginObserver observer : mObserverList) {
                observer.onNetSDKDisconnect(aSN);
            }
        }
    }

}
