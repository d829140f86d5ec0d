package com.bigkoo.pickerview.listener;

import android.view.View;

/** Replacement for Android-PickerView's listener: wires the caller's own picker layout once inflated. */
public interface CustomListener {
    void customLayout(View v);
}
