// Stands in for TwoWayAdapterView of the TwoWayGridView library (com.jess.ui), which no
// repository serves. Only the members the media screens use: the item-click callback type.
package com.jess.ui;

import android.view.View;
import android.widget.Adapter;

public interface TwoWayAdapterView<T extends Adapter> {

    /**
     * Called when an item of the view has been clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }
}
