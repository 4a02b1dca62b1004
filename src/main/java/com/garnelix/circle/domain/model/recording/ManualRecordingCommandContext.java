package com.garnelix.circle.domain.model.recording;

/**
 * Context of a manual recording command: the activityId and duration of the recording
 */
public class ManualRecordingCommandContext
{
  /**
   * Used unless setDuration is called; setDuration stores any value as given, including zero or
   * negative.
   */
  private static final int DEFAULT_DURATION = 30;
  private String activityId;
  private int duration = DEFAULT_DURATION;

  public void setActivityId(String activityId)
  {
    this.activityId = activityId;
  }

  /**
   * Set the duration of the recording
   * @param duration the duration
   */
  public void setDuration(int duration)
  {
    this.duration = duration;
  }
}
