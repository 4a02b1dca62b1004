package ke;

/** The logging facade logging.Logger2 under the name some files spell out in full. */
public class Logger2 extends logging.Logger2 {
    private Logger2() {
    }
}
