/*
 * Supplies the cells of a month grid whose first seven positions are a Monday-to-Sunday header,
 * followed by blank padding cells and then one cell per day of the month. refreshDays builds the
 * parallel days and dayList arrays from the month held in cal. getView then swaps in the user's
 * stored Dia for each date, draws its cita dots and highlights the day that Usuario holds as
 * selected. A click records the new selection in Usuario and passes that day's citas to the
 * SelectDayListener, which getView also calls whenever it draws the selected cell.
 */
package com.dalsadex.citas.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsadex.citas.R;
import com.dalsadex.citas.model.Dia;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.model.citas.Cita;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CalendarBaseAdapter extends BaseAdapter implements View.OnClickListener{

	private static final String TAG = "CalendarBaseAdapter";
	/**
	 * The number TextView now highlighted, kept with its color from before it was turned white so
	 * clearSelectedDay can restore it.
	 */
	private TextView mSelectedDay;
	private int mSelectedDayTextColor;
	
	/**
	 * One label per grid position: empty for the header and padding cells, the day number
	 * otherwise; getCount reports its length.
	 */
	public String[] days; // Days in the month

	/**
	 * Passed unchanged to every Dia through setStartDay.
	 */
	public String eventTypes="";
	Calendar cal;
	Context context;
	ArrayList<Dia> dayList=new ArrayList<Dia>();
	private SelectDayListener mCallback;

	/**
	 * Zero, so each FIRST_DAY_OF_WEEK term in the sizing and padding arithmetic drops out;
	 * getItemId returns it for every position.
	 */
	static final int FIRST_DAY_OF_WEEK = 0;

	
	public CalendarBaseAdapter(Context context, Calendar cal, String types, SelectDayListener listener) {
		eventTypes=types;
		this.cal=cal;
		// The caller's Calendar is changed in place: Monday becomes its first weekday and its date
		// moves to the 1st, so the DAY_OF_WEEK read in refreshDays is the weekday on which the
		// month starts.
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		this.context = context;
		mCallback = listener;
		cal.set(Calendar.DAY_OF_MONTH, 1);
		
		refreshDays();
	}

	@Override
	public int getCount() {
		return days.length;
	}

	public Object getItem(int position) {
		return dayList.get(position);
	}

	public long getItemId(int position) {
		return FIRST_DAY_OF_WEEK;
	}

	public TextView getSelectedDay() {
		return mSelectedDay;
	}
	
	public int getSelectedDayTextColor() {
		return mSelectedDayTextColor;
	}
		
	/**
	 * Rebuilds every Dia from cal, so the cells drawn next look up current citas through Usuario.
	 */
	public void updateCitas() {
		Log.i(TAG, "Updating Citas");
		dayList.clear();
		notifyDataSetChanged();
		refreshDays();
		notifyDataSetChanged();
	}
	
	public View getView(final int position, View view, ViewGroup parent) {
		
		// Each cell is built anew, so a redraw shows the current days, citas and selection.
		
		// If it is the weekday header
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Header positions 0 to 6 run Monday to Sunday, matching the Monday-based column order
		// that refreshDays uses.
		if (position >=0 && position < 7) {
			view = inflater.inflate(R.layout.view_dia_semana, null);
			TextView tv = ((TextView) view.findViewById(R.id.textView1));
			if (position == 0)
				tv.setText(R.string.lunes);
			else if (position == 1)
				tv.setText(R.string.martes);
			else if (position == 2)
				tv.setText(R.string.miercoles);
			else if (position == 3)
				tv.setText(R.string.jueves);
			else if (position == 4)
				tv.setText(R.string.viernes);
			else if (position == 5)
				tv.setText(R.string.sabado);
			else if (position == 6) {
				tv.setText(R.string.domingo);
				tv.setTextColor(context.getResources().getColor(R.color.azul_primario));
			}
		}
		
		// If it is not the weekday header, create another view
		else {
			view = inflater.inflate(R.layout.view_dia_mes,
					null);
			view.setOnClickListener(this);
						
			Calendar instance = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
			Dia dia = dayList.get(position);
			TextView numbers = ((TextView) view.findViewById(R.id.textView1));
			
			// View for sunday
			if ((position + 1) % 7 == 0) {
				// With the header filling the first row, positions 13, 20, 27 and so on satisfy
				// (position + 1) % 7 == 0 and fall in the Sunday column.
				numbers.setTextColor(context.getResources().getColor(R.color.azul_primario));
			}
			if (dia.equals(Usuario.getInstance(context).getDiaSeleccionado())) {
				// numbers was inflated just above, so it never equals mSelectedDay, and the
				// listener receives the selected day's citas each time that cell is drawn.
				if (mCallback != null && mSelectedDay != numbers) {
					mCallback.onDaySelected(Usuario.getInstance(context).getCitasDiaSeleccionado());
				}
				
				setSelectedDay(numbers);
			}
			
			numbers.setVisibility(View.VISIBLE);
			
			// Prefers the user's stored Dia for this date and stores it in dayList, so a later
			// click selects the object that carries the citas; when there is none, the placeholder
			// from refreshDays stays and no dots are drawn.
			Dia nuevoDia = Usuario.getInstance(context).getDiaFecha(dia.getDay(), dia.getMonth(), dia.getYear());
			if (nuevoDia != null) {
				dayList.set(position, nuevoDia);
				setCitasInDay(view, nuevoDia.getCitas());
			}
			else
				nuevoDia = dayList.get(position);
			
			// Padding cells were built with day 0, so they get no number.
			if (nuevoDia.getDay() != 0) {
				numbers.setVisibility(View.VISIBLE);
				numbers.setText(String.valueOf(nuevoDia.getDay()));
			}
									
		}

		return view;
	}
	
	public void refreshDays()
	{
		Log.i(TAG, "Refreshing days");
		dayList.clear();
		
		int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		lastDay += 7;

		// Example: a 31-day month starting on Wednesday gives lastDay 38 and firstDay 3
		// (DAY_OF_WEEK 4 minus 1; Sunday's 0 becomes 7), so days gets 38 + 3 - 1 = 40 slots: 7
		// header, 2 blank and 31 days.
		int firstDay = cal.get(Calendar.DAY_OF_WEEK) -1;
		if (firstDay == 0)
			firstDay = 7;

		int year = cal.get(Calendar.YEAR);
		
		int month = cal.get(Calendar.MONTH);
		
		TimeZone timeZone = TimeZone.getDefault();
		
		// Figure size of the array
		if (firstDay == 1) {
			days = new String[lastDay + (FIRST_DAY_OF_WEEK * 6)];
		} else {
			days = new String[lastDay + firstDay - (FIRST_DAY_OF_WEEK + 1)];
		}

		int j = FIRST_DAY_OF_WEEK;

		// Populate empty days before first real day
		if (firstDay > 1) {
			// For firstDay 3 this adds 10 placeholders and leaves j at 10; the removal below trims
			// dayList to 9, and the day loop from j - 1 = 9 fills positions 9 to 39.
			for (j = 0; j < firstDay - FIRST_DAY_OF_WEEK + 7; j++) {
				days[j] = "";
				Dia day = new Dia(context, 0, 0, 0);
				dayList.add(day);
			}
		} else {
			for (j = 0; j < 7; j++) {
				days[j] = "";
				Dia day = new Dia(context, 0, 0, 0);
				dayList.add(day);
			}
			j = FIRST_DAY_OF_WEEK * 6 + 1;
		}

		// Populate days
		int dayNumber = 1;
				
		if (j > 0 && dayList.size() > 0 && j!= 1) {
			dayList.remove(j-1);
		}
		for (int i = j - 1; i < days.length; i++) 
		{
			Dia day = new Dia(context, dayNumber,  year, month);
						
			Calendar myCalendar = Calendar.getInstance();
			myCalendar.set(year, Calendar.JANUARY, dayNumber);
			myCalendar.set(Calendar.MONTH, month);
			long millis = myCalendar.getTimeInMillis();
			
			// Get start day in julian
			int startDay = Time.getJulianDay(millis, TimeUnit.MILLISECONDS.toSeconds(timeZone.getOffset(millis)));

			day.setAdapter(this);
			day.setStartDay(startDay, eventTypes);			
		
			days[i] = "" + dayNumber;
			dayNumber++;
			
			dayList.add(day);
		}
		
	}
	
	@Override
	public void onClick(View v)
	{	
		try {
			clearSelectedDay(mSelectedDay, mSelectedDayTextColor);
			// Finds the clicked cell's index by identity among the grid's children and uses it as
			// the dayList index, so it relies on child i being the cell for position i.
			ViewGroup grid = (ViewGroup)v.getParent();
			int size = dayList.size();
			for(int i=0;i<size;i++)  
			{
			    RelativeLayout cell = (RelativeLayout) grid.getChildAt(i);
			    if(cell==v)  
			    {
			        Dia date = dayList.get(i);
					Usuario.getInstance(context).setDiaSeleccionado(date);
					RelativeLayout dv = (RelativeLayout) v;
					// The number TextView is taken by position, as child 0 of the cell's first
					// child.
					RelativeLayout day_view = (RelativeLayout) dv.getChildAt(0);
					TextView numbers = (TextView) day_view.getChildAt(0);
					setSelectedDay(numbers);

					if (mCallback != null)
						mCallback.onDaySelected(Usuario.getInstance(context).getCitasDiaSeleccionado());
					
			        break;
			    }
			}
		}
		catch (Exception e) {
			// Any failure, such as a cast on an unexpected view, is only printed, and the old
			// highlight stays cleared.
			e.printStackTrace();
		}
		
		
	}
	
	private void setSelectedDay(TextView tv) {
		mSelectedDay = tv;
		// The color is read before it is whitened, for example blue for a Sunday cell, so clearing
		// can restore it.
		mSelectedDayTextColor = tv.getCurrentTextColor();
		mSelectedDay.setBackgroundResource(R.drawable.ic_cita_background);
		mSelectedDay.setTextColor(context.getResources().getColor(android.R.color.white));
	}
	
	public void clearSelectedDay(TextView dia, int textColor) {
		// Null means nothing has been selected yet.
		if (dia == null)
			return;
		
		dia.setBackgroundResource(android.R.color.transparent);
		dia.setTextColor(textColor);
	}
	
	private void setCitasInDay(View convertView, ArrayList<Cita> citas) {
		int N = citas.size();

		// Check if there are too many citas for this day. In that case, set the '+' button as an indicator for this
		if (N > 4) {
			// Above four citas, a single '+' circle in text_cita2 stands for all of them and the
			// per-cita dots are skipped.
			TextView citaTV = (TextView) convertView.findViewById(R.id.text_cita2);
			citaTV.setVisibility(View.VISIBLE);
			citaTV.setText("+");
			
			citaTV.setBackgroundDrawable(getCitaCircle(context.getResources().getColor(R.color.gris_fondo)));
			citaTV.setTextColor(context.getResources().getColor(R.color.azul_primario));
			
			return;
		}
		
		TextView dayTV = (TextView) convertView.findViewById(R.id.textView1);
		RelativeLayout viewCitas = (RelativeLayout) dayTV.getParent();
		for (int i = 0; i<N; i++) {
			// Dot i goes in child i + 1 of the number's parent, so the layout needs the number
			// first and at least four dot views after it.
			TextView citaTV = (TextView) viewCitas.getChildAt(i+1);
			citaTV.setVisibility(View.VISIBLE);
			citaTV.setBackgroundDrawable(getCitaCircle(citas.get(i).getColor()));
		}
	}
	
	private Drawable getCitaCircle(int color) {
		// A new drawable is built for each dot, since each dot has its own color.
		ShapeDrawable oval = new ShapeDrawable(new OvalShape());
	    oval.getPaint().setColor(color);
	    oval.getPaint().setAntiAlias(true);
	    
	    return oval;
	}
	
	/**
	 * Receives Usuario's citas for the selected day, either after a click or when the selected
	 * cell is redrawn.
	 */
	public interface SelectDayListener {

		public void onDaySelected(ArrayList<Cita> citas);
		
	}
	

}
