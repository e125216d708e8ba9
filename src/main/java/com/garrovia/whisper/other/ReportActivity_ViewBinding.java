/*
 * Wires ReportActivity's views to its fields and handlers, then undoes that wiring on unbind. The
 * constructor finds each required view by id, stores inputNum, commit and switchesAdvertising in
 * the activity, and keeps its own reference to every view it attaches a listener to. A click on
 * commit calls onCommit, checked changes on all five category buttons call onSelect, and edits to
 * input_value call onTextChanged after each change. unbind uses those kept references to detach
 * each listener before dropping them.
 */
package com.garrovia.whisper.other;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bin.common.widget.BButton;
import com.bin.common.widget.BTextView;
import com.rey.material.widget.RadioButton;
import com.garrovia.whisper.R;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  /**
   * These view fields exist so unbind can detach the listeners set in the constructor.
   */
  private View commitView;

  private View switchesAdvertisingView;

  private View switchesOtherView;

  private View switchesInfringementView;

  private View switchesPornographyView;

  private View switchesInsultView;

  private View inputValueView;

  /**
   * Kept so unbind can remove exactly this watcher from input_value.
   */
  private TextWatcher inputValueTextWatcher;

  public ReportActivity_ViewBinding(ReportActivity target) {
    // Uses the activity's window decor view as the root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    this.target = target;

    View view;
    target.inputNum = Utils.findRequiredViewAsType(source, R.id.input_num, "field 'inputNum'", BTextView.class);
    // findRequiredView throws an exception naming the field and method when the id is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onCommit'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", BButton.class);
    commitView = view;
    // The debouncing listener filters out rapid repeated clicks, so a double tap is less likely to
    // submit the report twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCommit();
      }
    });
    view = Utils.findRequiredView(source, R.id.switches_advertising, "field 'switchesAdvertising' and method 'onSelect'");
    target.switchesAdvertising = Utils.castView(view, R.id.switches_advertising, "field 'switchesAdvertising'", RadioButton.class);
    switchesAdvertisingView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // castParam converts the CompoundButton to the RadioButton type that onSelect expects, and
        // throws if the view is of another type.
        target.onSelect(Utils.castParam(button, "onCheckedChanged", 0, "onSelect", 0, RadioButton.class), isChecked);
      }
    });
    // Only the advertising button is stored in a field; this button and the other three get just
    // the listener.
    view = Utils.findRequiredView(source, R.id.switches_other, "method 'onSelect'");
    switchesOtherView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onSelect(Utils.castParam(button, "onCheckedChanged", 0, "onSelect", 0, RadioButton.class), isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switches_infringement, "method 'onSelect'");
    switchesInfringementView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onSelect(Utils.castParam(button, "onCheckedChanged", 0, "onSelect", 0, RadioButton.class), isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switches_pornography, "method 'onSelect'");
    switchesPornographyView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onSelect(Utils.castParam(button, "onCheckedChanged", 0, "onSelect", 0, RadioButton.class), isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switches_insult, "method 'onSelect'");
    switchesInsultView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onSelect(Utils.castParam(button, "onCheckedChanged", 0, "onSelect", 0, RadioButton.class), isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_value, "method 'onTextChanged'");
    inputValueView = view;
    // Only afterTextChanged forwards, passing the full edited text; the other two callbacks do
    // nothing.
    inputValueTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(inputValueTextWatcher);
  }

  @Override
  public void unbind() {
    ReportActivity target = this.target;
    // Calling unbind twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputNum = null;
    target.commit = null;
    target.switchesAdvertising = null;

    // Listeners are removed before the view references are dropped, so the views no longer call
    // into the activity after unbind.
    commitView.setOnClickListener(null);
    commitView = null;
    ((CompoundButton) switchesAdvertisingView).setOnCheckedChangeListener(null);
    switchesAdvertisingView = null;
    ((CompoundButton) switchesOtherView).setOnCheckedChangeListener(null);
    switchesOtherView = null;
    ((CompoundButton) switchesInfringementView).setOnCheckedChangeListener(null);
    switchesInfringementView = null;
    ((CompoundButton) switchesPornographyView).setOnCheckedChangeListener(null);
    switchesPornographyView = null;
    ((CompoundButton) switchesInsultView).setOnCheckedChangeListener(null);
    switchesInsultView = null;
    ((TextView) inputValueView).removeTextChangedListener(inputValueTextWatcher);
    inputValueTextWatcher = null;
    inputValueView = null;
  }
}
