/*
 * Language picker screen with a Spanish row and an English row, and a tick on the current
 * language. The current language is read from the stored preference, defaulting to "en". Tapping
 * the other row switches the resources locale, saves the choice, updates GestorApp's current code,
 * asks the application to refresh, and then reopens IdiomasActivity while finishing the current
 * activity so the screen is redrawn in the new language.
 */
package com.melrono.eyevega;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Locale;

public class IdiomasFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout llIdiomaSpanish;
    private LinearLayout llIdiomaEnglish;

    private ImageView imgTickEnglish;
    private ImageView imgTickSpanish;

    private void findViews(View root) {
        llIdiomaSpanish = (LinearLayout) root.findViewById(R.id.ll_idioma_spanish);
        imgTickSpanish = (ImageView) root.findViewById(R.id.img_tick_spanish);
        llIdiomaEnglish = (LinearLayout) root.findViewById(R.id.ll_idioma_english);
        imgTickEnglish = (ImageView) root.findViewById(R.id.img_tick_english);

        llIdiomaEnglish.setOnClickListener(this);
        llIdiomaSpanish.setOnClickListener(this);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_idioma, null);
        findViews(v);

        String languagePrefs = getPrefs().getString(GestorApp.PREF_LANGUAGE, "en");

        // Any stored value other than "es" ticks English.
        if (languagePrefs.equals("es")) {
            imgTickSpanish.setVisibility(View.VISIBLE);
        } else {
            imgTickEnglish.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public void onClick(View view) {
        // The tapped row's tag is used as the language code. It must be a non-null String,
        // otherwise equals throws.
        String actualTag = (String) view.getTag();

        if (!actualTag.equals(GestorApp.languageCodeActual)) {
            updateLanguage(actualTag);
        }
    }

    private void updateLanguage(String language) {
        Resources res = getContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Lower-casing keeps the locale code canonical, e.g. "ES" becomes "es".
        conf.locale = new Locale(language.toLowerCase());
        res.updateConfiguration(conf, dm);

        // commit writes the preference synchronously, so the new language is saved before the
        // activity is restarted.
        getPrefs().edit().putString(GestorApp.PREF_LANGUAGE, language).commit();

        GestorApp.languageCodeActual = language;

        ((GestorApp) getActivity().getApplicationContext()).refreshCambioLenguage();

        startActivity(new Intent(getActivity(), IdiomasActivity.class));

        getActivity().finish();
    }
}
