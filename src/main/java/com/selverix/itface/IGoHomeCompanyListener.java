/*
 * Two callbacks with no arguments, one for going home and one for going to the company.
 */
package com.selverix.itface;

public interface IGoHomeCompanyListener
{
	public void goHome();
	public void goCompany();
}
