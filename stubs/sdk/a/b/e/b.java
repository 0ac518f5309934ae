/*
 * Stand-in for the OAuth client library's OAuth 2 client (not rebuilt here): the callback URL
 * brings the verifier back as "code". See c.
 */
package a.b.e;

import a.b.d.i;

public class b extends c {

	public b(String sns) {
		super(sns);
	}

	public String a(i requestToken, String callbackUrl) {
		return "http://oauth.example/" + sns + "/authorize?response_type=code&state=" + requestToken.a()
				+ "&redirect_uri=" + encode(callbackUrl);
	}
}
