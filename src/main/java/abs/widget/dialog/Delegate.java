/*
 * Declares Delegate, an empty public class with no fields or methods.
 */
package abs.widget.dialog;

public class Delegate {

}
