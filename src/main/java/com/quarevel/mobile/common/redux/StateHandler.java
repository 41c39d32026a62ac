package com.quarevel.mobile.common.redux;

public interface StateHandler<S> {

    /**
     * Called when there's a state change.
     *
     * @param state State object.
     */
    void handle(S state);
}
