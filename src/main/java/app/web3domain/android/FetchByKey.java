package app.web3domain.android;

/**
 * This runs AuthClient.fetchSession on the stored key; each instance made in a keeps the same key.
 */
public final class FetchByKey extends V0.e_2 implements b1.p_2 {
    public final String key;

    public FetchByKey(String key, T0.d completion) {
        super(completion);
        this.key = key;
    }

    @Override
    public final T0.d a(Object value, T0.d completion) {
        return new FetchByKey(key, completion);
    }

    @Override
    public final Object b(Object result) {
        B0.e_2.y0(result);
        return AuthClient.fetchSession(key);
    }

    @Override
    public final Object e(Object scope, Object completion) {
        return ((FetchByKey) a((k1.l_2) scope, (T0.d) completion)).b(Q0.g_2.c);
    }
}
