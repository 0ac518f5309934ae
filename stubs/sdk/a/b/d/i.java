/*
 * Stand-in for the OAuth client library's token (not rebuilt here): a request or access token,
 * a() its key and b() its secret.
 */
package a.b.d;

public class i {

	final String key;
	final String secret;

	public i(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}

	public String a() {
		return key;
	}

	public String b() {
		return secret;
	}
}
