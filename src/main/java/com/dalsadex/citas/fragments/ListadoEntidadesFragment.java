/*
 * Shows the entities held by the Entidades singleton as a list and opens the detail screen for the
 * one tapped. onCreate takes the list reference once, and onCreateView hands that same reference
 * to a CustomListAdapter. A tap records the chosen entity as the active one in Entidades and only
 * then asks the host activity to switch to DETALLE_ENTIDAD.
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
import com.dalsadex.citas.adapters.CustomListAdapter;
import com.dalsadex.citas.model.Entidades;
import com.dalsadex.citas.model.entidades.Entidad;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;

import java.util.ArrayList;

public class ListadoEntidadesFragment extends Fragment implements AdapterView.OnItemClickListener{
	private static final String TAG = "ListadoEntidadesFragment";

	private ArrayList<Entidad> mEntidades;

	public ListadoEntidadesFragment() {
	}
	
	public static ListadoEntidadesFragment newInstance(){
		return new ListadoEntidadesFragment();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEntidades = Entidades.getInstance().getEntidades();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_listado, container,
				false);
		ListView listView = (ListView) rootView.findViewById(R.id.listView);

		// Initialize the array list adapter
		CustomListAdapter adapter = new CustomListAdapter(getActivity(),
				R.layout.item_list, R.drawable.ic_entities,
				mEntidades);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mEntidades directly, which lines up because the adapter was built
		// on this same list. The cast requires the host to be TopNavigationDrawerActivity, or it
		// throws ClassCastException.
		Entidades.getInstance().setEntidadActiva(mEntidades.get(position));
		((TopNavigationDrawerActivity) getActivity()).onNavigationDrawerItemSelected(TopNavigationDrawerActivity.DETALLE_ENTIDAD);
	}

}
