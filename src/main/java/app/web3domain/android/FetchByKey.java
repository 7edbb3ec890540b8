/*
 * Coroutine body that looks up a session with AuthClient.fetchSession for the key it was built
 * with; invoke makes a fresh copy through create with the given completion, runs it straight away,
 * and returns the lookup result from that same call.
 */
package app.web3domain.android;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * This runs AuthClient.fetchSession on the stored key; each instance made in create keeps the same key.
 */
public final class FetchByKey extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String key;

    public FetchByKey(String key, Continuation completion) {
        super(2, completion);
        this.key = key;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new FetchByKey(key, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure delivered to the coroutine before any lookup is made.
        ResultKt.throwOnFailure(result);
        return AuthClient.fetchSession(key);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FetchByKey) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
