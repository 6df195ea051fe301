/*
 * Wraps the app's SQLite database through OrmLite, replacing and reading menu, menu-translation
 * and atlas-translation rows, and copies asset folders into the app's files directory. The two DAO
 * fields are filled on first use and cleared by close, so later calls fetch them again. Each
 * insert method empties its table before adding the new rows. The read methods load menu rows
 * through the DAO and then fill each row's title with a raw query on the translation table for the
 * requested language. onCreate and onUpgrade do nothing, so this helper creates and migrates no
 * tables.
 */
package com.melrono.eyevega;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.melrono.eyevega.objects.Atlas;
import com.melrono.eyevega.objects.AtlasTranslation;
import com.melrono.eyevega.objects.MenuApp;
import com.melrono.eyevega.objects.MenusTranslation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class GestorBD extends OrmLiteSqliteOpenHelper {
	
	private static final String TAG = "GestorBD";
	public static final String NOMBRE_BD = "vegas-multi.bd";
	public static final String NOMBRE_BD_OLD = "BaseDatos.bd";
	public static final String TBL_MENUS = "menus";
	public static final String TBL_MENUS_TRANSL = "menus_translation";
	public static final String TBL_ATLAS_TRANSL = "atlas_translation";
	public static final String TABLE_CONTENIDOS_FTS = "Contenidos_FTS";
	/**
	 * Database schema version.
	 */
	private static final int DB_VERSION_CODE = 14;
	private final String ASSETS_PACKAGES_DIR = "Eye_Vega";
	private Dao<MenuApp,Integer> daoMenuApp = null;
	private Dao<Atlas,Integer> daoAtlas = null;
	/**
	 * Gives access to the files directory and the AssetManager used by the copy methods.
	 */
	private Context contexto;
	private boolean bdAbierta;
	/**
	 * Counts calls to copyDirOrFileFromAssetManager, recursive ones included. It is never reset
	 * and is only logged.
	 */
	private int iter;

	public GestorBD(Context contexto) {

		// A change to DB_VERSION_CODE makes Android call onUpgrade, which leaves the schema as it
		// is.
		super(contexto, NOMBRE_BD, null, DB_VERSION_CODE);
		this.contexto = contexto;

	}

    /**
     * Static instance creator.
     * @param contexto context {@link android.content.Context}
     * @return {@link com.melrono.eyevega.GestorBD}
     */
    public static GestorBD newInstance(Context contexto){
        // Each call builds a separate helper, so instances share no cached DAOs.
        return new GestorBD(contexto);
    }

	/**
	 * The DAO is fetched once and reused until close sets the field back to null.
	 */
	public Dao<MenuApp,Integer> getDaoMenuApp() throws SQLException{
		if(daoMenuApp == null){
			daoMenuApp = getDao(MenuApp.class);
		}

		return daoMenuApp;		
	}
	
	public Dao<Atlas,Integer> getDaoAtlas() throws SQLException{
		if(daoAtlas == null){
			daoAtlas = getDao(Atlas.class);
		}

		return daoAtlas;		
	}
	
	@Override
	public void close() {
		super.close();
		// Clearing the cached DAOs makes the getters fetch new ones if the helper is used again
		// after closing.
		daoMenuApp = null;
		daoAtlas = null;
	}
	
	/**
	 * A null list is only logged. An SQLException ends the loop and is only printed, and the rows
	 * inserted before it stay, since no transaction wraps the clear and the inserts.
	 */
	public void insertarTranslationsMenus(ArrayList<MenusTranslation> menusTransl){
		if(menusTransl == null){
			Log.e(TAG, "menusApp == null");
			return;
		}
		
		try {
			TableUtils.clearTable(getConnectionSource(), MenusTranslation.class);
			
			for(MenusTranslation menuT : menusTransl){
				getDao(MenusTranslation.class).create(menuT);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
	public void insertarMenuApps(ArrayList<MenuApp> menusApp){
		if(menusApp == null){
			Log.e(TAG, "menusApp == null");
			return;
		}
		
		try {
			TableUtils.clearTable(getConnectionSource(), MenuApp.class);
			
			for(MenuApp menuapp : menusApp){
				getDaoMenuApp().create(menuapp);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
		
	
	/**
	 * Sets posicion on every row whose paquete_id matches each given item. Null items are skipped,
	 * and an SQLException stops the remaining updates.
	 */
	public void modificarAccesosDirectos(ArrayList<MenuApp> menusApp){
		UpdateBuilder<MenuApp, Integer> ubuilder;
		
		try {
			for(MenuApp menuapp : menusApp){
				
				if(menuapp == null)
					continue;
				
				ubuilder = getDaoMenuApp().updateBuilder();
				ubuilder.where().eq("paquete_id", menuapp.getPaquete_id());
				ubuilder.updateColumnValue("posicion", menuapp.getPosicion());
				ubuilder.update();
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * Returns the menu rows that have acceso_directo = 1, each titled in lang. On SQLException it
	 * returns an empty list rather than null.
	 */
	public ArrayList<MenuApp> leerAccesosDirectos(String lang){
		ArrayList<MenuApp> alMenuApp = null;
		
		try {
			alMenuApp = (ArrayList<MenuApp>) getDaoMenuApp().query(getDaoMenuApp().queryBuilder().where().eq("acceso_directo", 1).prepare());
			
			for(MenuApp menu_app : alMenuApp){
				// The id is concatenated into the selection, while lang is bound as a parameter.
				Cursor cursor = getReadableDatabase().query(TBL_MENUS_TRANSL, new String[]{"titulo"}, "id="+menu_app.getIdMenu()+" AND lang=?", new String[]{lang}, null, null, null);
				cursor.moveToFirst();
				menu_app.setTitulo(cursor.getString(0));
				cursor.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			alMenuApp = new ArrayList<MenuApp>();
		}
		
		
		return alMenuApp;

	}
	
	/**
	 * Unlike leerAccesosDirectos, a missing translation throws an IllegalStateException, which is
	 * not caught here and reaches the caller. An SQLException returns null.
	 */
	public ArrayList<MenuApp> leerMenusApp(int nMenu, String lang){
		ArrayList<MenuApp> alMenuApp = null;

		
		try {
			alMenuApp = (ArrayList<MenuApp>) getDaoMenuApp().query(getDaoMenuApp().queryBuilder().where().eq("menu", nMenu).prepare());
			for(MenuApp menu_app : alMenuApp){
				Cursor cursor = getReadableDatabase().query(TBL_MENUS_TRANSL, new String[]{"titulo"}, "id="+menu_app.getIdMenu()+" AND lang=?", new String[]{lang}, null, null, null);
				if(!cursor.moveToFirst()){
					cursor.close();
					throw new IllegalStateException("Cursor should not be empty. Missing language code for menu? (id:"+menu_app.getIdMenu()+")");
				}
				menu_app.setTitulo(cursor.getString(0));
				cursor.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			alMenuApp = null;
		}

		
		return alMenuApp;

	}
	
	/**
	 * Returns null both when no row has this id and when the query fails.
	 */
	public MenuApp leerMenuApp(int nIdMenuApp){
		MenuApp menuapp = null;
		
		try {

			menuapp = getDaoMenuApp().queryForId(nIdMenuApp);
			
		} catch (SQLException e) {
			e.printStackTrace();
			menuapp = null;
		}

		
		return menuapp;

	}
	
	/**
	 * A null list is only logged. When the transaction fails, the exception is printed and the
	 * table keeps its previous rows.
	 */
	public void insertarAtlas(final ArrayList<AtlasTranslation> contenidos){
		if(contenidos == null){
			Log.e(TAG, "contenidos == null");
			return;
		}
		
		Log.i(TAG, "insertarAltas inicio");
		try {
			// The clearing and the inserts share one transaction, so a failure rolls all of them
			// back and the old rows stay.
			TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					TableUtils.clearTable(getConnectionSource(), AtlasTranslation.class);
			
					for(AtlasTranslation atlas : contenidos){
						getDao(AtlasTranslation.class).create(atlas);
					}
					
					return null;
				}});
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		Log.i(TAG, "insertarAtlas fin");


	}
	
	public ArrayList<Atlas> leerAtlas(String lang){
		ArrayList<Atlas> alCursoAtlas = new ArrayList<Atlas>();
		Cursor cursor = null;
		
		try {
			// Grouping by titulo returns each distinct title once, and for a group of several rows
			// SQLite takes paquete_id from one of them.
			cursor = getReadableDatabase().query(TBL_ATLAS_TRANSL, new String[]{"titulo","paquete_id"}, "lang=? AND titulo NOT NULL", new String[]{lang}, "titulo", null, null);
			if(!cursor.moveToFirst()){
				throw new IllegalStateException("Cursor Atlas should not be empty. ");
			}
			
			while(!cursor.isAfterLast()){
				Atlas atlas = new Atlas();
				// Html.fromHtml turns markup and entities in the stored title into plain text.
				atlas.setTitulo(Html.fromHtml(cursor.getString(0)).toString());
				atlas.setPaqueteId(cursor.getInt(1));
				alCursoAtlas.add(atlas);
				cursor.moveToNext();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			alCursoAtlas = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		return alCursoAtlas;

	}
	
	public String copyDirOrFileFromAssetManager(String arg_assetDir, String arg_destinationDir) throws IOException {
		iter++;
		Log.i(TAG, "iteraccion: "+iter);
		// The destination is taken relative to the files directory. For example, "Eye_Vega" gives
		// filesDir + "/Eye_Vega", and that absolute path is what the method returns.
		String sDestinoFinal = contexto.getFilesDir() + addLeadingSlash(arg_destinationDir);
		createDir(new File(sDestinoFinal));

		Log.i(TAG, "iter 1");
		String[] files;
	
		// Asset paths are relative to the assets folder and are listed by the AssetManager
		files = contexto.getAssets().list(arg_assetDir);
		Log.i(TAG, "iter 2. num files: "+files.length);

		for (int i = 0; i < files.length; i++) {
			String fileOrDirectory = addTrailingSlash(arg_assetDir) + files[i];
			String[] listaFiles;
			listaFiles = contexto.getAssets().list(fileOrDirectory);
			
			Log.i(TAG, "iter 2.2. file posic: "+i);
			// An asset path whose listing is empty is copied as a file; any other path is treated
			// as a directory and copied by recursion.
			if (listaFiles.length == 0) {
				String targetFile = addTrailingSlash(sDestinoFinal) + files[i];
				Log.i(TAG, "iter 3. copying file: "+files[i]);
				copyAssetFile(fileOrDirectory, targetFile);
				Log.i(TAG, "iter 4. file copied: "+files[i]);

			} else {
				// The relative destination is passed on, not sDestinoFinal, because the recursive
				// call adds the files directory in front again.
				copyDirOrFileFromAssetManager(fileOrDirectory, addTrailingSlash(arg_destinationDir) + files[i]);
			}
		}
		
		return sDestinoFinal;
	}

	/**
	 * Copies in 1024-byte chunks and overwrites any existing file. The input stream is closed even
	 * when opening the output fails.
	 */
	public void copyAssetFile(String assetFilePath, String destinationFilePath) throws IOException {
		InputStream in = contexto.getAssets().open(assetFilePath);
		OutputStream out = null;
		try {
			out = new FileOutputStream(destinationFilePath);
			byte buf[] = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			if (out != null)
				out.close();
		}
	}

	/**
	 * For example, "a" becomes "a/", and "a/" stays the same. An empty string throws
	 * StringIndexOutOfBoundsException.
	 */
	public String addTrailingSlash(String path) {
		if (path.charAt(path.length() - 1) != '/') {
			path += "/";
		}
		return path;
	}

	/**
	 * For example, "x" becomes "/x". An empty string throws StringIndexOutOfBoundsException.
	 */
	public String addLeadingSlash(String path) {
		if (path.charAt(0) != '/') {
			path = "/" + path;
		}
		return path;
	}

	/**
	 * An existing directory is accepted as it is. The result of mkdirs is not used; the
	 * isDirectory check decides success.
	 */
	public void createDir(File dir) throws IOException {
		if (dir.exists()) {
			if (!dir.isDirectory()) {
				throw new IOException("Can't create directory, a file is in the way");
			}
		} else {
			dir.mkdirs();
			if (!dir.isDirectory()) {
				throw new IOException("Unable to create directory");
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		// do nothing.
	}

    @Override
    public void onUpgrade(SQLiteDatabase db,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // do nothing.
    }
}
