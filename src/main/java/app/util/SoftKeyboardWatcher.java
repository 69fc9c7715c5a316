/*
 * Infers soft-keyboard visibility from changes in the window's visible height and reports them to
 * a KeyboardListener. The constructor registers a global layout listener on the activity's decor
 * view, and each layout pass compares the visible frame height with lastVisibleHeight, a static
 * field shared by all instances. A drop of more than 200 px reports the keyboard shown, with the
 * drop as its height. A rise of more than 200 px reports it hidden when InputMethodHelper says the
 * keyboard is visible, and a plain visibility change otherwise. resetLastVisibleHeight makes the
 * next layout pass record a new baseline.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardWatcher {
    public static final String TAG = "SoftKeyBoardListener";
    // 保存上次布局变化时的可视高度
    public static int lastVisibleHeight = 0;
    // activity根布局view
    public View decorView;
    // 键盘变化监听
    public KeyboardListener listener;
    // 可视高度变化的判断阈值
    public final int KEYBOARD_THRESHOLD = 200;

    public interface KeyboardListener {
        // 键盘弹出（显示）了
        void onKeyboardShown(int keyboardHeight);
        // 键盘消失（隐藏）了
        void onKeyboardHidden();
        void onKeyboardVisibleChanged();
    }


    public SoftKeyboardWatcher(final Activity activity) {
        if( activity == null ) return;
        // 获取activity的根视图
        decorView = activity.getWindow().getDecorView();

        decorView
            .getViewTreeObserver()
            .addOnGlobalLayoutListener(
                new ViewTreeObserver
                        .OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        // 获取当前可见高度
                        getDecorView(SoftKeyboardWatcher.this).getWindowVisibleDisplayFrame(rect);
                        int visibleHeight = rect.height();
                        SdkLog.info(TAG, "键盘视图判断：当前可见高度:" + visibleHeight + ",上次可见高度:" + lastVisibleHeight);
                        // Both sides of the conditional yield the decor view's height, so that
                        // becomes the baseline and no event fires on this pass.
                        if( lastVisibleHeight == 0 ){
                            // 首次记录可见高度，与根视图高度不一致时取根视图高度
                            lastVisibleHeight = visibleHeight != getDecorView(SoftKeyboardWatcher.this).getHeight() ? getDecorView(SoftKeyboardWatcher.this).getHeight() : visibleHeight;
                            return;
                        }

                        if( lastVisibleHeight == visibleHeight ){
                            // 可见高度未变化
                            return;
                        }

                        // 可见高度减少超过阈值，视为键盘弹出
                        if( lastVisibleHeight - visibleHeight > KEYBOARD_THRESHOLD ){
                            if(getListener(SoftKeyboardWatcher.this) != null){
                                getListener(SoftKeyboardWatcher.this).onKeyboardShown(lastVisibleHeight - visibleHeight);
                            }
                            // 更新可见高度
                            lastVisibleHeight = visibleHeight;
                        }else if( visibleHeight - lastVisibleHeight > KEYBOARD_THRESHOLD
                                && InputMethodHelper.getInstance().isKeyboardVisible() ){
                            if(getListener(SoftKeyboardWatcher.this) != null){
                                getListener(SoftKeyboardWatcher.this).onKeyboardHidden();
                            }
                            // 更新可见高度
                            lastVisibleHeight = visibleHeight;
                        }else if( visibleHeight - lastVisibleHeight > KEYBOARD_THRESHOLD ){
                            if(getListener(SoftKeyboardWatcher.this) != null){
                                getListener(SoftKeyboardWatcher.this).onKeyboardVisibleChanged();
                            }
                            // 更新可见高度
                            lastVisibleHeight = visibleHeight;
                        }
                    }
                });
    }

    /**
     * Affects every watcher because the baseline is static.
     */
    public static void resetLastVisibleHeight(){
        SdkLog.info(TAG, "键盘-可见高度清零");
        SoftKeyboardWatcher.lastVisibleHeight = 0;
    }

    /**
     * With a null activity the constructor returns before registering anything, so the listener is
     * stored but never called.
     */
    public static void attach(Activity activity, KeyboardListener listener) {
        new SoftKeyboardWatcher(activity).setListener(listener);
    }

    public final void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public static View getDecorView(SoftKeyboardWatcher softKeyboardWatcher) {
        return softKeyboardWatcher.decorView;
    }

    public static KeyboardListener getListener(SoftKeyboardWatcher softKeyboardWatcher) {
        return softKeyboardWatcher.listener;
    }
}
