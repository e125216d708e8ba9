/*
 * Header row of a section: a title plus a more button with its own label. bind fills the title and
 * label from a SectionModel's name and moreTitle, and the owning Section calls the setters to
 * change the label or hide the button.
 */
package com.garrovia.whisper.widget.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bin.common.widget.BTextView;
import com.bin.ui.data.Bindable;
import com.garrovia.whisper.R;

public class SectionHeader extends RelativeLayout implements Bindable<SectionModel> {

    View moreButton;
    BTextView moreTitleView;
    BTextView titleView;

    public SectionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_section_header, this);
        // Section also looks up btn_more by id to attach its click listener.
        moreButton = findViewById(R.id.btn_more);
        moreTitleView = (BTextView) findViewById(R.id.tv_more_title);
        titleView = (BTextView) findViewById(R.id.tv_section_title);
    }

    @Override
    public void bind(SectionModel model) {
        setTitle(model.name);
        setMoreTitle(model.moreTitle);
    }

    public void setMoreTitle(String title) {
        moreTitleView.setText(title);
    }

    public void setMoreVisibility(int visibility) {
        moreButton.setVisibility(visibility);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
