/*
 * Shows the active Tratamiento: a header with its colour, patient alias and text, and a WebView
 * that loads the treatment page at url_detalle_tratamiento followed by its id. When the page
 * finishes, the progress bar is hidden and a SendStatusMensajeTask of TYPE_TRATAMIENTO reports the
 * treatment as "LEIDO". On a load error an accept dialog is shown and the WebView is given an
 * empty HTML document.
 */
package com.dalsadex.citas.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsadex.citas.R;
import com.dalsadex.citas.factories.DialogFactory;
import com.dalsadex.citas.gcm.SendStatusMensajeTask;
import com.dalsadex.citas.model.Tratamiento;
import com.dalsadex.citas.model.Usuario;

public class DetalleTratamientoFragment extends Fragment{
	private TextView mTitutoText;
	/**
	 * Kept as a field so the WebViewClient callback can hide it when loading ends.
	 */
	private ProgressBar mProgressBar;

	public static DetalleTratamientoFragment newInstance(){
		return new DetalleTratamientoFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detalle_tratamiento, container, false);
		// Final so the WebViewClient callbacks can read its id; an active Tratamiento must be set
		// before this view is created.
		final Tratamiento tratamiento = Usuario.getInstance(getActivity()).getTratamientoActivo();
		setHeaderData(view, tratamiento);
		// Example: a treatment with id 7 loads url_detalle_tratamiento + "7".
		String url = getString(R.string.url_detalle_tratamiento) + tratamiento.getId();
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		WebView webView = (WebView) view.findViewById(R.id.tratamiento_webView);
		 webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				DialogFactory.acceptDialog(getActivity(), 
						getString(R.string.no_datos), 
						getString(R.string.no_tratamiento)).show();
				// Replaces the failed page with an empty document so nothing of the error page
				// stays on screen.
				view.loadData("<html></html>", "text/html", "UTF-8");
				
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
				//Actualizar estado del mensaje
				
			 	SendStatusMensajeTask task = new SendStatusMensajeTask(getActivity(), SendStatusMensajeTask.TYPE_TRATAMIENTO);
			 	// Sends the treatment id as text and the status "LEIDO" as the two task arguments.
			 	task.execute(String.valueOf(tratamiento.getId()),"LEIDO");
			}
		 });
        //Transparent webview
        webView.setBackgroundColor(Color.TRANSPARENT);
        // setLayerType exists only from Honeycomb on, so the check keeps older devices from
        // calling it; this is also why NewApi is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings websettings = webView.getSettings();  
        // Used to decode pages that do not declare their own encoding.
        websettings.setDefaultTextEncodingName("utf-8");
		webView.loadUrl(url);
		return view;
	}
	
	
	private void setHeaderData(View view, Tratamiento tratamiento){
		
		TextView icon = (TextView) view.findViewById(R.id.ic_tratamiento_textView);
		TextView detalle = (TextView) view.findViewById(R.id.detalle_tratamiento_textView);
		//Background Oval
		ShapeDrawable oval = new ShapeDrawable(new OvalShape());
		oval.getPaint().setColor(tratamiento.getColor());
		oval.getPaint().setAntiAlias(true);
		icon.setBackgroundDrawable(oval);
		// The uppercased patient alias sits on the oval filled with the treatment's colour.
		icon.setText(tratamiento.getAliasPaciente().toUpperCase());
		
		detalle.setText(tratamiento.getTexto());
	}
}
