/*
 * Holds a menu entry's display title and the resource id of its icon, both fixed at construction.
 */
package com.dalsadex.citas.model.menu;

public class AppMenuItem {
	private String mTitulo;
	private int mIconId;
	
	public AppMenuItem(String titulo, int icon_id) {
		this.mTitulo = titulo;
		this.mIconId = icon_id;
	}
	
	public String getTitulo() {
		return this.mTitulo;
	}
	
	public int getIconId() {
		return this.mIconId;
	}
}
