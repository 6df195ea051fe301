/*
 * Lists the user's appointments from the Usuario singleton in a ListView through
 * CitaPacienteTratamientoListAdapter. Tapping a row stores that Cita as the active one and then
 * asks TopNavigationDrawerActivity to open DETALLE_CITA. The fragment registers as Usuario
 * observer on each resume and unregisters in onDestroy; updateData refreshes the adapter from
 * getCitas on the UI thread.
 */
package com.dalsadex.citas.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalsadex.citas.R;
import com.dalsadex.citas.adapters.CitaPacienteTratamientoListAdapter;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.model.citas.Cita;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;

import java.util.ArrayList;

public class ListadoCitasFragment extends Fragment implements AdapterView.OnItemClickListener, Usuario.UsuarioObserver {
	
	private static final String TAG = "ListadoCitasFragment";
	private ListView mCitasListView;
	/**
	 * The list fetched when the view was made; onItemClick indexes it by row position, while
	 * updateData hands a fresh getCitas list to the adapter.
	 */
	private ArrayList<Cita> mCitas;
	
	public static ListadoCitasFragment newInstance(){
		return new ListadoCitasFragment();
	}
	
	public ListadoCitasFragment() {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_listado, container, false);
		
		mCitas = Usuario.getInstance(getActivity()).getCitas();
		
		//Crear adaptador
		CitaPacienteTratamientoListAdapter adaptadorCitas = new CitaPacienteTratamientoListAdapter(getActivity(), R.layout.item_cita_paciente, mCitas);
		mCitasListView = (ListView) view.findViewById(R.id.listView);
		//Asignar adaptador al list
		mCitasListView.setAdapter(adaptadorCitas);
		mCitasListView.setOnItemClickListener(this);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Usuario.getInstance(getActivity()).addObserver(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering happens only here, so the fragment stays registered while paused or
		// covered by another screen.
		Usuario.getInstance(getActivity()).removeObserver();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The host activity must be a TopNavigationDrawerActivity for the cast below; the active
		// Cita is set before the switch is requested.
		Usuario.getInstance(getActivity()).setCitaActiva(mCitas.get(position));
		((TopNavigationDrawerActivity) getActivity()).onNavigationDrawerItemSelected(TopNavigationDrawerActivity.DETALLE_CITA);
		
	}

	@Override
	public void updateData() {
		// The adapter is cast back to its concrete type to reach updateList, and the call is
		// posted to the UI thread because it changes what the ListView shows.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				((CitaPacienteTratamientoListAdapter)mCitasListView.getAdapter()).
					updateList(Usuario.getInstance(getActivity()).getCitas());
			}
		});
		
	}
}
