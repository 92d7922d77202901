// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.OptionsPickerView): a picker of one
// option. show() opens a dialog listing the items (their toString()) with the preselected one
// checked; the submit button reports the checked item's index as
// onOptionsSelect(index, 0, 0, submitButton); the cancel button reports nothing.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one list in an AlertDialog instead of the library's wheels, so only a single column
 * exists, setPicker takes one list, and the second and third indexes reported are always 0.
 */
public class OptionsPickerView {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int selectOption;
    private final boolean outSideCancelable;
    private final String cancelText;
    private final String submitText;
    private List<?> items = new ArrayList<Object>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int selectOption,
            boolean outSideCancelable, String cancelText, String submitText) {
        this.context = context;
        this.listener = listener;
        this.selectOption = selectOption;
        this.outSideCancelable = outSideCancelable;
        this.cancelText = cancelText;
        this.submitText = submitText;
    }

    public void setPicker(List<?> items) {
        this.items = items;
    }

    public void show() {
        CharSequence[] texts = new CharSequence[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        // An out-of-range preselection leaves nothing checked, so submit reports nothing until an
        // item is tapped, unlike the library's wheel, which always has a current item.
        int checked = selectOption >= 0 && selectOption < texts.length ? selectOption : -1;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(texts, checked, null)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(submitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        AlertDialog picker = (AlertDialog) d;
                        int index = picker.getListView().getCheckedItemPosition();
                        if (index != ListView.INVALID_POSITION) {
                            listener.onOptionsSelect(index, 0, 0,
                                    picker.getButton(DialogInterface.BUTTON_POSITIVE));
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.show();
    }
}
