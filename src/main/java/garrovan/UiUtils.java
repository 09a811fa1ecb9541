/*
 * Shows a short toast, replacing any previous one, and shows a simple error dialog with a close
 * button on an activity. Toast strings come from either a resource id or plain text.
 */
package garrovan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.example.uhf.R;

public abstract class UiUtils {
	private static Toast currentToast;

	public static void showToastResource(Context context, int stringResource) {
		showToast(context, context.getString(stringResource));
	}

	public static void showToast(Context context, String toastText) {
		showToastWithDuration(context, toastText, Toast.LENGTH_SHORT);
	}

	public static void showToastWithDuration(Context context, String toastText, int duration) {
		// Cancelling the previous toast keeps only the newest one on screen, so repeated calls
		// don't queue up.
		if (currentToast != null) {
			currentToast.cancel();
		}
		currentToast = Toast.makeText(context.getApplicationContext(), toastText, duration);
		currentToast.show();
	}

	public static void showErrorDialog(final Activity activity, final int title, final String message,
			final int iconResource) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setIcon(iconResource);
			builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
