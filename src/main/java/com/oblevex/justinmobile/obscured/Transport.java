package com.oblevex.justinmobile.obscured;

/** The channel ProtocolLayer's commands arrive on. */
public interface Transport {
}
