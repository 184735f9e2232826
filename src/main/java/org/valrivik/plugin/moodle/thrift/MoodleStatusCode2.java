package org.valrivik.plugin.moodle.thrift;

/**
 * Status code.
 * 
 * 200: Ok!
 * 403: You shall not pass. (Authentication is incorrect)
 * 404: MoodleServer is unreachable.
 */
@SuppressWarnings("all")
public enum MoodleStatusCode2 {
  OK(200),
  AUTHENTICATION_ERROR(403),
  NETWORK_ERROR(404)
  ;

  public final int value;

  private MoodleStatusCode2(int value) {
    this.value = value;
  }

  /**
   * Find a the enum type by its integer value, as defined in the Thrift IDL.
   * @return null if the value is not found.
   */
  public static MoodleStatusCode2 findByValue(int value) {
    // Maps a wire integer to its constant. Any other code, such as 500, gives null, which callers
    // must handle.
    switch (value) {
      case 200:
        return OK;
      case 403:
        return AUTHENTICATION_ERROR;
      case 404:
        return NETWORK_ERROR;
      default:
        return null;
    }
  }
}
