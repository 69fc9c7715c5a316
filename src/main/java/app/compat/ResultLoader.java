package app.compat;

import android.content.Context;

import java.util.concurrent.Executor;

import k.c1_2;

import n5.l_2;

import w1.e_2;

/**
 * Implementations are passed to LibraryCompat.checkSupported, which never reads them.
 */
public interface ResultLoader {
    @c1_2(c1_2.a_2.LIBRARY)
    boolean isAvailable();

    void fetch(@mg.l_2 Context context, @mg.l_2 Executor executor, @mg.l_2 e_2<l_2> callback);

    void registerCallback(@mg.l_2 e_2<l_2> callback);
}
