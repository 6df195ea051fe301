/*
 * Shows a month calendar with the citas of the selected day listed below it. On creation it
 * selects today in Usuario. It fills the list from the day selections that AgendaCalendarView
 * reports, and it opens a cita's detail when one is tapped. While it is registered as a Usuario
 * observer, data changes refresh both the list and the calendar.
 */
package com.dalsadex.citas.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsadex.citas.R;
import com.dalsadex.citas.adapters.CitaPacienteTratamientoListAdapter;
import com.dalsadex.citas.calendar.AgendaCalendarView;
import com.dalsadex.citas.model.Dia;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.model.citas.Cita;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class AgendaFragment extends Fragment implements AdapterView.OnItemClickListener, AgendaCalendarView.OnCalendarDaySelectedListener, Usuario.UsuarioObserver {

	private static final String TAG = "AgendaFragment";
	private ArrayList<Cita> mCitas;
	private ListView mCitasListView;
	private AgendaCalendarView mCalendarView;
	
	public static AgendaFragment newInstance() {
		return new AgendaFragment();
	}
	
	/**
	 * Required empty public constructor
	 */
	public AgendaFragment() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initCalendar();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_agenda, container, false);
		mCitasListView = (ListView) root.findViewById(R.id.citas_listView);
		mCitasListView.setOnItemClickListener(this);
		mCalendarView = (AgendaCalendarView) root.findViewById(R.id.calendarView);
		mCalendarView.setListener(this);

		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Registers again on each resume; removal happens only in onDestroy.
		Usuario.getInstance(getActivity()).addObserver(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Usuario.getInstance(getActivity()).removeObserver();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Positions index mCitas, the list last handed to the adapter.
		Cita cita = mCitas.get(position);
		if (cita == null) {
			return;
		}
		
		// The tapped cita becomes Usuario's active cita before the drawer switches to the detail
		// screen.
		Usuario.getInstance(getActivity()).setCitaActiva(mCitas.get(position));
		((TopNavigationDrawerActivity) getActivity()).onNavigationDrawerItemSelected(TopNavigationDrawerActivity.DETALLE_CITA);		
	}
	
	private void initCalendar() {
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		// Dia takes (day, year, month), with month as Calendar's zero-based value. The user's
		// stored Dia of today is the one that holds its citas.
		Dia currentDay = Usuario.getInstance(getActivity()).getDiaFecha(day, month, year);
		// When the user has nothing stored for today, a new Dia for today is selected instead.
		if (currentDay == null)
			currentDay = new Dia(getActivity(),day,year,month);
		Usuario.getInstance(getActivity()).setDiaSeleccionado(currentDay);
	}

	@Override
	public void onCalendarDaySelected(ArrayList<Cita> citas) {
		mCitas = citas;
		// getView is needed here, so this works only after onCreateView has run.
		TextView dia_tv = (TextView) getView().findViewById(R.id.citas_dia_textView);
		// A null or empty list becomes a fresh empty list and the old adapter is dropped; the
		// check below then installs a new adapter, so after any call the list has one.
		if (mCitas == null || citas.isEmpty()) {
			mCitas = new ArrayList<Cita>();
			mCitasListView.setAdapter(null);
			mCitasListView.setVisibility(View.GONE);
			dia_tv.setText(R.string.no_citas);
		}
		else
			dia_tv.setText("Citas para el dia " + mCitas.get(0).getFecha());
		
		// The adapter is created on the first call and updated in place after that.
		if (mCitasListView.getAdapter() == null) 
			mCitasListView.setAdapter(new CitaPacienteTratamientoListAdapter(getActivity(), R.layout.item_cita_paciente, mCitas));
		else
			((CitaPacienteTratamientoListAdapter) mCitasListView.getAdapter()).updateList(mCitas);
		
		mCitasListView.setVisibility(mCitas.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void updateData() {
		// Updates may arrive off the UI thread, so the work is posted; the cast relies on
		// onCalendarDaySelected having already installed the adapter.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				((CitaPacienteTratamientoListAdapter) mCitasListView.getAdapter()).updateList(Usuario.getInstance(getActivity()).getCitasDiaSeleccionado());
				mCalendarView.updateView();
			}
		});
	}

}
