package com.garnelix.circle.domain.model.recording;

/**
 * Contains the Manual Recording command (start/stop/status).
 * Used when triggering a recording or getting the status of the recording
 */
public class ManualRecordingCommand
{
  private ManualRecordingCommandContext context;

  /**
   * Without create(), a command defaults to a status request and has a null context.
   */
  private String type = CommandType.STATUS_RECORDING.getName();

  /**
   * Creates a {@link ManualRecordingCommand} for the given {@link CommandType}
   * @param type the commandType to create.
   * @return the command corresponding to the given type.
   */
  public static ManualRecordingCommand create(CommandType type) {
    ManualRecordingCommand command = new ManualRecordingCommand();
    // Stores the wire name, so getType() returns "start-recording" for START_RECORDING, not the
    // enum name.
    command.type = type.getName();
    // Every created command gets its own fresh context with the default duration.
    command.context = new ManualRecordingCommandContext();
    return command;
  }

  public ManualRecordingCommandContext getContext()
  {
    return context;
  }

  public String getType()
  {
    return type;
  }

  public void setContext(ManualRecordingCommandContext context)
  {
    this.context = context;
  }
}
