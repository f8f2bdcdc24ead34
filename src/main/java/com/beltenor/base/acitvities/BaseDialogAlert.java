/*
 * Static helpers that build AlertDialogs: getDlgBuilder returns a configured builder for the
 * caller to show, and the other methods build and show at once. The last three set cancelable to
 * false, so the user must press a button.
 */
package com.beltenor.base.acitvities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.view.View;

import com.beltenor.base.R;

public class BaseDialogAlert {

	/**
	 * initialize the new dialog
	 */
	public static AlertDialog.Builder getDlgBuilder(String title,
			String message, OnClickListener listener, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// A single neutral OK button runs the given listener.
		builder.setNeutralButton(R.string.ok, listener);
		return builder;
	}

	public static void show(String title, String message,
			OnClickListener listener, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNeutralButton(R.string.ok, listener);
		builder.show();
	}

	/**
	 * AlertDialog to notice user show two choice
	 */
	public static void showTwoChoice(View view, String title, String message,
			OnClickListener agreeListener,
			OnClickListener disagreeListener, Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		// The message argument becomes the title and the view supplies the body; the button labels
		// are fixed English text rather than resources.
		builder.setTitle(message);
		builder.setView(view);
		builder.setNegativeButton("No", disagreeListener);
		builder.setPositiveButton("Yes", agreeListener);
		builder.show();

	}

	/**
	 * AlertDialog to notice user show one
	 */
	public static void showDownChoice(String title, String message,
			int resourceId, OnClickListener clickListener, Context context,
			int selected) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle(message);
		builder.setItems(resourceId, clickListener);
		builder.setIcon(R.drawable.globeauoto);

		// This call replaces the plain list set above with a single-choice list that checks the
		// item at index selected. One listener receives item taps with the item index and both
		// buttons with the negative DialogInterface button constants, so it must tell them apart
		// by which.
		builder.setSingleChoiceItems(resourceId, selected, clickListener);
		builder.setPositiveButton(R.string.ok, clickListener);
		builder.setNegativeButton(R.string.setCancell, clickListener);
		builder.show();

	}
	
	/**
	 * Not cancelable; OK goes to clickListener and cancel goes to cancelListener.
	 */
	public static void showTwoStandsDialog(View view, String title, OnClickListener clickListener,
			OnClickListener cancelListener, Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle(title);
		builder.setView(view);
			
		builder.setPositiveButton(R.string.ok, clickListener);
		builder.setNegativeButton(R.string.setCancell, cancelListener);
		builder.show();
		
	}
}
