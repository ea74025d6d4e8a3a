// Stand-in for the app's YMPickerDialog (mypicker): year and month wheels within [min, max]; months are 0-based.
package com.example.liangmutian.mypicker;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;

public class YMPickerDialog {
    public interface OnDateSelectedListener {
        /** ymd = {year, 0-based month, 1}. */
        void onDateSelected(int[] ymd);

        void onCancel();
    }

    public static class Builder {
        private final Context mContext;
        private final int[] mMin = {1970, 0}, mMax = {2100, 11}, mSelect = {2000, 0};
        private OnDateSelectedListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setMin(int year, int month) {
            mMin[0] = year;
            mMin[1] = month;
            return this;
        }

        public Builder setMax(int year, int month) {
            mMax[0] = year;
            mMax[1] = month;
            return this;
        }

        public Builder setSelect(int year, int month) {
            mSelect[0] = year;
            mSelect[1] = month;
            return this;
        }

        public Dialog create() {
            final NumberPicker year = new NumberPicker(mContext), month = new NumberPicker(mContext);
            year.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            month.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            month.setFormatter(v -> new DateFormatSymbols().getShortMonths()[v]);
            month.setWrapSelectorWheel(false);
            year.setMinValue(mMin[0]);
            year.setMaxValue(mMax[0]);
            year.setWrapSelectorWheel(false);
            year.setOnValueChangedListener((p, old, y) -> months(month, y));
            year.setValue(mSelect[0]);
            months(month, year.getValue());
            month.setValue(mSelect[1]);
            LinearLayout row = new LinearLayout(mContext);
            row.addView(year, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(month, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return new DataPickerDialog(mContext, row, () -> {
                if (mListener != null) mListener.onDateSelected(new int[]{year.getValue(), month.getValue(), 1});
            }, () -> {
                if (mListener != null) mListener.onCancel();
            });
        }

        /** The months allowed in year y. */
        private void months(NumberPicker month, int y) {
            month.setMinValue(y == mMin[0] ? mMin[1] : 0);
            month.setMaxValue(y == mMax[0] ? mMax[1] : 11);
        }
    }
}
