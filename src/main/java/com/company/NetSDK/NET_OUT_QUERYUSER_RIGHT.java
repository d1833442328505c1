/*
 * Output record of a user-rights query: the request's function mask, a rights count, up to 1024
 * rights entries and the user info. The constructor creates every rightList entry up front, and
 * dwRightNum tells how many are filled.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_QUERYUSER_RIGHT  implements Serializable
{
	private static final long serialVersionUID = 1L;
	
    public    int						  dwFunctionMask;                       // 发起请求时,CLIENT_RightOpration中或加的功能掩码
    public    int                         dwRightNum;                            // 权限总数
    public    OPR_RIGHT_NEW[]             rightList = new OPR_RIGHT_NEW[1024];  // 权限信息
    public    USER_INFO_NEW               userInfo = new USER_INFO_NEW();        // 用户信息
    
    public NET_OUT_QUERYUSER_RIGHT() 
    {
    	for(int i=0; i<rightList.length; i++){
    		rightList[i] = new OPR_RIGHT_NEW();
    	}

	}
}
