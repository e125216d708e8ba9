/*
 * Shows the play_currency string array as a selectable grid under a title bar. onCreate binds the
 * views and the array through ButterKnife, builds a PlayCurrencyAdapter with the second entry
 * preselected, and on each tap moves the selection and redraws the grid. The intent and
 * saved-state hooks do nothing.
 */
package com.garrovia.whisper.other.playcurrency;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bin.common.activity.TitleBarActivity;
import com.garrovia.whisper.R;

public class PlayCurrencyActivity extends TitleBarActivity {

    @BindView(R.id.v_grid)
    GridView vGrid;

    @BindArray(R.array.play_currency)
    String[] playCurrency;

    @Override
    protected void readIntent(Intent intent) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    public static Intent getIntent(Context context) {
        return new Intent(context, PlayCurrencyActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.select_play_currency);
        setContentView(R.layout.activity_play_currency);
        // Binding has to come before the adapter is built, because vGrid and playCurrency stay
        // null until ButterKnife fills them.
        ButterKnife.bind(this);

        final PlayCurrencyAdapter adapter = new PlayCurrencyAdapter(this, playCurrency);
        // Position 1, the second entry, starts selected before any tap.
        adapter.setSelectedPosition(1);
        vGrid.setAdapter(adapter);
        vGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                // The redraw is needed so the grid's item views show the newly selected position.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
