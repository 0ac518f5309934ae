/*
 * Stand-in for the OAuth client library's client (not rebuilt here). No provider is contacted: the
 * request token is made up here, the authorization URL points at a placeholder host, and the
 * access token is derived from the verifier the callback URL brings back, so the same provider
 * user always gets the same token key.
 */
package a.b.e;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import a.b.d.i;
import a.b.d.k;

public abstract class c {

	static int counter = 0;

	final String sns;

	public c(String sns) {
		this.sns = sns;
	}

	/**
	 * A new request token.
	 */
	public i a() {
		counter++;
		return new i("rt-" + sns + "-" + counter, "rs-" + sns + "-" + counter);
	}

	/**
	 * The authorization page for the request token; the provider sends the browser on to
	 * callbackUrl with the verifier.
	 */
	public abstract String a(i requestToken, String callbackUrl);

	/**
	 * Trades the verifier for an access token; null for an empty verifier.
	 */
	public i a(i requestToken, k verifier) {
		String v = verifier.a();
		if (v == null || v.length() == 0) {
			return null;
		}
		return new i("at-" + v, "as-" + requestToken.a() + "-" + v);
	}

	static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
