/*
 * Holds one titled section of a plan as a heading plus an ordered list of item strings, and lets
 * later text be joined onto an existing item.
 */
package cn.oa.android.app.plan;

import java.util.ArrayList;
import java.util.List;

class PlanDetailActivity$Paragraph {
    String title;
    List<String> items;

    public PlanDetailActivity$Paragraph() {
        this.items = new ArrayList();
    }

    public final void addItem(String item) {
        this.items.add(item);
    }

    /**
     * A negative index leaves the items unchanged. This covers the case where the list is empty
     * and the caller passes size()-1.
     */
    public final void appendToItem(int index, String text) {
        if (index >= 0) {
            this.items.set(index, this.items.get(index) + " " + text);
        }
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final List<String> getItems() {
        return this.items;
    }

}
