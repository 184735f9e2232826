/*
 * Collects shared string constants for the dashboard: the keys naming the plugin id and the action
 * in a raw request, the action names that key may take, and the widget type names.
 */
package org.valrivik.plugin.dashboard.thrift;

public final class Constants {
    /**
     * Private so the class is never instantiated; it only serves its static fields.
     */
    private Constants() {
    }

    public static final String DASHBOARD_RAW_PLUGIN_ID_KEY = "plugin_id";
    // specifying the action to be performed
    public static final String DASHBOARD_RAW_ACTION_KEY = "action";

    // our valid actions
    public static final String DASHBOARD_RAW_WIDGET_THUMBNAIL_KEY = "get_widget_thumbnail";
    public static final String DASHBOARD_RAW_INSTITUTION_PHOTO_KEY = "get_institution_photo";
    public static final String DASHBOARD_RAW_INSTITUTION_ICON_KEY = "get_institution_logo";
    public static final String DASHBOARD_RAW_PLUGIN_ICON_KEY = "get_plugin_icon";
    public static final String DASHBOARD_RAW_FAVICON_KEY = "get_favicon";

    /**
     * Upper-case widget type names, kept apart from the action names above.
     */
    public static final String WIDGET_TYPE_BUTTONS = "BUTTONS";
    public static final String WIDGET_TYPE_PICTURE = "PICTURE";
    public static final String WIDGET_TYPE_LIST = "LIST";
    public static final String WIDGET_TYPE_BALANCE = "BALANCE";
}
