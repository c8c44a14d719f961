package com.neusoft.nbmusic.data;

/**
 * resContent of requestTradeOrder: the trade number and the order string for Alipay.
 */
public class OrderItems {

	/**
	 * There are no setters. The fields are filled from the reply by name, so renaming one loses
	 * its value.
	 */
	private String out_trade_no;
	private String orderStr;

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getOrderStr() {
		return orderStr;
	}
}
