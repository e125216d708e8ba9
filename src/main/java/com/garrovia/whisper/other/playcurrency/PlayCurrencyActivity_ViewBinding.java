/*
 * Fills PlayCurrencyActivity's grid view and string array from a view tree and its resources, and
 * clears the grid again on unbind. The one-argument constructor binds against the activity's
 * window decor view.
 */
package com.garrovia.whisper.other.playcurrency;

import android.content.res.Resources;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrovia.whisper.R;

public class PlayCurrencyActivity_ViewBinding implements Unbinder {
  private PlayCurrencyActivity target;

  public PlayCurrencyActivity_ViewBinding(PlayCurrencyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlayCurrencyActivity_ViewBinding(PlayCurrencyActivity target, View source) {
    this.target = target;

    // Throws if the layout has no v_grid view or that view is not a GridView.
    target.vGrid = Utils.findRequiredViewAsType(source, R.id.v_grid, "field 'vGrid'", GridView.class);

    Resources res = source.getContext().getResources();
    target.playCurrency = res.getStringArray(R.array.play_currency);
  }

  @Override
  public void unbind() {
    PlayCurrencyActivity target = this.target;
    // A second unbind throws rather than doing nothing. playCurrency is not cleared here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vGrid = null;
  }
}
