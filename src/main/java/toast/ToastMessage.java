package toast;

/**
 * A message shown in the stream header's toast area. The header formats the value it is given,
 * so this type carries nothing of its own.
 */
public class ToastMessage {
}
