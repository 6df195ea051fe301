/*
 * Shows the details of the centro that Entidades holds as active, read once when the view is
 * created: its toString text, address, phone and email.
 */
package com.dalsadex.citas.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsadex.citas.R;
import com.dalsadex.citas.model.Entidades;
import com.dalsadex.citas.model.entidades.Centro;

public class DetalleCentroFragment extends Fragment {
	
	private static final String TAG = "CentroFragment";

	public static DetalleCentroFragment newInstance() {
		return new DetalleCentroFragment();
	}
	
	public DetalleCentroFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_detalle_centro, container, false);
		setData(root);
		
		return root;
	}
	
	private void setData(View root) {
		// An active centro must be set before this fragment opens, since both setters dereference
		// it.
		Centro centro = Entidades.getInstance().getCentroActivo();
		setHeaderData(root, centro);
		setDetalleData(root, centro);
	}
	
	private void setHeaderData(View root, Centro centro) {
		TextView nameTV = (TextView) root.findViewById(R.id.nombre_centro_textView);
		// The same toString text appears in both the header and the centro field.
		nameTV.setText(centro.toString());
	}
	
	private void setDetalleData(View root, Centro centro) {
		TextView centroTV = (TextView) root.findViewById(R.id.centro_field);
		centroTV.setText(centro.toString());
		
		TextView direccionTV = (TextView) root.findViewById(R.id.direccion_field);
		direccionTV.setText(centro.getDireccion());
		
		TextView telefonoTV = (TextView) root.findViewById(R.id.telefono_field);
		telefonoTV.setText(centro.getTelefono());
		
		TextView correoTV = (TextView) root.findViewById(R.id.correo_field);
		correoTV.setText(centro.getCorreo());
	}

}
