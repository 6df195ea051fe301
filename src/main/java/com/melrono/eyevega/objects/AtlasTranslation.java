/*
 * Maps one row of table atlas_translation through ORMLite annotations: a package id, a language
 * code and a title. The no-argument constructor and the setters let a row be filled field by
 * field, either by the library or by a caller.
 */
package com.melrono.eyevega.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The title of an atlas topic in one language, table "atlas_translation".
 */
@DatabaseTable(tableName = "atlas_translation")
public class AtlasTranslation {

	@DatabaseField(columnName = "paquete_id")
	private int paqueteId;
	@DatabaseField(columnName = "lang")
	private String lang;
	@DatabaseField(columnName = "titulo")
	private String titulo;

	public AtlasTranslation() {
	}

	public void setPaqueteId(int paqueteId) {
		this.paqueteId = paqueteId;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
}
