package ta;

import com.microsoft.appcenter.crashes.model.ErrorReport;

/**
 * Alias of App Center's ErrorReport, wrapping the report of one crash.
 */
public final class a_2 {
    final ErrorReport report;

    public a_2(ErrorReport report) {
        this.report = report;
    }
}
