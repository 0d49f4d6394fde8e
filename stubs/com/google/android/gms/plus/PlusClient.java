// Stand-in for Google+'s PlusClient (a sign-in service, not rebuilt here): connecting does nothing.
package com.google.android.gms.plus;

public class PlusClient {
	public void connect() {
	}

	public void disconnect() {
	}
}
