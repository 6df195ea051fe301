/*
 * Shows a swipeable four-image gallery for one eye disorder, picked by the "trastorno" int extra.
 * onCreate maps ids 0–5 to a title and four asset paths in mImagenes, then hands them to a
 * ViewPager through the inner adapter, which reads that list from the activity. Each page loads
 * its image from assets by position, labels page 0 "Normal" and the others "Nivel n", and tapping
 * an image opens GaleriaTrastornoActivity with the disorder id and page position under request
 * code 1. When that screen returns RESULT_OK with a "posicion" extra, onActivityResult moves the
 * pager to that page, so both screens end on the same image.
 */
package com.melrono.eyevega;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class VisorTrastornoActivity extends Activity {
	
	ViewPager mViewPager;
	ArrayList<String> mImagenes;
	int mIdTrastorno;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visor_trastorno_activity);
		ImageView imgAtras 				= (ImageView) findViewById(R.id.img_atras);
		imgAtras.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {finish();	} });
		TextView nombreTrastorno 		= (TextView) findViewById(R.id.nombre_trastorno);
		
		
		// With no extra the default 0 is used, so the first disorder's title and images are shown.
		mIdTrastorno = getIntent().getIntExtra("trastorno", 0);
		mImagenes    = new ArrayList<String>();
		// Each case adds its four paths in order 0 to 3, so a list index equals the pager position
		// that shows it.
		switch (mIdTrastorno) {
		case 0:
			nombreTrastorno.setText("Astigmastismo");
			mImagenes.add("trastornos/astigmatismo-0.jpg");
			mImagenes.add("trastornos/astigmatismo-1.jpg");
			mImagenes.add("trastornos/astigmatismo-2.jpg");
			mImagenes.add("trastornos/astigmatismo-3.jpg");
			break;
		case 1:
			nombreTrastorno.setText("Cataratas");
			mImagenes.add("trastornos/cataratas-0.jpg");
			mImagenes.add("trastornos/cataratas-1.jpg");
			mImagenes.add("trastornos/cataratas-2.jpg");
			mImagenes.add("trastornos/cataratas-3.jpg");
			break;
		case 2:
			nombreTrastorno.setText("DMAE");
			mImagenes.add("trastornos/dmae-0.jpg");
			mImagenes.add("trastornos/dmae-1.jpg");
			mImagenes.add("trastornos/dmae-2.jpg");
			mImagenes.add("trastornos/dmae-3.jpg");
			break;
		case 3:
			nombreTrastorno.setText("Glaucoma");
			mImagenes.add("trastornos/glaucoma-0.jpg");
			mImagenes.add("trastornos/glaucoma-1.jpg");
			mImagenes.add("trastornos/glaucoma-2.jpg");
			mImagenes.add("trastornos/glaucoma-3.jpg");
			
			break;
		case 4:
			nombreTrastorno.setText("Hipermetropía");
			mImagenes.add("trastornos/hipermetropia-0.jpg");
			mImagenes.add("trastornos/hipermetropia-1.jpg");
			mImagenes.add("trastornos/hipermetropia-2.jpg");
			mImagenes.add("trastornos/hipermetropia-3.jpg");
			
			break;
		case 5:
			nombreTrastorno.setText("Miopía");
			mImagenes.add("trastornos/miopia-0.jpg");
			mImagenes.add("trastornos/miopia-1.jpg");
			mImagenes.add("trastornos/miopia-2.jpg");
			mImagenes.add("trastornos/miopia-3.jpg");
			break;
		default:
			break;
		}

	    mViewPager = (ViewPager) findViewById(R.id.pager);
	    // The adapter reads mImagenes from this activity, so the switch above must fill the list
	    // before the adapter is set.
	    mViewPager.setAdapter(new CustomPagerAdapter(getApplicationContext()));
	    // Keeps up to two pages on each side alive; with four pages, from page 1 or 2 every page
	    // stays instantiated.
	    mViewPager.setOffscreenPageLimit(2);
		
	}
	
	
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
        	super();
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Fixed at four pages, one per image path added in each case of onCreate.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself as its key object, so a plain
            // identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
        	View itemView					= mLayoutInflater.inflate(R.layout.pagina_galeria_trastorno, container, false);
            
            ImageView imageView 			= (ImageView) itemView.findViewById(R.id.imageView);
            TextView txtLevel 				= (TextView) itemView.findViewById(R.id.nivel_trastorno);
            // Position 0 is the unaffected view; position 2, for example, is labelled "Nivel 2".
            if (position == 0 )
            	txtLevel.setText("Normal");
            else
            	txtLevel.setText("Nivel "+position);
            try {
				AssetManager assets = getAssets();
				InputStream ims = assets.open(mImagenes.get(position));
				Drawable d = Drawable.createFromStream(ims, null);
				// The stream is closed only after createFromStream has fully decoded the drawable.
				ims.close();
				imageView.setImageDrawable(d);
            
				// position is final so the click listener captures the page it was created for.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(VisorTrastornoActivity.this,GaleriaTrastornoActivity.class);
						i.putExtra("trastorno", mIdTrastorno);
						i.putExtra("posicion", position);
						startActivityForResult(i, 1);

					}
				});
            
				container.addView(itemView);
			} catch (IOException e) {
				e.printStackTrace();
			}

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of pagina_galeria_trastorno to be a LinearLayout.
            container.removeView((LinearLayout) object);
        }
    }
    
    
    @Override
    public void onActivityResult(int códigoSolicitado, int códigoResultado, Intent i) {
      super.onActivityResult(códigoSolicitado, códigoResultado, i);
      // Only results from the gallery request (code 1) that finished with RESULT_OK move the
      // pager.
      if ( códigoSolicitado == 1 && códigoResultado == Activity.RESULT_OK) {
    	  // A missing "posicion" extra falls back to page 0.
    	  int posicion = i.getIntExtra("posicion", 0);
    	  mViewPager.setCurrentItem(posicion);
      }
    }
}
