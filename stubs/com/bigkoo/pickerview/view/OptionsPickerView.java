// Stands in for com.bigkoo.pickerview.view.OptionsPickerView (Android-PickerView), one level of options.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/** A wheel over the items' texts; submit reports the picked position. */
public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener mListener;
    private final NumberPicker mWheel;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title,
                             String submitText, String cancelText) {
        super(context, title, submitText, cancelText);
        mListener = listener;
        mWheel = addWheel(null);
        mWheel.setWrapSelectorWheel(false);
    }

    public void setPicker(List<T> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            // Items are shown by String.valueOf alone, while the library's wheel shows
            // getPickerViewText for items that implement IPickerViewData.
            texts[i] = String.valueOf(items.get(i));
        }
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(Math.max(0, texts.length - 1));
        mWheel.setDisplayedValues(texts.length == 0 ? null : texts);
        mWheel.setValue(0);
    }

    @Override
    void onSubmit(View submit) {
        if (mWheel.getDisplayedValues() != null) {
            mListener.onOptionsSelect(mWheel.getValue(), 0, 0, submit);
        }
    }
}
