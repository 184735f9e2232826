package com.oblevex.justinmobile.obscured;

import java.util.ArrayList;
import java.util.List;

/**
 * A Transition from one State to another following an Event.
 * <p>
 * The Transition class provides helper methods to ease the construction of State machine commited Transition chains
 *
 */
public final class Transition {

    /**
     * List of pending transitions
     */
    private static ThreadLocal<List<Transition>> pendingTransitions = new ThreadLocal<>();

    private State  stateFrom;
    private Event  event;
    private State  stateTo;
    private boolean sessionFlag = false;

    /**
     * Transition Constructor
     *
     * @param event     Causing Event
     * @param stateTo   Destination State
     */
    protected Transition(Event event, State stateTo, boolean sessionFlag) {
        this.event = event;
        this.stateTo = stateTo;
        this.sessionFlag = sessionFlag;

        Transition.register(this);
    }

    /**
     * Stores a Transition as pending on the current consumer Thread
     *
     * @param transition Transition to be stored
     */
    private static void register(Transition transition) {

        List<Transition> transitions = pendingTransitions.get();
        if(transitions == null) {
            transitions = new ArrayList<>();
            pendingTransitions.set(transitions);
        }
        transitions.add(transition);
    }

    /**
     * Obtains the Destination State of the Transition
     *
     * @return Destination State
     */
    protected State getStateTo() {
        return this.stateTo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Transition.class != o.getClass()) return false;

        Transition that = (Transition) o;

        if (!this.event.equals(that.event)) return false;
        return this.stateFrom.equals(that.stateFrom);
    }

    @Override
    public int hashCode() {
        int result = this.event.hashCode();
        result = 31 * result + this.stateFrom.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Transition{" +
                "event=" + event +
                ", stateFrom=" + stateFrom +
                ", stateTo=" + stateTo +
                '}';
    }


    /**
     * Obtains the current consumer Thread's pending Transitions list
     *
     * @return Currently pending Transitions list
     */
    protected static List<Transition> drainPending() {

        List<Transition> transitions = pendingTransitions.get();
        pendingTransitions.remove();

        return transitions;
    }

    /**
     * Obtains the Event that triggers transition execution
     *
     * @return  Execution trigger Event
     */
    protected Event getEvent() {
        return this.event;
    }

    /**
     * Obtains the initial State of the Transition
     *
     * @return  Origin State
     */
    protected State getStateFrom() {
        return this.stateFrom;
    }

    /**
     * Sets the initial State of the Transition
     *
     */
    protected void setStateFrom(State stateFrom) {
        this.stateFrom = stateFrom;
    }

    /**
     * Obtains the flag given on construction
     *
     * @return  Session flag
     */
    protected boolean isSessionFlag() {
        return this.sessionFlag;
    }

    /**
     * Chains pending transitions behind the current one, setting their origin State to this destination State
     *
     * @param transitions   Transitions behind Current on execution chain
     *
     * @return Current Transition
     */
    public Transition chainTo(Transition... transitions) {
        for (Transition transition: transitions) {
            transition.setStateFrom(this.stateTo);
        }
        return this;
    }

}
