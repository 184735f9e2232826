package com.oblevex.justinmobile.obscured;

// Told of the machine's initial state and of each transition; this one logs them.
public class TransitionListener {
    private static Logger logger = LoggerFactory.getLogger(TransitionListener.class);

    public void onStart(State initial) {
    }

    public void onTransition(State from, Event event, State to) {
        logger.debug(from + " --" + event + "--> " + to);
    }
}
