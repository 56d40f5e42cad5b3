/*
 * Shows a white ListView of the given names in a themed dialog. A tap is passed on to
 * SelectDialogListener with the row's position, which is also the index into the names list, and
 * the dialog then closes itself, so each showing reports at most one choice.
 */
package com.raltefen.clartici.Widgets.Loader.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Dialog that lists choices; a tap calls the listener with the position and closes the dialog
 */
public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener {
    /**
     * Has the same shape as AdapterView.OnItemClickListener, so callers receive the raw list-click
     * arguments.
     */
    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Must be non-null, because every tap calls it directly.
     */
    private final SelectDialogListener mListener;
    /**
     * Row order is the list order, so the position passed to the listener indexes straight into
     * this list.
     */
    private final List<String> mNames;

    public SelectDialog(Context context, int theme, SelectDialogListener listener, List<String> names) {
        super(context, theme);
        this.mListener = listener;
        this.mNames = names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(getContext());
        listView.setBackgroundColor(Color.WHITE);
        // simple_list_item_1 shows each name as a single text row.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mNames));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener runs before dismiss, so it can still read the dialog's views.
        mListener.onItemClick(parent, view, position, id);
        dismiss();
    }
}
