package o4;

/**
 * Stands in for Google Maps' OnMapReadyCallback (see d_2 for why the map is a stand-in).
 */
public interface f_2 {
    void L(c_2 map);
}
