/*
 * Shows a rating dialog at most once. show checks that a stored flag is unset and that a network
 * connection exists, builds a fresh dialog, and then hands a flag write to a worker. After that
 * write, the check returns false. The three controls share one click listener that dismisses the
 * dialog and then opens this app's store page, opens an email composer, or only closes. Each
 * choice and each back-press cancel is logged. The dialog is kept in a field so that the listener
 * and a repeat show can dismiss it.
 */
package com.bralerix.plugin.rate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.track.Tracker;
import com.common.util.NetworkTools;
import com.common.util.PackageUtil;
import com.common.util.SharedPreferenceUtil;
import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;

public class RateHelper {
    private Dialog mRateDialog;
    private SharedPreferences mSharedPreference;

    public RateHelper(Context context) {
        mSharedPreference = SharedPreferenceUtil.getDefault(context);
    }

    /**
     * Stores the new dialog in mRateDialog before returning it, so the shared click listener
     * always dismisses the latest dialog. The title, content and "no" texts are set in code from
     * string resources. Each looked-up view must exist in the layout, or the following setText or
     * setOnClickListener call throws a NullPointerException.
     */
    private Dialog getBuilder(final Context context) {
        mRateDialog = new Dialog(context, R.style.return_app_dialog_style);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_rate, null);
        mRateDialog.setContentView(view);

        View rate = view.findViewById(R.id.rate_ok);
        TextView title = (TextView) view.findViewById(R.id.rate_title);
        TextView content = (TextView) view.findViewById(R.id.rate_content);
        TextView no_thanks = (TextView) view.findViewById(R.id.rate_no);
        View close = view.findViewById(R.id.rate_close);

        title.setText(R.string.rate_title);
        content.setText(R.string.rate_content);
        no_thanks.setText(R.string.rate_no);

        View.OnClickListener listener = getClickListener();

        rate.setOnClickListener(listener);
        no_thanks.setOnClickListener(listener);
        close.setOnClickListener(listener);

        return mRateDialog;
    }

    /**
     * Dismisses any dialog still held from an earlier call before building the new one, so one
     * helper never leaves two rate dialogs open. A tap outside does not close it, but back still
     * cancels it. A cancel logs rate_cancel, and the dismiss that follows runs the given listener,
     * if there is one.
     */
    private void showDialog(Context context, DialogInterface.OnDismissListener listener) {
        if (mRateDialog != null) {
            mRateDialog.dismiss();
        }
        mRateDialog = getBuilder(context);
        mRateDialog.setCanceledOnTouchOutside(false);
        if (listener != null) {
            mRateDialog.setOnDismissListener(listener);
        }
        mRateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Tracker.onEvent(App.getContext(), "rate_cancel");
            }
        });
        mRateDialog.show();
    }

    /**
     * Returns false and shows nothing when checkShowCondition fails. The flag write happens later
     * on a worker, so a second call made before it runs can still pass the check; showDialog then
     * replaces the first dialog.
     */
    public boolean show(Context context, DialogInterface.OnDismissListener listener) {
        if (!checkShowCondition()) {
            return false;
        }
        showDialog(context, listener);
        recordShowState();
        Tracker.onEvent(context, "rate_show");
        return true;
    }

    private View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the id of the tapped view; a view whose id matches none of the cases
                // does nothing.
                switch (v.getId()) {
                    case R.id.rate_ok:
                        if (mRateDialog != null) {
                            mRateDialog.dismiss();
                        }
                        // Each branch dismisses before it logs or navigates; the dismiss also
                        // fires any dismiss listener passed to show.
                        Tracker.onEvent(App.getContext(), "rate_ok");
                        PackageUtil.gotoGooglePlay(App.getContext(), App.getContext()
                                .getPackageName(), "theme_rate");
                        break;
                    case R.id.rate_no:
                        if (mRateDialog != null) {
                            mRateDialog.dismiss();
                        }
                        Tracker.onEvent(App.getContext(), "rate_not");
                        openEmail();
                        break;
                    case R.id.rate_close:
                        if (mRateDialog != null) {
                            mRateDialog.dismiss();
                        }
                        Tracker.onEvent(App.getContext(), "rate_close");
                        break;
                }
            }
        };
    }

    /**
     * Allowed only while the stored flag is false, which is also its value when it was never
     * written, and while a network connection exists.
     */
    public boolean checkShowCondition() {
        return (!mSharedPreference.getBoolean("com.kikatech.theme.shared.preference.key.RATE", false))
                && NetworkTools.isNetworkConnected(App.getContext());
    }


    /**
     * Static form of the same check for callers without an instance. It reads preferences through
     * the given context but tests the network through the application context.
     */
    public static boolean checkShowCondition(Context context) {
        return (!SharedPreferenceUtil.getDefault(context).getBoolean(
                "com.kikatech.theme.shared.preference.key.RATE", false))
                && NetworkTools.isNetworkConnected(App.getContext());
    }

    /**
     * The commit is wrapped in a runnable for App.commitInWorkThread, so the flag may be written
     * after show has returned.
     */
    private void recordShowState() {
        App.commitInWorkThread(new Runnable() {
            @Override
            public void run() {
                mSharedPreference
                        .edit()
                        .putBoolean("com.kikatech.theme.shared.preference.key.RATE", true)
                        .commit();
            }
        });
    }

    /**
     * NEW_TASK is added because the activity is started from the application context, not from an
     * activity. The ACTION_SENDTO intent carries a mailto address, a subject and an empty body. If
     * no app can handle it, startActivity throws, and the catch shows a short toast instead.
     */
    private void openEmail() {
        try {
            Uri uri = Uri.parse("mailto:" + "feedback@support.example");
            Intent localIntent = new Intent(Intent.ACTION_SENDTO);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setData(uri);
            localIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            localIntent.putExtra(Intent.EXTRA_TEXT, "");
            App.getContext().startActivity(localIntent);
        } catch (Exception e) {
            Toast.makeText(App.getContext(), "There is no email client in your app!", Toast
                    .LENGTH_SHORT).show();
        }
    }

}
