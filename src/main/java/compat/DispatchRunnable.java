/*
 * Lets one Runnable class be posted for several unrelated jobs by packing a kind code with a
 * target and an argument. The constructors fix the kind, and run casts target and arg to the types
 * that kind expects, so a mismatched pair fails with ClassCastException only when it runs. Kind 5
 * is the only case that changes target: it stores the next queued task so that a later dispatch
 * resumes from it. Kind 6 reposts itself each animation frame.
 */
package compat;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.c0;

import com.google.android.material.behavior.SwipeDismissBehavior;

import async.Coroutines;
import async.Dispatcher;
import callback.ValueConsumer;
import context.EmptyContext;
import dispatch.LimitedQueue;
import drag.DragHelper;
import effects.ViewStates;
import font.FontCallback;
import fragment.EffectOperation;
import fragment.EffectsController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.WeakHashMap;

import view.ViewSupport;

// Runs one of several small tasks, selected by kind
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public Object target;
    public final Object arg;

    public DispatchRunnable(Object arg, Object target, int kind, boolean isLocal) {
        this.kind = kind;
        this.arg = arg;
        this.target = target;
    }

    public DispatchRunnable(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Kind 7 has no case of its own; it is handled by the default branch, which also takes any
     * other unmatched kind.
     */
    public DispatchRunnable(EffectsController controller, ArrayList operations, EffectOperation operation) {
        this.kind = 7;
        this.target = operations;
        this.arg = operation;
    }

    public DispatchRunnable(SwipeDismissBehavior behavior, View target, boolean flag) {
        this.kind = 6;
        this.arg = behavior;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object arg = this.arg;
        switch (kind) {
            case 0:
                ((RecreationCallbacks) this.target).activity = arg;
                return;
            case 1:
                ((Application) arg).unregisterActivityLifecycleCallbacks((RecreationCallbacks) this.target);
                return;
            case 2:
                Object stopTarget = this.target;
                try {
                    // The reason-taking method is used when it was resolved; otherwise the form
                    // without a reason is called.
                    Method method = Recreator.performStopWithReason;
                    if (method != null) {
                        method.invoke(arg, stopTarget, Boolean.FALSE, "AppCompat recreation");
                        return;
                    } else {
                        Recreator.performStop.invoke(arg, stopTarget, Boolean.FALSE);
                        return;
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown; subclasses and other messages are dropped. Errors thrown inside
                    // the invoked method arrive wrapped in InvocationTargetException and are
                    // logged by the next handler.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                    return;
                } catch (Throwable error) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", error);
                    return;
                }
            case 3:
                FontCallback fontCallback = (FontCallback) ((c0) this.target).b;
                if (fontCallback != null) {
                    fontCallback.onFontReady((Typeface) arg);
                }
                return;
            case 4:
                ((ValueConsumer) this.target).accept(arg);
                return;
            case 5:
                // Runs queued tasks; after 16 runs it hands itself back to the dispatcher when that is needed
                LimitedQueue taskQueue = (LimitedQueue) arg;
                Dispatcher queue = taskQueue.dispatcher;
                int runs = 0;
                while (true) {
                    try {
                        ((Runnable) this.target).run();
                    } catch (Throwable taskError) {
                        // A failing task goes to the coroutine exception handler, and the loop
                        // moves on to the next task.
                        Coroutines.handleException(EmptyContext.INSTANCE, taskError);
                    }
                    Runnable nextTask = taskQueue.nextTask();
                    if (nextTask == null) {
                        return;
                    }
                    this.target = nextTask;
                    int nextRuns = runs + 1;
                    // Once 16 tasks have run, the next one is kept in target. If the dispatcher
                    // needs a dispatch, this runnable is re-posted so the 17th runs later;
                    // otherwise the loop continues and rechecks after every task.
                    if (nextRuns >= 16 && queue.isDispatchNeeded()) {
                        break;
                    } else {
                        runs = nextRuns;
                    }
                }
                queue.dispatch(taskQueue, this);
                return;
            case 6:
                DragHelper dragHelper = ((SwipeDismissBehavior) arg).a;
                // While the drag helper is still settling, this reposts itself for the next
                // animation frame. It stops once settling ends or the helper is null.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    View targetView = (View) this.target;
                    WeakHashMap viewMap = ViewSupport.viewMap;
                    targetView.postOnAnimation(this);
                }
                return;
            default:
                ArrayList operations = (ArrayList) this.target;
                EffectOperation operation = (EffectOperation) arg;
                // The operation is removed before its final state is applied, so repeat runs apply
                // it at most once per time it is in the list.
                if (operations.contains(operation)) {
                    operations.remove(operation);
                    ViewStates.apply(operation.fragment.view, operation.finalState);
                    return;
                }
                return;
        }
    }
}
