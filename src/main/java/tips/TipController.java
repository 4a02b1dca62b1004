/*
 * Contract a tip exposes to its owner: predicates deciding which events dismiss it and which
 * sections it belongs to, plus show-state and focus control.
 */
package tips;

public interface TipController {
    interface EventPredicate {
        boolean matches(TipEvent event);
    }

    interface SectionPredicate {
        boolean matches(TipSection section);
    }

    EventPredicate getEventPredicate();

    void dismiss();

    SectionPredicate getSectionPredicate();

    boolean isShown();

    void focusAction();
}
