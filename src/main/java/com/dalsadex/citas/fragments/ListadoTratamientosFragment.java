/*
 * Lists the current Usuario's treatments and refreshes them while registered as a Usuario
 * observer. The list is fetched in onCreateView rather than in onCreate, so each newly built view
 * reads it again. The fragment registers in onResume and unregisters in onDestroy. updateData
 * performs its refresh on the UI thread, fetching a new list and passing it to the adapter.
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
import com.dalsadex.citas.model.Tratamiento;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;

import java.util.ArrayList;

public class ListadoTratamientosFragment extends Fragment implements AdapterView.OnItemClickListener, Usuario.UsuarioObserver {

	private static final String TAG = "ListadoTratamientosFragment";

	private ArrayList<Tratamiento> mTratamientos;
	
	private ListView mTratamientosListView;

	public ListadoTratamientosFragment() {

	}

	public static ListadoTratamientosFragment newInstance() {
		return new ListadoTratamientosFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_listado, container,
				false);
		// Initialize the array list adapter
		mTratamientos = Usuario.getInstance(getActivity()).getTratamientos();
		
		mTratamientosListView = (ListView) rootView.findViewById(R.id.listView);
		CitaPacienteTratamientoListAdapter adapter = new CitaPacienteTratamientoListAdapter(getActivity(),
				R.layout.item_cita_paciente,
				mTratamientos);
		mTratamientosListView.setAdapter(adapter);
		mTratamientosListView.setOnItemClickListener(this);

		return rootView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume can run several times per instance, and each run calls addObserver again.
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
		// mTratamientos may have been replaced by updateData, and the adapter was given that same
		// replacement, so a tapped position still matches what is shown.
		Usuario.getInstance(getActivity()).setTratamientoActivo(mTratamientos.get(position));
		((TopNavigationDrawerActivity) getActivity()).onNavigationDrawerItemSelected(TopNavigationDrawerActivity.DETALLE_TRATAMIENTO);
	}


	@Override
	public void updateData() {
		// The adapter and the ListView are touched only inside this Runnable, on the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				CitaPacienteTratamientoListAdapter adapter = (CitaPacienteTratamientoListAdapter) mTratamientosListView.getAdapter();
				// The adapter and onItemClick receive a fresh list from Usuario instead of the one
				// they were built with.
				mTratamientos = Usuario.getInstance(ListadoTratamientosFragment.this.getActivity()).getTratamientos();
				adapter.updateList(mTratamientos);
			}
		});
		
	}

}
