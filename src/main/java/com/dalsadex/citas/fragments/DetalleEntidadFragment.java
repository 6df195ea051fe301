/*
 * Shows the active Entidad from the Entidades singleton: its name in the header, its address,
 * phone and mail in the detail box, and its list of Centro items. A button shows or hides that
 * list. Picking a centre makes it the active Centro in Entidades and asks
 * TopNavigationDrawerActivity to open DETALLE_CENTRO, so the host activity must be of that class
 * or the cast fails.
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
import com.dalsadex.citas.adapters.CustomListAdapter;
import com.dalsadex.citas.model.Entidades;
import com.dalsadex.citas.model.entidades.Centro;
import com.dalsadex.citas.model.entidades.Entidad;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;

import java.util.ArrayList;

public class DetalleEntidadFragment extends Fragment{

	private static final String TAG = "EntidadFragment";
	public static DetalleEntidadFragment newInstance(){
		return new DetalleEntidadFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detalle_entidad, container, false);
		setData(view);
		setListeners(view);
		return view;
	}
	
	private void setListeners(View view){
		// Kept final so the click listener can reach the list; a list in any state other than
		// GONE, INVISIBLE included, goes to GONE.
		final View centrosList = view.findViewById(R.id.centros_listView);
		view.findViewById(R.id.boton_centros).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(centrosList.getVisibility()==View.GONE){
					centrosList.setVisibility(View.VISIBLE);
				}else{
					centrosList.setVisibility(View.GONE);
				}
				
				
			}
		});
	
		
	}
	private void setData(View view){
		// An active Entidad must be set before this view is created; its toString is used as the
		// name in both the header and the entidad field.
		Entidad entidad = Entidades.getInstance().getEntidadActiva();
		//Header
		setHeaderData(view, entidad);
		//cuadro Detalle
		setDetalleData(view,entidad);
		//listado centros
		setCentrosListData(view, entidad);
		
	}	
	
	private void setHeaderData(View view, Entidad entidad){
		
		TextView nombre = (TextView) view.findViewById(R.id.nombre_entidad_textView);
		nombre.setText(entidad.toString());
	}
	
	private void setDetalleData(View view, Entidad entidad){
		((TextView) view.findViewById(R.id.entidad_field)).setText(entidad.toString());
		((TextView) view.findViewById(R.id.direccion_field)).setText(entidad.getDireccion());
		((TextView) view.findViewById(R.id.telefono_field)).setText(entidad.getTelefono());
		((TextView) view.findViewById(R.id.correo_field)).setText(entidad.getCorreo());
	}
	
	private void setCentrosListData(View view, Entidad entidad){
		// Final so the item listener can index it; the adapter is built from this same list, so a
		// row position is also an index into it.
		final ArrayList<Centro> centros = entidad.getCentros();
		ListView centrosList = (ListView) view.findViewById(R.id.centros_listView);
		//Crear adaptador
		CustomListAdapter listAdapter = new CustomListAdapter(getActivity(), R.layout.item_list, R.drawable.ic_entities, centros);
		//Asignar adaptador al list
		centrosList.setAdapter(listAdapter);
		centrosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The active centre is stored before the screen switch is requested, in that
				// order.
				Entidades.getInstance().setCentroActivo(centros.get(position));
				((TopNavigationDrawerActivity) getActivity()).onNavigationDrawerItemSelected(TopNavigationDrawerActivity.DETALLE_CENTRO);
				
			}
		});
	}

}
