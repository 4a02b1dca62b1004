package logging;

/** The logging facade Logger2 under the name some files spell out in full. */
public class Logger extends Logger2 {
    private Logger() {
    }
}
