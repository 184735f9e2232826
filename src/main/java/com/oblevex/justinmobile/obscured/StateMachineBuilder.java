/*
 * Fluent setup of a StateMachine from one initial state. onEvent and on create a Transition for an
 * event and a target state. chainTo and withTransitions set each given transition's from state to
 * the builder's initial state. build or withListener then create the machine over the transitions
 * that Transition.drainPending() returns.
 */
package com.oblevex.justinmobile.obscured;

// Builds a StateMachine from chained Transitions: startAt(s).chainTo(...).build(handler) or
// from(s).withTransitions(...).withListener(listener).
public class StateMachineBuilder {
    private final State initial;

    private StateMachineBuilder(State initial) {
        this.initial = initial;
    }

    public static StateMachineBuilder startAt(State initial) {
        return new StateMachineBuilder(initial);
    }

    public static StateMachineBuilder from(State initial) {
        return new StateMachineBuilder(initial);
    }

    public static On onEvent(Event event) {
        return new On(event);
    }

    public static On on(Event event) {
        return new On(event);
    }

    public StateMachineBuilder chainTo(Transition... transitions) {
        for (Transition t : transitions) {
            // Every transition passed here starts at this builder's initial state; the arguments
            // themselves are not stored.
            t.setStateFrom(initial);
        }
        return this;
    }

    public StateMachineBuilder withTransitions(Transition... transitions) {
        return chainTo(transitions);
    }

    /** Machine ignoring (through the handler) events with no transition. */
    public <C extends AbstractState> StateMachine<C> build(DefaultStateHandler handler) {
        return new StateMachine<>(initial, Transition.drainPending(), handler);
    }

    /** Machine throwing InvalidEventException on events with no transition. */
    public <C extends AbstractState> StateMachine<C> withListener(TransitionListener listener) {
        // A null handler makes the machine throw on events with no transition; adding the listener
        // reports the initial state to it right away.
        StateMachine<C> machine = new StateMachine<>(initial, Transition.drainPending(), null);
        machine.addListener(listener);
        return machine;
    }

    public static class On {
        private final Event event;

        On(Event event) {
            this.event = event;
        }

        public Transition toState(State state) {
            return new Transition(event, state, true);
        }

        public Transition to(State state) {
            return new Transition(event, state, false);
        }
    }
}
