/*
 * Callback with no arguments, raised when the current road name changes.
 */
package com.selverix.itface;

public interface IRoadNameChangeListener
{
	public void roadNameChange();
}
