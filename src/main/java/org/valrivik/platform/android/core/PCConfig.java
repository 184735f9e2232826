/*
 * Properties subclass whose getter returns stored values cast to String.
 */
package org.valrivik.platform.android.core;

import java.util.Properties;

public class PCConfig extends Properties {
	public static final long serialVersionUID = 41216938188L;

	public String getString(String key) {
		// Plain map lookup, so it returns null when the key is absent, throws ClassCastException
		// for non-String values and ignores defaults.
		return (String) get(key);
	}

}
