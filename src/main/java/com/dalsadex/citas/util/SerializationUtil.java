/*
 * Reads and writes single serialised objects in the app's private internal files; failures are
 * logged and swallowed instead of thrown.
 */
package com.dalsadex.citas.util;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Keeps objects in the app's private files with Java serialisation.
 */
public class SerializationUtil {

	private static final String TAG = "SerializationUtil";

	@SuppressWarnings("rawtypes")
	public static ArrayList loadArrayList(Context context, String fileName) {
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName));
			try {
				// The stored object must be an ArrayList, otherwise the cast fails into the
				// general catch and an empty list is returned.
				return (ArrayList) in.readObject();
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			// A missing file is the normal first-run case, so it returns an empty list without
			// logging.
			return new ArrayList();
		} catch (Exception e) {
			Log.e(TAG, "Error leyendo " + fileName, e);
			return new ArrayList();
		}
	}

	public static void saveObject(Context context, String fileName, Object object) {
		try {
			// MODE_PRIVATE replaces any earlier file of the same name.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Error guardando " + fileName, e);
		}
	}
}
