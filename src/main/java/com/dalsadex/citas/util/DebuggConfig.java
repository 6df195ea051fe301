package com.dalsadex.citas.util;

/**
 * Switches the debug logs and the debug log-in shortcut.
 */
public class DebuggConfig {

	public static final boolean ON = false;
}
