/*
 * Keeps one title bar menu entry as plain state: each setter stores its value and returns this so
 * calls can chain, and each getter hands the stored value back. The Context given at construction
 * turns resource IDs into text, a Drawable or an inflated view at the moment they are set, so
 * getters never touch resources. Nothing here notifies anyone of a change; whoever shows the item
 * reads the values when it needs them.
 */
package com.bin.common.activity.titlebar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * Item of a TitleBarMenu. TitleBar shows its action view, else its icon, else its title. Group,
 * order and show-as-action are ignored; intents, click listeners, submenus, action providers and
 * expandable action views throw UnsupportedOperationException (TitleBar reports clicks through
 * its OnMenuSelectedListener).
 */
public class TitleBarMenuItem implements MenuItem {

    /**
     * Used only to resolve resource IDs in setTitle(int), setIcon(int) and setActionView(int).
     */
    private Context context;
    /**
     * Stays 0 until setItemId is called; the constructor does not set it.
     */
    private int itemId;
    private CharSequence title;
    private CharSequence titleCondensed;
    private Drawable icon;
    private View actionView;
    private char numericShortcut;
    private char alphabeticShortcut;
    private boolean checkable;
    private boolean checked;
    /**
     * Items start visible and enabled; only setVisible and setEnabled change these two flags.
     */
    private boolean visible = true;
    private boolean enabled = true;

    public TitleBarMenuItem(Context context) {
        this.context = context;
    }

    public MenuItem setItemId(int itemId) {
        this.itemId = itemId;
        return this;
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public int getGroupId() {
        // No group is ever stored, so every item reports group 0.
        return 0;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        // Uses getText rather than getString, so styled spans in the string resource survive into
        // the title.
        return setTitle(context.getResources().getText(title));
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        this.titleCondensed = title;
        return this;
    }

    /**
     * Falls back to the full title.
     */
    @Override
    public CharSequence getTitleCondensed() {
        return titleCondensed != null ? titleCondensed : title;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    /**
     * 0 clears the icon (MenuInflater passes 0 for items without one).
     */
    @Override
    public MenuItem setIcon(int iconRes) {
        return setIcon(iconRes == 0 ? null : ContextCompat.getDrawable(context, iconRes));
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Intent getIntent() {
        // Always null, since no intent is ever stored.
        return null;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        // Overwrites both shortcuts at once; the two single setters below each change only their
        // own.
        numericShortcut = numericChar;
        alphabeticShortcut = alphaChar;
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        numericShortcut = numericChar;
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return numericShortcut;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        alphabeticShortcut = alphaChar;
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return alphabeticShortcut;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean hasSubMenu() {
        // With no submenu support, hasSubMenu and getSubMenu always answer false and null.
        return false;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        // No context menu info is ever attached.
        return null;
    }

    /**
     * Ignored: TitleBar shows every item.
     */
    @Override
    public void setShowAsAction(int actionEnum) {

    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        // The flags are dropped, but this is still returned so the call can sit in a chain.
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        this.actionView = view;
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        // Inflated with no parent, so the layout root's XML layout attributes give it no layout
        // params; whoever adds the view must supply them.
        return setActionView(View.inflate(context, resId, null));
    }

    @Override
    public View getActionView() {
        return actionView;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public boolean expandActionView() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean collapseActionView() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isActionViewExpanded() {
        // Always false, since an action view can never be expanded here.
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        throw new UnsupportedOperationException();
    }
}
