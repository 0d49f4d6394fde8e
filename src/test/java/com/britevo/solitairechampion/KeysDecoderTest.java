package com.britevo.solitairechampion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.britevo.christmassolitaire.GameFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeysDecoderTest {
	@Test
	public void packageHoldsNoKeyAndDecodingIsPositional() {
		long[] keys = new GameFactory(RuntimeEnvironment.getApplication()).keys();
		assertEquals(0, keys.length);
		assertEquals("", KeysDecoder.decode(keys));

		// Made-up numbers: four chars a key, the same every time, but a repeated key decodes differently.
		String twice = KeysDecoder.decode(new long[] { 0x01020304L, 0x01020304L });
		assertEquals(8, twice.length());
		assertEquals(twice, KeysDecoder.decode(new long[] { 0x01020304L, 0x01020304L }));
		assertNotEquals(twice.substring(0, 4), twice.substring(4));
	}
}
