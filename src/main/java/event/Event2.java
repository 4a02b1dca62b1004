package event;

/**
 * An event with a type and a payload.
 */
public class Event2<T> {
    private Class<T> type;
    private T payload;

    public Event2(Class<T> type, T payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public String toString() {
        // Null fields are formatted as the text "null".
        return String.format("Event{type: %s, payload: %s}", type, payload);
    }

    /**
     * @return the type of the event
     */
    public Class<T> getType() {
        return type;
    }
}
