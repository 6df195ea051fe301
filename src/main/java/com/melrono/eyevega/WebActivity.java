/*
 * Hosts a WebFragment showing web content, under a header with back and search buttons. onCreate
 * reads the intent: a true EXTRA_BOOLEAN marks games mode, which hides search and makes back leave
 * the screen, while a missing EXTRA_INT closes the activity; all extras are passed on to the
 * fragment. The fragment's WebView is fetched in onResume and cached in webview, which the search
 * box, back key and back button all share. Typing highlights matches with findAll, the keyboard
 * search action jumps to the next match, and closing the search bar clears the text and reloads
 * the page. tostada and alerta show a toast or dialog from any thread, posting to the UI thread
 * when needed.
 */
package com.melrono.eyevega;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;

import ly.count.android.api.Countly;

public class WebActivity extends BaseActivity implements View.OnClickListener {

	// MIEMBROS PRIVADOS
	private final String TAG = "WebActivity";
	private ImageView imgAtras, img_borrar_busq, imgBuscar;
	private EditText edit_buscar;
	private LinearLayout ll_buscador;
	private WebView webview;
	private Context contexto;
	private RelativeLayout rlLogo;
	private GestorApp gestorApp;
	private WebFragment frag;
	private InputMethodManager imm;
	/**
	 * True only when the intent carries EXTRA_BOOLEAN set to true; then search is hidden and back
	 * clears the whole history and finishes.
	 */
	private boolean webActivityJuegos;
	
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// The header height is taken from height_cabecera_land on each configuration change.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.height_cabecera_land));
		rlLogo = (RelativeLayout) findViewById(R.id.rl_logo);
		rlLogo.setLayoutParams(params);

		
		View decorView = getWindow().getDecorView();
		decorView.invalidate();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Keeps the soft keyboard hidden whenever the screen comes back to the front.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Records one analytics event each time this screen resumes.
		Countly.sharedInstance().recordEvent("Pantalla web HTML", 1);
		
		// cacheamos el webview
		webview = frag.getWebView();
	}// onResume



	@Override
	protected void onPause() {

		super.onPause();

		// bajamos teclado
		Util.hideSoftKeyboard(this);

	}// onPause




	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		
		if (getIntent().hasExtra(Util.EXTRA_BOOLEAN))
			if (getIntent().getBooleanExtra(Util.EXTRA_BOOLEAN, false))
				webActivityJuegos = true;


		

		
		setContentView(R.layout.web_activity);


		findViews();

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		frag = new WebFragment();
		// The fragment receives the same extras this activity was started with.
		frag.setArguments(getIntent().getExtras());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.frame_web, frag);
		// commit runs the transaction later, so the fragment's WebView is read in onResume rather
		// than here.
		transaction.commit();
		
		contexto 	= this;
		// Requires the application object to be a GestorApp.
		gestorApp 	= (GestorApp) getApplicationContext();

		// EVENTOS
		imgAtras.setOnClickListener(this);
		imgBuscar.setOnClickListener(this);
		
		// In games mode the clear button listener and the search box setup are skipped.
		if (webActivityJuegos)
			imgBuscar.setVisibility(View.INVISIBLE);
		else {
			img_borrar_busq.setOnClickListener(this);
			configEditText();
		}
		
		
		// EXTRA_ID defaults to -11, so an absent id counts as a model in the check below: screen 4
		// with no EXTRA_ID gives -11 != -1 and hides the search button.
		int idModelo 	= getIntent().getIntExtra(Util.EXTRA_ID, -11);
		int idPantalla 	= getIntent().getIntExtra(Util.EXTRA_INT, -1);
		// The fragment has already been committed, but finishing here closes the screen and return
		// skips the rest of the setup.
		if (idPantalla == -1) {
			finish();
			return;
		}

		// en la pantalla 4 con un modelo indicado se quita la imagen de buscar
		if (idPantalla == 4 && idModelo != -1)
			imgBuscar.setVisibility(View.GONE);

	}// onCreate


	
	
	
	// ==============================
	//    FUNCIONES PRIVADAS 
	// ==============================
	
	private void findViews() {
	
		imgAtras 			= (ImageView) findViewById(R.id.img_atras);
		imgBuscar 			= (ImageView) findViewById(R.id.img_buscar);
		ll_buscador 		= (LinearLayout) findViewById(R.id.ll_buscador);
		edit_buscar 		= (EditText) findViewById(R.id.edit_buscar);
		img_borrar_busq 	= (ImageView) findViewById(R.id.img_borrar_busq);
		
		// The search button starts visible; onCreate may then make it invisible or gone.
		imgBuscar.setVisibility(View.VISIBLE);
		
	}// find
	
	
	
	private void configEditText() {
		
		
		Typeface font = Typeface.createFromAsset(getAssets(), "Sansation_Regular.ttf"); 
		edit_buscar.setTypeface(font);
		
		edit_buscar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the keyboard's search action is consumed; findNext(true) moves forward to
				// the next match.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					webview.findNext(true);
					return true;
				
				} else {return false;}
				
			}
		});
		
		
		
		
		edit_buscar.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				String t = s.toString();
				Log.i(TAG, "texto a buscar: " +t);
				
				// webview stays null until onResume has fetched it from the fragment, so early
				// edits are ignored.
				if (webview == null)
					return;
					
				webview.findAll(t);
				// For empty text a phrase that will not match is searched so any earlier
				// highlights are cleared.
				if (t.equals(""))
					// esto es para que no resalte nada
					webview.findAll("texto que nunca se va a buscar para que no resalte nadaen versiones anteriores a la 4.0.4");
				else
					webview.findAll(t);
				
				// setFindIsUp no es publico; se invoca por reflexion
				try {
					// The first declared method named setFindIsUp is invoked with true; if none
					// exists the loop ends quietly, and any reflection error is ignored.
					for (Method m : WebView.class.getDeclaredMethods()) {
						if (m.getName().equals("setFindIsUp")) {
							m.setAccessible(true);
							m.invoke(webview, true);
							return;
						}
					}
				} catch (Exception ignored) {}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
	}
	
	
	
	
	// ==============================
	//    CALLBACKS 
	// ==============================
	
	@Override
	public void onBackPressed() {
		
		// bajamos el teclado si lo tenemos abierto
		imm.hideSoftInputFromWindow(edit_buscar.getWindowToken(), 0);
		
		// Games mode steps back through the whole history and then finishes, instead of a single
		// step back.
		if (webActivityJuegos) {
			if (webview != null) {
				while( webview.canGoBack() )
					webview.goBack();
			}
			finish();
			return;
		}
		
		// Otherwise one page back while history remains, else the default back behaviour closes
		// the screen.
		if (webview != null && webview.canGoBack())
			webview.goBack();
		else
			super.onBackPressed();

	}// onBackPresed



	@Override
	public void onClick(View v) {

		switch (v.getId()) {



		case R.id.img_atras:

			// bajamos el teclado si lo tenemos abierto
			imm.hideSoftInputFromWindow(edit_buscar.getWindowToken(), 0);
			
			
			if (webActivityJuegos) {
				if (webview != null) {
					while( webview.canGoBack() )
						webview.goBack();
				}
				finish();
				break;
			}
			
			if (webview != null && webview.canGoBack() && !webActivityJuegos)
				webview.goBack();
			else
				finish();

			break;
			
		
		
		case R.id.img_buscar:
			// Showing the bar forces the keyboard up and focuses the box; hiding it clears the
			// text, which runs the watcher's empty-text path, and reloads the page.
			if (ll_buscador.getVisibility() == View.GONE) {
				
				ll_buscador.setVisibility(View.VISIBLE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				edit_buscar.requestFocus();
				
			} else {
				
				ll_buscador.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(edit_buscar.getWindowToken(), 0);
				edit_buscar.setText("");
				webview.reload();
				
			}	
				
			break;

			
		case R.id.img_borrar_busq :
			// Clearing the text triggers the watcher, which removes the highlights.
			edit_buscar.setText("");
		break;
		
		
		}// switch

	}// onClick



	void tostada(final String s) {
		// Shows the toast directly on the main thread; from any other thread it is posted with
		// runOnUiThread.
		if (Looper.getMainLooper().getThread() == Thread.currentThread())
			Toast.makeText(contexto, s, Toast.LENGTH_LONG).show();
		else
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(contexto, s, Toast.LENGTH_LONG).show();

				}
			});
	} // tostada




	/**
	 * Uses contexto, so it must be called only after onCreate has set it.
	 */
	public void alerta(final String s) {

		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			AlertDialog.Builder b = new AlertDialog.Builder(contexto);
			b.setTitle("ATENCION");
			b.setMessage(s);
			// A null listener means the button just dismisses the dialog.
			b.setNegativeButton(R.string.volver, null);

			b.show();

		} else
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder b = new AlertDialog.Builder(contexto);
					b.setTitle("ATENCION");
					b.setMessage(s);
					b.setNegativeButton(R.string.volver, null);

					b.show();

				}
			});
	}// alerta



}// class
