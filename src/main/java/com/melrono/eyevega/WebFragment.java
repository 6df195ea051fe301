/*
 * Shows a content package inside a WebView hosted in a dialog fragment, chosen by the fragment
 * arguments. The page comes either from a remote URL built from the package id and current
 * language, or from a local index.html. onCreateView picks the layout and configures the WebView,
 * then onResume reads the ids and loads the page. loadPaquete prefers a copy under the app's files
 * directory and otherwise uses the bundled asset path. Link taps are intercepted so a URL ending
 * in a numeric package id and a language segment loads that package locally, with setLandscape
 * adjusting orientation and viewport. onDestroy undoes a landscape request and reapplies the saved
 * language.
 */
package com.melrono.eyevega;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

public class WebFragment extends DialogFragment {

	/**
	 * Base for dynamic packages; onResume appends the package id and the current language code to
	 * it as path segments.
	 */
	private static final String URL_BASE_ATLAS = "https://admin.clinic-portal.example/definicion_atlas/";

    protected static final String TAG = "WebFragment";
    private WebView webview;
    private WebSettings webviewSettings;
    private InputMethodManager imm;
    private TextView tvWebView;
    private GestorApp gestorApp;
    /**
     * Set only by setLandscape; when true, onDestroy requests sensor portrait again and reapplies
     * the saved language to the resources.
     */
    private boolean landscape;
    private RelativeLayout rlLogo;
    /**
     * True while the download task of hiloDescargarPaquete runs; during that time
     * shouldOverrideUrlLoading swallows every non-YouTube navigation.
     */
    private boolean descargandoPaquete;
    /**
     * Id read in onResume; resetJuego reloads this package.
     */
    private int paqueteId;

	// Juegos
	private boolean webActivityJuegos;
    private ImageView img_cabecera;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
		// getArguments() must be non-null here and in onResume. The games layout is chosen only
		// when EXTRA_BOOLEAN is present and true, and that also enables the landscape and zoom
		// rules in setLandscape.
		if(getArguments().containsKey(Util.EXTRA_BOOLEAN) && getArguments().getBoolean(Util.EXTRA_BOOLEAN, false)){
			view = inflater.inflate(R.layout.web_fragment_juegos, null);
			webActivityJuegos = true;
		}
		else{
			view = inflater.inflate(R.layout.web_fragment, null);
		}

        webview = (WebView) view.findViewById(R.id.webview);
        tvWebView = (TextView) view.findViewById(R.id.tv_webview);
        webviewSettings = webview.getSettings();
        // Page scripts reach these objects as Android and HTMLOUT; onPageFinished depends on
        // HTMLOUT being registered here.
        webview.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
        webview.addJavascriptInterface(new LoadListener(), "HTMLOUT");

        // Must come after webviewSettings is assigned, since configWebView and later setLandscape
        // work through that field.
        configWebView();
        // The application context must be a GestorApp; the background download calls
        // descargarPaquete on this instance.
        gestorApp = ((GestorApp) getActivity().getApplicationContext());
        return view;
    }

	@Override
	public void onResume() {
		super.onResume();

		// A missing EXTRA_INT gives -1. A missing EXTRA_ID gives -2, which is handled as a fixed
		// package.
		int paqueteId = getArguments().getInt(Util.EXTRA_INT, -1);
        this.paqueteId = paqueteId;
        Log.i(TAG, "paquete id: " + paqueteId);
		int idOpcionMenu = getArguments().getInt(Util.EXTRA_ID, -2);

		// Es un paquete dinámico
		if(idOpcionMenu == -1){
			// Example: package id 12 with language code es gives the base URL followed by 12/es.
			// This branch does not call setLandscape, so orientation and wide viewport keep
			// whatever was set before.
			String url = URL_BASE_ATLAS + paqueteId + "/" + GestorApp.languageCodeActual;
			Log.i(TAG, "loading url: " + url);
			webview.loadUrl(url);
		}
		// Es un paquete fijo
		else{
			// A false result starts a background download of the package.
			if(!loadPaquete(paqueteId)){
				hiloDescargarPaquete(paqueteId);
			}

			// Orientation and wide viewport are set from the same id after the load has been
			// requested.
			setLandscape(paqueteId);
		}
	}

	private boolean loadPaquete(int paqueteId){
		String pathPaquete;

		// Comprobamos si el paquete está descargado
		if((pathPaquete = getPathPaquete(paqueteId)) == null){
			String url = getPathPaqueteAsset(paqueteId) + "?lang=" + GestorApp.languageCodeActual;
			webview.loadUrl(url);

			return true;
		}
		else{
			// The downloaded file's absolute path becomes a file URL with the same lang parameter.
			String url = "file:///" + pathPaquete + "?lang=" + GestorApp.languageCodeActual;
			webview.loadUrl(url);

			return true;
		}
	}

	/**
	 * Returns the files-dir path Eye_Vega/<id>/<language>/index.html only when it exists as a
	 * regular file; null tells loadPaquete to use the asset copy.
	 */
	private String getPathPaquete(int paqueteId){
		String path = getActivity().getFilesDir().getPath() + "/Eye_Vega/" + paqueteId + "/" +
                GestorApp.languageCodeActual + "/index.html";
        Log.i(TAG, "path paquete: " + path);
		if(!new File(path).isFile()){
			return null;
		}
		else{
			return path;
		}
	}

	/**
	 * Same folder layout as the downloaded copy, but inside the assets; whether the file exists is
	 * not checked.
	 */
	private String getPathPaqueteAsset(int paqueteId){
		String path = "file:///android_asset/Eye_Vega/" + paqueteId + "/" +
								 GestorApp.languageCodeActual + "/index.html";
		Log.i(TAG, "path paquete: " + path);
		return path;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
		if(landscape){
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

			// The language stored in the default shared preferences is written back into the
			// resource configuration's locale.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			String lang = prefs.getString(GestorApp.PREF_LANGUAGE, null);
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration c = res.getConfiguration();
			c.locale = new Locale(lang.toLowerCase());
			res.updateConfiguration(c, dm);
			landscape = false;
		}
    }

    /**
     * Enables JavaScript and plugins, and installs a client that routes link taps, passes each
     * finished page to HTMLOUT and stops loading on errors.
     */
    private void configWebView() {

    	this.webviewSettings.setLoadWithOverviewMode(true);
        webviewSettings.setJavaScriptEnabled(true);
        webviewSettings.setPluginState(WebSettings.PluginState.ON);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // YouTube links open outside the WebView through ACTION_VIEW; if starting that
                // activity throws, the URL falls through to the handling below.
                if(url.contains("youtube.com")){
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

            	Log.i(TAG, "url: " + url);
                if(descargandoPaquete){
                    return true;
                }
                else{
                    // The last two path segments are read as package id and language. Example: a
                    // link ending in /47/es parses 47, applies setLandscape for it and loads it
                    // locally. The language segment is not used; loadPaquete takes the current
                    // language.
                    String[] partesUrl = url.split("/");
                    int longLink = partesUrl.length;
                    String paqueteId = null;

                    try{
                        String prefixPath = GestorApp.SDCARD;
                        paqueteId = partesUrl[longLink - 2];
                        String idiomaId = partesUrl[longLink - 1];

                        int paqueteIdInt = Integer.parseInt(partesUrl[longLink - 2]);
                        setLandscape(paqueteIdInt);

                        loadPaquete(paqueteIdInt);
                    }
                    catch(Exception e){
                        // A URL with fewer than two segments, or whose second-to-last segment is
                        // not an integer, ends up here and loads unchanged in the WebView.
                        view.loadUrl(url);
                    }

                    // Returning true in every case keeps the WebView from navigating by itself;
                    // the loads above do it explicitly.
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // After each page load, the inner HTML of the html element is wrapped in html tags
                // and passed to LoadListener.processHTML through the HTMLOUT bridge.
                webView.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // On a load error the current load is halted.
                webView.stopLoading();
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Exposed as HTMLOUT; onPageFinished calls processHTML with the page markup.
     */
    class LoadListener {
        @JavascriptInterface
        public void processHTML(final String html) {
        }
    }

	/**
	 * Only in the games layout do ids 6, 47 and 64 request landscape, and only id 47 gets a wide
	 * viewport. Every other case requests sensor portrait and a normal viewport. The flag set here
	 * decides whether onDestroy restores portrait.
	 */
	private void setLandscape(int paqueteId){
		if(webActivityJuegos && isJuegoLandscape(paqueteId)) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			landscape = true;
		}
		else{
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			landscape = false;
		}

		if(webActivityJuegos && isJuegoZoomOut(paqueteId)){
			webviewSettings.setUseWideViewPort(true);
		}
		else{
			webviewSettings.setUseWideViewPort(false);
		}
	}

    /**
     * Exposed to page scripts as Android; keeps the activity context given at creation.
     */
    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void startGame() {

        }
    }

	/**
	 * Shows a non-cancelable progress dialog and runs GestorApp.descargarPaquete on a background
	 * thread. onPostExecute runs on the UI thread: it clears descargandoPaquete, dismisses the
	 * dialog and loads the package on success. On failure it shows a toast through the host, which
	 * must be a WebActivity, and finishes the activity.
	 */
	private void hiloDescargarPaquete(final int paqueteId){

		descargandoPaquete = true;

		final ProgressDialog progress = new ProgressDialog(getActivity());
		progress.setMessage(getString(R.string.descargando_contenidos));
		progress.setCancelable(false);
		progress.show();

		new AsyncTask<Void, Void, Boolean>(){
			@Override
			protected Boolean doInBackground(Void... params) {
				return gestorApp.descargarPaquete(paqueteId);
			}

			@Override
			protected void onPostExecute(Boolean descargaOk) {
				descargandoPaquete = false;
				if(progress != null && progress.isShowing()){
					progress.dismiss();
				}
				if(descargaOk){
					loadPaquete(paqueteId);
				}
				else{
					((WebActivity) getActivity()).tostada(getString(R.string.fallo_desc_paquete));
					getActivity().finish();
				}
			}
		}.execute();
	}

	protected WebView getWebView(){
		return webview;
	}

	protected boolean isWebViewJuegos(){
		return webActivityJuegos;
	}

	/**
	 * Reloads the id last read in onResume; packages opened later through links do not change this
	 * field.
	 */
	protected void resetJuego(){
		loadPaquete(paqueteId);
	}

	private boolean isJuegoLandscape(int paqueteId){
		return paqueteId == 6 || paqueteId == 47 || paqueteId == 64;
	}

	private boolean isJuegoZoomOut(int paqueteId){
		return paqueteId == 47;
	}
}
