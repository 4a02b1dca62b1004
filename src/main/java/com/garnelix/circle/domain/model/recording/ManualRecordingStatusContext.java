/*
 * Holds the details of a recording status: the activity id, the total and remaining durations, and
 * the previous status, all read-only from this class.
 */
package com.garnelix.circle.domain.model.recording;

public class ManualRecordingStatusContext
{
  private String activityId;
  private int duration;
  private int durationRemaining;
  private String previousStatus;

  @Override
  public String toString()
  {
    // Fields print in a different order than declared, with previousStatus before
    // durationRemaining; unset ints print as 0 and unset strings as null.
    final StringBuilder sb = new StringBuilder(getClass().getSimpleName());
    sb.append(", activityId = ").append(activityId);
    sb.append(", duration = ").append(duration);
    sb.append(", previousStatus = ").append(previousStatus);
    sb.append(", durationRemaining = ").append(durationRemaining);
    return sb.toString();
  }

  public String getActivityId()
  {
    return activityId;
  }

  public int getDuration()
  {
    return duration;
  }

  public int getDurationRemaining()
  {
    return durationRemaining;
  }

  public String getPreviousStatus()
  {
    return previousStatus;
  }
}
