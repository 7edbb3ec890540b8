/*
 * Runs one of three deferred jobs chosen by kind, casting the three untyped slots first, second
 * and third differently for each kind. Kinds 0 and 1 pass an activity and two strings to the
 * bridge's text event and text command handlers. Any other kind sets up a font loader with a
 * callback and an executor, and on failure it reports to the callback and shuts the executor down.
 */
package app.web3domain.android;

import android.content.Context;

import androidx.lifecycle.c0;

import java.util.concurrent.ThreadPoolExecutor;

public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public BackgroundTask(Object first, Object second, Object third, int kindId) {
        this.kind = kindId;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity.AndroidSuperAppBridge.handleTextEvent(
                        (MainActivity) this.first,
                        (String) this.second,
                        (String) this.third);
                return;
            case 1:
                MainActivity.AndroidSuperAppBridge.handleTextCommand(
                        (MainActivity) this.first,
                        (String) this.second, (String) this.third);
                return;
            default:
                // The default branch expects first to be the holder, second the callback and third
                // the executor; any other types fail with a ClassCastException.
                c0 holder = (c0) this.first;
                k2.d_2 callback = (k2.d_2) this.second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
                try {
                    e1.a0_2 config = k2.d_2.u((Context) holder.b);
                    // A null config is turned into the exception below, so the catch still
                    // notifies the callback and stops the executor.
                    if (config == null) {
                        throw new RuntimeException(
                                "EmojiCompat font provider not available on this device.");
                    }
                    s0.r_2 loader = (s0.r_2) (s0.i) config.b;
                    // The executor is assigned while holding the loader's lock object d.
                    synchronized (loader.d) {
                        loader.f = executor;
                    }
                    ((s0.i) config.b).f(new s0.l_2(callback, executor));
                    return;
                } catch (Throwable th) {
                    callback.V(th);
                    executor.shutdown();
                    return;
                }
        }
    }
}
