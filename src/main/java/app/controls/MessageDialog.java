/*
 * A confirmation dialog that shows the given text. Cancel only closes it; confirm closes it and
 * then passes the click to the caller's listener. When shown, the window is centred and sized to
 * 247x134 dp.
 */
package app.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.config2.ResourceIds;
import app.input.UiUtils;

import androidx.annotation.NonNull;

public class MessageDialog extends Dialog {
    /**
     * confirmClickListener is called without a null check, so it must be non-null for the confirm
     * button to work.
     */
    public MessageDialog(@NonNull Context context, String text, View.OnClickListener confirmClickListener) {
        super(context, ResourceIds.style.dialog_theme);
        View v = LayoutInflater.from(context).inflate(ResourceIds.layout.dialog_message, null, false);
        setContentView(v);
        TextView messageView = v.findViewById(ResourceIds.id.tv_message);
        messageView.setText(text);

        TextView tv;
        // Looked up on the dialog, which works because setContentView has already run.
        tv = findViewById(ResourceIds.id.tv_cancel);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv = findViewById(ResourceIds.id.tv_confirm);
        // Dismisses first, then calls the callback with the confirm view, so the callback runs
        // after the dialog starts closing.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirmClickListener.onClick(v);
            }
        });
    }

    /**
     * Applied after super.show so the fixed dp size and centring override the theme. A
     * NullPointerException here is caught and printed.
     */
    @Override
    public void show() {
        super.show();
        try {
            getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = UiUtils.dpToPx(247, getContext());
            lp.height = UiUtils.dpToPx(134, getContext());
            getWindow().setAttributes(lp);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
