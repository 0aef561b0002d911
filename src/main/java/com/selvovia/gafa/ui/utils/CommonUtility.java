/*
 * Static helpers shared by the screens: date formatting, decimal rounding, styled label-and-number
 * texts, and an alert dialog fragment. The three styling methods share one private builder that
 * gives the label and any trailing unit a smaller size and the number a bold, larger size. The
 * dialog fragment keeps its title and message in its arguments rather than in fields.
 */
package com.selvovia.gafa.ui.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formatting helpers shared by the screens: dates, rounding, the styled label-and-number texts of
 * the log header, and a simple alert dialog.
 */
public class CommonUtility {

	/**
	 * Formats the date with the given SimpleDateFormat pattern in the default locale.
	 */
	public static String getDateTime(Date date, String pattern) {
		// A new formatter is built on each call, so calls never share formatter state.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Rounds the value half-up to the given number of decimal places.
	 */
	public static Float Round(Float value, int places) {
		// Going through Float.toString keeps the decimal digits as printed: 2.675f becomes "2.675"
		// and rounds to 2.68 at two places. The value must not be null, since Float.toString
		// unboxes it.
		return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).floatValue();
	}

	/**
	 * Styles a "label\nnumber" text: the first labelLength characters are the small label, the
	 * rest is the number, shown bold and larger.
	 */
	public static CharSequence getStyledString(int labelLength, String text) {
		// The number runs to the end of the text, so everything after the label is bold and
		// larger.
		return getStyledString(labelLength, text.length(), text);
	}

	/**
	 * Styles a "label\nnumber unit" text: the first labelLength characters are the small label,
	 * the number that follows is bold and larger, and the unit after the number's space stays
	 * small.
	 */
	public static CharSequence getStyledNumberLabelString(int labelLength, String text) {
		// For "Minutes\n45 min" with labelLength 8, the first space after the label is at 10, so
		// "45" (8 to 10) is the number. With no space the number runs to the end.
		int numberEnd = text.indexOf(' ', labelLength);
		return getStyledString(labelLength, numberEnd < 0 ? text.length() : numberEnd, text);
	}

	/**
	 * Makes the text small outside the number part, which runs from labelLength to numberEnd and
	 * is bold and larger. The text after the number, when there is any, is small too.
	 */
	private static CharSequence getStyledString(int labelLength, int numberEnd, String text) {
		SpannableString styled = new SpannableString(text);
		// The label is drawn at 0.8 times the normal size and the number at 1.6 times; labelLength
		// and numberEnd must lie within the text.
		styled.setSpan(new RelativeSizeSpan(0.8f), 0, labelLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		styled.setSpan(new RelativeSizeSpan(1.6f), labelLength, numberEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		styled.setSpan(new StyleSpan(Typeface.BOLD), labelLength, numberEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The unit span is only added when characters remain after the number.
		if (numberEnd < text.length()) {
			styled.setSpan(new RelativeSizeSpan(0.8f), numberEnd, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return styled;
	}

	/**
	 * An alert with a title, a message and an OK button that dismisses it. The title and message
	 * travel in the arguments, so the framework can re-create the fragment.
	 */
	public static class MyAlertDialogFragment extends SherlockDialogFragment {

		/**
		 * An empty public constructor lets the framework re-create the fragment, which then reads
		 * its title and message back from the arguments.
		 */
		public MyAlertDialogFragment() {
		}

		public static MyAlertDialogFragment newInstance(String title, String message) {
			MyAlertDialogFragment fragment = new MyAlertDialogFragment();
			Bundle args = new Bundle();
			args.putString("title", title);
			args.putString("message", message);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The OK button has no listener, so pressing it only dismisses the dialog.
			return new AlertDialog.Builder(getActivity())
					.setTitle(getArguments().getString("title"))
					.setMessage(getArguments().getString("message"))
					.setPositiveButton(android.R.string.ok, null)
					.create();
		}
	}
}
