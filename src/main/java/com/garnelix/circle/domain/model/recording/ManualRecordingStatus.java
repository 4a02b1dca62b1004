/*
 * Holds a recording status string with its context, plus a check for whether recording is under
 * way.
 */
package com.garnelix.circle.domain.model.recording;

public class ManualRecordingStatus
{
  private static final String RECORDING_STATUS = "recording";
  private ManualRecordingStatusContext context;
  private String status;

  public boolean isRecording()
  {
    // Calling equals on the constant makes a null status return false instead of throwing; the
    // match is exact and case-sensitive.
    return RECORDING_STATUS.equals(status);
  }

  @Override
  public String toString()
  {
    final StringBuilder sb = new StringBuilder(getClass().getSimpleName());
    sb.append(", status = ").append(status);
    sb.append(", context = ").append(context);
    return sb.toString();
  }

  public ManualRecordingStatusContext getContext()
  {
    return context;
  }

  public String getStatus()
  {
    return status;
  }
}
