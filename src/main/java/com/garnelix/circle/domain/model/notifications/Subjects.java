/*
 * Concrete Subject list behind the base helpers; the package-private copy constructor copies the
 * list but shares its Subject entries.
 */
package com.garnelix.circle.domain.model.notifications;

import java.util.ArrayList;
import java.util.List;

public class Subjects extends AbstractNotificationFilterList<Subject> {

    private List<Subject> subjects;

    public Subjects() {
        subjects = new ArrayList<>();
    }

    Subjects(Subjects subjects) {
        this.subjects = new ArrayList<>(subjects.getCollection());
    }

    @Override
    protected List<Subject> getCollection() {
        return this.subjects;
    }
}
