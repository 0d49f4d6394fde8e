package com.britevo.solitairechampion;

import android.util.Base64;

/**
 * Bytes as a Base64 string, so that saved games and score tables fit in SharedPreferences.
 */
public class ByteString {
	private final byte[] bytes;
	private final String string;

	public ByteString(byte[] bytes) {
		this.bytes = bytes;
		this.string = Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public ByteString(String base64) {
		this.string = base64;
		this.bytes = Base64.decode(base64, Base64.NO_WRAP);
	}

	public String getString() {
		return string;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
