/*
 * Turns JSON text into lists of app model objects: menus, menu and content translations, content
 * titles, packages with update stamps, a configuration phone number, single status fields and a
 * daily weather forecast. Each decode method parses its own input on its own, with no call order
 * between them. Most use org.json, while the weather parser uses Gson. Errors are caught and
 * printed, and each method then returns null, an empty list or the items parsed so far, as noted
 * on each method.
 */
package com.melrono.eyevega;

import android.content.Context;
import android.text.Html;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrono.eyevega.objects.Atlas;
import com.melrono.eyevega.objects.AtlasTranslation;
import com.melrono.eyevega.objects.MenuApp;
import com.melrono.eyevega.objects.MenusTranslation;
import com.melrono.eyevega.objects.Paquete;
import com.melrono.eyevega.objects.Weather;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GestorJson {

    private static final String TAG = "GestorJson";

    private static final String TELEFONO = "telefono";
    public static final String MENUS = "menus";
    public static final String CONFIGURACION = "configuracion";
    public static final String PAQUETES = "paquetes";

    public static final String ATLAS = "atlas";

    public GestorJson(Context contexto) {
        this.contexto = contexto;
    }

    private Context contexto;

    /**
     * Builds one MenuApp per element of a JSON array of menu objects. Any failure returns null and
     * drops the menus already built, so callers must handle null. When primeraVez is true it also
     * sets each menu's order and its position on screen.
     */
    public ArrayList<MenuApp> decodeMenusApp(String jsonString, boolean primeraVez) {

        try {
            ArrayList<MenuApp> arrayObjects = new ArrayList<>();

            // Drops any text before the first bracket so the array can be parsed, e.g. "x[{...}]"
            // becomes "[{...}]". With no bracket at all, indexOf gives -1 and substring throws,
            // which ends in the null return.
            if (!jsonString.startsWith("["))
                jsonString = jsonString.substring(jsonString.indexOf("["), jsonString.length());
            JSONArray jaMenus = new JSONArray(jsonString);

            for (int i = 0; i < jaMenus.length(); i++) {
                JSONObject jo = null;
                MenuApp objetoMenuApp = new MenuApp();

                // getString and getInt throw when a key is missing, so a single incomplete menu
                // aborts the whole list.
                jo = jaMenus.getJSONObject(i);

                objetoMenuApp.setMenu(jo.getString("menu"));
                objetoMenuApp.setIdMenu(jo.getInt("id"));
                objetoMenuApp.setImagen_entrada(jo.getString("imagen_entrada"));
                objetoMenuApp.setPaquete_id(jo.getString("paquete_id"));
                objetoMenuApp.setMenu_siguiente(jo.getString("menu_siguiente"));


                // Order is the menu's index in the array. The eight package ids below each get a
                // fixed position, for example id 3 gets 0 and id -6 gets 11. Any other id gets no
                // position here.
                if (primeraVez) {
                    objetoMenuApp.setOrden(i);

                    if (objetoMenuApp.getPaquete_id() == -3) {
                        objetoMenuApp.setPosicion(1);
                    } else if (objetoMenuApp.getPaquete_id() == 3) {
                        objetoMenuApp.setPosicion(0); //Visita guiada


                    } else if (objetoMenuApp.getPaquete_id() == -2) {
                        objetoMenuApp.setPosicion(5); //Legal
                    } else if (objetoMenuApp.getPaquete_id() == -1) {
                        objetoMenuApp.setPosicion(6); //Comer mejor
                    } else if (objetoMenuApp.getPaquete_id() == -4) {
                        objetoMenuApp.setPosicion(10); //Listen to wine (Pistas)
                    } else if (objetoMenuApp.getPaquete_id() == -6) {
                        objetoMenuApp.setPosicion(11); //Mapa conexiones
                    } else if (objetoMenuApp.getPaquete_id() == 4) {
                        objetoMenuApp.setPosicion(12); //Concurso
                    } else if (objetoMenuApp.getPaquete_id() == -7) {
                        objetoMenuApp.setPosicion(4); //Visita abierta VEGA
                    }

                }
                // Flags as a shortcut the same eight ids that have fixed positions, whether or not
                // primeraVez is set.
                if (objetoMenuApp.getPaquete_id() == 3 || objetoMenuApp.getPaquete_id() == -3 || objetoMenuApp.getPaquete_id() == 4 ||
                        objetoMenuApp.getPaquete_id() == -2 || objetoMenuApp.getPaquete_id() == -1
                        || objetoMenuApp.getPaquete_id() == -4 || objetoMenuApp.getPaquete_id() == -6
                        || objetoMenuApp.getPaquete_id() == -7) {

                    objetoMenuApp.setAcceso_directo(1);
                }

                arrayObjects.add(objetoMenuApp);
            }

            return arrayObjects;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Reads the "telefono" value from a configuration object. Returns null if the text is not a
     * JSON object or has no such key.
     */
    public String decodeTelefonoConfiguracion(String confJson) {
        try {
            JSONObject obj = new JSONObject(confJson);
            return obj.getString(TELEFONO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a flat "contenidos" array of title and package id pairs. On a parse error it returns
     * the items added before the failure, or an empty list.
     */
    public ArrayList<Atlas> decodeContenidos(String atlasJson) {
        ArrayList<Atlas> listAtlas = new ArrayList<>();

        try {
            JSONObject jObj = new JSONObject(atlasJson);
            JSONArray arrAtlas = jObj.getJSONArray("contenidos");
            JSONObject jo;

            for (int i = 0; i < arrAtlas.length(); i++) {
                jo = arrAtlas.getJSONObject(i);
                listAtlas.add(new Atlas(jo.getString("titulo"), jo.getInt("paquete_id")));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return listAtlas;
    }

    /**
     * Here "contenidos" is an object of nested entries. Each entry gives one AtlasTranslation per
     * element of its "translation" array. For example, an entry with package id 5 and two
     * languages yields two items that both carry id 5.
     */
    public ArrayList<AtlasTranslation> decodeContenidosNuevo(String atlasJson) {
        ArrayList<AtlasTranslation> listAtlas = new ArrayList<>();
        JSONObject jo;

        try {
            jo = new JSONObject(atlasJson).getJSONObject("contenidos");

            Iterator<String> it = jo.keys();

            while(it.hasNext()) {
                JSONObject joContenido = jo.getJSONObject(it.next());
                int idPaquete = joContenido.getInt("paquete_id");
                JSONArray jaTexto = joContenido.getJSONArray("translation");

                JSONObject jo2;
                AtlasTranslation atTransl;
                for(int i =0; i < jaTexto.length(); i++) {
                    jo2 = jaTexto.getJSONObject(i);
                    atTransl = new AtlasTranslation();
                    atTransl.setPaqueteId(idPaquete);
                    // Html.fromHtml turns markup into plain text, so tags are removed and entities
                    // are decoded, e.g. "&amp;" becomes "&".
                    atTransl.setTitulo(Html.fromHtml(jo2.getString("titulo")).toString());
                    atTransl.setLang(jo2.getString("lang"));

                    listAtlas.add(atTransl);
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return listAtlas;
    }

    /**
     * Parses a forecast whose first array element holds "prediccion", which in turn holds a "dia"
     * array. Each day becomes one Weather, and days are returned in array order. If an error
     * happens partway, the days already added are still returned.
     */
    public ArrayList<Weather> decodeWeather(String jsonString) {
        ArrayList<Weather> listForecasts = new ArrayList<>();
        try{
        JsonParser parser = new JsonParser();
        JsonArray arrData = parser.parse(jsonString).getAsJsonArray();
        // Only the first top-level element is read. An empty array throws here and leads to an
        // empty list.
        JsonObject elem = arrData.get(0).getAsJsonObject();
        JsonObject jo;
        JsonArray jaCielo;
        JsonObject elCielo;

        if (elem.has("prediccion")) {
            jo = elem.getAsJsonObject("prediccion");
            if (jo.has("dia")) {
                JsonArray aemet = jo.getAsJsonArray("dia");
                for (int i = 0; i < aemet.size(); i++) {
                    Weather objetoWeather = new Weather();
                    JsonObject objetoDia = aemet.get(i).getAsJsonObject();
                    if (objetoDia.has("estadoCielo")) {
                        elCielo = objetoDia.get("estadoCielo").getAsJsonArray().get(0).getAsJsonObject();
                        // For the first day only, the sky entry depends on the current hour:
                        // before 12 it uses index 1, for example at 9h, and from 12 on it uses
                        // index 2, for example at 15h. Later days keep index 0.
                        if (i == 0) {
                            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12) {
                                elCielo = objetoDia.get("estadoCielo").getAsJsonArray().get(1).getAsJsonObject();
                            } else {
                                elCielo = objetoDia.get("estadoCielo").getAsJsonArray().get(2).getAsJsonObject();
                            }
                        }
                        String val_value = elCielo.get("value").getAsString();
                        String val_description = elCielo.get("descripcion").getAsString();
                        // The first SkyState whose value set contains this code is used. If none
                        // matches, the sky state stays unset, but the description is still stored.
                        for (SkyState val : SkyState.values()) {
                            if (val.getSkyValues().contains(val_value)) {
                                objetoWeather.setSkyState(val);
                                break;
                            }
                        }
                        objetoWeather.setTiempo(val_description);

                    }
                    if (objetoDia.has("temperatura")) {
                        jo = objetoDia.getAsJsonObject("temperatura");
                        objetoWeather.setTemperatura_max(jo.get("maxima").getAsFloat());
                        objetoWeather.setTemperatura_min(jo.get("minima").getAsFloat());
                    }
                    if (objetoDia.has("fecha")) {
                        objetoWeather.setFecha(objetoDia.get("fecha").getAsString());
                        // Keeps the text after the last hyphen of the date, i.e. its final field,
                        // e.g. "07" for a value ending in "-07".
                        objetoWeather.setDia(objetoWeather.getFecha().substring(objetoWeather.getFecha().lastIndexOf("-")+1));

                    }
                        // A day is added even when none of the three blocks above is present.
                        listForecasts.add(objetoWeather);

                    }
                }

        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listForecasts;
    }


    /**
     * Static helper that returns one string field of a JSON response. It catches only
     * JSONException, so a malformed body or a missing key gives null.
     */
    public static String decodeStatus(String responseJson, String key) {
        try {
            JSONObject jo = new JSONObject(responseJson);
            return jo.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Reads an array of packages with their id and update stamp. On error it returns the packages
     * parsed so far.
     */
    public ArrayList<Paquete> decodePaquetes(String paquetesJson) {
        ArrayList<Paquete> listPaquetes = new ArrayList<>();
        try {
            JSONArray jaPaquetes = new JSONArray(paquetesJson);
            JSONObject jo;
            Paquete pack;

            for (int i = 0; i < jaPaquetes.length(); i++) {
                jo = jaPaquetes.getJSONObject(i);
                pack = new Paquete();

                pack.setId(jo.getInt("id"));
                pack.setFechaActualiz(jo.getString("fecha_actualizacion"));
                listPaquetes.add(pack);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return listPaquetes;
    }


    /**
     * Flattens menu translations into one item per menu and language, each repeating the menu's
     * id. Unlike the other list parsers, any error returns a new empty list and drops the partial
     * results.
     */
    public ArrayList<MenusTranslation> decodeMenusTransl(String menusTransl) {
        ArrayList<MenusTranslation> listMenusTransl = new ArrayList<>();
        try {

            // Same leading-text trim as in decodeMenusApp.
            if (!menusTransl.startsWith("["))
                menusTransl = menusTransl.substring(menusTransl.indexOf("["), menusTransl.length());
            JSONArray jaMenus = new JSONArray(menusTransl);

            JSONObject jo;
            JSONObject jLangs;

            JSONArray jaTransl;
            MenusTranslation oMenu;

            for(int i = 0; i < jaMenus.length(); i++) {
                jo = jaMenus.getJSONObject(i);
                jaTransl = jo.getJSONArray("translation");

                for(int j =0; j<jaTransl.length(); j++) {
                    oMenu = new MenusTranslation();
                    oMenu.setId(jo.getInt("id"));
                    jLangs = jaTransl.getJSONObject(j);
                    oMenu.setLang(jLangs.getString("lang"));
                    oMenu.setTitulo(jLangs.getString("titulo"));
                    listMenusTransl.add(oMenu);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

        return listMenusTransl;
    }
}
