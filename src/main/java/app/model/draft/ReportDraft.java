package app.model.draft;

public final class ReportDraft {
    public String title;
    public Integer count;
    public Boolean enabled;
}
