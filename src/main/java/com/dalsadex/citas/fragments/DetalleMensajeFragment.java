/*
 * Shows the message that the Usuario singleton holds as active: its date and text in two TextViews
 * and its URL in a WebView. It takes no arguments, so what it shows depends on which message is
 * active when the view is created.
 */
package com.dalsadex.citas.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalsadex.citas.R;
import com.dalsadex.citas.model.Mensaje;
import com.dalsadex.citas.model.Usuario;

/**
 * Shows the active message: its date, its text and its page.
 */
public class DetalleMensajeFragment extends Fragment {

	public static DetalleMensajeFragment newInstance() {
		return new DetalleMensajeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detalle_mensaje, container, false);
		// Read at each view creation, so a recreated view shows whichever message is active by
		// then.
		Mensaje mensaje = Usuario.getInstance(getActivity()).getMensajeActivo();
		((TextView) view.findViewById(R.id.fecha_text)).setText(mensaje.getFecha());
		((TextView) view.findViewById(R.id.content_text)).setText(mensaje.getContenido());
		((WebView) view.findViewById(R.id.mensaje_webView)).loadUrl(mensaje.getUrl());
		return view;
	}
}
