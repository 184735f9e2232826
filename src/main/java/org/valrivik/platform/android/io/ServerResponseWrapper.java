/*
 * Holds a server result together with a screen state and display hints; only the result is set at
 * construction, and every field can be replaced later.
 */
package org.valrivik.platform.android.io;

/**
 * A server response, the display hints of its headers, and a state that the screen keeps with it.
 */
public class ServerResponseWrapper<T, S> {
    private T wrappedResponse;
    /**
     * Null until setState is called.
     */
    private S state;
    /**
     * Null while no brightness override is set; a boxed Float keeps that apart from every
     * brightness value.
     */
    private Float overrideBrightness;
    private boolean keepScreenOn;
    /**
     * Null when there is no banner.
     */
    private String genericBanner;

    public ServerResponseWrapper(T wrappedResponse) {
        this.wrappedResponse = wrappedResponse;
    }

    public T getWrappedResponse() {
        return wrappedResponse;
    }

    public void setWrappedResponse(T wrappedResponse) {
        this.wrappedResponse = wrappedResponse;
    }

    public S getState() {
        return state;
    }

    public void setState(S state) {
        this.state = state;
    }

    public Float getOverrideBrightness() {
        return overrideBrightness;
    }

    public void setOverrideBrightness(Float overrideBrightness) {
        this.overrideBrightness = overrideBrightness;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    public String getGenericBanner() {
        return genericBanner;
    }

    public void setGenericBanner(String genericBanner) {
        this.genericBanner = genericBanner;
    }
}
