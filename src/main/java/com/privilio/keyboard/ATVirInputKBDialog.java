/*
 * A full-screen dialog that hosts a DLKeyboardView and copies the host activity's system UI
 * visibility so the dialog window matches the screen it covers; on Android P and later it also
 * copies the display cutout mode. Key events from the view go to a listener set through
 * setDLKeyboardListener, except one key code, which dismisses the dialog instead. The host
 * activity is found by unwrapping the context through its ContextWrapper chain.
 */
package com.privilio.keyboard;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.privilio.keyboard.textkeyboard.DLKeyboardViewListener;
import com.media.atkit.R;

public class ATVirInputKBDialog extends Dialog {

    private DLKeyboardViewListener dLKeyboardListener;
    public ATVirInputKBDialog(Context context) {
        super(context, R.style.privilio_virtual_dialog);
        DLKeyboardView dlKeyboardView = null;
        // With no activity, as with an application or service context, the window keeps the
        // defaults of the dialog style.
        Activity activity = getActivityFromContext(context);
        if (activity != null) {
            int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            // layoutInDisplayCutoutMode exists only from API 28, so copying it is guarded by the
            // version check.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                int displayCutoutMode = params.layoutInDisplayCutoutMode;
                WindowManager.LayoutParams hostparams = getWindow().getAttributes();
                hostparams.layoutInDisplayCutoutMode = displayCutoutMode;
                getWindow().setAttributes(hostparams);
            }
            getWindow().getDecorView().setSystemUiVisibility(visibility);
        }
        dlKeyboardView = new DLKeyboardView(context);
        setContentView(dlKeyboardView);
        // The cast assumes setContentView placed the view in a FrameLayout parent; width and
        // height are then forced to fill the dialog.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dlKeyboardView.getLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        dlKeyboardView.setLayoutParams(params);

        dlKeyboardView.setDLKeyboardListener(new DLKeyboardViewListener() {
            @Override
            public void onKeyDown(int keyCode) {
                // special key code that closes the keyboard dialog
                if (keyCode == -11111) {
                    dismiss();
                    return;
                }
                // Reads the field once so the null check and the call see the same listener; with
                // no listener set, the key is dropped.
                DLKeyboardViewListener listener = dLKeyboardListener;
                if (listener != null) {
                    listener.onKeyDown(keyCode);
                }

            }

            @Override
            public void onKeyUp(int keyCode) {
                DLKeyboardViewListener listener = dLKeyboardListener;
                if (listener != null) {
                    listener.onKeyUp(keyCode);
                }
            }
        });
    }

    public Activity getActivityFromContext(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        }else if (context instanceof Application) {
            return null;
        } else if (context instanceof Service) {
            return null;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper wrapper;
            // Calls getBaseContext repeatedly until an Activity turns up; if the chain ends in
            // null or a non-wrapper context, the method returns null.
            while (context != null && context instanceof ContextWrapper) {
                wrapper = (ContextWrapper) context;
                context = wrapper.getBaseContext();
                if (context instanceof Activity) {
                    return (Activity) context;
                }
            }
        }
        return null;
    }

    public void setDLKeyboardListener(DLKeyboardViewListener listener) {
        dLKeyboardListener = listener;
    }
}
