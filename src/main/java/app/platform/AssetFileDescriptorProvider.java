/*
 * Opens Android AssetFileDescriptors for Flutter asset paths and serves them as a
 * PlatformAssetDelegate. The constructor builds fileOpener, a one-argument function that parses
 * its string as a Uri, maps the Uri path, and any package query parameter, through FlutterAssets
 * to an asset path, then opens it with AssetManager.openFd. Method-channel calls, the coroutine
 * context and teardown are all passed to PlatformAssetDelegate.Helpers with this instance,
 * alongside the Job in scope.
 */
package app.platform;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import org.jetbrains.annotations.NotNull;

/**
 * 通过 Flutter 资源路径打开 AssetFileDescriptor。
 *
 */
public final class AssetFileDescriptorProvider implements PlatformAssetDelegate {
    @NotNull
    public final FlutterPlugin.FlutterAssets flutterAssets;
    @NotNull
    public final Context context;
    /**
     * Never returns null: a failure in parsing, lookup or openFd is thrown to the caller instead.
     */
    @NotNull
    public final Function1<String, AssetFileDescriptor> fileOpener;
    /**
     * A new Job with no parent for each provider, exposed through getScope.
     */
    @NotNull
    public final Job scope;

    public AssetFileDescriptorProvider(@NotNull FlutterPlugin.FlutterAssets flutterAssets, @NotNull Context context) {
        Intrinsics.checkNotNullParameter(flutterAssets, "flutterAssets");
        Intrinsics.checkNotNullParameter(context, "context");
        this.flutterAssets = flutterAssets;
        this.context = context;

        // Local class so invoke can read the enclosing provider's flutterAssets and context;
        // super(1) records an arity of one.
        final class AssetOpener extends Lambda<AssetFileDescriptor> implements Function1<String, AssetFileDescriptor> {
            AssetOpener() {
                super(1);
            }

            @Override
            @NotNull
            public final AssetFileDescriptor invoke(@NotNull String it) {
                try {
                    Intrinsics.checkNotNullParameter(it, "it");
                    // Example: "images/a.png?package=foo" gives path images/a.png and package foo,
                    // taking the two-argument lookup below; "images/a.png" alone, or with a blank
                    // package, takes the one-argument lookup.
                    Uri uri = Uri.parse(it);
                    // When a package query parameter is present and is not blank, the path is
                    // resolved together with that package through getAssetFilePathBySubpath;
                    // otherwise its one-argument form resolves the path alone.
                    String packageName = uri.getQueryParameter("package");
                    String path;
                    if (packageName != null && !StringsKt.isBlank(packageName)) {
                        FlutterPlugin.FlutterAssets assets = AssetFileDescriptorProvider.getFlutterAssets(AssetFileDescriptorProvider.this);
                        String uriPath = uri.getPath();
                        String assetPath;
                        // getPath is null for opaque URIs, so an empty subpath is looked up
                        // instead.
                        if (uriPath != null) {
                            assetPath = uriPath;
                        } else {
                            assetPath = "";
                        }

                        path = assets.getAssetFilePathBySubpath(assetPath, packageName);
                    } else {
                        FlutterPlugin.FlutterAssets assets = AssetFileDescriptorProvider.getFlutterAssets(AssetFileDescriptorProvider.this);
                        String uriPath = uri.getPath();
                        String assetPath;
                        if (uriPath != null) {
                            assetPath = uriPath;
                        } else {
                            assetPath = "";
                        }

                        path = assets.getAssetFilePathBySubpath(assetPath);
                    }

                    // openFd throws an IOException when the asset is missing or stored compressed
                    // in the APK; the catch below passes it on.
                    AssetFileDescriptor descriptor = AssetFileDescriptorProvider.this.getContext().getAssets().openFd(path);
                    Intrinsics.checkNotNullExpressionValue(descriptor, "openFd(...)");
                    return descriptor;
                } catch (Throwable thrown) {
                    // Rethrows the original exception unwrapped, even checked ones, although invoke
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
        this.scope = JobKt.Job(null);
    }

    @Override
    @NotNull
    public Job getScope() {
        return this.scope;
    }

    @Override
    @NotNull
    public Context getContext() {
        return this.context;
    }

    @Override
    @NotNull
    public CoroutineContext getPlatformDelegate() {
        // Built by the helper on every call rather than cached here.
        return PlatformAssetDelegate.Helpers.createPlatformDelegate(this);
    }

    @Override
    public void onDestroy() {
        // Teardown is left to the helper; the scope Job is not touched in this class.
        PlatformAssetDelegate.Helpers.clear(this);
    }

    @Override
    @NotNull
    public Function1<String, AssetFileDescriptor> getFileOpener() {
        return this.fileOpener;
    }

    @Override
    public void onMethodCall(@NotNull MethodCall call, @NotNull MethodChannel.Result result) {
        PlatformAssetDelegate.Helpers.onMethodCall(this, call, result);
    }

    /**
     * Static accessor the local AssetOpener class uses to reach flutterAssets.
     */
    public static final FlutterPlugin.FlutterAssets getFlutterAssets(AssetFileDescriptorProvider instance) {
        return instance.flutterAssets;
    }
}
