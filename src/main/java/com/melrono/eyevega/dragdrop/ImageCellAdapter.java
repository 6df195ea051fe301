/*
 * Builds the cells of a menu grid. Every position gets a square ImageCell sized from the visible
 * height. A position that matches a MenuApp's posicion also gets an icon, drawn off-screen from
 * the ic_normal layout into a normal and a selected bitmap. These are combined in a
 * StateListDrawable, and the MenuApp is stored as the cell's tag. Touch, click and long-click
 * events go to the adapter's Context, which must implement all three listener interfaces. Weather
 * cells read the first entry of GestorApp's weather list.
 */
package com.melrono.eyevega.dragdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrono.eyevega.GestorApp;
import com.melrono.eyevega.R;
import com.melrono.eyevega.Util;
import com.melrono.eyevega.objects.MenuApp;
import com.melrono.eyevega.objects.Weather;
import com.melrono.eyevega.views.TextViewSansation;
import com.melrono.eyevega.views.TextViewSansationBold;

import java.util.ArrayList;

public class ImageCellAdapter extends BaseAdapter {

    public static final int DEFAULT_NUM_IMAGES = 8;
    /**
     * Last parent passed to getView; each new cell stores it as its grid.
     */
    public ViewGroup mParentView = null;

    private Context mContext;
    /**
     * Height in pixels available to the grid, used to size the square cells.
     */
    private int heightVisible;
	private ArrayList<MenuApp> menusApp;

    public ImageCellAdapter(Context c, ArrayList<MenuApp> menusApp, int heightVisible) {
        mContext = c;
        this.heightVisible = heightVisible;
		this.menusApp = menusApp;
    }

    /**
     * The count is fixed whatever the size of menusApp, so items whose posicion falls outside 0 to
     * 14 never appear.
     */
    public int getCount() {
        return 15;
    }

    /**
     * No item object is exposed; callers reach the MenuApp through each cell's tag instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        mParentView = parent;

        // The grid shows five rows of square cells
        int cellSize = (heightVisible/5 - Util.getPixels(mContext, 1)*4 - (int) mContext.getResources().getDimension(R.dimen.extra_space));

        // Example for the size computed above: with heightVisible 1000, one unit from
        // Util.getPixels equal to 2 and extra_space 10, it gives 1000/5 - 8 - 10 = 182 pixels per
        // side, using integer division.
        ImageCell ic = new ImageCell(mContext);
        ic.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
        ic.setPadding(8, 8, 8, 8);
        ic.mCellNumber = position;
        ic.mGrid = (GridView) mParentView;
        // A cell starts empty and becomes non-empty only when a MenuApp matches its position.
        ic.mEmpty = true;
        ic.setBackgroundResource(R.drawable.caja_iconos_principal);
		// Every item is checked, so if several share a position, the last match sets the drawable
		// and the tag.
		for(int i = 0; i < menusApp.size(); i++){
			if(position == menusApp.get(i).getPosicion()){

				BitmapDrawable drawableNormal = new BitmapDrawable(mContext.getResources(), getBitmapIcon(menusApp.get(i), cellSize, false));
				BitmapDrawable drawableSelected = new BitmapDrawable(mContext.getResources(), getBitmapIcon(menusApp.get(i), cellSize, true));
				StateListDrawable states = new StateListDrawable();
				// State entries are matched in order: a disabled cell shows the normal bitmap even
				// when selected, and an enabled selected cell shows the highlighted one.
				states.addState(new int[] {-android.R.attr.state_enabled}, drawableNormal);
				states.addState(new int[] {android.R.attr.state_selected}, drawableSelected);
				// Any other state, such as an enabled cell that is not selected, shows the normal one.
				states.addState(new int[] {}, drawableNormal);
				ic.setImageDrawable(states);
				ic.mEmpty = false;
				ic.setTag(menusApp.get(i));
			}
		}
        // These casts throw ClassCastException if the Context does not implement the listener
        // interface.
        ic.setOnTouchListener((View.OnTouchListener) mContext);
        ic.setOnClickListener((View.OnClickListener) mContext);
        ic.setOnLongClickListener((View.OnLongClickListener) mContext);

        return ic;
    }

	/**
	 * Inflates a fresh ic_normal layout on each call and fills its texts and image according to
	 * paquete_id. It marks the layout selected or not and renders it to a bitmap. Ids that match
	 * no branch keep the layout's default content.
	 */
	private Bitmap getBitmapIcon(MenuApp menuApp, int tamano, boolean seleccionado){
		RelativeLayout v = (RelativeLayout) RelativeLayout.inflate(mContext, R.layout.ic_normal, null);
		ImageView img = (ImageView) v.findViewById(R.id.img_icono);
		TextViewSansation tv2 = (TextViewSansation) v.findViewById(R.id.tv_icono_2);
		TextViewSansationBold tv1 = (TextViewSansationBold) v.findViewById(R.id.tv_icono_1);
        TextViewSansation tvTempMin = (TextViewSansation) v.findViewById(R.id.tv_temp_min);
        TextViewSansation tvTempMax = (TextViewSansation) v.findViewById(R.id.tv_temp_max);

		// Info corporativa
		if (menuApp.getPaquete_id() == 3) {
			tv1.setText(R.string.conocenos);
			tv2.setVisibility(View.INVISIBLE);
			img.setImageResource(R.drawable.ic_info_corporativa);
		}
		// Equipo médico
		if (menuApp.getPaquete_id() == 4) {
			tv1.setText(R.string.equipo_medico_1);
			tv2.setText(R.string.equipo_medico_2);
			img.setImageResource(R.drawable.ic_equipo_medico);
		}
		// Contacta con nosotros
		else if (menuApp.getPaquete_id() == -3) {
			tv1.setText(R.string.contacta_con_nosotros_1);
			tv2.setText(R.string.contacta_con_nosotros_2);
			img.setImageResource(R.drawable.ic_contacta);
		}
        // El tiempo
        else if (menuApp.getPaquete_id() == -2) {
            tv1.setText(R.string.el_tiempo);
            tv2.setText(R.string.en_oviedo);
            tvTempMin.setVisibility(View.VISIBLE);
            tvTempMax.setVisibility(View.VISIBLE);
            // Any exception, for example on an empty weather list, is printed, and the cell keeps
            // the texts and image set up to that point.
            try {
                GestorApp gestorApp = (GestorApp) mContext.getApplicationContext();
                ArrayList<Weather> weatherList = gestorApp.getWeatherList();
                // Temperatures are cast to int, so 21.7 shows as 21º.
                tvTempMin.setText(((int) weatherList.get(0).getTemperatura_min()) + "º");
                tvTempMax.setText(((int) weatherList.get(0).getTemperatura_max()) + "º");
                img.setImageDrawable(ContextCompat.getDrawable(mContext, weatherList.get(0)
                                                                                                  .getSkyState()
                                                                                                  .getIconId()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
		// Atlas médico
		else if (menuApp.getPaquete_id() == -1) {
			tv1.setText(R.string.atlas_oftalmologico_1);
			tv2.setText(R.string.atlas_oftalmologico_2);
			img.setImageResource(R.drawable.ic_atlas_medico);

		}
		// Chequea tu vision
		else if (menuApp.getPaquete_id() == -4) {
			tv1.setText(R.string.chequea_tu_vision_1);
			tv2.setText(R.string.chequea_tu_vision_2);
			img.setImageResource(R.drawable.ic_test);

		}
		// ¿Dónde estamos?
		else if (menuApp.getPaquete_id() == -6) {
			tv1.setText(R.string.donde_estamos_1);
			tv2.setText(R.string.donde_estamos_2);
            img.setImageResource(R.drawable.ic_donde_estamos);
        }
		// Trastornos oculares
		else if (menuApp.getPaquete_id() == -8) {
			tv1.setText(R.string.trastornos1);
			tv2.setText(R.string.trastornos2);
			img.setImageResource(R.drawable.ic_trastornos);

		}
		// Logo clinica
        else if (menuApp.getPaquete_id() == -5) {
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
            img.setImageResource(R.drawable.ic_clinica_logo);

            // New layout params center the logo in the cell, replacing the position given by the
            // layout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            img.setLayoutParams(params);
        }
		// Ajustes
        else if (menuApp.getPaquete_id() == -7) {
			tv1.setText(R.string.ajustes_1);
			tv2.setText("");
			img.setImageResource(R.drawable.ic_ajustes);

		}
		// Zona privada
		else if (menuApp.getPaquete_id() == -9) {
			tv1.setText(R.string.zona_privada);
			tv2.setText("");
			img.setImageResource(R.drawable.ic_zona_privada);

		}
		// EyeVega
		else if (menuApp.getPaquete_id() == -10) {
			tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);
			img.setImageResource(R.drawable.logo_eyevega);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
																	    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			img.setLayoutParams(params);
		}

        // setSelected on the root also passes the state to its children, which is what makes the
        // selected bitmap differ from the normal one.
        v.setSelected(seleccionado);

		return getBitmapFromView(v, tamano);
	}

	/**
	 * Lays the view out at its measured size and draws it into a new bitmap of that size; the view
	 * is never attached to a window.
	 */
	public Bitmap getBitmapFromView(RelativeLayout v, int tamano) {

		v.setLayoutParams(new ViewGroup.LayoutParams(tamano, tamano));
		v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					 View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		// The bitmap takes its size from the measured width and height under unspecified measure
		// specs. At 4 bytes per pixel, a 182 by 182 result uses 132,496 bytes.
		Bitmap returnedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(),
													   v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		v.draw(canvas);
		return returnedBitmap;
	}
}
