/*
 * Offers one shared way to change the password of the device's login user: changePassword starts a
 * ChangePasswordTask, which reports its error code to the listener set here.
 */
package com.mm.buss.cctv.password;

import com.lorvirio.db.Device;

/**
 * 此类提供修改一些密码的业务管理，如密码修改。
 * */

public class PasswordManager {
	
	private static PasswordManager instance = null;
	private PasswordListener listener = null;
    
	
	/**
	 * 同步创建方法
	 */
    public static synchronized PasswordManager getInstance()
    {
        if (instance == null)
        {
            instance = new PasswordManager();
        } 

        return instance;
    }
	
    
    public interface PasswordListener {

        /**
         * 当修改管理员密码成功或失败时回调此方法。
         * @param errorCode 错误码
         */
        public void onResult(int errorCode);
    }
    
    
    public void setListener(PasswordListener listener){
    	this.listener = listener;
    }
    
    
    /**
     * 修改管理员密码，旧密码验证用
     * 
     * @param newPassword
     *            新管理员密码
     * @param oldPassword
     *            旧管理员密码
     */
    public void changePassword(Device device,String newPassword, String oldPassword) {       
    	// The listener is read when the task is created, so a later setListener call does not
    	// redirect the result of a task already started.
    	new ChangePasswordTask(device,newPassword, oldPassword,listener).execute();
    }
}
