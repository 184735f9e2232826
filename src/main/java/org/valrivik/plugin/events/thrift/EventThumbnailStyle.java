/*
 * Lists the thumbnail styles with their fixed wire numbers; findByValue maps a number back to its
 * style and returns null for any other value, such as 20.
 */
package org.valrivik.plugin.events.thrift;

public enum EventThumbnailStyle {
  NONE(0),
  RECTANGLE(10),
  FILL_VIEW(30),
  CIRCLE_LEFT(40),
  CIRCLE_TOP(50);

  public final int value;

  private EventThumbnailStyle(int value) {
    this.value = value;
  }

  public static EventThumbnailStyle findByValue(int value) {
    switch (value) {
      case 0: return NONE;
      case 10: return RECTANGLE;
      case 30: return FILL_VIEW;
      case 40: return CIRCLE_LEFT;
      case 50: return CIRCLE_TOP;
      default: return null;
    }
  }
}
