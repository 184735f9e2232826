package com.oblevex.justinmobile.obscured;

public class SaltoNames {
    private static final String prefix = "SALTO_";
    private static final int prefixLength = prefix.length();
    private static final int maxNameLength = 23;

    /**
     * Builds a name prepended with the prefix {@code "SALTO_"}.
     * <p>
     * If the name is longer than {@code maxNameLength - prefixLength} characters, it is cut
     * to one character less than that; otherwise it is copied as it is.
     *
     * @param name the name to build
     *
     * @return the name conforming to the proper composition for SALTO names.
     */
    public static String buildName(String name) {
        // A name longer than 17 characters (23 minus the 6-character prefix) is cut to 16, giving
        // 22 in total. A name of exactly 17 gives 23. A null name throws NullPointerException.
        if (name.length() > maxNameLength - prefixLength) {
            return prefix + name.substring(0, maxNameLength - prefixLength - 1);
        } else {
            return prefix + name;
        }
    }

    /**
     * Method to compute the name for a given class.
     *
     * @param clazz the class whose name has to be processed to build the name
     *
     * @return the name corresponding to the given class.
     *
     * @see SaltoNames#buildName(String)
     */
    public static String buildNameForClass(Class clazz) {
        // Anonymous classes have an empty simple name and yield just "SALTO_".
        String simpleName = clazz.getSimpleName();
        return buildName(simpleName);
    }

    /**
     * Private constructor to avoid instances.
     */
    private SaltoNames() { }

}
