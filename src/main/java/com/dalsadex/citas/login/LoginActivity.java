/*
 * Signs a user in and then opens the main drawer screen. In onCreate, a remembered login with
 * stored citas goes straight to initApp; otherwise the form is shown, filled from AppPreferences,
 * and the GCMManager used by a later login is created. LoginTask sends the credentials. On an "OK"
 * reply it saves the user token, registers notifications, stores or blanks the credentials
 * according to the checkbox, and asks InfoManager to load data. InfoManager answers through
 * infoLoaded, and only a true result opens TopNavigationDrawerActivity and finishes this screen.
 */
package com.dalsadex.citas.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.dalsadex.citas.InfoActivity;
import com.dalsadex.citas.R;
import com.dalsadex.citas.gcm.GCMManager;
import com.dalsadex.citas.model.InfoManager;
import com.dalsadex.citas.model.JSONParser;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;
import com.dalsadex.citas.util.AppPreferences;
import com.dalsadex.citas.util.DebuggConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, InfoManager.InfoLoadListener{

	private static final String TAG = "LoginActivity";
	private EditText mEmailEditText;
	private EditText mPassEditText;
	private CheckBox mRememberCheck;
	private String mEmail;
	private String mPassword;
	/**
	 * When true, initApp keeps the user's active cita instead of clearing it.
	 */
	private boolean mFromNotification;
	private GCMManager mGcmManager;
	/**
	 * Both flags come from the launching intent and are passed on by initApp, so the drawer screen
	 * can show a message or the cita whose id came with the intent.
	 */
	private boolean mMessageReceived;
	private boolean mCitaRecieved;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before the remembered-login branch too, so a notification's target survives it.
		mFromNotification = getIntent().getBooleanExtra("fromNotification", false);
		mMessageReceived = getIntent().getBooleanExtra("showMensaje", false);
		mCitaRecieved = getIntent().getBooleanExtra("showCita", false);
		// A remembered login skips the form only when the cached Usuario already holds at least
		// one cita; otherwise the form is shown even though the user is marked as logged.
		if(AppPreferences.isLogged(LoginActivity.this) && Usuario.getInstance(LoginActivity.this).getCitas().size() > 0){
			initApp();
		}else{
			setContentView(R.layout.activity_login);
			setListeners();
			
			mEmailEditText = (EditText) findViewById(R.id.email_editText);
			mPassEditText = (EditText) findViewById(R.id.password_editText);
			mRememberCheck = (CheckBox) findViewById(R.id.remember_checkBox);
			
			// After a login with the remember box unchecked, both values are empty strings, so
			// onResume will not start a login by itself.
			mEmailEditText.setText(AppPreferences.getUserMail(LoginActivity.this));
			mPassEditText.setText(AppPreferences.getUserPass(LoginActivity.this));

			// This must run before any LoginTask finishes, because onPostExecute uses mGcmManager
			// to register notifications.
			checkAsociocionDispositivo();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// With both fields filled, resuming the screen starts a login without a tap; fieldsOk also
		// copies the field texts into mEmail and mPassword, which LoginTask reads.
		if(  !mEmailEditText.getText().toString().isEmpty() &&
			 !mPassEditText.getText().toString().isEmpty() &&
				fieldsOk() ){
			new LoginTask().execute();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	}
	
	private void checkAsociocionDispositivo(){
		mGcmManager = new GCMManager(LoginActivity.this);
		if(!mGcmManager.googlePlayServicesAvailable()){
			return;
		}
		
		if(AppPreferences.getDesasociarDispositivo(LoginActivity.this)){
			mGcmManager.unregisterNotifications();
		}
	}
	
	private void setListeners(){
		findViewById(R.id.entrar_btn).setOnClickListener(this);
		findViewById(R.id.ir_regitro_btn).setOnClickListener(this);
		findViewById(R.id.back_icon).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.entrar_btn:
			// In debug builds the typed fields are ignored and fixed credentials are sent.
			if(DebuggConfig.ON){
				mEmail = "a@a.es";
				mPassword = "a";
				new LoginTask().execute();
			}else{
				if(fieldsOk() ){	
					new LoginTask().execute();
				}
			}
			break;
		case R.id.ir_regitro_btn:
			loadRegistro();
			break;
		case R.id.back_icon:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false with the empty-fields dialog if either field is blank; the email format is not
	 * checked here.
	 */
	private boolean fieldsOk(){
		mEmail = mEmailEditText.getText().toString();
		mPassword = mPassEditText.getText().toString();
		if(	mEmail.isEmpty() || 
			mPassword.isEmpty()){
			displayError(getString(R.string.campos_vacios));
			return false;
		}
		return true;
	}
	
	private boolean emailOk(){
		if (Patterns.EMAIL_ADDRESS.matcher(mEmail).matches()){
			return true;
		}else{
			return false;
		}
	}

	private void displayError(String errorMsg){
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setTitle(getString(R.string.tit_error))
		.setMessage(errorMsg)
		.setPositiveButton(getString(R.string.aceptar_dlg), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	
	private void loadRegistro(){
		Intent intent = new Intent(LoginActivity.this, RegistroActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
	}
	
	private void loadInfoActivity(){
		Intent intent = new Intent(LoginActivity.this, InfoActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_in_right_to_left, R.anim.anim_out_left_to_right);
	}
	
	private void initApp(){	
		Intent intent = new Intent(LoginActivity.this, TopNavigationDrawerActivity.class);
		if(!mFromNotification){
			// Without a notification, any previously active cita is cleared so the drawer starts
			// without one.
			Usuario.getInstance(LoginActivity.this).setCitaActiva(null);
		}
		
		if(mCitaRecieved){
			// The id is read again from this activity's own launching intent, since it is not kept
			// in a field.
			intent.putExtra("id", getIntent().getStringExtra("id"));
			intent.putExtra("showCita", true);
		}
		
		intent.putExtra("showMensaje", mMessageReceived);
		startActivity(intent);
		overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);	
		finish();
	}

	private class LoginTask extends AsyncTask<Void, Void, JSONObject>{

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and not cancelable, so it stays until onPostExecute
			// dismisses it.
			progressDialog = ProgressDialog.show(LoginActivity.this, null,"Comprobando...", true, false);
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONParser jp = new JSONParser(LoginActivity.this, JSONParser.GET, JSONParser.JSON_OBJECT);
			// Sends a GET with the credentials as query parameters; Uri.encode escapes characters
			// such as @ or & so they cannot split the query string.
			return (JSONObject) jp.getJSONFromUrl(getString(R.string.url_login)+
					"?appToken="+getString(R.string.app_token)+
					"&correo="+Uri.encode(mEmail)+
					"&password="+Uri.encode(mPassword),
					null);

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
				// A null reply or any "str" other than "OK" counts as a failed login. A reply
				// lacking "str" or "user_token" throws JSONException and shows the same toast.
				if(	jsonObject != null 	&& 
						jsonObject.getString("str").equals("OK")){
					AppPreferences.putUserToken(LoginActivity.this, jsonObject.getString("user_token"));
					mGcmManager.registeNotifications();
					// Saving the credentials and login status is what lets onCreate skip the form
					// next time; when unchecked, both are blanked so no earlier saved login
					// remains.
					if(mRememberCheck.isChecked()){
						AppPreferences.putUserData(LoginActivity.this, mEmail, mPassword);
						AppPreferences.putLoginStatus(LoginActivity.this, true);
					}else{
						AppPreferences.putUserData(LoginActivity.this, "", "");
						AppPreferences.putLoginStatus(LoginActivity.this, false);
					}
					InfoManager im = new InfoManager(LoginActivity.this, LoginActivity.this);
					im.loadInfo();
				}else{
					Toast.makeText(LoginActivity.this,
							getString(R.string.error_login),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(LoginActivity.this,
						getString(R.string.error_login),
						Toast.LENGTH_LONG).show();
			}
		}

	}
	
	
	@Override
	public void infoLoaded(boolean loaded) {
		// On false the user stays on the login form with no message.
		if(loaded){
			initApp();
		}
	}
}
