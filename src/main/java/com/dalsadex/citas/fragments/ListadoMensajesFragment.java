/*
 * Loads the stored messages from the file "mensajes.mecitas" through SerializationUtil, shows them
 * newest first and opens a message's detail on tap. While the screen is shown, mMensajes holds the
 * reverse of the stored order, so every save has to flip it and flip it back. A tap sends a status
 * update, marks the message read, saves the file, stores the message as Usuario's active one and
 * then switches the host activity to DETALLE_MENSAJE.
 */
package com.dalsadex.citas.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dalsadex.citas.R;
import com.dalsadex.citas.adapters.MensajesListAdapter;
import com.dalsadex.citas.gcm.SendStatusMensajeTask;
import com.dalsadex.citas.model.Mensaje;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;
import com.dalsadex.citas.util.SerializationUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The fragment to display the list of stored messages
 */
public class ListadoMensajesFragment extends ListFragment {

	private static final String TAG = "SimpleListFragment";

	private ArrayList<Mensaje> mMensajes;
	
	private Mensaje mLastViewed;

	public ListadoMensajesFragment() {

	}

	public static ListadoMensajesFragment newInstance(boolean showMensaje) {
		ListadoMensajesFragment f = new ListadoMensajesFragment();

		// Supply the showMensaje flag as an argument.
		Bundle args = new Bundle();
		args.putBoolean("showMensaje", showMensaje);
		f.setArguments(args);

		return f;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMensajes = SerializationUtil.loadArrayList(getActivity(), "mensajes.mecitas");
		
		// On an empty file the toast is shown, but the adapter is still set, so the list simply
		// has no rows.
		if(mMensajes.size() == 0){
			Toast.makeText(getActivity(), getString(R.string.no_mensajes), Toast.LENGTH_LONG).show();
		}else{
			// Show the newest messages first
			Collections.reverse(mMensajes);
		}
		MensajesListAdapter arrayAdapter = new MensajesListAdapter(getActivity(), R.layout.item_list_mensaje, mMensajes);

		setListAdapter(arrayAdapter);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The transparent selector removes the pressed or selected highlight from rows.
		getListView().setSelector(android.R.color.transparent);
	}


	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		// The position matches mMensajes because the adapter wraps this list in display order.
		Mensaje mensaje = mMensajes.get(position);
		
		// The message id and the status "L" go out on a background task that is not awaited, so
		// the local update below runs whatever the request's outcome.
		new SendStatusMensajeTask(getActivity(), SendStatusMensajeTask.TYPE_MENSAJE, mensaje).execute(mensaje.getId(), "L");
		updateMensaje(mensaje);
		Usuario.getInstance(getActivity()).setMensajeActivo(mensaje);
		
		
		((TopNavigationDrawerActivity) getActivity()).onNavigationDrawerItemSelected(TopNavigationDrawerActivity.DETALLE_MENSAJE);
	}
	
	
	private void updateMensaje(Mensaje mensaje){
		mensaje.setLeido(true);
		((MensajesListAdapter)getListAdapter()).notifyDataSetChanged();
		// Stored order is oldest first, so restore it before saving
		Collections.reverse(mMensajes);
		// Example: display order [C, B, A] becomes [A, B, C] for the save and returns to [C, B, A]
		// on the next line. All of this runs on the UI thread, so the rows never show the flipped
		// order.
		SerializationUtil.saveObject(getActivity(), "mensajes.mecitas", mMensajes);
		Collections.reverse(mMensajes);
	}

}
