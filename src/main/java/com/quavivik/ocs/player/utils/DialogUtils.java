/*
 * Static helpers that build a QuestionAlertDialog, show it at once and return it, so callers can
 * dismiss it later. The three showAlert overloads differ only in which labels and listeners they
 * pass.
 */
package com.quavivik.ocs.player.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.quavivik.ocs.player.ui.QuestionAlertDialog;

public class DialogUtils {

    public static void showToastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A question with a cancel (left) and a confirm (right) button.
     */
    public static QuestionAlertDialog showAlert(Context context, String message, boolean cancelable,
                                                View.OnClickListener left, View.OnClickListener right) {
        // Only this overload sets cancelable; the other two leave the Dialog default, under which
        // back and outside touches cancel the dialog.
        QuestionAlertDialog dialog = new QuestionAlertDialog(context, message, "取消", "确定", left, right);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public static QuestionAlertDialog showAlert(Context context, String title, String button,
                                                View.OnClickListener listener) {
        // A null left label drops the left button, leaving a single-button notice; a null listener
        // makes that button only dismiss the dialog.
        QuestionAlertDialog dialog = new QuestionAlertDialog(context, title, null, button, null, listener);
        dialog.show();
        return dialog;
    }

    public static QuestionAlertDialog showAlert(Context context, String title, String cancel, String confirm,
                                                View.OnClickListener cancelListener,
                                                View.OnClickListener confirmListener) {
        QuestionAlertDialog dialog = new QuestionAlertDialog(context, title, cancel, confirm,
                cancelListener, confirmListener);
        dialog.show();
        return dialog;
    }
}
