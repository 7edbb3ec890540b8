/*
 * Holds an active flag, a thread-safe listener list and an owner tagged by kind. Kind 0 means a
 * MainActivity owner, which starts active; kind 1 means an e0_2 source, which starts inactive.
 */
package app.web3domain.android;

import a.l0_2;

import java.util.concurrent.CopyOnWriteArrayList;

import w0.e0_2;

public final class BridgeHolder {
    public int kind;
    public Object owner;

    public boolean active;
    public final CopyOnWriteArrayList listeners;
    public l0_2 handler;

    public BridgeHolder(boolean enabled) {
        this.active = enabled;
        this.listeners = new CopyOnWriteArrayList();
    }

    public BridgeHolder(e0_2 source) {
        this(false);
        this.kind = 1;
        this.owner = source;
    }

    public BridgeHolder(MainActivity mainActivity) {
        this(true);
        this.kind = 0;
        this.owner = mainActivity;
    }
}
