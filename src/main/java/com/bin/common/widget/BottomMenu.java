/*
 * Builds dialogs that show a menu of labels at the bottom of the screen. Each factory fills a
 * MenuSelectView with the labels and gives it the item listener. It then wraps the view in a
 * BottomMenu with the default dialog theme, a bottom-to-top animation and bottom gravity. The two
 * create methods add a cancel entry at the end, while createNotCancel uses the labels as given.
 * The constructor gives a content view that implements BottomMenuView a reference back to its
 * dialog.
 */
package com.bin.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;

import com.bin.common.R;
import com.bin.common.widget.dialog.DialogView;

import java.util.Arrays;

public class BottomMenu extends DialogView {

    /**
     * Returns null when strRes is null or empty, so callers must check before showing.
     */
    public static BottomMenu create(@NonNull Context context, @StringRes int[] strRes, @NonNull MenuSelectView.OnMenuSelectItemListener listener){
        if(strRes != null && strRes.length > 0){
            MenuSelectView menuView = new MenuSelectView(context);
            int len = strRes.length;
            // copyOf grows the array by one slot for the cancel entry. Three labels give four
            // items, with R.string.cancel at position 3, that is at strRes.length.
            int[] strs = Arrays.copyOf(strRes,len + 1);
            strs[len] = R.string.cancel;
            menuView.build(strs);
            menuView.setItemListener(listener);
            BottomMenu dialog = new BottomMenu(context, R.style.DialogThemeDefalut, menuView);
            dialog.setAnimation(R.style.BottomToTopAnim);
            dialog.setGravity(Gravity.BOTTOM);
            return dialog;
        }
        return null;
    }

    /**
     * 带取消按钮的菜单
     */
    public static BottomMenu create(@NonNull Context context, @NonNull CharSequence[] value,@NonNull MenuSelectView.OnMenuSelectItemListener listener){
        if(value != null && value.length > 0){
            MenuSelectView menuView = new MenuSelectView(context);
            int len = value.length;
            CharSequence[] values = Arrays.copyOf(value,len + 1);
            // This array holds text rather than resource ids, so the cancel label is resolved to a
            // string here.
            values[len] = context.getResources().getString(R.string.cancel);

            menuView.build(values);
            menuView.setItemListener(listener);

            BottomMenu dialog = new BottomMenu(context, R.style.DialogThemeDefalut, menuView);
            dialog.setAnimation(R.style.BottomToTopAnim);
            dialog.setGravity(Gravity.BOTTOM);
            return dialog;
        }
        return null;
    }

    /**
     * 不带取消按钮的菜单
     */
    public static BottomMenu createNotCancel(@NonNull Context context, @NonNull CharSequence[] value,@NonNull MenuSelectView.OnMenuSelectItemListener listener){
        // The labels go to the view as given, with no cancel item added; null or empty input
        // returns null.
        if(value != null && value.length > 0){
            MenuSelectView menuView = new MenuSelectView(context);

            menuView.build(value);
            menuView.setItemListener(listener);

            BottomMenu dialog = new BottomMenu(context, R.style.DialogThemeDefalut, menuView);
            dialog.setAnimation(R.style.BottomToTopAnim);
            dialog.setGravity(Gravity.BOTTOM);
            return dialog;
        }
        return null;
    }

    protected BottomMenu(Context context, int themeResId, View view) {
        super(context, themeResId, view);

        // Only a content view that implements BottomMenuView is told about its dialog; other views
        // get no reference.
        if(view instanceof BottomMenuView){
            ((BottomMenuView)view).onParentView(this);
        }
    }

    /**
     * Lets a content view hold the BottomMenu it sits in. onParentView is called from the
     * constructor, after DialogView's constructor has run.
     */
    public interface BottomMenuView{
        void onParentView(BottomMenu parentView);
    }
}
