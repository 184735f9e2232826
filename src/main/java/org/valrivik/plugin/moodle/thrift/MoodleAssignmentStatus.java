package org.valrivik.plugin.moodle.thrift;

@SuppressWarnings("all")
public enum MoodleAssignmentStatus {
  ;

  public final int value;

  private MoodleAssignmentStatus(int value) {
    this.value = value;
  }

  /**
   * Find a the enum type by its integer value, as defined in the Thrift IDL.
   * @return null if the value is not found.
   */
  public static MoodleAssignmentStatus findByValue(int value) {
    switch (value) {
      default:
        return null;
    }
  }
}
