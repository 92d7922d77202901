/*
 * Checks TagView's drawing by rendering it into a bitmap with native graphics. Unchecked, it fills
 * a white pill with a line_color border. Checked, it fills with tag_selected_color and draws a
 * cross in theme_organe near its right end.
 */
package com.quavitec.team.app.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.PhoneCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** A tag drawn on the screen: its pill, its border and, when checked, its cross. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TagViewTest extends PhoneCase {

	private static Bitmap drawn(TagView tag) throws Exception {
		// Waits for layout so width and height are final. The blue fill makes any pixel the tag
		// leaves undrawn differ from every expected colour.
		await(() -> !tag.isLayoutRequested() && tag.getWidth() > 0);
		Bitmap b = Bitmap.createBitmap(tag.getWidth(), tag.getHeight(), Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		tag.draw(new Canvas(b));
		return b;
	}

	@Test
	public void tagDrawsItsPillBorderAndCheckedCross() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(a);
		a.setContentView(root);
		TagView tag = new TagView(a);
		tag.setText("钢琴");
		root.addView(tag);
		Bitmap b = drawn(tag);
		int h = b.getHeight();
		// 3 dp in from the left at mid height lies inside the pill, and the top centre pixel lies
		// on the border.
		assertEquals(Color.WHITE, b.getPixel((int) tag.dp2px(3), h / 2));
		assertEquals(a.getResources().getColor(R.color.line_color), b.getPixel(b.getWidth() / 2, 0));

		tag.setChecked(true);
		b = drawn(tag);
		assertEquals(a.getResources().getColor(R.color.tag_selected_color), b.getPixel((int) tag.dp2px(3), h / 2));
		// 5 dp in from the right edge at mid height falls on the cross.
		assertEquals(a.getResources().getColor(R.color.theme_organe), b.getPixel(b.getWidth() - (int) tag.dp2px(5), h / 2));
	}
}
