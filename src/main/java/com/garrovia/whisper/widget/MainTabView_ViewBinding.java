/*
 * The ButterKnife binding for MainTabView. The constructor finds the badge and five clickable
 * views by id, stores the badge in the target, and attaches debounced listeners that call the
 * matching click methods. It keeps the clickable views so unbind can detach them. Every lookup is
 * required, so a missing id fails binding, and unbind works only once.
 */
package com.garrovia.whisper.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bin.common.widget.BTextView;
import com.garrovia.whisper.R;

public class MainTabView_ViewBinding implements Unbinder {
    private MainTabView target;

    private View recordingButton;
    private View homeButton;
    private View newsButton;
    private View searchButton;
    private View myButton;

    public MainTabView_ViewBinding(MainTabView target) {
        // Uses the view itself as the lookup root, matching ButterKnife.bind(this, this) in
        // MainTabView.init.
        this(target, target);
    }

    public MainTabView_ViewBinding(final MainTabView target, View source) {
        this.target = target;

        // The quoted description goes into the exception message if the view is missing or has the
        // wrong type.
        target.vNewsRed = Utils.findRequiredViewAsType(
                source, R.id.v_news_red, "field 'vNewsRed'", BTextView.class);


        // One local is reused for each lookup, while the fields keep each view for unbind.
        View view;
        view = Utils.findRequiredView(source, R.id.bt_recording, "method 'onClickRecording'");
        recordingButton = view;
        // The debouncing listener ignores clicks that arrive too soon after an accepted one, so
        // double taps do not fire a handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRecording();
            }
        });

        view = Utils.findRequiredView(source, R.id.bt_home, "method 'onClickHome'");
        homeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickHome();
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_news, "method 'onClickNews'");
        newsButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNews();
            }
        });

        view = Utils.findRequiredView(source, R.id.bt_search, "method 'onClickSearch'");
        searchButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSearch();
            }
        });

        view = Utils.findRequiredView(source, R.id.bt_my, "method 'onClickMy'");
        myButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMy();
            }
        });
    }

    @Override
    public void unbind() {
        MainTabView target = this.target;
        // Clearing target first makes a second unbind call throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vNewsRed = null;

        // Removes each listener so the views no longer hold the anonymous classes that reference
        // the target.
        recordingButton.setOnClickListener(null);
        recordingButton = null;
        homeButton.setOnClickListener(null);
        homeButton = null;
        newsButton.setOnClickListener(null);
        newsButton = null;
        searchButton.setOnClickListener(null);
        searchButton = null;
        myButton.setOnClickListener(null);
        myButton = null;
    }
}
