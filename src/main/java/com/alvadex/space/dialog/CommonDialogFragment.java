/*
 * Shows a title-less dialog built from the common_dialog layout, sized to 60% of the screen width
 * and 80% of its height. It closes when the background, the close icon or the tvBind text is
 * tapped, or on a touch outside. newInstance stores a Context, but onCreateDialog inflates and
 * sizes through getActivity(), so the fragment must be attached to an activity first. The class
 * also declares OnHttpFailListener, a callback for a failure code with a description plus showing
 * and dismissing a dialog.
 */
package com.alvadex.space.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvadex.space.R;

public class CommonDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "CommonDialogFragment";

    /**
     * Set only by newInstance and not kept in the fragment's arguments, so it is null if the
     * system recreates the fragment through its no-argument constructor.
     */
    private Context mContext;
    private ImageView closeCard;   //关闭弹窗
    TextView tvBind;


    public static CommonDialogFragment newInstance(Context context) {
        CommonDialogFragment f = new CommonDialogFragment();
        f.mContext = context;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  new Dialog(getActivity(), R.style.CardInfoDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view=inflater.inflate(R.layout.common_dialog, null);

        View cardInfo = view.findViewById(R.id.rlBG);
        cardInfo.setOnClickListener(this);



        closeCard = view.findViewById(R.id.close_card);
        closeCard.setOnClickListener(this);

        tvBind = view.findViewById(R.id.tvBind);
        tvBind.setOnClickListener(this);

        // Android requires the no-title feature to be requested before setContentView, otherwise
        // it throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        WindowManager.LayoutParams layoutParams = null;
        Window window = dialog.getWindow();
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        if (window != null) {
            layoutParams = window.getAttributes();
        }
        if (layoutParams != null) {
            // On a 1080 by 1920 screen this gives a 648 by 1536 window; the int cast drops any
            // fraction.
            layoutParams.width = (int) (p.x * 0.6);
            layoutParams.height = (int) (p.y * 0.8);

        }

        if (window != null) {
            window.setAttributes(layoutParams);
        }
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }



    @Override
    public void onClick(View v) {
        // All three ids just dismiss the dialog, tvBind included; any other id is ignored.
        switch (v.getId()) {

            case R.id.rlBG:
                dismiss();
                break;
            case R.id.close_card:
                dismiss();
                break;
            case R.id.tvBind:
                dismiss();
                break;
            default: break;
        }
    }


    public interface OnHttpFailListener {
        void fail(final int s, String failDesc);

        void showDialog();

        void dismissDialog();
    }
}
