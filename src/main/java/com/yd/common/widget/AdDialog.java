/*
 * Shows a caller-supplied view in an untitled dialog on a transparent layout, with a 25dp close
 * button pinned to the top-right corner. onCreate builds the layout and then posts initDlg, so the
 * window is sized to the view only after the view has been laid out.
 */
package com.yd.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.ImageUtil;

public class AdDialog extends Dialog {
    private Context mContext;
    private View mView;

    public AdDialog(Context context, View view) {
        super(context);
        mContext = context;
        mView = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView below, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout contentView = new RelativeLayout(mContext);
        contentView.setBackgroundColor(Color.parseColor("#00000000"));
        contentView.removeAllViews();
        contentView.addView(mView);
        final ImageView ivClose = new ImageView(mContext);
        ivClose.setImageBitmap(ImageUtil.getAssetsBitmap(mContext, "icn_close.png"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(25), DeviceUtil.dip2px(25));
        rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivClose.setLayoutParams(rlLayoutParams);
        contentView.addView(ivClose);
        setContentView(contentView);
        // Posting defers initDlg until after the first layout pass; read any earlier, the view's
        // getWidth and getHeight would still be 0.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                initDlg();
            }
        });
    }

    private void initDlg() {
        // Turns off closing by the back key and outside touch, so the close button's dismiss call
        // is the dialog's own way out.
        setCancelable(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sets the window to the view's laid-out pixel size, for example a 600x400 px view gives a
        // 600x400 px window.
        lp.width = mView.getWidth();
        lp.height = mView.getHeight();
        dialogWindow.setAttributes(lp);
    }
}
