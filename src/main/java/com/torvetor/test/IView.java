/*
 * Declares a single callback, showPubl, for a view to implement.
 */
package com.torvetor.test;

public interface IView {
    void showPubl();
}
