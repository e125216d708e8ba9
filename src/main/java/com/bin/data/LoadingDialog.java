/*
 * Shows at most one loading dialog at a time and keeps it in a static field. show updates the
 * message of a visible, attached dialog, or else builds a new one on the activity behind the
 * context after hiding any toast. A context with no activity, or a finishing one, shows nothing.
 * hide dismisses the dialog and clears the field, and any throwable while showing also clears it.
 */
package com.bin.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bin.util.ContextUtil;
import com.bin.util.ToastUtil;

public class LoadingDialog {
	
	/**
	 * Tracks whether its window is detached, so a dialog whose window is gone is neither reused
	 * nor dismissed.
	 */
	static class InteriorDialog extends Dialog {
		private TextView textView;
		private boolean detached;

		public InteriorDialog(Context context, int theme) {
			super(context, theme);
		}
		
		public boolean isDetached() {
			return detached;
		}

	    @Override
	    public void onAttachedToWindow() {
	        super.onAttachedToWindow();
	        detached = false;
	    }

	    @Override
	    public void onDetachedFromWindow() {
	        super.onDetachedFromWindow();
	        detached = true;
	    }
	}
	
	private static InteriorDialog dialog = null;
	
	public static void hide() {
		// A dialog that is not showing or is detached is not dismissed, only forgotten; the field
		// is cleared either way.
		if (dialog != null && dialog.isShowing() && dialog.isDetached() == false) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = null;
	}

	public static void show(Context context) {
		LoadingDialog.show(context, (CharSequence)null);
	}
	
	public static void show(Context context, int resId) {
    	show(context, context.getText(resId));
    }
	
	public static void show(Context context, CharSequence message) {
    	LoadingDialog.show(context, message, null);
    }
	
	public static void show(Context context, CharSequence moreInfo,
							DialogInterface.OnCancelListener listener) {
		try {
			Activity activity = ContextUtil.getActivity(context);
			if (activity == null || activity.isFinishing()) {
				return;
			}
			
			ToastUtil.hide();

			// A null or empty message hides the text line instead of showing blank text.
			if (dialog != null && dialog.isShowing() && dialog.isDetached() == false) {
				if (TextUtils.isEmpty(moreInfo) == false) {
					dialog.textView.setText(moreInfo);
					dialog.textView.setVisibility(View.VISIBLE);
				} else {
					dialog.textView.setVisibility(View.GONE);
				}
			} else {
				// A new dialog is built when none is recorded, or the recorded one is hidden or
				// detached.
				InteriorDialog dialog1 = new InteriorDialog(activity, R.style.LoadingDialog);
				View content = View.inflate(activity, R.layout.loading_dialog, null);
				TextView textView = (TextView) content.findViewById(android.R.id.text1);
				
				if (TextUtils.isEmpty(moreInfo) == false) {
					textView.setText(moreInfo);
					textView.setVisibility(View.VISIBLE);
				} else {
					textView.setVisibility(View.GONE);
				}
				dialog1.textView = textView;
				dialog1.setContentView(content);
				dialog1.show();
				if (listener != null) {
					dialog1.setOnCancelListener(listener);
				}
				// However the dialog is dismissed, including by cancel, hide() clears the static
				// reference while it still names this dialog; the dismiss arrives later, when a
				// newer dialog may already be shown.
				dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (dialog == LoadingDialog.dialog) {
							LoadingDialog.hide();
						}
					}
				});
				dialog = dialog1;
			}
		} catch (Throwable e) {
			// Any error, including a failed show, forgets the dialog, so the next show builds a
			// new one.
			dialog = null;
		}
    }
}
