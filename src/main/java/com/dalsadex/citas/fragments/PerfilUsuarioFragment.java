/*
 * Shows the user's name, surname and email from Usuario and lets them set a new password. The
 * show-password button reveals the password fields and the change/cancel buttons, and cancel hides
 * them again. Change validates the two entries and, if they pass, starts ChangePassWordTask. The
 * task posts the user token and the new password to url_cambiar_password and treats a "str" field
 * equal to "OK" as success. mPasswordString is written during validation and read by the task, so
 * validation must finish before the task starts.
 */
package com.dalsadex.citas.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsadex.citas.R;
import com.dalsadex.citas.model.JSONParser;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.util.AppPreferences;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PerfilUsuarioFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "PerfilUsuario";

	private Usuario mUsuario;
	private EditText mPassword;
	/**
	 * Written on the UI thread in passwordIsValid and read on the background thread in
	 * doInBackground.
	 */
	private String mPasswordString;

	public PerfilUsuarioFragment() {

	}
	
	public static PerfilUsuarioFragment newInstance(){
		return new PerfilUsuarioFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_perfil_usuario, container, false);
		setData(rootView);
		setListeners(rootView);
		return rootView;
	}

	private void setData(View rootView) {
		mUsuario = Usuario.getInstance(getActivity());
		((TextView) rootView.findViewById(R.id.nombre_textView)).setText(mUsuario.getNombre());
		((TextView) rootView.findViewById(R.id.apellido_textView)).setText(mUsuario.getApellido());
		((TextView) rootView.findViewById(R.id.email_textView)).setText(mUsuario.getCorreo());
	}

	private void setListeners(View rootView) {
		rootView.findViewById(R.id.change_button).setOnClickListener(this);
		rootView.findViewById(R.id.cancelar_button).setOnClickListener(this);
		rootView.findViewById(R.id.change_password_button).setOnClickListener(this);
		
	}
	
	/**
	 * This method and hidePasswordFields are exact inverses: one shows the button and hides the
	 * fields and action buttons, the other does the opposite.
	 */
	private void showPasswordFields(){
		getView().findViewById(R.id.change_password_button).setVisibility(View.GONE);
		getView().findViewById(R.id.change_buttons).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.password_container).setVisibility(View.VISIBLE);
	}
	
	private void hidePasswordFields(){
		getView().findViewById(R.id.change_buttons).setVisibility(View.GONE);
		getView().findViewById(R.id.password_container).setVisibility(View.GONE);
		getView().findViewById(R.id.change_password_button).setVisibility(View.VISIBLE);
	}
	
	private void changePassword(){
		// The EditText is looked up again on each attempt, so mPassword only holds a value after
		// change has been pressed at least once.
		mPassword = ((EditText) getView().findViewById(R.id.password_editText));
		if(passwordIsValid()){
			ChangePassWordTask task = new ChangePassWordTask();
			task.execute();
		}
	}
	
	private boolean passwordIsValid(){
		EditText confirmPassword = (EditText) getView().findViewById(R.id.confirm_password_editText);
		
		mPasswordString = mPassword.getText().toString();
		
		// A failure is reported here only when both fields are empty. If just one is empty, for
		// example "" against "abc", the equality check below fails instead and shows the mismatch
		// message.
		if(mPasswordString.isEmpty() &&
				confirmPassword.getText().toString().isEmpty()){
			displayError(getString(R.string.introduce_contrasenia));
			return false;
		}
		
		if(!mPasswordString.equals(confirmPassword.getText().toString())){
			displayError(getString(R.string.error_passwords));
			return false;
		}
		
		return true;
	}
	
	private void displayError(String errorMsg){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The single button's listener does nothing, so pressing it only closes the dialog.
		builder.setTitle(getString(R.string.tit_error)).setMessage(errorMsg)
		.setPositiveButton(getString(R.string.aceptar_dlg),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// do nothing
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_password_button:
			showPasswordFields();
			break;
		case R.id.change_button:
			changePassword();
			break;
		case R.id.cancelar_button:
			hidePasswordFields();
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
		
	}
	
	/**
	 * As an inner class, the task reads mPasswordString and calls hidePasswordFields on the
	 * enclosing fragment.
	 */
	private class ChangePassWordTask extends  AsyncTask<Void, Void, JSONObject>{
		
		ProgressDialog progressDialog;
		// Held for the whole request, which may end after the fragment has left its activity
		private final Activity mActivity = getActivity();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The dialog is indeterminate and cannot be cancelled, so it stays up until
			// onPostExecute dismisses it. It is attached to the fragment's activity at the moment
			// the task starts.
			progressDialog = ProgressDialog.show(PerfilUsuarioFragment.this.getActivity(), null, "Actualizando...", true, false);
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("userToken", AppPreferences.getUserToken(mActivity)));
			postParams.add(new BasicNameValuePair("password", mPasswordString));
			
			JSONParser jsonParser = new JSONParser(mActivity, JSONParser.POST, JSONParser.JSON_OBJECT);
			// The cast expects a JSON_OBJECT parser to return a JSONObject. A null return is
			// handled below as a failure.
			return (JSONObject)jsonParser.getJSONFromUrl(mActivity.getString(R.string.url_cambiar_password), postParams);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			
			if(progressDialog!=null)
				progressDialog.dismiss();
				
			try {
				// A null result counts as a failure. A result without "str" makes getString throw
				// JSONException, which leads to the same error toast in the catch block. Example:
				// a response whose "str" is "OK" shows the success toast.
				if(result!=null && result.getString("str").equals("OK")){
					// The toasts use mActivity, so they still have a Context after getView() has
					// become null.
					Toast.makeText(mActivity, mActivity.getString(R.string.cambio_password_ok), Toast.LENGTH_LONG).show();
					// The fields are hidden only on success, so after a failure the typed values
					// remain for another attempt. A screen no longer shown has no fields to hide.
					if (getView() != null)
						hidePasswordFields();
				}
				else{
					Toast.makeText(mActivity, mActivity.getString(R.string.error_cambio_password), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mActivity, mActivity.getString(R.string.error_cambio_password), Toast.LENGTH_LONG).show();
			}
		}
		
	}
}
