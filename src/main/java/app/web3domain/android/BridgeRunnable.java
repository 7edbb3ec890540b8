/*
 * Wraps a bridge call on the activity so it can be posted as a Runnable. Kind 0 runs handleEvent,
 * and every other kind runs handleCommand.
 */
package app.web3domain.android;

public final class BridgeRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public BridgeRunnable(MainActivity mainActivity, int kindId) {
        this.kind = kindId;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity.AndroidSuperAppBridge.handleEvent(this.activity);
                return;
            default:
                MainActivity.AndroidSuperAppBridge.handleCommand(this.activity);
                return;
        }
    }
}
