/*
 * Checks the practice screen against answers() computed here from the address and prefix in
 * lblPrincipal: network, first, last and broadcast for the four rows in ROWS. Tests drive each row
 * through its verify and help buttons, then assertRow checks the label colour and whether the
 * field and buttons stay enabled. Field initialisers build a fresh activity for each test, so
 * defaultColor holds the untouched label colour.
 */
package org.valbera.snpractice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Each row: label, field, verify button, help button. */
	private static final int[][] ROWS = {
		{R.id.lblDireccion, R.id.edtDireccion, R.id.btnVdireccion, R.id.btnHdireccion},
		{R.id.lblPrimero, R.id.edtPrimero, R.id.btnVprimero, R.id.btnHprimero},
		{R.id.lblUltimo, R.id.edtUltimo, R.id.btnVultimo, R.id.btnHultimo},
		{R.id.lblBroadcast, R.id.edtBroadcast, R.id.btnVbroadcast, R.id.btnHbroadcast}};
	private static final int GREEN = 0xFF00FF00, RED = 0xFFFF0000;

	private final MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
	private final int defaultColor = view(R.id.lblDireccion).getCurrentTextColor();

	private TextView view(int id) {
		return act.findViewById(id);
	}

	private void click(int id) {
		assertTrue(act.findViewById(id).performClick());
	}

	private String shown() {
		return view(R.id.lblPrincipal).getText().toString();
	}

	/** Network, first, last and broadcast of what lblPrincipal shows, worked out here. */
	private static String[] answers(String shown) {
		String[] part = shown.split("[./ ]+");
		long addr = 0;
		for (int i = 0; i < 4; i++) {
			addr = addr * 256 + Integer.parseInt(part[i]);
		}
		int p = Integer.parseInt(part[4]);
		long size = 1L << (32 - p), net = addr / size * size;
		long[] all = {net, net + 1, net + size - 2, net + size - 1};
		String[] out = new String[4];
		for (int i = 0; i < 4; i++) {
			// The mask wraps /32 edge values: with address 0, net+size-2 is -1 and prints as
			// 255.255.255.255.
			long a = all[i] & 0xFFFFFFFFL;
			out[i] = (a >> 24) + "." + (a >> 16 & 255) + "." + (a >> 8 & 255) + "." + (a & 255);
		}
		return out;
	}

	private void assertRow(int[] row, boolean open, int color) {
		assertEquals(color, view(row[0]).getCurrentTextColor());
		for (int i = 1; i < 4; i++) {
			assertEquals(open, act.findViewById(row[i]).isEnabled());
		}
	}

	@Test
	public void startShowsAnAddressAndPrefixAndFourEmptyRows() {
		assertTrue(shown(), shown().matches("(\\d{1,3}\\.){3}\\d{1,3} / \\d{1,2}"));
		for (String part : shown().split("[./ ]+")) {
			assertTrue(shown(), Integer.parseInt(part) <= 255);
		}
		assertTrue(Integer.parseInt(shown().split(" / ")[1]) <= 32);
		assertEquals(act.getString(R.string.app_name), act.getActionBar().getTitle());
		for (int[] row : ROWS) {
			assertEquals("", view(row[1]).getText().toString());
			assertRow(row, true, defaultColor);
		}
	}

	@Test
	public void verifyMarksEmptyAndWrongRedAndLocksTheNormalizedRightAnswer() {
		String[] answer = answers(shown());
		for (int r = 0; r < 4; r++) {
			int[] row = ROWS[r];
			click(row[2]);
			assertRow(row, true, RED);
			view(row[1]).setText("1.2.3");
			click(row[2]);
			assertRow(row, true, RED);
			view(row[1]).setText(" " + answer[r].replaceFirst("\\.", " ").replaceFirst("\\.", ",").replaceFirst("\\.", "--") + "x");
			click(row[2]);
			assertEquals(answer[r], view(row[1]).getText().toString());
			assertRow(row, false, GREEN);
		}
	}

	@Test
	public void helpRevealsTheAnswerAndLocksTheRowInTheDefaultColor() {
		String[] answer = answers(shown());
		for (int r = 0; r < 4; r++) {
			// Verifying the empty field first turns the label red, so the default colour
			// afterwards proves that help resets it.
			click(ROWS[r][2]);
			click(ROWS[r][3]);
			assertEquals(answer[r], view(ROWS[r][1]).getText().toString());
			assertRow(ROWS[r], false, defaultColor);
		}
	}

	@Test
	public void newExerciseClearsReopensAndRecolorsEveryRow() {
		String[] answer = answers(shown());
		for (int r = 0; r < 4; r++) {
			// Even rows get the right answer and lock green, while odd rows stay open and red, so
			// the reset covers both states.
			view(ROWS[r][1]).setText(r % 2 == 0 ? answer[r] : "0");
			click(ROWS[r][2]);
		}
		click(R.id.btnNuevo);
		for (int[] row : ROWS) {
			assertEquals("", view(row[1]).getText().toString());
			assertRow(row, true, defaultColor);
		}
	}

	/** Every answer against this test's own arithmetic, until the sign bit, /0, /31 and /32 came up. */
	@Test
	public void answersFollowTheArithmeticOverManyDraws() {
		boolean signBit = false, p0 = false, p31 = false, p32 = false;
		// Draws stop early once all four cases are seen, and the final assert fails if 5000 draws
		// never produce one of them.
		for (int n = 0; n < 5000 && !(signBit && p0 && p31 && p32); n++) {
			click(R.id.btnNuevo);
			String[] answer = answers(shown());
			for (int r = 0; r < 4; r++) {
				click(ROWS[r][3]);
				assertEquals(shown(), answer[r], view(ROWS[r][1]).getText().toString());
			}
			signBit |= Integer.parseInt(shown().split("\\.")[0]) >= 128;
			p0 |= shown().endsWith("/ 0");
			p31 |= shown().endsWith("/ 31");
			p32 |= shown().endsWith("/ 32");
		}
		assertTrue(signBit && p0 && p31 && p32);
	}

	@Test
	public void menuOpensTheDeveloperPageAndTheSettings() {
		Window window = act.getWindow();
		// Triggering items through the window's options panel runs the activity's menu handler
		// without showing the menu.
		window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_gaakco, 0);
		// getNextStartedActivity takes the queued intent off the list, so the second call sees
		// only the settings intent.
		Intent web = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.developer.example", web.getDataString());
		window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_settings, 0);
		Intent settings = shadowOf(act).getNextStartedActivity();
		assertEquals(c_config.class.getName(), settings.getComponent().getClassName());
		c_config config = Robolectric.buildActivity(c_config.class, settings).setup().get();
		assertNotNull(config.getPreferenceScreen());
	}
}
