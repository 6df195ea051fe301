/*
 * Collects registration data from a form, checks it and posts it to the registration URL. fieldsOk
 * reads the EditText children of fields_container into mFieldsContent in layout order, and
 * RegisterTask reads that list by position, so the layout's field order fixes what each index
 * means. On an "OK" reply the user token is saved, notifications are registered and InfoManager
 * loads data. Its infoLoaded callback opens TopNavigationDrawerActivity only when loading
 * succeeded.
 */
package com.dalsadex.citas.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalsadex.citas.R;
import com.dalsadex.citas.gcm.GCMManager;
import com.dalsadex.citas.model.InfoManager;
import com.dalsadex.citas.model.JSONParser;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;
import com.dalsadex.citas.util.AppPreferences;
import com.dalsadex.citas.util.DebuggConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistroActivity extends AppCompatActivity implements View.OnClickListener, InfoManager.InfoLoadListener{

	private static final String TAG = "RegistroActivity";
	/**
	 * Holds the field texts in layout order: 0 nombre, 1 apellido, 2 num_historia, 3 codigo, 4
	 * correo, 5 clave, 6 repeated password. It is set back to null once RegisterTask has built its
	 * request.
	 */
	private ArrayList<String> mFieldsContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registro);
		setListeners();
	}	

	private void setListeners(){
		findViewById(R.id.registro_button).setOnClickListener(this);
		findViewById(R.id.cancelar_button).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same slide animation as cancelRegister, so leaving with Back looks the same as
		// the Cancel button.
		overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registro_button:
			if(fieldsOk()){
				new RegisterTask().execute();
			}
			break;
		case R.id.cancelar_button:
			cancelRegister();
			break;
		default:
			break;
		}
	}

	private void cancelRegister(){
		if(DebuggConfig.ON){
			Log.i(TAG, "Canceling");
		}
		finish();
		overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
	}

	private void initApp(){
		Intent intent = new Intent(RegistroActivity.this, TopNavigationDrawerActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
		// Finishing removes this form from the back stack, so Back from the drawer does not return
		// to it.
		finish();
	}

	private boolean fieldsOk(){
		// The list is rebuilt on each attempt, so a list nulled by an earlier RegisterTask, or
		// left partial by a blank field, never reaches the next check.
		mFieldsContent = new ArrayList<String>();
		boolean fieldsOk = true;
		LinearLayout container = (LinearLayout) findViewById(R.id.fields_container);
		int childCount = container.getChildCount();
		// The first two children and the last one of the container are not input fields
		for (int i = 2; i < childCount-1; i++) {
			String fieldContent = ((EditText)container.getChildAt(i)).getText().toString();
			if(DebuggConfig.ON){
				Log.i(TAG, "Field "+i);
			}
			// Stops at the first blank field and leaves the list short; the index lookups that
			// follow are never reached in that case.
			if(fieldContent.isEmpty()){
				fieldsOk = false;
				break;
			}else{
				mFieldsContent.add(fieldContent);
			}
		}
		// Checks run in order: blank fields, then email format, then password match, and only the
		// first failure gets a dialog.
		if(fieldsOk){
			if(emailOk()){
				if(passwordsMatch()){
					return true;
				}else{
					displayError(getString(R.string.error_passwords));
					return false;
				}
			}else{
				displayError(getString(R.string.error_email));
				return false;
			}
		}
		displayError(getString(R.string.campos_vacios));

		return false;
	}

	private boolean emailOk(){
		// Index 4 is the email field in layout order.
		String mail = mFieldsContent.get(4);
		if (Patterns.EMAIL_ADDRESS.matcher(mail).matches()){
			return true;
		}else{
			return false;
		}
	}

	private boolean passwordsMatch(){
		String pass = mFieldsContent.get(5);
		String passConfirm = mFieldsContent.get(6);

		return pass.equals(passConfirm);
	}

	private void displayError(String errorMsg){
		AlertDialog.Builder builder = new AlertDialog.Builder(RegistroActivity.this);
		builder.setTitle(getString(R.string.tit_error))
		.setMessage(errorMsg)
		.setPositiveButton(getString(R.string.aceptar_dlg), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	private class RegisterTask extends AsyncTask<Void, Void, JSONObject>{

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(RegistroActivity.this, null,"Comprobando...", true, false);
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			if(DebuggConfig.ON){
				for(String s : mFieldsContent){
					Log.i(TAG, "Field content: "+s);
				}
			}

			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("appToken", getString(R.string.app_token)));
			pairs.add(new BasicNameValuePair("nombre", mFieldsContent.get(0)));
			pairs.add(new BasicNameValuePair("apellido", mFieldsContent.get(1)));
			pairs.add(new BasicNameValuePair("num_historia", mFieldsContent.get(2)));
			pairs.add(new BasicNameValuePair("codigo", mFieldsContent.get(3)));
			pairs.add(new BasicNameValuePair("correo", mFieldsContent.get(4)));
			// Only the first password is sent; the copy at index 6 serves only the match check.
			pairs.add(new BasicNameValuePair("clave", mFieldsContent.get(5)));

			// Cleared once the pairs hold the values; fieldsOk creates a new list before any later
			// task.
			mFieldsContent = null;

			JSONParser jp = new JSONParser(RegistroActivity.this, JSONParser.POST, JSONParser.JSON_OBJECT);
			return (JSONObject) jp.getJSONFromUrl(getString(R.string.url_registro),
					pairs);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			super.onPostExecute(jsonObject);

			if(jsonObject != null){
				Log.i(TAG, jsonObject.optString("str"));
			}

			if(progressDialog != null){
				progressDialog.dismiss();
			}

			try {
				// Uses the same reply contract as login: "str" must be "OK" and "user_token" must
				// be present, otherwise the registration error toast is shown.
				if(jsonObject != null && jsonObject.getString("str").equals("OK")) {
					AppPreferences.putUserToken(RegistroActivity.this, jsonObject.getString("user_token"));
					// Unlike LoginActivity, no credentials or login status are stored here.
					GCMManager gcm = new GCMManager(RegistroActivity.this);
					gcm.registeNotifications();
					InfoManager im = new InfoManager(RegistroActivity.this, RegistroActivity.this);
					im.loadInfo();
				} else {
					Toast.makeText(RegistroActivity.this,
							getString(R.string.error_registro),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(RegistroActivity.this,
						getString(R.string.error_registro),
						Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public void infoLoaded(boolean loaded) {
		// When loading fails, the user stays on the form with no message.
		if(loaded){
			initApp();
		}
	}
}
