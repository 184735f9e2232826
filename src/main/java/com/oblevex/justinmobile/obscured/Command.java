package com.oblevex.justinmobile.obscured;

/** Parameters of an AsyncOperation. */
public class Command {
}
