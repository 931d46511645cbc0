package abs.widget;

/**
 * Declares no fields or methods.
 */
public class ClearEdit {
}
