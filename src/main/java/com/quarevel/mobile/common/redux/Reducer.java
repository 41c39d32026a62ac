package com.quarevel.mobile.common.redux;

public interface Reducer<A, S> {

    void intercept(Reducer.Chain<A, S> chain);

    public interface Chain<A, S> {

        /**
         * @return The current action to handle.
         */
        A getAction();

        /**
         * @return The current state of the store.
         */
        S getState();

        /**
         * @return Reference to the Store that owns this {@link Reducer.Chain} object.
         */
        Store<A, S> getStore();

        /**
         * @param action The new Action object to replace the pending Action.
         */
        void proceed(A action);
    }
}
