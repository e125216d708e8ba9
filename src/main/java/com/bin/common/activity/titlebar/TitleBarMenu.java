/*
 * Holds title-bar menu entries as a Menu backed by an ArrayList of TitleBarMenuItem, kept in
 * insertion order. TitleBar reads the entries by index through size and getItem. Each add method
 * creates a new item, appends it and returns it. groupId and order are accepted but ignored, so
 * order always follows the order of the calls. Adding, clearing, finding, indexing, removing by id
 * and size are supported. close does nothing, and the other Menu operations, including sub-menus,
 * groups and shortcuts, throw UnsupportedOperationException.
 */
package com.bin.common.activity.titlebar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public class TitleBarMenu implements Menu {

    private ArrayList<TitleBarMenuItem> items = new ArrayList<>();
    private Context context;

    public TitleBarMenu(Context context) {
        this.context = context;
    }

    @Override
    public MenuItem add(int titleResId) {
        TitleBarMenuItem item = new TitleBarMenuItem(context);
        item.setTitle(titleResId);
        items.add(item);
        return item;
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleResId) {
        // The cast holds because add(int) always creates a TitleBarMenuItem. Only itemId is copied
        // onto it.
        TitleBarMenuItem item = (TitleBarMenuItem) add(titleResId);
        item.setItemId(itemId);
        return item;
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        TitleBarMenuItem item = (TitleBarMenuItem) add(title);
        item.setItemId(itemId);
        return item;
    }

    /**
     * Not part of Menu: creates an entry that carries a custom view. TitleBar shows that view in
     * place of an icon or text, so no title is set.
     */
    public MenuItem add(View view) {
        TitleBarMenuItem item = new TitleBarMenuItem(context);
        item.setActionView(view);
        items.add(item);
        return item;
    }

    @Override
    public MenuItem add(CharSequence title) {
        TitleBarMenuItem item = new TitleBarMenuItem(context);
        item.setTitle(title);
        items.add(item);
        return item;
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
                                Intent intent, int flags, MenuItem[] outSpecificItems) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public void close() {

    }

    @Override
    public MenuItem findItem(int id) {
        int count = items.size();
        for(int i = 0; i < count; i++) {
            MenuItem item = items.get(i);
            if(id == item.getItemId()) {
                return item;
            }
        }
        return null;
    }

    @Override
    public MenuItem getItem(int index) {
        // Indexes straight into the list, so an index outside 0..size()-1 throws
        // IndexOutOfBoundsException.
        return items.get(index);
    }

    @Override
    public boolean hasVisibleItems() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeGroup(int groupId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeItem(int id) {
        Iterator<TitleBarMenuItem> iterator = items.iterator();
        while(iterator.hasNext()) {
            if(id == iterator.next().getItemId()) {
                iterator.remove();
            }
        }
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        return items.size();
    }
}
