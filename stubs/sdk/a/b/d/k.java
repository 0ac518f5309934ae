/*
 * Stand-in for the OAuth client library's verifier (not rebuilt here): the oauth_verifier or code
 * the provider hands back on the callback URL.
 */
package a.b.d;

public class k {

	final String value;

	public k(String value) {
		this.value = value;
	}

	public String a() {
		return value;
	}
}
