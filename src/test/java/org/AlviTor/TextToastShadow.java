/*
 * Gives every text toast a TextView that holds its text, so app code that colours a toast's view
 * finds one under Robolectric.
 */
package org.AlviTor;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host stand-in: a text toast on Android below target SDK 30 has a view (the app colours it);
 * Robolectric's toast has none, so this shadow gives it one.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		TextView view = new TextView(context);
		view.setText(text);
		toast.setView(view);
		return toast;
	}

	@Implementation
	protected static Toast makeText(Context context, int resId, int duration) {
		// The resource-id overload looks up the string and then takes the same path, so both
		// overloads get a view.
		return makeText(context, context.getString(resId), duration);
	}
}
