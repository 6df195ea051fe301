/*
 * Shows the active appointment (Cita) held by the Usuario singleton. onCreateView fills the header
 * and detail fields, shows one reminder button per Aviso and wires the reply toggles. While
 * resumed the fragment is the Usuario observer, and each onResume also runs an EstadoCitaTask with
 * "ABIERTO" for the active appointment; an updateData call means the appointment was cancelled and
 * sends the user back. Tapping a reminder or a reply starts a CitasTask that POSTs to the
 * appointment URL. On an "OK" answer the task writes the new reminders or reply into the active
 * Cita and redraws them if the view still exists.
 */
package com.dalsadex.citas.fragments;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsadex.citas.R;
import com.dalsadex.citas.model.EstadoCitaTask;
import com.dalsadex.citas.model.JSONParser;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.model.citas.Aviso;
import com.dalsadex.citas.model.citas.Cita;
import com.dalsadex.citas.util.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DetalleCitaFragment extends Fragment implements View.OnClickListener, Usuario.UsuarioObserver{
	private final static String TAG="CitaFragment";
	public static DetalleCitaFragment newInstance(){
		return new DetalleCitaFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The three setup calls each read getCitaActiva, so an active Cita must already be set
		// before this view is created, as ListadoCitasFragment does on a row tap.
		View view = inflater.inflate(R.layout.fragment_detalle_cita, container, false);
		setData(view);
		setListeners(view);
		setAvisos(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Usuario usuario = Usuario.getInstance(getActivity());
		usuario.addObserver(this);
		Cita cita = usuario.getCitaActiva();
		// Runs on every resume, not only on first display, so coming back to this screen from
		// another one repeats it.
		EstadoCitaTask estadoCitaTask = new EstadoCitaTask(getActivity(), cita, "ABIERTO");
		estadoCitaTask.execute();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Observes only while resumed, so a screen shown over it is not closed as cancelled.
		Usuario.getInstance(getActivity()).removeObserver();
	}
	
	@Override
	public void onClick(View v) {
		// The icon and the button share one action: both toggle the reply buttons.
		switch (v.getId()) {
		case R.id.responder_icon:
			showRespuestaButtons();
			break;
		case R.id.boton_responder:
			showRespuestaButtons();
			break;

		default:
			break;
		}
		
	}
	
	private void setListeners(View view){
		view.findViewById(R.id.responder_icon).setOnClickListener(this);
		view.findViewById(R.id.boton_responder).setOnClickListener(this);
	}
	
	private void setData(View view){
		Cita cita = Usuario.getInstance(getActivity()).getCitaActiva();
		//Header
		setHeaderData(view, cita);
		//cuadro Detalle
		setDetalleData(view,cita);
		
	}	
	
	private void setAvisos(View view){
		Cita cita = Usuario.getInstance(getActivity()).getCitaActiva();
		// Buttons are taken by position, so the container must hold at least as many child Buttons
		// as there are avisos; child i shows aviso i, and any extra children keep the visibility
		// they already have.
		final ArrayList<Aviso> avisos = cita.getAvisos();
		LinearLayout buttonContainer = (LinearLayout) view.findViewById(R.id.aviso_buttons_container);
		final int size = avisos.size();
		for(int i=0;i<size;i++){
			final Aviso aviso = avisos.get(i);
			final Button button = (Button) buttonContainer.getChildAt(i);
			button.setVisibility(View.VISIBLE);
			button.setText(aviso.getAntelacion());
			setAvisoButtonState(aviso.isActivo(),button);
			
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Actualizar el nuevo estado
					setAvisoButtonState(!aviso.isActivo(), button);
					
					String citaId = String.valueOf(Usuario.getInstance(getActivity()).getCitaActiva().getId());
					String avisoId = String.valueOf(aviso.getId());
					String activo = String.valueOf(!aviso.isActivo());
					
					// CitasTask reads its arguments by index: path, appointment id, aviso id, new
					// state; genereteUrl appends the aviso id only for the "/aviso/" path.
					new CitasTask().execute("/aviso/",citaId, avisoId, activo);
				}
			});
		}
	}
	
	/**
	 * Chooses between the active and inactive alarm backgrounds; the Boolean is unboxed, so it
	 * must not be null.
	 */
	private void setAvisoButtonState(Boolean activado, Button button){
		if(activado){
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_alarma_activo_background));
		}else{
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_alarma_background));
		}
	}
	private void setHeaderData(View view, Cita cita){
		
		TextView icon = (TextView) view.findViewById(R.id.ic_cita_textView);
		TextView detalle = (TextView) view.findViewById(R.id.detalle_cita_textView);
		//Background Oval
		ShapeDrawable oval = new ShapeDrawable(new OvalShape());
		// The oval is filled with the appointment's own colour, with anti-aliasing for a smooth
		// edge, behind its uppercased initials.
		oval.getPaint().setColor(cita.getColor());
		oval.getPaint().setAntiAlias(true);
		icon.setBackgroundDrawable(oval);
		icon.setText(cita.getIniciales().toUpperCase());
		
		detalle.setText(cita.getDetalle());
	}
	
	private void setDetalleData(View view, Cita cita){
		((TextView) view.findViewById(R.id.paciente_field)).setText(cita.getPaciente());
		((TextView) view.findViewById(R.id.asistete_label)).setText(cita.getTipo());
		((TextView) view.findViewById(R.id.asistente_field)).setText(cita.getAsistente());
		((TextView) view.findViewById(R.id.hora_field)).setText(cita.getHora());
		((TextView) view.findViewById(R.id.lugar_field)).setText(cita.getDireccion());
	}
	
	/**
	 * Works as a toggle: it always shows and binds one button per reply, then hides them again if
	 * the first button was visible beforehand. Called after a reply is saved while the buttons are
	 * shown, it therefore hides them.
	 */
	private void showRespuestaButtons(){
		View view = getView();
		LinearLayout respuestasLayout = (LinearLayout) view.findViewById(R.id.container_respuestas);
		//Verificar si los botones estan visibles
		boolean visible = (respuestasLayout.getChildAt(0).getVisibility() == View.VISIBLE);
		
		//Obtener Destino_id de la cita
		Usuario usuario = Usuario.getInstance(getActivity());
		Cita cita = usuario.getCitaActiva();
		int destinoID = cita.getDestinoId();
		
		//Obtener la lista de respuestas del destino de la cita
		HashMap<String,String> respuestas = usuario.getRespuestasParaDestino(destinoID);
		//numero de botones consumidos
		int i=0;
		for(Iterator<String> it=respuestas.keySet().iterator(); it.hasNext();){
			final String respuestaId = it.next();
			final String respuestaTexto = respuestas.get(respuestaId);
			// Child i must exist for every reply; the counter i moves one button per reply.
			Button respuestaButton = (Button) respuestasLayout.getChildAt(i);
			respuestaButton.setVisibility(View.VISIBLE);
			respuestaButton.setText(respuestaTexto);
			
			// The saved reply is compared by string equality with the map key; the match gets the
			// solid primary-blue look with white text, all others the secondary selector.
			if(usuario.getCitaActiva().getRespuestaId().equals(respuestaId)){
				respuestaButton.setBackgroundColor(getResources().getColor(R.color.azul_primario));
				respuestaButton.setTextColor(getResources().getColor(android.R.color.white));
			}else{
				respuestaButton.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.selector_azul_secundario));
				respuestaButton.setTextColor(getResources().getColor(R.color.azul_primario));
			}
			
			
			respuestaButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String citaId = String.valueOf(Usuario.getInstance(getActivity()).getCitaActiva().getId());
					// No trailing slash and no fourth argument: genereteUrl adds nothing after
					// "/respuesta", and generatePostParams sends the reply id as respuesta_id.
					new CitasTask().execute("/respuesta", citaId, respuestaId);
				}
			});
			i++;
		}
		
		//Si los botones se estaban mostrando, ocultarlos
		if(visible==true){
			int size = respuestas.size();
			// Hides exactly as many buttons as there are replies, the same ones shown above.
			for(i=0;i<size;i++){
				respuestasLayout.getChildAt(i).setVisibility(View.GONE);
			}
			
		}
	}

	@Override
	public void updateData() { 
		//La cita fue cancelada: mostrar un toast avisandolo y volver atras
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String message = getString(R.string.cita_cancelada);
				Toast.makeText(getActivity(), message,
						Toast.LENGTH_LONG).show();
				getActivity().onBackPressed();
			}
		});
		
		
	}
	
	/**
	 * Takes String arguments in the order path, appointment id, then either aviso id and state or
	 * reply id. respuestaId is set in doInBackground by generatePostParams and read in
	 * onPostExecute, where "0" means the request carried no reply.
	 */
	private class CitasTask extends AsyncTask<String, String, JSONObject>{
		private String respuestaId;
		@Override
		protected JSONObject doInBackground(String... params) {
			String url = genereteUrl(params);
			List<NameValuePair> postParams = generatePostParams(params);
			JSONParser jsonParser = new JSONParser(getActivity(), 2, 2);
			return (JSONObject) jsonParser.getJSONFromUrl(url, postParams);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(result!=null){
				try {
					// A missing "str" key throws JSONException, caught below; any value other than
					// "OK" is ignored without a message.
					if(result.getString("str").equals("OK")){
						Usuario usuario = Usuario.getInstance(getActivity());
						// An answer carrying "avisos" is treated as a reminder update; any other
						// OK answer as a reply update.
						if(result.has("avisos")){
							Log.e(TAG,"Resetting avisos");
							usuario.getCitaActiva().setAvisos(result.getJSONArray("avisos"));
							// The screen may have been left before the answer came.
							if (getView() != null)
								setAvisos(getView());
							
						}else{
							// For an aviso request respuestaId stays "0", so an OK answer without
							// "avisos" changes nothing.
							if(!respuestaId.equals("0")){
								Log.e(TAG,"Resetting respuestas");
								usuario.getCitaActiva().setRespuestaId(respuestaId);
								if (getView() != null)
									showRespuestaButtons();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Example: ("/aviso/", "12", "3", "true") gives url_cita + "12/aviso/3"; ("/respuesta",
		 * "12", "5") gives url_cita + "12/respuesta".
		 */
		private String genereteUrl(String...params){
			  String postURL = params[0];
			  String url = getString(R.string.url_cita)+params[1]+postURL;
			  
			  if(postURL.equals("/aviso/")){
				  url = url+params[2];
			  }
			  return url;
		  }
		
		private List<NameValuePair> generatePostParams(String... params){
			  String postURL = params[0];
			  // activo is "1" unless the fourth argument is exactly "false"; so "true" sends "1"
			  // and "false" sends "0".
			  String activo = "0";
			  // Defaults to "0"; only a "/respuesta" request replaces it.
			  respuestaId = "0";
			  String userToken = AppPreferences.getUserToken(getActivity());
			  List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			  postParams.add(new BasicNameValuePair("userToken", userToken));
			  
			  if(postURL.equals("/aviso/")){
				  if(!params[3].equals("false")){
					  activo = "1";
				  }
				  postParams.add(new BasicNameValuePair("activo",activo));
			  }else if(postURL.equals("/respuesta")){
				  respuestaId = params[2];
				  postParams.add(new BasicNameValuePair("respuesta_id", respuestaId));
			  }
			  return postParams;
		  }
		
		
	}

}
