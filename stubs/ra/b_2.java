package ra;

import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;

/**
 * Alias of App Center's ErrorAttachmentLog: {@code q} attachmentWithText.
 */
public class b_2 extends ErrorAttachmentLog {

    public static b_2 q(String text, String fileName) {
        ErrorAttachmentLog source = ErrorAttachmentLog.attachmentWithText(text, fileName);
        b_2 log = new b_2();
        log.setData(source.getData());
        log.setFileName(source.getFileName());
        log.setContentType(source.getContentType());
        return log;
    }
}
