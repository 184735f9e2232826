package com.oblevex.justinmobile.obscured;

/** A state of a {@link StateMachine}, usually an enum constant. */
public interface State {
}
