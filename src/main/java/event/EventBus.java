package event;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import qb.h_2;

/**
 * Process-wide bus of the sign-in events: LIDSAuthActivity posts the outcome of a browser round
 * trip, RequestContext observes it. Only subscribers present at post time receive an event.
 */
public final class EventBus {
    public static final EventBus INSTANCE = new EventBus();

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private EventBus() {
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * The events of the given type posted from now on.
     */
    public static <T> h_2<T> observe(Class<T> eventType) {
        return h_2.wrap(INSTANCE.bus.ofType(eventType));
    }
}
