package unnamed;

import java.util.Random;
import java.util.Vector;

public class GameEngine
{
	static GameEngine instance;
	static Battle battle;

	public GameEngine()
	{
		instance = this;
		map = new GameMap();
		battle = new Battle(this);
	}

	// ---- world side (begin) ----
	// ---- world side (end) ----
}
