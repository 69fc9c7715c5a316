/*
 * Requests WRITE_EXTERNAL_STORAGE for an Activity through a platform Fragment found by the tag
 * "Fragment_TAG", using request code 12121. A fragment already registered under that tag is
 * reused; otherwise this instance's own fragment is added under the tag and committed at once,
 * since Fragment.requestPermissions needs an attached fragment.
 */
package app.platform;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 动态请求存储权限。
 */
public final class FragmentPermissionRequester {
    @Nullable
    public final Activity activity;
    @NotNull
    public final Fragment fragment;
    @NotNull
    public final String fragmentTag = "Fragment_TAG";

    public FragmentPermissionRequester(@Nullable Activity activity) {
        this.activity = activity;
        this.fragment = new Fragment();
    }

    /**
     * Returns null with no activity or no fragment under the tag; a fragment found may have been
     * added by another requester.
     */
    public final Fragment findFragment() {
        Activity activity = this.activity;
        Fragment found = null;
        if (activity == null) {
            return null;
        } else {
            FragmentManager fm = activity.getFragmentManager();
            if (fm != null) {
                found = fm.findFragmentByTag(this.fragmentTag);
            }
            return found;
        }
    }

    public final void requestStoragePermission() {
        Fragment fragment;
        if (this.findFragment() != null) {
            fragment = this.findFragment();
            if (fragment != null) {
                fragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 12121);
            }
        } else {
            Activity activity = this.activity;
            // Without an activity nothing is requested and no error is raised.
            if (activity == null) {
                return;
            }

            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.add(this.fragment, this.fragmentTag);
            // commitNow (API 24+) attaches the fragment synchronously before requestPermissions
            // runs; older versions queue the commit and then execute it right away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                transaction.commitNow();
            } else {
                transaction.commit();
                activity.getFragmentManager().executePendingTransactions();
            }

            // The fragment is attached by now, so requestPermissions can reach the activity; the
            // result is delivered to this fragment's onRequestPermissionsResult.
            fragment = this.fragment;
            fragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 12121);
        }

    }
}
