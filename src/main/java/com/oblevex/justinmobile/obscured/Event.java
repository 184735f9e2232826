package com.oblevex.justinmobile.obscured;

/** An event firing a {@link Transition}, usually an enum constant. */
public interface Event {
}
