/*
 * Compares permission lists as sets.
 */
package com.oblevex.justinmobile.obscured;

import java.util.EnumSet;
import java.util.List;

public final class PermissionLists {

    private PermissionLists() {
    }

    /** Same permissions, whatever their order or repetitions. */
    public static boolean equalPermissions(List<TagEntry.Permission> a, List<TagEntry.Permission> b) {
        EnumSet<TagEntry.Permission> sa = EnumSet.noneOf(TagEntry.Permission.class);
        EnumSet<TagEntry.Permission> sb = EnumSet.noneOf(TagEntry.Permission.class);
        // Copying into EnumSets drops order and duplicates, so [A, A, B] and [B, A] compare equal,
        // while [A] and [A, B] do not.
        sa.addAll(a);
        sb.addAll(b);
        return sa.equals(sb);
    }
}
