/*
 * Declares an open and close callback pair for implementers.
 */
package com.selravio.enreading.ui;

public interface IOpenListener {

	public void open();
	
	public void close();
	
}
