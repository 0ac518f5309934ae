/*
 * Stand-in for the OAuth client library's OAuth 1 client (not rebuilt here): the callback URL
 * brings the verifier back as "oauth_verifier". See c.
 */
package a.b.e;

import a.b.d.i;

public class a_2 extends c {

	public a_2(String sns) {
		super(sns);
	}

	public String a(i requestToken, String callbackUrl) {
		return "http://oauth.example/" + sns + "/authorize?oauth_token=" + requestToken.a()
				+ "&oauth_callback=" + encode(callbackUrl);
	}
}
