package logger;

/** The logging facade logging.Logger2 under another name (also imported as ke.Logger). */
public class Logger extends logging.Logger2 {
    private Logger() {
    }
}
