/*
 * Builds the whole dialog in code. A FrameLayout holds a JavaScript-enabled WebView filling it and
 * a 40 dp close button pinned top-end; the window is made transparent and full size, and then the
 * URL starts loading. WebView calls bridge methods off the main thread, so JsBridge reposts each
 * call to the main looper before it reaches the listener. Because the views exist from
 * construction, the color and image setters may be called any time afterwards.
 */
package com.quavivik.ocs.playv5.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The evaluation page: a full-window WebView on the given URL with a close button. The page
 * reports through the JavaScript object {@link #JS_NAME}: onComple(), close() and
 * jsCallBack(json), each passed on to the listener on the main thread.
 */
public class OCSFeedBackDialog extends Dialog {

    private static final String JS_NAME = "OCSFeedBack";

    private final FrameLayout mRoot;
    private final WebView mWebView;
    private final ImageView mBackButton;

    public interface FeedBackCompleteListener {
        void onComple();

        void close();

        void jsCallBack(String json);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public OCSFeedBackDialog(Context context, String url, final FeedBackCompleteListener listener) {
        super(context);
        // Must come before setContentView below, since window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRoot = new FrameLayout(context);
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new JsBridge(listener), JS_NAME);
        mRoot.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Converts 40 dp to px, truncating; a density of 2.0 gives 80 px.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        mBackButton = new ImageView(context);
        mBackButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses the dialog; the listener is not told.
                dismiss();
            }
        });
        mRoot.addView(mBackButton, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        setContentView(mRoot);

        Window window = getWindow();
        // A transparent background removes the default dialog frame, and the MATCH_PARENT layout
        // makes the window fill the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mWebView.loadUrl(url);
    }

    public void setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
        mWebView.setBackgroundColor(color);
    }

    public void setBackButtonImage(int drawableRes) {
        mBackButton.setImageResource(drawableRes);
    }

    /**
     * A static class holding only the listener, not the dialog. The listener must be non-null,
     * because every posted Runnable dereferences it.
     */
    private static class JsBridge {
        private final FeedBackCompleteListener mListener;
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        JsBridge(FeedBackCompleteListener listener) {
            mListener = listener;
        }

        @JavascriptInterface
        public void onComple() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onComple();
                }
            });
        }

        @JavascriptInterface
        public void close() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.close();
                }
            });
        }

        @JavascriptInterface
        public void jsCallBack(final String json) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.jsCallBack(json);
                }
            });
        }
    }
}
