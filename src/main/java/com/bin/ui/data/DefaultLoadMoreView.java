/*
 * Footer row for list paging that shows one line of text for the loading, error or end state. Only
 * the error state reacts to taps: a tap switches back to loading text and asks the retry handler
 * to fetch again.
 */
package com.bin.ui.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bin.ui.R;

/**
 * @Description 默认的加载更多数据view
 */
public class DefaultLoadMoreView extends LinearLayout implements LoadMoreView {

	private TextView textView;
	private CharSequence loadingText;
	private CharSequence errorText;
	private CharSequence endText;
	private DataRetryHandler retryHandler;

	public DefaultLoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setOrientation(HORIZONTAL);
		loadingText = getResources().getText(R.string.list_more_loading);
		errorText = getResources().getText(R.string.list_more_error);
		endText = getResources().getText(R.string.list_more_end);
		inflate(context, R.layout.default_load_more_view, this);
		textView = (TextView) findViewById(android.R.id.text1);
	}

	@Override
	public void onEnd() {
		// Drops any retry listener and turns off clickability, so the finished footer ignores
		// taps.
		setOnClickListener(null);
		setClickable(false);
		textView.setText(endText);
	}

	@Override
	public void onError() {
		// A tap needs setOnLoadMoreRetryHandler to have been called first; it shows the loading
		// text before calling the handler.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onLoading();
				retryHandler.doDataRetry();
			}
		});
		textView.setText(errorText);
	}

	@Override
	public void onLoading() {
		// Removing the listener stops further taps from starting a second retry while one is
		// running.
		setOnClickListener(null);
		textView.setText(loadingText);
	}

	/**
	 * These setters only change the text shown at the next state change, not the text already on
	 * screen.
	 */
	public void setEndText(CharSequence endText) {
		this.endText = endText;
	}

	public void setErrorText(CharSequence errorText) {
		this.errorText = errorText;
	}

	public void setLoadingText(CharSequence loadingText) {
		this.loadingText = loadingText;
	}

	@Override
	public void setOnLoadMoreRetryHandler(DataRetryHandler handler) {
		this.retryHandler = handler;
	}
}
