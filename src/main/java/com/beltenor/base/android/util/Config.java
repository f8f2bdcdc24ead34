/*
 * Loads the appconfig resource bundle on each call and returns the string for key.
 */
package com.beltenor.base.android.util;

import java.util.ResourceBundle;

public class Config {

	public static String getKey( final String key ) {
		ResourceBundle bundle = ResourceBundle.getBundle( "appconfig" ); 
		return bundle.getString( key );
	}
}
