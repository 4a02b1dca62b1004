/*
 * Pairs each manual recording command with the hyphenated string name that getName returns.
 */
package com.garnelix.circle.domain.model.recording;

public enum CommandType
{
  START_RECORDING("start-recording"),
  STOP_RECORDING("stop-recording"),
  STATUS_RECORDING("status-recording");

  String name;

  CommandType(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }
}
