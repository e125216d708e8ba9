package com.bin.common.model;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable stretch of text drawn in its own text and background colours, without underline.
 * A click goes to the listener, if one is set. The text it covers is given for reference only.
 */
public class TouchableSpan extends ClickableSpan {
   private final int textColor;
   private final int backgroundColor;
   private OnMClickListener listener;

   public TouchableSpan(String text, int textColor, int backgroundColor) {
      this.textColor = textColor;
      this.backgroundColor = backgroundColor;
   }

   public void setListener(OnMClickListener listener) {
      this.listener = listener;
   }

   @Override
   public void onClick(View widget) {
      if (listener != null) {
         listener.onClick();
      }
   }

   @Override
   public void updateDrawState(TextPaint ds) {
      ds.setColor(textColor);
      ds.bgColor = backgroundColor;
      ds.setUnderlineText(false);
   }

   public interface OnMClickListener {
      void onClick();
   }
}
