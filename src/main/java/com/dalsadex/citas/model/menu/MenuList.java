/*
 * Builds the app's six menu entries in a fixed order. Each title is resolved from string resources
 * through the given Context and paired with a drawable id. getMenuList hands out that same list
 * object.
 */
package com.dalsadex.citas.model.menu;

import android.content.Context;

import com.dalsadex.citas.R;

import java.util.ArrayList;

public class MenuList {
	private ArrayList<AppMenuItem> mMenuList;
	
	public MenuList(Context ctx) {
		mMenuList = new ArrayList<AppMenuItem>();
		
		// Titles are resolved once here, so the items hold plain strings rather than string
		// resource ids.
		mMenuList.add(new AppMenuItem(ctx.getString(R.string.tit_citas), R.drawable.ic_calendario));
		mMenuList.add(new AppMenuItem(ctx.getString(R.string.tit_agenda), R.drawable.ic_agenda));
		mMenuList.add(new AppMenuItem(ctx.getString(R.string.tit_tratamientos), R.drawable.ic_tratamiento));
		mMenuList.add(new AppMenuItem(ctx.getString(R.string.tit_mensaje), R.drawable.ic_mensaje));
		mMenuList.add(new AppMenuItem(ctx.getString(R.string.tit_perfil), R.drawable.ic_profile));
		mMenuList.add(new AppMenuItem(ctx.getString(R.string.tit_desconectar), R.drawable.ic_disconnect));
	}
	
	//******************************************
	// Getters
	//****************************************** 
	public ArrayList<AppMenuItem> getMenuList() {
		return this.mMenuList;
	}
}
