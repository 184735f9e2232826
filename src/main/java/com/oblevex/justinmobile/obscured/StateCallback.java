/*
 * Code StateMachine runs on entering a state or when an event fires; exceptions it throws are
 * logged and swallowed.
 */
package com.oblevex.justinmobile.obscured;

public interface StateCallback<C> {
    void onState(C context) throws Exception;
}
