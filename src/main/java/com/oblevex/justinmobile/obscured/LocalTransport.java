package com.oblevex.justinmobile.obscured;

/** Commands from the phone itself: ProtocolLayer waits for OPEN to pick the key. */
public class LocalTransport implements Transport {
}
