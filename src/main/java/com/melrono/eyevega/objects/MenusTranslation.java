package com.melrono.eyevega.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The title of a menu (id of table "menus") in one language, table "menus_translation".
 */
@DatabaseTable(tableName = "menus_translation")
public class MenusTranslation {

	@DatabaseField(columnName = "id")
	private int id;
	@DatabaseField(columnName = "lang")
	private String lang;
	@DatabaseField(columnName = "titulo")
	private String titulo;

	public MenusTranslation() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
}
