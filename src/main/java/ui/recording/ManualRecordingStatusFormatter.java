/*
 * Builds a two-line text from a command and its status reply. A third line with the activity's
 * time is added only when the reply has a context, the command isn't a stop, and the context's
 * activity id parses as a date-time.
 */
package ui.recording;

import android.text.TextUtils;

import app.util.DateTimeParser;

import com.garnelix.circle.domain.model.recording.CommandType;
import com.garnelix.circle.domain.model.recording.ManualRecordingStatus;

import java.text.SimpleDateFormat;

import org.joda.time.base.BaseDateTime;

/**
 * A helper class that formats manual recording status to human readable info
 */
public class ManualRecordingStatusFormatter  {

    public String describe(CommandType commandType, ManualRecordingStatus manualRecordingStatus, SimpleDateFormat timeFormat) {
        StringBuilder content = new StringBuilder();

        content.append("Manual recording status is ").append(manualRecordingStatus.getStatus()).append("\n");
        content.append("For command ").append(commandType.getName());

        // A missing context or a stop command ends the text after the status and command lines.
        if (manualRecordingStatus.getContext() == null || commandType == CommandType.STOP_RECORDING) {
            return content.toString();
        }

        if (!TextUtils.isEmpty(manualRecordingStatus.getContext().getActivityId())) {
            String activityId = manualRecordingStatus.getContext().getActivityId();
            DateTimeParser dateTimeParser = new DateTimeParser();
            // The activity id itself is parsed as a date-time; a null result adds no activity
            // line, otherwise its millis are formatted with the caller's time format.
            BaseDateTime activityDate = dateTimeParser.parseDateTime(activityId);
            if (activityDate != null) {
                String formatDate = timeFormat.format(activityDate.getMillis());
                content.append("\n").append("Activity ").append(formatDate);
            }
        }

        return content.toString();
    }
}
