package com.oblevex.justinmobile.obscured;

// Context run by a StateMachine: it holds the current state, so one machine can run many contexts.
public class AbstractState extends TransitionListener {
    private State currentState;
    StateMachine<?> machine;

    public State getCurrentState() {
        return currentState;
    }

    void setCurrentState(State state) {
        currentState = state;
    }

    @Override
    public void onStart(State initial) {
        if (currentState == null) {
            currentState = initial;
        }
    }

    @Override
    public void onTransition(State from, Event event, State to) {
        currentState = to;
    }
}
