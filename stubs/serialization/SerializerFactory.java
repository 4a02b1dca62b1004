package serialization;

/** The Joda-Time converters for Gson (k2.a_2) under a renamed name: configure(builder). */
public class SerializerFactory extends k2.a_2 {
    private SerializerFactory() {
    }
}
