/*
 * Empty interface in this package; it declares no methods at all.
 */
package digu.tech.http;

public interface Callback {

}
