/*
 * Builds a title-less dialog from a layout holding a message and two buttons, sized to a fixed
 * pixel width with wrap-content height. Width defaults to 90% of the screen width, for example 972
 * px on a 1080 px-wide display, or is taken as given. Setters return the same instance for
 * chaining, and each button handler runs the caller's callback before dismissing.
 */
package com.quavivik.ocs.playv5.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

public class OCSDialog {

    protected Dialog mDialog;
    protected Context context;
    protected String message;
    private Button mPositiveButton;
    private Button mNegativeButton;
    private View mView;
    protected DialogInterface.OnCancelListener mOnCancelListener;

    private int mWidth;

    /**
     * message is a string resource id, resolved through the context's resources.
     */
    public OCSDialog(Context context, int message) {
        this(context, context.getResources().getString(message));
    }

    public OCSDialog(Context context, String message) {
        this.context = context;
        this.message = message;
        // Must be set before initDialog, which copies it into the window layout params.
        mWidth = (int) (getScreenWidth(context) * 0.90f);
        
        initDialog();
    }

    public OCSDialog(Context context, String message,int width){
    	this.context=context;
    	mWidth=width;
    	this.message=message;
    	initDialog();
    }
    
    public OCSDialog(Context context, int message,int width){
    	this(context, context.getResources().getString(message),width);
    }
    
    private void initDialog() {
        mDialog = new Dialog(context);
        mView = LayoutInflater.from(context).inflate(R.layout.ocs_dialog_layout, null, false);
        // The no-title feature has to be requested before setContentView; Android rejects the
        // request once content has been added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout draw its own background without
        // the default dialog frame.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(this.mView);

        // Attributes are copied from the window so only width and height change; the width is in
        // pixels as set by the constructor.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = mDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = this.mWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        TextView messageView = (TextView) this.mView.findViewById(R.id.tv_message);
        messageView.setText(message);

        mNegativeButton = (Button) this.mView.findViewById(R.id.btn_dialog_negative);
        mPositiveButton = (Button) this.mView.findViewById(R.id.btn_dialog_positive);
        // Default action until setPositiveButton replaces it: only dismiss.
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    public OCSDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Replaces the default handler; the callback, if non-null, runs before dismiss, and with null
     * the button only dismisses. resid is a string resource id.
     */
    public OCSDialog setPositiveButton(int resid, final View.OnClickListener onClickListener) {
        mPositiveButton.setText(resid);
        this.mPositiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    onClickListener.onClick(v);
                }

                dismiss();
            }
        });
        return this;
    }

    /**
     * Same contract as setPositiveButton, and it also sets the button and the root view VISIBLE.
     */
    public OCSDialog setNegativeButton(int resid, final View.OnClickListener onClickListener) {
        this.mNegativeButton.setText(context.getString(resid));
        this.mNegativeButton.setVisibility(View.VISIBLE);
        this.mView.setVisibility(View.VISIBLE);

        this.mNegativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    onClickListener.onClick(v);
                }

                dismiss();
            }
        });
        return this;
    }
    

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Full width of the default display in pixels, used for the 90% default width.
     */
    private int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Goes straight to the Dialog; it fires when the dialog is cancelled, not when a button calls
     * dismiss.
     */
    public OCSDialog setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mDialog.setOnCancelListener(onCancelListener);
        return this;
    }
}
