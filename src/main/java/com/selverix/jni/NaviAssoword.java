/*
 * Lazily created singleton wrapping one native call, which turns an input string into associated
 * words returned as one space-separated string.
 */
package com.selverix.jni;

/**
 *  联想词静态方法
 */
public class NaviAssoword
{
    ///////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////
    ///                             NaviAssoword 接口                               ///
    ///////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////
    
    private static NaviAssoword mInstance = null;
    
    /**
     * Private, so the instance can be obtained only through getInstance.
     */
    private NaviAssoword()
    {

    }

    public static NaviAssoword getInstance()
    {
        // The instance is created on the first call, and later calls return that same object.
        if (mInstance == null)
            mInstance = new NaviAssoword();

        return mInstance;
    }
    
    /**
     *  获取联想词
     *  @param src  输入的用于联想词的字符串(必须为utf-8编码)
     *  @return result 结果集目前只有一个数据: 空格分隔多个联想词
     */
    public native String getAssociateWord(String src);    
}
