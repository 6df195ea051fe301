package com.melrono.eyevega.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An atlas topic: its title and the id of the package that holds its page.
 */
@DatabaseTable(tableName = "atlas")
public class Atlas {

	@DatabaseField(columnName = "titulo")
	private String titulo;
	@DatabaseField(columnName = "paquete_id")
	private int paqueteId;

	public Atlas() {
	}

	public Atlas(String titulo, int paqueteId) {
		this.titulo = titulo;
		this.paqueteId = paqueteId;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public int getPaqueteId() {
		return paqueteId;
	}

	public void setPaqueteId(int paqueteId) {
		this.paqueteId = paqueteId;
	}
}
