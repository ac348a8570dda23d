/*
 * These tests run the real CAFire sketch through PApplet.runSketch, send it AWT key and mouse
 * events, and poll frameCount until frames are drawn. They then check pause, the world grid of
 * Cell states and pixel colours. Each window test starts the sketch and closes it in finally. The
 * rule tests call InitialCell and UpdateCell directly on row 1, with no window.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

import processing.core.PApplet;

public class CAFireTest {
	CAFire app = new CAFire();

	// Starts the real sketch as main does and waits for setup and the first draw; it is then paused.
	void start() throws Exception {
		PApplet.runSketch(new String[] {"CAFire"}, app);
		waitForFrame(2);
	}

	void waitForFrame(int end) throws Exception {
		// Polls up to 200 times at 50 ms each, so it waits at most about ten seconds before the
		// assert fails.
		for (int t = 0; t < 200 && app.frameCount < end; t++) Thread.sleep(50);
		assertTrue("no frame drawn", app.frameCount >= end);
	}

	// Closes the window without exit(), which would end the test JVM.
	void close() {
		app.dispose();
		app.frame.dispose();
	}

	void key(char c) throws Exception {
		// The 300 ms sleep gives the sketch time to handle the event before the caller reads
		// pause.
		app.dispatchEvent(new KeyEvent(app, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
		Thread.sleep(300);
	}

	void click() throws Exception {
		// This is a left-button press at (10, 10) with a click count of 1.
		app.dispatchEvent(new MouseEvent(app, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 10, 10, 1, false, MouseEvent.BUTTON1));
		Thread.sleep(300);
	}

	int count(int state) {
		int n = 0;
		for (CAFire.Cell[] row : app.world) for (CAFire.Cell c : row) if (c.currentstate == state) n++;
		return n;
	}

	@Test
	public void startOpensPausedWindowWithEmptyGrid() throws Exception {
		start();
		try {
			assertEquals(580, app.width);
			assertEquals(420, app.height);
			assertTrue(app.frame.isVisible());
			assertEquals(180, app.world.length);
			assertEquals(290, app.world[0].length);
			// The grid has 180 rows by 290 columns, so 52200 cells must all be 0.
			assertEquals(180 * 290, count(0));
			// While paused, frameCount must stay the same across the 300 ms sleep.
			int frames = app.frameCount;
			Thread.sleep(300);
			assertTrue(app.pause);
			assertEquals(frames, app.frameCount);
		} finally {
			close();
		}
	}

	@Test
	public void spaceStartsAndPauses() throws Exception {
		start();
		try {
			key(' ');
			assertFalse(app.pause);
			waitForFrame(app.frameCount + 2);
			key(' ');
			assertTrue(app.pause);
		} finally {
			close();
		}
	}

	@Test
	public void clickStartsAndPauses() throws Exception {
		start();
		try {
			click();
			assertFalse(app.pause);
			waitForFrame(app.frameCount + 2);
			click();
			assertTrue(app.pause);
		} finally {
			close();
		}
	}

	@Test
	public void resetClearsGridAndRedraws() throws Exception {
		start();
		try {
			// Sets world[1][1] to 1 and world[2][2] to 2 so the reset has non-empty cells to
			// clear.
			for (int state = 1; state <= 2; state++) app.world[state][state].currentstate = state;
			int frames = app.frameCount;
			key('R');
			assertEquals(180 * 290, count(0));
			assertTrue(app.frameCount > frames);
		} finally {
			close();
		}
	}

	@Test
	public void framesDrawGridAndGrowTreesInsideBorder() throws Exception {
		// These are set before start, so growth is certain and lightning never strikes from the
		// first step.
		app.pGrowth = 1;
		app.plightening = 0;
		start();
		try {
			key(' ');
			waitForFrame(app.frameCount + 3);
			key(' ');
			// Only the interior grows trees: 178 × 288 = 51264 cells, leaving a one-cell ring at
			// 0.
			assertEquals(178 * 288, count(1));
			assertEquals(app.color(0, 230, 0), app.get(100, 100));
			assertEquals(app.color(240, 240, 240), app.get(0, 0));
		} finally {
			close();
		}
	}

	// The rules of UpdateCell, one step at a time on a grid that is not drawn.
	void step(int... states) {
		app.InitialCell();
		// State j goes to world[1][j + 1], the same mapping at() reads back.
		for (int j = 0; j < states.length; j++) app.world[1][j + 1].currentstate = states[j];
		app.UpdateCell();
	}

	int at(int j) {
		return app.world[1][j + 1].currentstate;
	}

	@Test
	public void fireSpreadsToNeighbourAndBurnsOut() {
		app.pGrowth = 0;
		app.plightening = 0;
		// Cell 0 burns out to 0 and cell 1 catches fire from it. Cell 3 stays a tree because its
		// neighbour, cell 2, is empty.
		step(2, 1, 0, 1);
		assertEquals(0, at(0));
		assertEquals(2, at(1));
		assertEquals(1, at(3));
	}

	@Test
	public void lightningStrikesOnlyWhenLikely() {
		app.pGrowth = 0;
		app.plightening = 0;
		step(1);
		assertEquals(1, at(0));
		app.plightening = 1;
		step(1);
		assertEquals(2, at(0));
	}

	@Test
	public void treeLitThisStepDoesNotSpreadFireSameStep() {
		app.pGrowth = 0;
		app.plightening = 0;
		// Cell 2 still reads cell 1 as a tree during this update, so it only ignites on the second
		// UpdateCell.
		step(2, 1, 1);
		assertEquals(2, at(1));
		assertEquals(1, at(2));
		app.UpdateCell();
		assertEquals(2, at(2));
	}
}
