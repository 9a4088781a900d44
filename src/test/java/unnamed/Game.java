package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's headless host, once per test JVM (surefire forks one per
 * test class), and steps the canvas by hand: one paint is one frame, keys go to keyPressed.
 */
abstract class Game {
	static MyGameCanvas canvas;
	static Graphics g;

	static void start() throws Exception {
		if (canvas != null) return;
		GameMIDlet.sleepTime = Short.MAX_VALUE; // the MIDlet's own frame thread stays asleep
		Headless.main(new String[] {"--propertiesjad", "unnamed.jad", "--appclassloader", "system", "unnamed.GameMIDlet"});
		canvas = GameMIDlet.displayable;
		GameMIDlet.instance.breakTime = Long.MAX_VALUE; // no stall pause between stepped frames
		g = Image.createImage(320, 240).getGraphics();
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) canvas.paint(g);
	}

	static void press(int key) {
		canvas.keyPressed(key);
		frames(1);
		canvas.keyReleased(key);
		frames(1);
	}

	/** Steps frames until the status is reached; false if it is not within max frames. */
	static boolean until(int status, int max) {
		for (int i = 0; i < max && MyGameCanvas.gameStatus != status; i++) frames(1);
		return MyGameCanvas.gameStatus == status;
	}
}
