/*
 * Finds a view by id beneath a parent while skipping the parent itself. It searches the direct
 * children in index order and returns the first match, or null.
 */
package ui.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

public class ViewFinder {
    /**
     * 依次在各子视图中查找指定ID的视图（不检查父视图本身）
     */
    @Nullable
    public static <T extends View> T findViewInChildren(View viewParent, @IdRes int id){
        if(!(viewParent instanceof ViewGroup)){
            return null;
        }
        ViewGroup vg = (ViewGroup)viewParent;
        int s = vg.getChildCount();
        for(int i = 0; i < s; ++i){
            View v = vg.getChildAt(i);
            // findViewById also matches the child itself. The cast below is unchecked, so a wrong
            // T surfaces as a ClassCastException at the caller.
            v = v.findViewById(id);
            if(v != null){
                return (T)v;
            }
        }
        return null;
    }

}
