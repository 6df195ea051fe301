/*
 * Fragment version of the weather screen: it shows the forecast held by the application object in
 * a phone or tablet layout chosen by R.bool.tablet. onCreateView inflates the root and binds views
 * in findViews. It then either fills them at once with actualizarDatos or, when no list is cached,
 * fetches one through obtenerDatosTiempo on an AsyncTask. A failure leads to a dialog that retries
 * or finishes the host activity. The tablet flag and weatherList are fields shared by these steps,
 * so findViews has to run before any fill.
 */
package com.melrono.eyevega;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrono.eyevega.objects.Weather;
import com.melrono.eyevega.views.TextViewSansation;

import java.util.ArrayList;

import ly.count.android.api.Countly;

public class TiempoFragment extends Fragment {
    /**
     * Forecast entries from GestorApp. On the phone layout index 0 is today and the next two
     * indices are the following days.
     */
    private ArrayList<Weather> weatherList;

    /**
     * The host activity, captured in onCreateView; dialogs, drawables and the connectivity check
     * all use it.
     */
    private Context contexto;
    private GestorApp gestorApp;
    private final String TAG = "TiempoFragment";

    private TextViewSansation tv_temp_min, tv_temp_max;
    private TextView tv_day_1,tv_day_2;
    private ImageView img_icono_tiempo_hoy, img_icono_tiempo_1, img_icono_tiempo_2;
    private TextView tv_temp_minima_1,tv_temp_minima_2,tv_temp_maxima_1,tv_temp_maxima_2;

    private boolean tablet;

    private LinearLayout llTiempoDias;

    /**
     * Looks views up under the given root, because getView() still returns null while onCreateView
     * is running.
     */
    private void findViews(View rootView)
    {
    	// Must be read first, since it selects both which fields are bound here and the branch
    	// taken in actualizarDatos.
    	tablet=getResources().getBoolean(R.bool.tablet);
    	if(tablet)
    	{
    		llTiempoDias=(LinearLayout)rootView.findViewById(R.id.ll_tiempo_dias);
    	}
    	else
    	{
    		tv_temp_min = (TextViewSansation) rootView.findViewById(R.id.tv_temp_min);
    		img_icono_tiempo_hoy = (ImageView) rootView.findViewById(R.id.img_icono_tiempo_hoy);
    		tv_temp_max = (TextViewSansation) rootView.findViewById(R.id.tv_temp_max);

    		// Each day block shares the same child ids, so the lookup first finds the block and
    		// then the child inside it.
    		img_icono_tiempo_1 = (ImageView) rootView.findViewById(R.id.layout_dia_1).findViewById(R.id.sky_state_icon);
    		tv_temp_minima_1 = (TextView) rootView.findViewById(R.id.layout_dia_1).findViewById(R.id.tv_temp_minima);
    		tv_temp_maxima_1 = (TextView) rootView.findViewById(R.id.layout_dia_1).findViewById(R.id.tv_temp_maxima);
    		tv_day_1 = (TextView) rootView.findViewById(R.id.layout_dia_1).findViewById(R.id.day);
    		img_icono_tiempo_2 = (ImageView) rootView.findViewById(R.id.layout_dia_2).findViewById(R.id.sky_state_icon);
    		tv_temp_minima_2 = (TextView) rootView.findViewById(R.id.layout_dia_2).findViewById(R.id.tv_temp_minima);
    		tv_temp_maxima_2 = (TextView) rootView.findViewById(R.id.layout_dia_2).findViewById(R.id.tv_temp_maxima);
    		tv_day_2 = (TextView) rootView.findViewById(R.id.layout_dia_2).findViewById(R.id.day);
    	}
    }
    
    private void actualizarDatos()
    {
        try
        {
        	if(tablet)
        	{
        		// Clearing first keeps a repeated fill from stacking duplicate rows.
        		llTiempoDias.removeAllViews();
        		for(Weather weather:weatherList)
        		{
        			// Uses a fragment-specific row layout, which must contain the four child ids
        			// looked up below.
        			LinearLayout llTiempoFila=(LinearLayout)View.inflate(getActivity(),R.layout.tiempo_fila_fragment,null);
        			llTiempoFila.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
        			ImageView img_tiempo=(ImageView)llTiempoFila.findViewById(R.id.img_ic_tiempo);
        			TextView tv_dia=(TextView)llTiempoFila.findViewById(R.id.sky_state_icon);
        			TextView tv_temp_min=(TextView)llTiempoFila.findViewById(R.id.tv_temp_min);
        			TextView tv_temp_max=(TextView)llTiempoFila.findViewById(R.id.tv_temp_max);
        			img_tiempo.setImageDrawable(ContextCompat.getDrawable(contexto,weather.getSkyState().getIconId()));
        			tv_dia.setText(weather.getDia());
        			// The cast truncates toward zero: 21.9 becomes "21º" and -0.5 becomes "0º".
        			tv_temp_min.setText((int)weather.getTemperatura_min()+"º");
        			tv_temp_max.setText((int)weather.getTemperatura_max()+"º");
        			llTiempoDias.addView(llTiempoFila);
        		}
        	}
        	else
        	{
	            // Needs three entries. A shorter list throws IndexOutOfBoundsException at the
	            // first missing index, which the catch prints, leaving the remaining views
	            // untouched.
	            tv_temp_min.setText((int)weatherList.get(0).getTemperatura_min()+"º");
	            tv_temp_max.setText((int)weatherList.get(0).getTemperatura_max()+"º");
	            img_icono_tiempo_hoy.setImageDrawable(ContextCompat.getDrawable(contexto,weatherList.get(0)
	                    .getSkyState().getIconId()));
	
	            //IMAGEN ICONO TIEMPO Y TEMPERATURAS
	            img_icono_tiempo_1.setImageDrawable(ContextCompat.getDrawable(contexto,weatherList.get(1).getSkyState().getIconId()));
	            tv_temp_minima_1.setText((int)weatherList.get(1).getTemperatura_min()+"º");
	            tv_temp_maxima_1.setText((int)weatherList.get(1).getTemperatura_max()+"º");
	            tv_day_1.setText(weatherList.get(1).getFecha());
	
	            img_icono_tiempo_2.setImageDrawable(ContextCompat.getDrawable(contexto,weatherList.get(2).getSkyState().getIconId()));
	            tv_temp_minima_2.setText((int)weatherList.get(2).getTemperatura_min()+"º");
	            tv_temp_maxima_2.setText((int)weatherList.get(2).getTemperatura_max()+"º");

	            tv_day_2.setText(weatherList.get(2).getFecha());
        	}
        }catch (Exception e)
        {
            // Errors are only logged, so the fragment stays visible with whatever was already
            // filled.
            e.printStackTrace();
        }
    }

	@Override
	public void onResume()
	{
		super.onResume();
		// One screen event per resume, under the same event name as the activity version, so both
		// screens add to one count.
		Countly.sharedInstance().recordEvent("Pantalla el tiempo", 1);
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.tiempo_fragment,null);
        contexto=getActivity();
        gestorApp = (GestorApp) contexto.getApplicationContext();
        findViews(rootView);
        // A cached list avoids a network round trip; only null triggers fetching.
        weatherList = gestorApp.getWeatherList();
        if(weatherList != null)
        {
            actualizarDatos();
        }
        else
        {
            obtenerDatosTiempo();
        }

        // Returned even while a fetch is running; the views fill in later when the task completes.
        return rootView;
    }

    private void obtenerDatosTiempo()
    {
        if(Util.hayConexion(contexto))
        {
            // Dismissed in onPostExecute whatever the result.
            final ProgressDialog progress = new ProgressDialog(contexto);
            progress.setMessage(TiempoFragment.this.getString(R.string.obteniendo_datos_tiempo));
            progress.show();

            new AsyncTask<Void, Void, Integer>()
            {
                @Override
                protected Integer doInBackground(Void... params)
                {
                    // Runs on a background thread; the field written here is read on the main
                    // thread in onPostExecute.
                    gestorApp.refreshWeather();
                    weatherList =gestorApp.getWeatherList();
                    // 1 for a usable list, 0 when the list is still null.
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
                                // Closes the whole host activity, not just this fragment.
                                getActivity().finish();
                            }
                        });
                        builderFallo.setPositiveButton(R.string.reintentar, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Re-runs the method from the top, checking connectivity again and
                                // showing a new progress dialog.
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
            // With no connection no task is started, and the only option leaves the host activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
            builder.setTitle(R.string.atencion);
            builder.setMessage(R.string.sin_conexion_tiempo);
            builder.setNegativeButton(R.string.volver, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    getActivity().finish();
                }
            });
            builder.show();
        }
    }

    private void tostada(final String mensaje)
    {
        Toast.makeText(contexto, mensaje, Toast.LENGTH_LONG).show();
    }

    public void alerta(final String mensaje)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(contexto);
        ad.setTitle(R.string.atencion);
        ad.setMessage(mensaje);
        ad.setNegativeButton(R.string.volver, null);
        ad.show();
    }
}
