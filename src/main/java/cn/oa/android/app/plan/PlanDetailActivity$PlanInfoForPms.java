/*
 * Carries a plan flattened for sending as a message: a title, author, creation time, time range
 * and a list of paragraphs. parsePlanInfoForPms fills it, and combimePlanContent reads it back in
 * that order to build plain text.
 */
package cn.oa.android.app.plan;

import java.util.ArrayList;
import java.util.List;

public class PlanDetailActivity$PlanInfoForPms {
    String author;
    String createTime;
    List<PlanDetailActivity$Paragraph> paragraphs;
    String timeRange;
    String title;

    /**
     * Paragraphs start as an empty list, so a plan that was never given paragraphs still yields a
     * list to iterate.
     */
    public PlanDetailActivity$PlanInfoForPms() {
        this.paragraphs = new ArrayList();
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getCreateTime() {
        return this.createTime;
    }

    public final void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public final String getTimeRange() {
        return this.timeRange;
    }

    public final void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public final List<PlanDetailActivity$Paragraph> getParagraphs() {
        return this.paragraphs;
    }

    /**
     * Replaces the list reference with the one passed in, so later changes through either
     * reference are shared.
     */
    public final void setParagraphs(List<PlanDetailActivity$Paragraph> paragraphs) {
        this.paragraphs = paragraphs;
    }
}
