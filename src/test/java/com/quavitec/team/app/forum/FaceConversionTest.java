/*
 * Checks that the face converter lays image spans over known bracket tags while keeping the text
 * as it is, and leaves unknown tags and plain text without spans.
 */
package com.quavitec.team.app.forum;

import static org.junit.Assert.*;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.emotion.face.FaceConversionUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FaceConversionTest extends PhoneCase {

	@Test
	public void knownTagsBecomeFaceImagesAndOtherTextStays() {
		Context c = RuntimeEnvironment.getApplication();
		FaceConversionUtil faces = FaceConversionUtil.getInstace();
		// The face table is loaded from the context before any conversion is done.
		faces.getFileText(c);

		SpannableString s = faces.getExpressionString(c, "好[微笑]再[赞][没有这个]");
		assertEquals("好[微笑]再[赞][没有这个]", s.toString());
		ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		// Worked: 好 is at index 0, so [微笑] spans 1 to 5. After 再 at 5, [赞] spans 6 to 9, and
		// [没有这个] from 9 gets no span.
		assertEquals(1, s.getSpanStart(spans[0]));
		assertEquals(5, s.getSpanEnd(spans[0]));
		assertEquals(6, s.getSpanStart(spans[1]));
		assertEquals(9, s.getSpanEnd(spans[1]));

		SpannableString plain = faces.getExpressionString(c, "没有表情");
		assertEquals("没有表情", plain.toString());
		// Counting spans of type Object shows that plain text gets no span of any kind.
		assertEquals(0, plain.getSpans(0, plain.length(), Object.class).length);
	}
}
