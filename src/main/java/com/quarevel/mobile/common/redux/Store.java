package com.quarevel.mobile.common.redux;

/**
 * The owner of a state that its reducers change.
 */
public interface Store<A, S> {
}
