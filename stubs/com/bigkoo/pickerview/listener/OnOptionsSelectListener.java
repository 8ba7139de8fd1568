// Stands in for com.bigkoo.pickerview.listener.OnOptionsSelectListener (Android-PickerView).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The picked positions of the three levels (only the first is used here; the others are 0); v is the submit button. */
    void onOptionsSelect(int options1, int option2, int options3, View v);
}
