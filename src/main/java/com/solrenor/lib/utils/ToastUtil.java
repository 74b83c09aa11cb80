/*
 * Shows toasts with the application context, posting each request to the UI thread. Each new toast
 * cancels the previous one, so only the latest message stays on screen. The resource-id overloads
 * resolve the string before calling showToast.
 */
package com.solrenor.lib.utils;

import android.widget.Toast;

import com.solrenor.lib.BackgroundTasks;
import com.solrenor.lib.FUIKit;

public class ToastUtil {
	/**
	 * The last toast shown; it is only read or written inside the UI-thread runnable.
	 */
	private static Toast mToast;
	
	public final static void toastLongMessage(int resId) {
		String strMessage = FUIKit.getApplicationContext().getResources().getString(resId);
		showToast(strMessage, Toast.LENGTH_LONG);
	}

	public final static void toastLongMessage(final String message) {
		showToast(message, Toast.LENGTH_LONG);
	}

	public final static void toastShortMessage(int resId) {
		final String strMessage = FUIKit.getApplicationContext().getResources().getString(resId);
		showToast(strMessage, Toast.LENGTH_SHORT);
	}

	public final static void toastShortMessage(final String message) {
		showToast(message, Toast.LENGTH_SHORT);
	}

	public final static void showToast(final String message, final int toastLength) {
		BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mToast != null) {
					mToast.cancel();
					mToast = null;
				}
				mToast = Toast.makeText(FUIKit.getApplicationContext(), message, toastLength);
				mToast.show();
			}
		});
	}
}
