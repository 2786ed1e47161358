/*
 * Builds and shows a back-confirmation dialog from the dialog_back layout and passes clicks on its
 * positive, negative and close buttons to the OnDialogListener given at construction. Each
 * showDialog dismisses any dialog already held and inflates a new one, so mDialog always refers to
 * the latest. The click handler does not dismiss the dialog; the listener or caller does that
 * through dismiss.
 */
package com.bralerix.plugin.back;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.common.track.Tracker;
import com.common.util.UiUtils;
import com.bralerix.plugin.manager.App;
import com.smartcross.app.R;

public class BackDialogHelper {

    private Dialog mDialog;
    private OnDialogListener mOnDialogListener;
    private View mBackBackground;
    private View mBackTop;



    public BackDialogHelper(OnDialogListener onDialogListener){
        mOnDialogListener = onDialogListener;
    }

    /**
     * Clicks from views other than the three buttons match no case and are ignored; a null
     * listener also makes every click a no-op.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.positive_btn:
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onPositiveBtnClicked();
                    }
                    break;
                case R.id.negative_btn:
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onNegativeBtnClicked();
                    }
                    break;
                case R.id.close_btn:
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onCloseBtnClicked();
                    }
                    break;
            }
        }
    };

    /**
     * Stores the new dialog in mDialog before returning it. The layout is inflated without a
     * parent, and its two decoration views get their backgrounds loaded through Glide.
     */
    private Dialog getBuilder(Context context) {
        mDialog = new Dialog(context, R.style.DialogTheme);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_back, null);
        mDialog.setContentView(view);
        mBackBackground = view.findViewById(R.id.back_background);
        mBackTop = view.findViewById(R.id.back_top);

        UiUtils.setBackgroundByGlide(context, R.drawable.back_background, mBackBackground);
        UiUtils.setBackgroundByGlide(context, R.drawable.back_top, mBackTop);

        View positiveBtn = view.findViewById(R.id.positive_btn);
        TextView negativeBtn = (TextView) view.findViewById(R.id.negative_btn);
        View closeBtn = view.findViewById(R.id.close_btn);
        if (mOnClickListener != null) {
            positiveBtn.setOnClickListener(mOnClickListener);
            negativeBtn.setOnClickListener(mOnClickListener);
            closeBtn.setOnClickListener(mOnClickListener);
        }

        return mDialog;
    }

    /**
     * Always returns true. The previous dialog is dismissed first, so its dismiss listener runs
     * before the new one is shown.
     */
    public boolean showDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        Dialog dialog;
        if (mDialog != null) {
            mDialog.dismiss();
        }
        dialog = getBuilder(context);
        mDialog = dialog;
        // A touch outside, like the back key, cancels the dialog: the cancel listener logs
        // back_dialog_cancel and the dismiss listener then runs.
        mDialog.setCanceledOnTouchOutside(true);
        if (dismissListener != null){
            mDialog.setOnDismissListener(dismissListener);
        }
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Tracker.onEvent(App.getContext(), "back_dialog_cancel");

            }
        });
        mDialog.show();
        // onShow is called only after show(), once the dialog has been asked to appear.
        if(mOnDialogListener != null){
            mOnDialogListener.onShow();
        }
        return true;
    }
    /**
     * Safe to call before any showDialog; a dialog that is already dismissed is dismissed again
     * with no effect.
     */
    public void dismiss(){
        if (mDialog != null){
            mDialog.dismiss();
        }
    }

    public interface OnDialogListener {
        void onPositiveBtnClicked();

        void onNegativeBtnClicked();

        void onCloseBtnClicked();

        void onShow();
    }

}
