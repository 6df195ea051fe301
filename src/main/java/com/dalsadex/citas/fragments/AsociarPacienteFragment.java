/*
 * Links a patient to the user from a code typed into a text field. Accept checks that the code is
 * not empty and starts AsociarTask, which shows a progress dialog and posts the code together with
 * the stored user token. An "OK" reply adds the returned Paciente to Usuario and clears the field.
 * Any other reply, no reply or a malformed reply gives an error toast.
 */
package com.dalsadex.citas.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dalsadex.citas.R;
import com.dalsadex.citas.model.JSONParser;
import com.dalsadex.citas.model.Paciente;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.util.AppPreferences;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsociarPacienteFragment extends Fragment implements View.OnClickListener{

	private static final String Tag = "AsociarPacienteFragment";
	private EditText mCodigoTextView;
	
	public static AsociarPacienteFragment newInstance(){
		return new AsociarPacienteFragment();
	}
	
	/**
	 * Constructor requerido vacío
	 */
	public AsociarPacienteFragment(){
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflar layout
		View rootView = inflater.inflate(R.layout.fragment_asociar_paciente, container, false);
		mCodigoTextView = (EditText)rootView.findViewById(R.id.codigo_editText);
		
		setListeners(rootView);
		
		return rootView;
	}

	/**
	 * Set respective UI listeners
	 * @param rootView
	 */
	private void setListeners(View rootView) {
		rootView.findViewById(R.id.escanear_button).setOnClickListener(this);
		rootView.findViewById(R.id.aceptar_button).setOnClickListener(this);		
	}

	/**
	 * Button and views listeners
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId() ){
		case R.id.aceptar_button:
			sendCode();
			break;
		case R.id.escanear_button:
			startScanner();
			break;
		default:
			break;				
		}
	}

	/**
	 * Checks that a code was entered and sends it
	 */
    private void sendCode() {
        String nombre = mCodigoTextView.getText().toString();
        // An empty code shows a toast and sends nothing; a code made only of spaces still counts
        // as entered.
        if(nombre.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.codigo_vacio), Toast.LENGTH_LONG)
            .show();
            return;
        }
         
        // Each accepted tap starts a new request.
        new AsociarTask().execute(nombre);
    }

    private void startScanner() {
    }
	
	/**
	 * Implements a async task to send the code and pair a patient with de user
	 */
	private class AsociarTask extends AsyncTask<String, String, JSONObject> {
        ProgressDialog progressDialog;
        // Held for the whole request, which may end after the fragment has left its activity
        private final Context mContext = getActivity();
         
        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
         
        	// Indeterminate and not cancelable, so it stays up until onPostExecute dismisses it.
        	progressDialog = ProgressDialog.show(mContext, null,
        					mContext.getString(R.string.asociando_paciente), true, false);
        }
         
        @Override
        protected JSONObject doInBackground(String... params) {
        	/*Obtiene el token guardado en preferencia*/
            String userToken = AppPreferences.getUserToken(mContext);
            String codigo = params[0];
            NameValuePair token = new BasicNameValuePair("userToken",userToken);
            ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(token);
            // The code, encoded, becomes part of the URL path (url_paciente + code + "/asociar"),
            // and the token goes as the userToken parameter.
            return (JSONObject) new JSONParser(mContext, 
            		JSONParser.POST, JSONParser.JSON_OBJECT)
            		.getJSONFromUrl(mContext.getString(R.string.url_paciente)+Uri.encode(codigo)+"/asociar",param);
        }
         
        @Override
        protected void onPostExecute(JSONObject result) {
        	super.onPostExecute(result);
        	if(progressDialog!=null){
        		progressDialog.dismiss();
        	}
        	
        	/*Revisar si se asoció el paciente*/ 
        	try {
        		// getString throws JSONException when "str" is missing, and the catch turns that
        		// into the same error toast; a null result means the request produced no object.
        		if (result!= null && result.getString("str").equals("OK")) {
        			// The reply's "paciente" object becomes the Paciente added to the user's list.
        			Paciente paciente = new Paciente(result.getJSONObject("paciente"));
        			Usuario.getInstance(mContext).addPaciente(paciente);
        			Toast.makeText(mContext,
        					mContext.getString(R.string.paciente_asociado),
        					Toast.LENGTH_LONG).show();
        			// The field is cleared only on success, so after an error the code stays for a
        			// retry.
        			mCodigoTextView.setText("");
        		}else{
        			Toast.makeText(mContext, 
        					mContext.getString(R.string.error_asociacion),
        					Toast.LENGTH_LONG).show();        			
        		}
        	} catch (JSONException e) {
        			Toast.makeText(mContext, 
        					mContext.getString(R.string.error_asociacion),
    					Toast.LENGTH_LONG).show();
        			e.printStackTrace();
        	}
        }
    }	
}
