/*
 * Runs one of three deferred jobs chosen by kind: kind 0 copies text and kind 1 shares a URL, both
 * through MainActivity.AndroidSuperAppBridge on the owning MainActivity, while any other kind
 * starts an asynchronous load on a ThreadPoolExecutor. The three object fields change meaning with
 * kind, and run casts them without checks, so a mismatched constructor call fails with
 * ClassCastException only when the task runs.
 */
package app.web3domain.android;

import android.content.Context;

import java.util.concurrent.ThreadPoolExecutor;

/** Runnables for bridge calls and EmojiCompat font loading, enumerated by kind. */
public final class BridgeTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object arg;
    /**
     * Holds the copy label for kind 0, the share URL for kind 1, and a ThreadPoolExecutor for
     * every other kind.
     */
    public final Object executor;

    public BridgeTask(Object owner, Object arg, Object executor, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
        this.executor = executor;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                String label = (String) this.executor;
                MainActivity.AndroidSuperAppBridge.runCopyText((MainActivity) this.owner, (String) this.arg, label);
                return;
            }
            case 1: {
                String shareUrl = (String) this.executor;
                MainActivity.AndroidSuperAppBridge.runShareUrl((MainActivity) this.owner, (String) this.arg, shareUrl);
                return;
            }
            default: {
                D0.d loader = (D0.d) this.owner;
                R.d loadCallback = (R.d) this.arg;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.executor;
                try {
                    S.g_2 fontProvider = R.d.q((Context) loader.b);
                    // A null lookup is turned into an exception so it takes the same failure path
                    // as any other error below.
                    if (fontProvider == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    S.r_2 metadataLoader = (S.r_2) (S.i) fontProvider.b;
                    synchronized (metadataLoader.d) {
                        metadataLoader.f = threadPoolExecutor;
                    }
                    ((S.i) fontProvider.b).t(new S.l_2(loadCallback, threadPoolExecutor));
                } catch (Throwable th) {
                    // The failure goes to the callback, and the executor is shut down so it takes
                    // no further tasks.
                    loadCallback.I(th);
                    threadPoolExecutor.shutdown();
                }
                return;
            }
        }
    }
}
