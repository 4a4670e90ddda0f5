/*
 * Base for row holders that bind their views to a list position.
 */
package com.solnelio.car.ui.adapter;

public abstract class  BaseViewHolder {
	
	public abstract void showData(int position);
	
}
