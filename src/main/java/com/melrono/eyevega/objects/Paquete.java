package com.melrono.eyevega.objects;

/**
 * A content package and the date it was last updated.
 */
public class Paquete {

	private int id;
	private String fechaActualiz;

	public void setId(int id) {
		this.id = id;
	}

	public void setFechaActualiz(String fechaActualiz) {
		this.fechaActualiz = fechaActualiz;
	}
}
