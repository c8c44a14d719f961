package com.selverix.itface;

/** 
 * TMC数据监听
 */
public interface ITmcNotifyListener
{
    /**
     * 注册结果
     * @param result 0、成功；-1、失败
     * @empPwd 设备授权码
     */
    public void registFinish(int result, String empPwd);
    
    /**
     * 预约结果
     * @param result 0、成功；-1、失败
     * @password 临时随机密码 
     * @validity  有效时间
     * @vendorDesc TMC透传给用户中心的唯一的密码时效性信息
     */
    public void authFinish(int result, String password, String validity, String vendorDesc);
}
