/*
 * Replacement for Android-PickerView's TimePickerView: Android's DatePickerDialog does the picking;
 * the builder's custom layout (if any) is shown as the dialog's title and wired by its listener.
 * returnData() hands the date on the picker to the select listener.
 */
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder builder;
    private DatePickerDialog dialog;
    private View customView;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        dialog = new DatePickerDialog(builder.context, (picker, y, m, d) -> returnData(),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        if (builder.layoutRes != 0) {
            customView = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
            dialog.setCustomTitle(customView);
            if (builder.customListener != null) builder.customListener.customLayout(customView);
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void returnData() {
        if (dialog == null || builder.listener == null) return;
        DatePicker picker = dialog.getDatePicker();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        builder.listener.onTimeSelect(c.getTime(), customView != null ? customView : picker);
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
