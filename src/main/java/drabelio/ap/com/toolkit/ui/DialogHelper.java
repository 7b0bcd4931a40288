/*
 * Shows one dialog at a time over a screen: an alert with one or two buttons, or a progress
 * dialog.
 */
package drabelio.ap.com.toolkit.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class DialogHelper {
    private final Activity activity;
    /**
     * The dialog shown last, or null after dismissDialog; at most one is kept.
     */
    private Dialog dialog;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Any current dialog is dismissed first. The alert can't be cancelled by back or by an outside
     * touch, and a null negative label gives a single-button alert.
     */
    public void alert(String title, String message, String positive, DialogInterface.OnClickListener onPositive,
            String negative, DialogInterface.OnClickListener onNegative) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, onPositive);
        if (negative != null) {
            builder.setNegativeButton(negative, onNegative);
        }
        show(builder.create());
    }

    public void showProgressDialog(String message, boolean cancelable, DialogInterface.OnCancelListener onCancel,
            boolean indeterminate) {
        dismissDialog();
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(message);
        progress.setCancelable(cancelable);
        progress.setOnCancelListener(onCancel);
        progress.setIndeterminate(indeterminate);
        show(progress);
    }

    /**
     * The dialog is stored even when the activity is finishing and it is not shown, so a later
     * dismissDialog still clears it; skipping show avoids adding a window to a closing activity.
     */
    private void show(Dialog next) {
        dialog = next;
        if (!activity.isFinishing()) {
            next.show();
        }
    }

    /**
     * Dismisses only a dialog that is showing but always clears the reference, so a second call,
     * or a call with none shown, does nothing more.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
