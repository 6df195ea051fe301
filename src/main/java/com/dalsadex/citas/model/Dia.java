/*
 * Holds one calendar day's appointments (Cita) for a month grid, along with its day, zero-based
 * month and year. The constructor also works out the Julian day number of the last day of that
 * month. setStartDay stores the start day and event types, then starts a background task whose
 * completion calls notifyDataSetChanged on the adapter, so setAdapter must be called before it.
 */
package com.dalsadex.citas.model;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.Time;
import android.widget.BaseAdapter;

import com.dalsadex.citas.model.citas.Cita;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Dia {
	int day;
	int month;
	int year;
	BaseAdapter adapter;
	ArrayList<Cita> citas;
	int startDay;
	String eventtypes;
	Context context;

	int monthEndDay;

	/**
	 * Calendar resolves fields lazily, so the day set together with January is read against the
	 * month set next. getActualMaximum then gives that month's length, for example 29 for a
	 * leap-year February. The Julian day is taken at that last day, using the default time zone's
	 * offset converted to seconds.
	 */
	public Dia(Context context, int day, int year, int month) {
		citas = new ArrayList<Cita>();
		this.day = day;
		this.year = year;
		this.month = month;
		this.context = context;

		Calendar cal = Calendar.getInstance();
		cal.set(year, Calendar.JANUARY, day);
		cal.set(Calendar.MONTH, month);

		int endDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(year, month, endDay);

		TimeZone tz = TimeZone.getDefault();
		monthEndDay = Time.getJulianDay(cal.getTimeInMillis(),
				TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(cal
						.getTimeInMillis())));
	}

	public void correctMonth() {
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getDay() {
		return day;
	}

	public void addCita(Cita cita) {
		citas.add(cita);
	}

	public void setStartDay(int startDay, String eventTypes) {
		this.startDay = startDay;
		this.eventtypes = eventTypes;
		new GetEvents().execute();
	}

	public int getStartDay() {
		return startDay;
	}

	public int getNumOfCitas() {
		return citas.size();
	}

	/**
	 * A Set is used, so appointments sharing a color give one entry. It is empty when the day has
	 * no appointments.
	 */
	public Set<Integer> getColors() {
		Set<Integer> colorSet = new HashSet<Integer>();
		for (Cita cita : citas) {
			colorSet.add(cita.getColor());
		}
		return colorSet;
	}

	public ArrayList<Cita> getCitas() {
		return citas;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Produces comma-separated ? marks for half of len, rounded up. For example, len 5 becomes 5 -
	 * 2 = 3, giving "?,?,?"; len 2 becomes 1, giving "?"; len 1 stays "?". Zero or negative len
	 * throws.
	 */
	public String makePlaceHolder(int len) {
		if (len > 1) {
			len = len - len / 2;
		}
		if (len < 1) {
			throw new RuntimeException("No placeholders");
		}

		StringBuilder sb = new StringBuilder(len * 2 - 1);
		sb.append("?");
		for (int i = 1; i < len; i++) {
			sb.append(",?");
		}
		return sb.toString();
	}

	private class GetEvents extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
            return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean equals(Object o) {
		Dia compare = (Dia) o;
		if (compare.getYear() == year && compare.getMonth() == month
				&& compare.getDay() == day) {
			return true;
		} else {
			return false;
		}
	}
}
