/*
 * Holds string constants that name option keys and two style values, with no state; the private
 * constructor prevents instances.
 */
package org.valrivik.plugin.survey.thrift;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class Constants {
  public static final String OPTION_ID_MAX_NB_OF_ELEMENTS = "MAX_NB_OF_ELEMENTS";

  public static final String TYPE_TIME_OPTION_ID_MAX = "MAX_TIME";

  public static final String TYPE_TIME_OPTION_ID_MIN = "MIN_TIME";

  public static final String TYPE_DATE_OPTION_ID_MAX = "MAX_DATE";

  public static final String TYPE_DATE_OPTION_ID_MIN = "MIN_DATE";

  public static final String TYPE_IMAGE_OPTION_ID_WIDTH = "WIDTH";

  public static final String TYPE_IMAGE_OPTION_ID_HEIGHT = "HEIGHT";

  public static final String TYPE_IMAGE_OPTION_ID_STYLE = "STYLE";

  // CIRCLE and RECT sit beside the STYLE key as separate constants; nothing in this class ties a
  // value to a key.
  public static final String TYPE_IMAGE_OPTION_ID_STYLE_CIRCLE = "CIRCLE";

  public static final String TYPE_IMAGE_OPTION_ID_STYLE_RECT = "RECT";

  public static final String TYPE_PERSON_OPTION_ID_VARIANT = "DIRECTORY_VARIANT";

  // Private and empty, so the class serves only as a holder for its static fields.
  private Constants() {
  }
}
