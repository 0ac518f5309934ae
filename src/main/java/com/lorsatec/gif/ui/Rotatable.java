/*
 * Lets a caller turn a view to a target angle in degrees.
 */
package com.lorsatec.gif.ui;

public interface Rotatable {
	
	public void rotateTo(int degrees);
}
