/*
 * Moves a context through (from state, event, to state) transitions. start binds the context to
 * the machine and sets its initial state. fire then finds the transition for the event from the
 * context's current state, runs the event callback, sets the new state, tells the listeners and
 * runs the target state's callback. Because the context keeps a reference to the machine,
 * SessionContext.dispatch can fire events on its own. Events with no transition go to the
 * DefaultStateHandler if one was given; otherwise they throw InvalidEventException.
 */
package com.oblevex.justinmobile.obscured;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Runs a context through the transitions given by StateMachineBuilder.
public class StateMachine<C extends AbstractState> {
    private static Logger logger = LoggerFactory.getLogger(StateMachine.class);

    private final State initial;
    private final List<Transition> transitions;
    private final DefaultStateHandler handler;
    private final List<TransitionListener> listeners = new ArrayList<>();
    /**
     * States and events share one map, keyed by the objects themselves.
     */
    private final Map<Object, StateCallback<C>> callbacks = new HashMap<>();

    StateMachine(State initial, List<Transition> transitions, DefaultStateHandler handler) {
        this.initial = initial;
        // A null list becomes an empty one, so every event then counts as having no transition.
        this.transitions = transitions == null ? new ArrayList<Transition>() : transitions;
        this.handler = handler;
    }

    /** Callback run when the context enters the state (a later one for the same state replaces it). */
    public StateMachine<C> addCallback(State state, StateCallback<C> callback) {
        callbacks.put(state, callback);
        return this;
    }

    /** Callback run when the event fires, before the context leaves its state. */
    public StateMachine<C> addCallback(Event event, StateCallback<C> callback) {
        callbacks.put(event, callback);
        return this;
    }

    public void addListener(TransitionListener listener) {
        listeners.add(listener);
        // Called at once, so a listener added after events have fired still hears the initial
        // state rather than the current one.
        listener.onStart(initial);
    }

    public void start(boolean reset, C context) {
        context.machine = this;
        // Without reset, a context that already has a state resumes from it; a fresh context
        // starts at the initial state.
        if (reset || context.getCurrentState() == null) {
            context.setCurrentState(initial);
        }
    }

    /** Moves the context along the event's transition without running callbacks. */
    public void prepare(Event event, C context) {
        Transition t = find(context, event);
        // Unlike fire, this throws even when the machine has a handler, and it runs no callbacks.
        if (t == null) {
            throw new InvalidEventException("No transition on " + event + " from " + context.getCurrentState());
        }
        move(context, t);
    }

    /** @throws InvalidEventException if the event has no transition and the machine has no handler */
    public void fire(Event event, C context) {
        Transition t = find(context, event);
        if (t == null) {
            if (handler == null) {
                throw new InvalidEventException("No transition on " + event + " from " + context.getCurrentState());
            }
            handler.onInvalidEvent(context.getCurrentState(), event);
            return;
        }
        // The event callback still sees the old state, and the target state's callback runs after
        // the listeners have been told; a failing callback does not stop the move.
        run(callbacks.get(event), context);
        move(context, t);
        run(callbacks.get(t.getStateTo()), context);
    }

    @SuppressWarnings("unchecked")
    void dispatch(Event event, AbstractState context) {
        fire(event, (C) context);
    }

    private Transition find(C context, Event event) {
        for (Transition t : transitions) {
            // The first match in list order wins; transitions without a from state never match.
            if (t.getEvent().equals(event) && t.getStateFrom() != null && t.getStateFrom().equals(context.getCurrentState())) {
                return t;
            }
        }
        return null;
    }

    private void move(C context, Transition t) {
        context.setCurrentState(t.getStateTo());
        for (TransitionListener listener : listeners) {
            listener.onTransition(t.getStateFrom(), t.getEvent(), t.getStateTo());
        }
    }

    private void run(StateCallback<C> callback, C context) {
        if (callback == null) {
            return;
        }
        try {
            callback.onState(context);
        } catch (Exception e) {
            logger.d("State callback failed", e);
        }
    }
}
