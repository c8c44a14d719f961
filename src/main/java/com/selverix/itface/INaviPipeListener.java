package com.selverix.itface;

/** 
 *  车机端
 */
public interface INaviPipeListener
{
    /**
     * 向UNAV发PUSH
     * @param push
     */
    public void putPush(String push);
    
    /**
     * 向UNAV发请求
     * @param req
     */
    public void putReq(String req);
    
    /**
     * 向UNAV发响应
     * @param res
     */
    public void putRes(String res);
}
