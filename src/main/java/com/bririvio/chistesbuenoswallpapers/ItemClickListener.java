/*
 * Callback that receives the position of an item the user clicked.
 */
package com.bririvio.chistesbuenoswallpapers;

public interface ItemClickListener {
	void onItemClick(int position);
}
