/*
 * Holds three fixed string keys, each starting with '#', named for period details; the private
 * constructor stops anyone creating an instance.
 */
package org.valrivik.plugin.isacademia.thrift;

public final class Constants {
  public static final String PERIOD_DETAILS_DESCRIPTION = "#DESCRIPTION";

  public static final String PERIOD_DETAILS_INSTRUCTOR = "#INSTRUCTOR";

  public static final String PERIOD_DETAILS_LOCATION = "#LOCATION";

  private Constants() {
  }
}
