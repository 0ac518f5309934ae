/*
 * Static helpers over named private SharedPreferences files: each call gets the context from
 * AppEnvironment, opens the file named by prefsName, then reads one key with a default or writes
 * one value. Writers use commit, which writes synchronously on the calling thread; its boolean
 * result is dropped.
 */
package com.lorsatec.gif;

import android.content.Context;
import android.content.SharedPreferences;

import digu.tech.core.AppEnvironment;

public class SharedPrefs {

	/**
	 * Returns defValue when the key is absent; a key stored under another type makes
	 * SharedPreferences throw ClassCastException.
	 */
	public static int getInt(String prefsName, String key, int defValue) {
		Context context = (Context) AppEnvironment.getContext();
		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return prefs.getInt(key, defValue);
	}
	
	public static String getString(String prefsName, String key,
			String defValue) {

		Context context = (Context) AppEnvironment.getContext();
		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return prefs.getString(key, defValue);
	}

	public static boolean getBoolean(String prefsName, String key,
			boolean defValue) {

		Context context = (Context) AppEnvironment.getContext();
		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return prefs.getBoolean(key, defValue);
	}
	
	public static void putInt(String prefsName, String key,
			int value) {

		Context context = (Context) AppEnvironment.getContext();
		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putString(String prefsName, String key,
			String value) {

		Context context = (Context) AppEnvironment.getContext();
		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void putBoolean(String prefsName, String key,
			boolean value) {

		Context context = (Context) AppEnvironment.getContext();
		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
}
