package questionui;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;

/**
 * Analytics of the searches: each call records that a search of the given kind (a SearchType
 * code such as "py", or the JS module's type) found results. The record goes with the app's
 * error reports.
 */
public class EventReporter {

    public static void report(String code) {
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setCategory("search");
        breadcrumb.setMessage(code == null ? "" : code);
        breadcrumb.setLevel(SentryLevel.INFO);
        Sentry.addBreadcrumb(breadcrumb);
    }
}
