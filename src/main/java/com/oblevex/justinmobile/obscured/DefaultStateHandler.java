package com.oblevex.justinmobile.obscured;

// Handles events with no transition from the current state: they are logged and ignored.
public class DefaultStateHandler {
    private static Logger logger = LoggerFactory.getLogger(DefaultStateHandler.class);

    public void onInvalidEvent(State state, Event event) {
        logger.debug("Event " + event + " ignored in state " + state);
    }
}
