/*
 * A pager over the four level images of one disorder, loaded from assets. The disorder index from
 * the intent picks the image name and is clamped to the array's range. The pager opens at the
 * passed position. Back, the back arrow and a tap on any image all go through volver, which
 * returns the current page to the caller.
 */
package com.melrono.eyevega;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the images of a disorder large ("trastorno", starting at "posicion"). On leaving it
 * returns the position shown, as "posicion", to VisorTrastornoActivity.
 */
public class GaleriaTrastornoActivity extends Activity {

	// Same order as TrastornosActivity's list and VisorTrastornoActivity's images.
	private static final String[] IMAGENES = {"astigmatismo", "cataratas", "dmae", "glaucoma", "hipermetropia", "miopia"};
	/**
	 * Pages 0 to 3: page 0 is labelled Normal and the others Nivel 1 to 3.
	 */
	private static final int NUM_NIVELES = 4;

	private ViewPager mViewPager;
	private String mNombre;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galeria_trastorno_activity);

		int idTrastorno = getIntent().getIntExtra("trastorno", 0);
		// Clamped to the array: trastorno 9 gives index 5, "miopia", and -2 gives index 0,
		// "astigmatismo".
		mNombre = IMAGENES[Math.max(0, Math.min(idTrastorno, IMAGENES.length - 1))];

		findViewById(R.id.img_atras).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				volver();
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(new GaleriaAdapter());
		// ViewPager clamps an out-of-range start position to the last page.
		mViewPager.setCurrentItem(getIntent().getIntExtra("posicion", 0));
	}

	@Override
	public void onBackPressed() {
		volver();
	}

	private void volver() {
		Intent i = new Intent();
		i.putExtra("posicion", mViewPager.getCurrentItem());
		// RESULT_OK even on back, so the caller always receives the page shown.
		setResult(RESULT_OK, i);
		finish();
	}

	class GaleriaAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return NUM_NIVELES;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's view is also its key object, as instantiateItem returns it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View pagina = LayoutInflater.from(GaleriaTrastornoActivity.this).inflate(R.layout.pagina_galeria_trastorno, container, false);
			((TextView) pagina.findViewById(R.id.nivel_trastorno)).setText(position == 0 ? "Normal" : "Nivel " + position);
			ImageView imageView = (ImageView) pagina.findViewById(R.id.imageView);
			try {
				// For example, glaucoma at page 2 reads "trastornos/glaucoma-2.jpg". A missing
				// asset is printed, and the page shows its label with no image.
				InputStream ims = getAssets().open("trastornos/" + mNombre + "-" + position + ".jpg");
				imageView.setImageDrawable(Drawable.createFromStream(ims, null));
				ims.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					volver();
				}
			});
			container.addView(pagina);
			return pagina;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added for this page.
			container.removeView((View) object);
		}
	}
}
