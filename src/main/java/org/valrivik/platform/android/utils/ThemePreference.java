package org.valrivik.platform.android.utils;

/**
 * The theme chosen by the user: always light, always dark, or following the system setting.
 */
public enum ThemePreference {
    LIGHT,
    DARK,
    SYSTEM
}
