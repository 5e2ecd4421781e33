package com.garsatix.longmao.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsatix.longmao.R;

/**
 * Builds the app's loading, message and confirm dialogs.
 */
public class DialogUtil {

	private static DialogUtil instance;

	/** The confirm dialog shown last; dismiss() closes it. */
	private Dialog confirmDialog;

	public static synchronized DialogUtil getInstance() {
		if (instance == null) {
			instance = new DialogUtil();
		}
		return instance;
	}

	/** A dialog with a spinner and the text of textResId under R.id.loading_content. */
	public Dialog createLoadingDialog(Context context, int textResId) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		((TextView) view.findViewById(R.id.loading_content)).setText(textResId);
		dialog.setContentView(view);
		return dialog;
	}

	public Dialog showLoading(Context context, int textResId) {
		Dialog dialog = createLoadingDialog(context, textResId);
		dialog.show();
		return dialog;
	}

	public Dialog showMessageDialog(Context context, String message) {
		return showMessageDialog(context, message, null);
	}

	/** A message with one button, which closes the dialog and then runs listener. */
	public Dialog showMessageDialog(Context context, String message, final View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
		((TextView) view.findViewById(R.id.dialog_message)).setText(message);
		((Button) view.findViewById(R.id.dialog_ok_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null)
					listener.onClick(v);
			}
		});
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/** A question with a confirm button running listener and a cancel button that closes it. */
	public Dialog showConfirm(Context context, int messageResId, View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
		((TextView) view.findViewById(R.id.dialog_message)).setText(messageResId);
		((Button) view.findViewById(R.id.dialog_ok_btn)).setOnClickListener(listener);
		((Button) view.findViewById(R.id.dialog_cancel_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
		confirmDialog = dialog;
		return dialog;
	}

	public void dismiss() {
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		confirmDialog = null;
	}
}
