/*
 * Builds a bottom input bar in code: a horizontal bar holding a scrollable text field and a
 * fixed-size send button, placed at the bottom of a full-width RelativeLayout. The constructor
 * must create each child before it is added, so it runs the bar, scroll view, field and button
 * steps in that order and only then nests them. Callers reach the views through the public fields
 * or the getters, for example to attach a click listener to the button or read the field's text.
 * Drawables and the button label come from ResourceManager2, looked up by ResourceIds constants.
 */
package app.remoteinput;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.privilin.hmcp.widgets.view.EditTextPreIme;

import app.util.DisplayUtils;
import app.cloud2.ResourceManager2;
import app.config2.ResourceIds;

/**
 * 底部输入栏：输入框与发送按钮
 */
public class CommentInputView {
    public static final String TAG = "c0";


    public RelativeLayout root;
    public LinearLayout bottomBar;
    public EditTextPreIme inputField;
    public Button sendButton;

    public CommentInputView(Context context) {
        root = new RelativeLayout(context);
        root.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        // These steps assign the view fields, and the addView calls below rely on all four views
        // existing first.
        initBottomBar(context);
        ScrollView scrollView = createScrollView(context);
        initInputField(context);
        initSendButton(context);

        scrollView.addView(inputField);
        bottomBar.addView(scrollView);
        bottomBar.addView(sendButton);

        // Passing these params to addView replaces the LinearLayout params set in initBottomBar.
        // Inside root the bar is therefore sized by WRAP_CONTENT rather than by that 60dp height,
        // and ALIGN_PARENT_BOTTOM pins it to root's bottom edge.
        RelativeLayout.LayoutParams bottomBarLayoutParams;
        bottomBarLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(bottomBar, bottomBarLayoutParams);
    }

    public final void initSendButton(Context context) {
        sendButton = new Button(context);

        LinearLayout.LayoutParams sendButtonLayoutParams;
        // Weight 0 keeps the button at exactly 100 by 45 dp, so the weighted scroll view gets
        // whatever width is left in the bar.
        sendButtonLayoutParams = new LinearLayout.LayoutParams(
                DisplayUtils.dpToPx(context, 100), DisplayUtils.dpToPx(context, 45), 0.0F);
        sendButtonLayoutParams.leftMargin = DisplayUtils.dpToPx(context, 5);
        sendButtonLayoutParams.rightMargin = DisplayUtils.dpToPx(context, 5);
        sendButton.setLayoutParams(sendButtonLayoutParams);

        sendButton.setBackground(ResourceManager2.getInstance().getResources2().getDrawable(ResourceIds.ResourceGroupC.resource2131165286));
        sendButton.setGravity(Gravity.CENTER);

        sendButton.setText(ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624134));
        sendButton.setTextColor(Color.BLACK);
        sendButton.setTextSize(DisplayUtils.spToPx(context, 6));
    }

    public final void initInputField(Context context) {
        LinearLayout.LayoutParams layoutParams;
        layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);

        this.inputField = new EditTextPreIme(context);
        this.inputField.setLayoutParams(layoutParams);

        int Version = android.os.Build.VERSION.SDK_INT;
        this.inputField.setBackground(ResourceManager2.getInstance().getResources2().getDrawable(ResourceIds.ResourceGroupC.resource2131165284));


        this.inputField.setFocusable(true);
        this.inputField.setGravity(Gravity.CENTER_VERTICAL);
        this.inputField.setImeOptions(268435460);
        this.inputField.setInputType(65537);
        this.inputField.setMaxLines(1);
        this.inputField.setPadding(
                DisplayUtils.dpToPx(context, 5),
                DisplayUtils.dpToPx(context, 5),
                DisplayUtils.dpToPx(context, 5),
                DisplayUtils.dpToPx(context, 5));
        this.inputField.setSingleLine(true);
        this.inputField.setTextColor(Color.BLACK);

        this.inputField.setCursorVisible(true);
        // setTextCursorDrawable exists only from API level 29, so on older devices the field keeps
        // the platform's default cursor.
        if (Version >= 29) {
            this.inputField.setTextCursorDrawable(ResourceManager2.getInstance().getResources2().getDrawable(ResourceIds.ResourceGroupC.resource2131165285));
        }
        this.inputField.setTextSize(DisplayUtils.spToPx(context, 10));
    }

    public final void initBottomBar(Context context) {
        bottomBar = new LinearLayout(context);
        // A generated id is unique among generated ids, so sibling views in a RelativeLayout can
        // position themselves relative to the bar.
        bottomBar.setId(View.generateViewId());
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 60)));
        // This ARGB value is white with alpha 0x88, about 53% opaque, so content behind the bar
        // shows through.
        bottomBar.setBackgroundColor(0x88FFFFFF);
        bottomBar.setPadding(
                DisplayUtils.dpToPx(context, 5),
                DisplayUtils.dpToPx(context, 5),
                DisplayUtils.dpToPx(context, 5),
                DisplayUtils.dpToPx(context, 5));
    }

    public final ScrollView createScrollView(Context context) {
        ScrollView scroller = new ScrollView(context);
        // Width 0 with weight 1 makes the LinearLayout give the scroll view all the width the
        // button and its margins leave. Its height is fixed at 50dp.
        scroller.setLayoutParams(new LinearLayout.LayoutParams(
                0, DisplayUtils.dpToPx(context, 50), 1f));
        // With fillViewport false, the scroll view does not stretch shorter content to its own
        // 50dp height.
        scroller.setFillViewport(false);
        scroller.setVerticalScrollBarEnabled(true);
        return scroller;
    }

    /**
     * The getters return the views created in the constructor, the same objects held by the public
     * fields.
     */
    public Button getSendButton() {
        return sendButton;
    }

    public LinearLayout getBottomBar() {
        return bottomBar;
    }

    public EditTextPreIme getInputField() {
        return inputField;
    }

    public RelativeLayout getRootLayout() {
        return root;
    }
}
