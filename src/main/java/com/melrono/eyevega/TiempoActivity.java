/*
 * Shows a weather forecast screen from the list held by the application object, in one of two
 * layouts chosen by the R.bool.tablet resource. onCreate binds the views for that layout through
 * findViews. If GestorApp already holds a list, actualizarDatos fills the views with it. Otherwise
 * obtenerDatosTiempo checks connectivity, refreshes the list on a background AsyncTask and fills
 * the views when it returns, or offers a dialog to retry or leave. The tablet flag and weatherList
 * are shared state, so findViews must run before actualizarDatos. Countly session and screen
 * events are recorded from the lifecycle callbacks.
 */
package com.melrono.eyevega;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrono.eyevega.objects.Weather;
import com.melrono.eyevega.views.TextViewSansation;

import java.util.ArrayList;

import ly.count.android.api.Countly;

public class TiempoActivity extends Activity implements View.OnClickListener{

    /**
     * Forecast entries. On the phone layout index 0 is treated as today and indices 1 and 2 as the
     * next two days; on the tablet layout every entry becomes a row.
     */
    private ArrayList<Weather> weatherList;

    /**
     * The activity itself, set in onCreate and used as the context for dialogs, drawables and the
     * connectivity check.
     */
    private Context contexto;
    private GestorApp gestorApp;
    private final String TAG = "Tiempo";

    private TextViewSansation tv_temp_min, tv_temp_max;
    private TextView tv_day_1,tv_day_2;
    private ImageView img_icono_tiempo_hoy, img_icono_tiempo_1, img_icono_tiempo_2;
    private TextView tv_temp_minima_1,tv_temp_minima_2,tv_temp_maxima_1,tv_temp_maxima_2;

    private ImageView img_atras, img_buscar;

    /**
     * Read in findViews; it decides which of the two groups of view fields is bound and which
     * branch of actualizarDatos runs.
     */
    private boolean tablet;

    private LinearLayout llTiempoDias;
    
    private void findViews()
    {
    	// Resource qualifiers pick this value, so the same code serves both layouts; it has to be
    	// read before the branch below.
    	tablet=getResources().getBoolean(R.bool.tablet);
    	img_atras = (ImageView) findViewById(R.id.img_atras);
    	img_buscar = (ImageView) findViewById(R.id.img_buscar);
    	if(tablet)
    	{
    		// Tablet layout only: a container filled with one inflated row per forecast entry.
    		llTiempoDias=(LinearLayout)this.findViewById(R.id.ll_tiempo_dias);
    	}
    	else
    	{
    		tv_temp_min = (TextViewSansation) this.findViewById(R.id.tv_temp_min);
    		img_icono_tiempo_hoy = (ImageView) findViewById(R.id.img_icono_tiempo_hoy);
    		tv_temp_max = (TextViewSansation) this.findViewById(R.id.tv_temp_max);

    		// Both day blocks include the same layout with the same child ids, so each lookup
    		// first finds the block by its own id to reach the right copy.
    		img_icono_tiempo_1 = (ImageView) this.findViewById(R.id.layout_dia_1).findViewById(R.id.sky_state_icon);
    		tv_temp_minima_1 = (TextView) this.findViewById(R.id.layout_dia_1).findViewById(R.id.tv_temp_minima);
    		tv_temp_maxima_1 = (TextView) this.findViewById(R.id.layout_dia_1).findViewById(R.id.tv_temp_maxima);
    		tv_day_1 = (TextView) this.findViewById(R.id.layout_dia_1).findViewById(R.id.day);
    		img_icono_tiempo_2 = (ImageView) this.findViewById(R.id.layout_dia_2).findViewById(R.id.sky_state_icon);
    		tv_temp_minima_2 = (TextView) this.findViewById(R.id.layout_dia_2).findViewById(R.id.tv_temp_minima);
    		tv_temp_maxima_2 = (TextView) this.findViewById(R.id.layout_dia_2).findViewById(R.id.tv_temp_maxima);
    		tv_day_2 = (TextView) this.findViewById(R.id.layout_dia_2).findViewById(R.id.day);
    	}
    	// Only the back button gets a listener, and onClick handles just its id.
    	img_atras.setOnClickListener(this);
    }
    
    /**
     * Pushes weatherList into whichever views findViews bound. Precondition: weatherList is
     * non-null.
     */
    private void actualizarDatos()
    {
        try
        {
        	if(tablet)
        	{
        		// Clears rows left by an earlier fill, so a second call, such as after a retry,
        		// does not duplicate days.
        		llTiempoDias.removeAllViews();
        		for(Weather weather:weatherList)
        		{
        			LinearLayout llTiempoFila=(LinearLayout)View.inflate(TiempoActivity.this,R.layout.tiempo_fila,null);
        			// Weight 1 on every row gives each an equal share of any spare space along the
        			// container's orientation.
        			llTiempoFila.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
        			ImageView img_tiempo=(ImageView)llTiempoFila.findViewById(R.id.img_ic_tiempo);
        			TextView tv_dia=(TextView)llTiempoFila.findViewById(R.id.sky_state_icon);
        			TextView tv_temp_min=(TextView)llTiempoFila.findViewById(R.id.tv_temp_min);
        			TextView tv_temp_max=(TextView)llTiempoFila.findViewById(R.id.tv_temp_max);
        			img_tiempo.setImageDrawable(ContextCompat.getDrawable(TiempoActivity.this,weather.getSkyState().getIconId()));
        			tv_dia.setText(weather.getDia());
        			// The int cast drops the fraction toward zero, so a value of 18.7 shows as
        			// "18º" and -2.6 as "-2º".
        			tv_temp_min.setText((int)weather.getTemperatura_min()+"º");
        			tv_temp_max.setText((int)weather.getTemperatura_max()+"º");
        			llTiempoDias.addView(llTiempoFila);
        		}
        	}
        	else
        	{
	            // The phone layout needs at least three entries. With fewer, get throws
	            // IndexOutOfBoundsException, the catch below logs it, and the views after the
	            // failing line keep their previous content.
	            tv_temp_min.setText((int)weatherList.get(0).getTemperatura_min()+"º");
	            tv_temp_max.setText((int)weatherList.get(0).getTemperatura_max()+"º");
	            img_icono_tiempo_hoy.setImageDrawable(ContextCompat.getDrawable(this,weatherList.get(0)
	                    .getSkyState().getIconId()));
	
	            //IMAGEN ICONO TIEMPO Y TEMPERATURAS
	            img_icono_tiempo_1.setImageDrawable(ContextCompat.getDrawable(contexto,weatherList.get(1)
	                    .getSkyState().getIconId()));
	            tv_temp_minima_1.setText((int)weatherList.get(1).getTemperatura_min()+"º");
	            tv_temp_maxima_1.setText((int)weatherList.get(1).getTemperatura_max()+"º");

	            // The two later days show the date from getFecha, while tablet rows use getDia.
	            tv_day_1.setText(weatherList.get(1).getFecha());

	            img_icono_tiempo_2.setImageDrawable(ContextCompat.getDrawable(contexto,weatherList.get(2)
	                    .getSkyState().getIconId()));

	            tv_temp_minima_2.setText((int)weatherList.get(2).getTemperatura_min()+"º");
	            tv_temp_maxima_2.setText((int)weatherList.get(2).getTemperatura_max()+"º");
	
	            tv_day_2.setText(weatherList.get(2).getFecha());
        	}
        }catch (Exception e)
        {
            // Any failure while filling is only printed, including a missing icon resource, so the
            // screen stays partly filled instead of crashing.
            e.printStackTrace();
        }
    }

	@Override
	protected void onStart()
	{
	    super.onStart();
	    // Paired with the call in onStop so Countly can track the session while the screen is
	    // visible.
	    Countly.sharedInstance().onStart();
	}
	
	@Override
	protected void onStop()
	{
	    super.onStop();
	    Countly.sharedInstance().onStop();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Counts one screen view every time the activity comes back to the foreground, including
		// returns from another app.
		Countly.sharedInstance().recordEvent("Pantalla el tiempo", 1);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tiempo);
        contexto=this;
        gestorApp = (GestorApp) getApplicationContext();
        findViews();
        // Reuses the list cached on the application object; only a null list triggers a network
        // fetch.
        weatherList = gestorApp.getWeatherList();
        if(weatherList != null) {
            actualizarDatos();
        }
        else
        {
            obtenerDatosTiempo();
        }
    }

    private void obtenerDatosTiempo()
    {
        // Without a connection no task starts, and the dialog only lets the user go back.
        if(Util.hayConexion(contexto))
        {
            final ProgressDialog progress = new ProgressDialog(contexto);
            progress.setMessage(TiempoActivity.this.getString(R.string.obteniendo_datos_tiempo));
            // Shown before the task starts and dismissed in onPostExecute whatever the result.
            progress.show();

            new AsyncTask<Void, Void, Integer>()
            {
                @Override
                protected Integer doInBackground(Void... params)
                {
                    // Runs off the main thread. The refreshed list is written to the shared field
                    // before onPostExecute reads it on the main thread.
                    gestorApp.refreshWeather();
                    weatherList =gestorApp.getWeatherList();
                    // 1 means data is available; 0 means the refresh left the list null.
                    return (weatherList!=null)?1:0;
                }

                @Override
                protected void onPostExecute(Integer result)
                {
                    progress.dismiss();
                    if(result==1)
                    {
                        actualizarDatos();
                    }
                    else
                    {
                        AlertDialog.Builder builderFallo = new AlertDialog.Builder(contexto);
                        builderFallo.setTitle(R.string.atencion);
                        builderFallo.setMessage(R.string.fallo_obtener_datos_tiempo);
                        builderFallo.setNegativeButton(R.string.volver, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                ((Activity) contexto).finish();
                            }
                        });
                        builderFallo.setPositiveButton(R.string.reintentar, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Retrying re-enters the whole method, so connectivity is checked
                                // again and a new progress dialog and task are created.
                                obtenerDatosTiempo();
                            }
                        });
                        builderFallo.show();
                    }
                }
            }.execute();

        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
            builder.setTitle(R.string.atencion);
            builder.setMessage(R.string.sin_conexion_tiempo);
            builder.setNegativeButton(R.string.volver, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    ((Activity) contexto).finish();
                }
            });
            builder.show();
        }
    }

    /**
     * Only the back image is registered, so any other id falls through the switch with no effect.
     */
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.img_atras:
                finish();
                break;
        }

    }

    private void tostada(final String mensaje) {
        Toast.makeText(contexto, mensaje, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a message in a dialog whose single button passes a null listener and so only closes
     * it.
     */
    public void alerta(final String mensaje) {
        AlertDialog.Builder ad = new AlertDialog.Builder(contexto);
        ad.setTitle(R.string.atencion);
        ad.setMessage(mensaje);
        ad.setNegativeButton(R.string.volver, null);
        ad.show();
    }
}
