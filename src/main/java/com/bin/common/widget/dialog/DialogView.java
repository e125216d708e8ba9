/*
 * Holds a layout view plus window settings and lazily turns them into an Android Dialog. Setters
 * only store gravity, animation, height and outside-touch cancelling; build reads them once, when
 * the Dialog is first created, so they must be set before the first show. Listener setters and
 * isShowing act on the Dialog itself and need build or show to have run.
 */
package com.bin.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bin.util.ContextUtil;

public abstract class DialogView {	
	private Dialog dialog;
	private View view;
	private int gravity = Gravity.CENTER;
	private int animation;
	private int theme;
	protected Context context;

	private boolean canceledOnTouchOutside = true;
	/**
	 * MATCH_PARENT (-1) and WRAP_CONTENT (-2) fail the height > -1 check in build, so only
	 * explicit heights of zero or more pixels reach the window.
	 */
	private int height = ViewGroup.LayoutParams.MATCH_PARENT;

	protected DialogView(Context context, int theme, int layoutId) {
		this.theme = theme;
		this.context = context;
		this.view = View.inflate(context, layoutId, null);
	}

	protected DialogView(Context context, int theme, View view) {
		this.theme = theme;
		this.context = context;
		this.view = view;
	}
	
	public void build(){
		// Built once; later calls leave the existing Dialog untouched.
		if(dialog == null){
			if(theme == 0) {
				dialog = new Dialog(context);
			}else{
				dialog = new Dialog(context,theme);
			}
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			// requestFeature must come before setContentView, or the window rejects it.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(view);
			Window dialogWindow = dialog.getWindow();
			Display d = dialogWindow.getWindowManager().getDefaultDisplay();
	        WindowManager.LayoutParams p = dialogWindow.getAttributes(); 
	        // Window width is always the full display width.
	        p.width = d.getWidth(); 
			if(height >-1){
				p.height = height;
			}
	        p.gravity=gravity;
			if(animation != 0){
				dialogWindow.setWindowAnimations(animation);
			}

			dialogWindow.setAttributes(p); 
		}
	}
	
	public void dismiss(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	public Dialog getBv() {
		return dialog;
	}

	public View getView() {
		return view;
	}

	public boolean isShowing(){
		return dialog.isShowing();
	}
	
	public void setAnimation(int animationId){
		animation = animationId;
	}
	
	public void setBv(Dialog bv) {
		this.dialog = bv;
	}
	public void setCancelListener(DialogInterface.OnCancelListener listener) {
		if(listener != null){
			dialog.setOnCancelListener(listener);
		}
	}

	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		this.canceledOnTouchOutside = canceledOnTouchOutside;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		if(listener != null){
			dialog.setOnDismissListener(listener);
		}
	}
	
	public DialogView show(){
		try{
			build();
			// Shows only when the context resolves to an activity that is not finishing; any
			// exception from building or showing is logged and swallowed, and this is returned
			// either way.
			Activity activity = ContextUtil.getActivity(context);
			if (activity != null
					&& !activity.isFinishing()) {
				dialog.show();
			}
		}catch(Exception e){
			Log.v("error",e.toString());
		}
		return this;
	}
}
