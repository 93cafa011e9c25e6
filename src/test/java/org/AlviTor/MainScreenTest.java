/*
 * Clicks the five tabs from last to first and checks that the flipper shows the matching page.
 * Only the clicked tab may have a real drawable; the others must have a transparent ColorDrawable
 * (colour 0). Going backwards makes each click clear the highlight of a higher tab that was
 * clicked just before.
 */
package org.AlviTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.ViewFlipper;

import org.junit.Test;

public class MainScreenTest extends AppTest {
	@Test
	public void eachTabButtonShowsItsPageAndIsTheOnlyOneHighlighted() {
		start();
		ViewFlipper flipper = app.findViewById(R.id.flipper);
		Button[] tabs = {app.mainTab1, app.mainTab2, app.mainTab3, app.mainTab4, app.mainTab5};
		for (int i = 4; i >= 0; i--) {
			tabs[i].performClick();
			assertEquals(i, flipper.getDisplayedChild());
			for (int j = 0; j < 5; j++) {
				if (j == i)
					assertNotNull(tabs[j].getBackground().getConstantState());
				else
					assertEquals(0, ((android.graphics.drawable.ColorDrawable) tabs[j].getBackground()).getColor());
			}
		}
		assertNotNull(state.mapView);
	}
}
