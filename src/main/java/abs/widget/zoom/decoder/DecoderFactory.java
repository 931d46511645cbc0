/*
 * Creates decoder instances. make may fail with reflective access or instantiation errors.
 */
package abs.widget.zoom.decoder;

/**解码工厂*/
public interface DecoderFactory<T> {
	T make() throws IllegalAccessException, InstantiationException;

}
