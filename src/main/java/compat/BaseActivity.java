/*
 * Routes key and shortcut events through shared helpers before the usual Activity handling, and
 * keeps a registry object created with this activity. Each key or shortcut event is offered first
 * to Helpers.dispatchBeforeHierarchy on the window's decor view, and normal dispatch runs only if
 * that returns false.
 */
package compat;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.e0_2;
import androidx.lifecycle.g0_2;
import androidx.lifecycle.t_2;
import androidx.lifecycle.v_2;

import util.Helpers;
import view.KeyEventComponent;

public abstract class BaseActivity extends Activity implements t_2, KeyEventComponent {
    public final v_2 lifecycleRegistry = new v_2(this);

    @Override
    public final boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        return Helpers.dispatchBeforeHierarchy(decorView, event) || Helpers.dispatchKeyEvent(this, decorView, this, event);
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        return Helpers.dispatchBeforeHierarchy(decorView, event) || super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int lifecycleFlag = g0_2.b;
        e0_2.b(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        v_2 registry = this.lifecycleRegistry;
        registry.g();
        super.onSaveInstanceState(outState);
    }
}
