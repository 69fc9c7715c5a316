package app.platform;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import ce.l0_2;
import ce.n0;

import mg.l_2;

import qe.v_2;

import sc.m_2;

import we.j2_2;
import we.l2_2;

/**
 * 通过 Flutter 资源路径打开 AssetFileDescriptor。
 *
 */
public final class AssetFileDescriptorProvider implements PlatformAssetDelegate {
    @l_2
    public final jc.a_2.a_3 flutterAssets;
    @l_2
    public final Context context;
    @l_2
    public final be.l_2<String, AssetFileDescriptor> fileOpener;
    @l_2
    public final j2_2 scope;

    public AssetFileDescriptorProvider(@l_2 jc.a_2.a_3 flutterAssets, @l_2 Context context) {
        l0_2.p(flutterAssets, "flutterAssets");
        l0_2.p(context, "context");
        this.flutterAssets = flutterAssets;
        this.context = context;

        // Function object mapping a Flutter asset URI string to an opened AssetFileDescriptor.
        final class AssetOpener extends n0<AssetFileDescriptor> implements be.l_2<String, AssetFileDescriptor> {
            AssetOpener() {
                // Arity one: the single URI string argument.
                super(1);
            }

            @Override
            @l_2
            public final AssetFileDescriptor y(@l_2 String it) {
                try {
                    l0_2.p(it, "it");
                    Uri uri = Uri.parse(it);
                    // When a package query parameter is present and v_2.x3 is false for it, the
                    // path is resolved together with that package through assets.a; otherwise
                    // assets.c resolves the path alone.
                    String packageName = uri.getQueryParameter("package");
                    String path;
                    if (packageName != null && !v_2.x3(packageName)) {
                        jc.a_2.a_3 assets = AssetFileDescriptorProvider.getFlutterAssets(AssetFileDescriptorProvider.this);
                        String uriPath = uri.getPath();
                        String assetPath;
                        // A URI without a path is resolved from the empty string rather than
                        // failing here.
                        if (uriPath != null) {
                            assetPath = uriPath;
                        } else {
                            assetPath = "";
                        }

                        path = assets.a(assetPath, packageName);
                    } else {
                        jc.a_2.a_3 assets = AssetFileDescriptorProvider.getFlutterAssets(AssetFileDescriptorProvider.this);
                        String uriPath = uri.getPath();
                        String assetPath;
                        if (uriPath != null) {
                            assetPath = uriPath;
                        } else {
                            assetPath = "";
                        }

                        path = assets.c(assetPath);
                    }

                    // openFd throws when the asset is missing or stored compressed; that exception
                    // leaves this method as is.
                    AssetFileDescriptor descriptor = AssetFileDescriptorProvider.this.getContext().getAssets().openFd(path);
                    l0_2.o(descriptor, "openFd(...)");
                    return descriptor;
                } catch (Throwable thrown) {
                    // Rethrows the original exception unwrapped, even checked ones, although y
                    // declares none.
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows checked exceptions without declaring them
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        this.fileOpener = new AssetOpener();
        // One scope per provider; onDestroy hands cleanup to Helpers.clear.
        this.scope = l2_2.c(null, 1, null);
    }

    @Override
    @l_2
    public j2_2 getScope() {
        return this.scope;
    }

    @Override
    @l_2
    public Context getContext() {
        return this.context;
    }

    @Override
    @l_2
    public md.g_2 getPlatformDelegate() {
        return PlatformAssetDelegate.Helpers.createPlatformDelegate(this);
    }

    @Override
    public void onDestroy() {
        PlatformAssetDelegate.Helpers.clear(this);
    }

    @Override
    @l_2
    public be.l_2<String, AssetFileDescriptor> getFileOpener() {
        return this.fileOpener;
    }

    @Override
    public void onMethodCall(@l_2 sc.l_2 call, @l_2 m_2.d_2 result) {
        PlatformAssetDelegate.Helpers.onMethodCall(this, call, result);
    }

    /**
     * Static accessor the inner opener uses to reach flutterAssets.
     */
    public static final jc.a_2.a_3 getFlutterAssets(AssetFileDescriptorProvider instance) {
        return instance.flutterAssets;
    }
}
