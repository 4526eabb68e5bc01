/*
 * A full-screen dialog that shows the image at one URL in a zoomable view, with a close icon in
 * the top-right corner. The child views are built again on every show, on resetChildView, and when
 * changeScreenOriention finds the orientation has changed since it was last recorded. A tap on the
 * image, a tap outside it, or a tap on the close icon dismisses the dialog.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.utils.DensityUtils;
import com.quavivik.ocs.playv5.utils.ImageUtils;
import com.quavivik.ocs.playv5.utils.OCSPlayerUtils;

public class OCSImageScaleDialog extends OCSFullScreenDialog implements OCSZoomImageView.OnGestureListener,
        View.OnClickListener {

    private String mUrl;

    private FrameLayout mFlBg;

    /**
     * Orientation recorded at construction and updated by each changeScreenOriention call; used to
     * skip rebuilds when nothing has changed.
     */
    private boolean mIsLandspace;

    public OCSImageScaleDialog(Context context, String url) {
        super(context);
        mUrl = url;
        init();
    }

    private void init() {
        mFlBg = new FrameLayout(getContext());
        this.setContentView(mFlBg);
        // Sets the window's zoom animation before show runs.
        this.getWindow().getAttributes().windowAnimations = R.style.ocs_dialog_image_zoom_anim;
        mIsLandspace = OCSPlayerUtils.isLandscape();
    }

    private void addChildView() {

        if (mFlBg != null) {
            // Clears the old children so a rebuild replaces them instead of stacking new ones on
            // top; each rebuild also loads the image from mUrl again.
            mFlBg.removeAllViews();
        }

        OCSZoomImageView zoomImgV = getImageView();
        mFlBg.addView(zoomImgV);
        ImageView imgV = getCloseImageView();
        mFlBg.addView(imgV);
        // Gives the zoom view the close icon that sits on top of it.
        zoomImgV.setOnInterceptView(imgV);

    }

    public void resetChildView() {
        addChildView();
    }

    public void changeScreenOriention() {
        boolean isLandscape = OCSPlayerUtils.isLandscape();
        // Rebuilds only when the orientation has actually changed: two calls in a row in landscape
        // rebuild at most once.
        if (mIsLandspace != isLandscape) {
            addChildView();
        }
        mIsLandspace = isLandscape;
    }

    @Override
    public void show() {
        addChildView();
        super.show();
    }

    private OCSZoomImageView getImageView() {
        // Built with the application context rather than the dialog's context.
        OCSZoomImageView imgV = new OCSZoomImageView(getContext().getApplicationContext());
        imgV.setBackgroundColor(Color.parseColor("#22222222"));
        ImageUtils.displayImageWithOriginal(mUrl, imgV);
        imgV.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        imgV.setOnGestureListener(this);
        return imgV;
    }

    private ImageView getCloseImageView() {
        ImageView imgV = new ImageView(getContext());
        // 15 dp of padding on every side makes the close icon's touch area larger than the
        // drawable.
        int padding = DensityUtils.dp2px(getContext(), 15);
        imgV.setPadding(padding, padding, padding, padding);
        imgV.setImageResource(R.drawable.ocs_image_zoom_closebutton);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        imgV.setLayoutParams(params);
        imgV.setOnClickListener(this);
        return imgV;
    }

    @Override
    public void onClick() {
        dismiss();
    }

    @Override
    public void onClickOutSide() {
        dismiss();
    }

    @Override
    public void onLongPress() {

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
