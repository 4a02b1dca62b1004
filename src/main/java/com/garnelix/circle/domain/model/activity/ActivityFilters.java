/*
 * Holds one timeline filter selection, with a fluent setter, a copy constructor, tests for each
 * selection and value equality on the selection. A new instance starts at ALL_ACTIVITY.
 */
package com.garnelix.circle.domain.model.activity;

@SuppressWarnings("WeakerAccess")
public class ActivityFilters {

    private Selection selection;

    public ActivityFilters() {
        selection = Selection.ALL_ACTIVITY;
    }

    public ActivityFilters(ActivityFilters filter) {
        // Copies only the selection; passing null throws a NullPointerException here.
        withSelection(filter.getSelection());
    }

    public Selection getSelection() {
        return selection;
    }

    /**
     * Changes and returns this same instance, so chained calls all act on one object. After a null
     * is set, isAll, isPerson, isHigh and isDays throw because they call equals on the field.
     */
    public ActivityFilters withSelection(Selection _selection) {
        selection = _selection;
        return this;
    }

    public boolean isAll() {
        return this.selection.equals(Selection.ALL_ACTIVITY);
    }

    /**
     * True for ALL_ACTIVITY and PERSON only. It is not the negation of isRelevant, since
     * ALL_ACTIVITY and PERSON make both methods true.
     */
    boolean isNotRelevant() {
        return getSelection() == ActivityFilters.Selection.ALL_ACTIVITY ||
                getSelection() == ActivityFilters.Selection.PERSON;
    }

    public boolean isPerson() {
        return this.selection.equals(Selection.PERSON);
    }

    public boolean isHigh() {
        return this.selection.equals(Selection.HIGH_ACTIVITY);
    }

    public boolean isDays() {
        return this.selection.equals(Selection.DAYS);
    }

    /** Returns false only for DAYS. */
    public boolean isRelevant() {
        // These are == comparisons, so a null selection gives false here instead of throwing.
        return getSelection() == ActivityFilters.Selection.ALL_ACTIVITY ||
                getSelection() == ActivityFilters.Selection.HIGH_ACTIVITY ||
                getSelection() == ActivityFilters.Selection.PERSON;
    }

    public enum Selection {
        ALL_ACTIVITY,
        HIGH_ACTIVITY,
        DAYS,
        PERSON
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means an instance of a subclass never equals a plain ActivityFilters.
        if (o == null || getClass() != o.getClass()) return false;

        ActivityFilters that = (ActivityFilters) o;

        return selection == that.selection;
    }

    @Override
    public int hashCode() {
        return (selection != null ? selection.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ActivityFilters{" +
                "selection=" + getSelection() +
                '}';
    }
}
