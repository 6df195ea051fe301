/*
 * Holds one day of a forecast as plain fields with getters and setters: a SkyState, a weather
 * text, maximum and minimum temperatures as floats, a date string and a day string. Nothing here
 * checks the values, so an unset temperature reads as 0.0 and an unset string reads as null.
 */
package com.melrono.eyevega.objects;

import com.melrono.eyevega.SkyState;

/**
 * One day of the forecast.
 */
public class Weather {

	private SkyState skyState;
	private String tiempo;
	private float temperatura_max;
	private float temperatura_min;
	private String fecha;
	private String dia;

	public SkyState getSkyState() {
		return skyState;
	}

	public void setSkyState(SkyState skyState) {
		this.skyState = skyState;
	}

	public void setTiempo(String tiempo) {
		this.tiempo = tiempo;
	}

	public float getTemperatura_max() {
		return temperatura_max;
	}

	public void setTemperatura_max(float temperatura_max) {
		this.temperatura_max = temperatura_max;
	}

	public float getTemperatura_min() {
		return temperatura_min;
	}

	public void setTemperatura_min(float temperatura_min) {
		this.temperatura_min = temperatura_min;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getDia() {
		return dia;
	}

	public void setDia(String dia) {
		this.dia = dia;
	}
}
