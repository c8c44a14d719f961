package com.selverix.domain;

/**
 * One message in the pipe. copyData makes a shallow copy: strings are shared, which is harmless
 * since strings cannot change.
 */
public class PipeData {
	public boolean is_making;	//定义：是否需要刷新	使用次数模块(添加到管道的消息)
	public boolean need_del;	//定义：是否需要删除	使用次数模块(添加到管道的消息)
	public int reqId;			//定义：请求ID			使用次数模块(添加到管道的消息)
	public int reqKind;			//定义：ID类型			使用次数模块(添加到管道的消息)
	public int param1;			//定义：参数1			使用次数模块(添加到管道的消息)
	public int param2;			//定义：参数2			使用次数模块(添加到管道的消息)
	public int param3;			//定义：参数3			使用次数模块(添加到管道的消息)
	public String str1;			//定义：字符串1			使用次数模块(添加到管道的消息)
	public String str2;			//定义：字符串2			使用次数模块(添加到管道的消息)
	public PipeData copyData() {
		PipeData pd = new PipeData();
		pd.is_making = is_making;
		pd.need_del = need_del;
		pd.reqId = reqId;
		pd.reqKind = reqKind;
		pd.param1 = param1;
		pd.param2 = param2;
		pd.param3 = param3;	
		pd.str1 = str1;
		pd.str2 = str2;		
		return pd;
		
	}

}
