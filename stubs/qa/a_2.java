package qa;

import com.microsoft.appcenter.crashes.AbstractCrashesListener;
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;
import com.microsoft.appcenter.crashes.model.ErrorReport;

import java.util.ArrayList;
import java.util.List;

import ra.b_2;

/**
 * Alias of App Center's AbstractCrashesListener: {@code e} is getErrorAttachments, which by
 * default, as in App Center, attaches nothing.
 */
public abstract class a_2 extends AbstractCrashesListener {

    public Iterable<b_2> e(ta.a_2 report) {
        return null;
    }

    @Override
    public final Iterable<ErrorAttachmentLog> getErrorAttachments(ErrorReport report) {
        Iterable<b_2> logs = e(new ta.a_2(report));
        if (logs == null) {
            return null;
        }
        List<ErrorAttachmentLog> list = new ArrayList<>();
        for (b_2 log : logs) {
            list.add(log);
        }
        return list;
    }
}
