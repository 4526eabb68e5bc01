/*
 * Builds a titleless dialog in code: a white window holding a vertical layout, with a centred
 * black message above a row of buttons. The left button is added only when leftText is non-null,
 * and the right one is always added. Each button gets weight 1 on a zero-width slot, so the
 * buttons present split the row equally.
 */
package com.quavivik.ocs.player.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with one or two buttons. A button runs its listener, or dismisses the dialog when it
 * has none; listeners dismiss the dialog themselves.
 */
public class QuestionAlertDialog extends Dialog {

    public QuestionAlertDialog(Context context, String message, String leftText, String rightText,
                               View.OnClickListener left, View.OnClickListener right) {
        super(context);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // Sixteen density-independent pixels converted to pixels; at density 2.0 this gives 32.
        // The same value pads the layout on every side and separates the message from the buttons.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.BLACK);
        messageView.setTextSize(16);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, 0, 0, pad);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (leftText != null) {
            buttons.addView(newButton(context, leftText, left),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        buttons.addView(newButton(context, rightText, right),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private Button newButton(Context context, String text, final View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        // Each button gets its own wrapper that captures its listener, which is why the parameter
        // is final.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        return button;
    }
}
