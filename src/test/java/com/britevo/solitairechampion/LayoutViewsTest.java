/*
 * Checks, under Robolectric, that a ViewFrame given an aspect ratio attribute and a ScaledImage
 * taken from the card styles list item each work out their second side when measured with one side
 * fixed and the other side zero.
 */
package com.britevo.solitairechampion;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutViewsTest {
	private static int exactly(int size) {
		return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
	}

	@Test
	public void viewFrameAndScaledImageDeriveTheirSecondSide() {
		Context context = RuntimeEnvironment.getApplication();
		ViewFrame frame = new ViewFrame(context,
				Robolectric.buildAttributeSet().addAttribute(R.attr.aspect_ratio, "150").build());
		frame.setOrientation(LinearLayout.VERTICAL);
		// The assertion expects the height to be the width times 150 over 100: 200 × 150 / 100 =
		// 300, even though the height spec passed in is zero.
		frame.measure(exactly(200), exactly(0));
		assertEquals(300, frame.getMeasuredHeight());

		ScaledImage card = (ScaledImage) LayoutInflater.from(context)
				.inflate(R.layout.card_styles_list_item, null).findViewById(R.id.card1);
		// Measured before its image is set, it has no width to derive.
		card.measure(exactly(0), exactly(278));
		assertEquals(0, card.getMeasuredWidth());
		card.setImageResource(R.drawable.card100_kh); // 100 x 139
		card.measure(exactly(0), exactly(278));
		// 278 is twice the image's height of 139, so the width scales by the same factor: 100 ×
		// 278 / 139 = 200.
		assertEquals(200, card.getMeasuredWidth());
	}
}
