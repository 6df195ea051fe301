package com.melrono.eyevega.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A menu entry of table "menus". The home shows the rows with acceso_directo = 1 in the cell given
 * by posicion. The title is not stored here: it comes from menus_translation.
 */
@DatabaseTable(tableName = "menus")
public class MenuApp {

	@DatabaseField(id = true, columnName = "id")
	private int idMenu;
	@DatabaseField(columnName = "menu")
	private int menu;
	@DatabaseField(columnName = "imagen_entrada")
	private String imagen_entrada;
	@DatabaseField(columnName = "paquete_id")
	private int paquete_id;
	@DatabaseField(columnName = "menu_siguiente")
	private int menu_siguiente;
	@DatabaseField(columnName = "orden")
	private int orden;
	// -1: no cell, so an entry without a position never takes cell 0.
	@DatabaseField(columnName = "posicion")
	private int posicion = -1;
	@DatabaseField(columnName = "acceso_directo")
	private int acceso_directo;

	private String titulo;

	public MenuApp() {
	}

	public int getIdMenu() {
		return idMenu;
	}

	public void setIdMenu(int idMenu) {
		this.idMenu = idMenu;
	}

	public void setMenu(String menu) {
		this.menu = Integer.parseInt(menu.trim());
	}

	public void setImagen_entrada(String imagen_entrada) {
		this.imagen_entrada = imagen_entrada;
	}

	public int getPaquete_id() {
		return paquete_id;
	}

	public void setPaquete_id(String paquete_id) {
		this.paquete_id = Integer.parseInt(paquete_id.trim());
	}

	public void setPaquete_id(int paquete_id) {
		this.paquete_id = paquete_id;
	}

	public void setMenu_siguiente(String menu_siguiente) {
		this.menu_siguiente = Integer.parseInt(menu_siguiente.trim());
	}

	public void setOrden(int orden) {
		this.orden = orden;
	}

	public int getPosicion() {
		return posicion;
	}

	public void setPosicion(int posicion) {
		this.posicion = posicion;
	}

	public int getAcceso_directo() {
		return acceso_directo;
	}

	public void setAcceso_directo(int acceso_directo) {
		this.acceso_directo = acceso_directo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
}
