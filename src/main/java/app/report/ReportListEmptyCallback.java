/*
 * Empty implementation of ReportListHolder.JumpDelegate that adds no behavior of its own.
 */
package app.report;

import com.ralvovio.paperall.ui.report.ReportListHolder;

public final class ReportListEmptyCallback implements ReportListHolder.JumpDelegate {
}
