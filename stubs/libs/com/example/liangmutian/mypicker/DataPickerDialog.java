// Stand-in for mypicker's DataPickerDialog: a bottom dialog with one wheel of strings; OK reports the choice.
package com.example.liangmutian.mypicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class DataPickerDialog extends Dialog {
    private boolean mChosen;

    public interface OnDataSelectedListener {
        void onDataSelected(String itemValue, int position);

        void onCancel();
    }

    /** A cancel/OK bar over content; cancel runs on every dismissal without OK. Also used by YMPickerDialog. */
    DataPickerDialog(Context context, View content, final Runnable ok, final Runnable cancel) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        LinearLayout bar = new LinearLayout(context);
        Button no = new Button(context), yes = new Button(context);
        no.setText(android.R.string.cancel);
        yes.setText(android.R.string.ok);
        bar.addView(no, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(yes, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        root.addView(content);
        setContentView(root);
        no.setOnClickListener(v -> dismiss());
        yes.setOnClickListener(v -> {
            mChosen = true;
            dismiss();
            ok.run();
        });
        setOnDismissListener(d -> {
            if (!mChosen) cancel.run();
        });
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static class Builder {
        private final Context mContext;
        private List<String> mData;
        private int mSelection;
        private OnDataSelectedListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setData(List<String> dataList) {
            mData = dataList;
            return this;
        }

        public Builder setSelection(int selection) {
            mSelection = selection;
            return this;
        }

        public Builder setOnDataSelectedListener(OnDataSelectedListener listener) {
            mListener = listener;
            return this;
        }

        public DataPickerDialog create() {
            final NumberPicker wheel = new NumberPicker(mContext);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            if (!mData.isEmpty()) {
                wheel.setDisplayedValues(mData.toArray(new String[0]));
                wheel.setMaxValue(mData.size() - 1);
                wheel.setValue(mSelection >= 0 && mSelection < mData.size() ? mSelection : 0);
            }
            return new DataPickerDialog(mContext, wheel, () -> {
                if (mListener != null && !mData.isEmpty()) mListener.onDataSelected(mData.get(wheel.getValue()), wheel.getValue());
            }, () -> {
                if (mListener != null) mListener.onCancel();
            });
        }
    }
}
