/*
 * Lists the current Usuario's patients and opens a patient's detail on tap. onCreate takes the
 * list once, and onCreateView binds it to a CitaPacienteTratamientoListAdapter with the
 * item_cita_paciente row layout. A tap stores the patient as Usuario's active patient before
 * asking the host activity to switch to DETALLE_PACIENTE.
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
import com.dalsadex.citas.model.Paciente;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;

import java.util.ArrayList;

public class ListadoPacientesFragment extends Fragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "ListadoPacientesFragment";

	private ArrayList<Paciente> mPacientes;

	public ListadoPacientesFragment() {
	}
	
	public static ListadoPacientesFragment newInstance(){
		return new ListadoPacientesFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPacientes = Usuario.getInstance(getActivity()).getPacientes();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_listado, container,
				false);
		ListView listView = (ListView) rootView.findViewById(R.id.listView);

		// Initialize the array list adapter
		CitaPacienteTratamientoListAdapter adapter = new CitaPacienteTratamientoListAdapter(getActivity(),
				R.layout.item_cita_paciente,
				mPacientes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mPacientes, the same list the adapter shows. The cast throws
		// ClassCastException if the host is not TopNavigationDrawerActivity.
		Usuario.getInstance(getActivity()).setPacienteActivo(mPacientes.get(position));
		((TopNavigationDrawerActivity) getActivity()).onNavigationDrawerItemSelected(TopNavigationDrawerActivity.DETALLE_PACIENTE);
	}
	

}
