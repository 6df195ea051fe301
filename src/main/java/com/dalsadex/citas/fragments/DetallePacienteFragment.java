/*
 * Shows the active Paciente from the Usuario singleton and lets the user unlink them. The unlink
 * button opens an accept/cancel dialog with this fragment as its listener. On accept,
 * DesasociarTask shows a progress dialog the user cannot cancel, POSTs the user token to the
 * patient's "/desasociar" URL, and on an "OK" answer removes the patient from the Usuario list,
 * clears the active patient and goes back. A null result, a non-OK answer or a JSON error shows
 * the error toast instead.
 */
package com.dalsadex.citas.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsadex.citas.R;
import com.dalsadex.citas.factories.DialogFactory;
import com.dalsadex.citas.model.JSONParser;
import com.dalsadex.citas.model.Paciente;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DetallePacienteFragment extends Fragment implements DialogFactory.OnAcceptListener{
	private static final String TAG = "PacienteFragment";

	
	public static DetallePacienteFragment newInstance(){
		return new DetallePacienteFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detalle_paciente, container, false);
		setData(view);
		setButtonListener(view);
		return view;
	}
	private void setData(View view){
		// An active Paciente must be set before this view is created; every field below reads it.
		Paciente paciente = Usuario.getInstance(getActivity()).getPacienteActivo();
		//Header
		setHeaderData(view, paciente);
		//cuadro Detalle
		setDetalleData(view,paciente);
		
	}	
	
	private void setButtonListener(View view){
		View boton = view.findViewById(R.id.desasociar_button);
		boton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String message = getString(R.string.desasociar_paciente_ok);
				String title = getString(R.string.atencion);
				DialogFactory.acceptCancelDialog(getActivity(), title, message, DetallePacienteFragment.this).show();
			}
		});
	}
	
	
	private void setHeaderData(View view, Paciente paciente){
		TextView icon = (TextView) view.findViewById(R.id.ic_paciente_textView);
		TextView nombre = (TextView) view.findViewById(R.id.nombre_paciente_textView);
		//Background Oval
		ShapeDrawable oval = new ShapeDrawable(new OvalShape());
		// A grey oval behind the uppercased alias in white, unlike the appointment header, which
		// uses the item's own colour.
		oval.getPaint().setColor(getActivity().getResources().getColor(R.color.gris_primario));
		oval.getPaint().setAntiAlias(true);
		icon.setBackgroundDrawable(oval);
		icon.setText(paciente.getAlias().toUpperCase());
		icon.setTextColor(getResources().getColor(android.R.color.white));
		
		// Full name is first name and surnames joined by one space.
		nombre.setText(paciente.getNombre()+ " " + paciente.getApellidos());
	}
	
	private void setDetalleData(View view, Paciente paciente){
		((TextView) view.findViewById(R.id.nombre_field)).setText(paciente.getNombre());
		((TextView) view.findViewById(R.id.apellidos_field)).setText(paciente.getApellidos());
		((TextView) view.findViewById(R.id.telefono_field)).setText(paciente.getTelefono());
		((TextView) view.findViewById(R.id.dni_field)).setText(paciente.getDni());
	}

	@Override
	public void onDialogAccept(Boolean accept) {
		// Only an explicit true starts the request; the token is read now from the active patient,
		// before the task clears it.
		if(accept==true){
			Paciente paciente = Usuario.getInstance(getActivity()).getPacienteActivo();
			String token = paciente.getToken();
			new DesasociarTask().execute(token);
		}
		
	}

	private class DesasociarTask extends AsyncTask<String, String, JSONObject>{
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute before the result is checked, so it
		 * closes on success and failure alike.
		 */
		ProgressDialog progressDialog;
		// Held for the whole request, which may end after the fragment has left its activity
		private final Activity mActivity = getActivity();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String message = mActivity.getString(R.string.desasociando_paciente);
			// Indeterminate and not cancelable, so the user cannot dismiss it while the request
			// runs.
			progressDialog = ProgressDialog.show(mActivity, null, message, true, false);
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			String userToken = AppPreferences.getUserToken(mActivity);
			String pacienteToken = params[0];
			BasicNameValuePair userTokenPair = new BasicNameValuePair("userToken", userToken);
			
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(userTokenPair);
			// Example: a patient token "abc" gives url_paciente + "abc/desasociar"; the user token
			// is the only POST field.
			String url = mActivity.getString(R.string.url_paciente) + pacienteToken + "/desasociar";
			JSONParser jsonParser = new JSONParser(mActivity, JSONParser.POST, JSONParser.JSON_OBJECT);
			return (JSONObject) jsonParser.getJSONFromUrl(url, pairs);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(progressDialog!=null) progressDialog.dismiss();
			// Starts as the error text; only the success branch replaces it, and that branch
			// returns early.
			String message = mActivity.getString(R.string.error_asociacion);
	
			try {
				if(result!=null && result.getString("str").equals("OK")){
					message = mActivity.getString(R.string.paciente_desasociado);
					Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
					//Desasociacion del paciente OK
					Usuario usuario = Usuario.getInstance(mActivity);
					ArrayList<Paciente> pacientes = usuario.getPacientes();
					// The active patient is removed from the list before it is cleared, since the
					// removal needs it; ArrayList.remove drops the first equal element.
					pacientes.remove(usuario.getPacienteActivo());
					usuario.setPacienteActivo(null);
					
					//Volver a la pantalla anterior, si la pantalla sigue en su actividad
					if (isAdded())
						getActivity().onBackPressed();
					
					// Skips the error toast below, which is reached on a null result, a non-OK
					// answer or a missing "str" key.
					return; //No lanzar mensaje de fallo
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
		}
	}
	

}
