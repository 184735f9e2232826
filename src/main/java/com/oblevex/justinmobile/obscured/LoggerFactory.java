/*
 * Makes a new Logger on each call, tagged with the class's simple name, such as "StateMachine".
 */
package com.oblevex.justinmobile.obscured;

public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }
}
