package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends Game {
	@Test
	public void leavesFirstLogoForSecond() throws Exception {
		start();
		assertEquals(-4, MyGameCanvas.gameStatus);
		assertTrue(until(-3, 200));
	}
}
