/*
 * Plays one background MIDI track at a time through a single Player and remembers its id and loop
 * count so the track can be started again. playmusic closes any open player before it builds a new
 * one. setVolume closes the player at 0, restarts the remembered track when no player is open, and
 * otherwise passes the new level on.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Background music: MIDI resources /music/<id>.mid. Volume 0 means no player is started.
 */
public class Sound
{
	public static final int MUSIC_开机 = 0;
	public static final int Music_战斗 = 1;
	public static int volume = 60;

	static Player player;
	static int curId = -1;
	static int curLoop;

	/** loop: -1 forever, n > 0 n times. */
	public static void playmusic(int id, int loop)
	{
		stopCurMusic();
		curId = id;
		curLoop = loop;
		// The id and loop are stored before this check, so setVolume can later start a track that
		// was skipped while muted.
		if (volume == 0) return;
		try
		{
			player = Manager.createPlayer(Sound.class.getResourceAsStream("/music/" + id + ".mid"), "audio/midi");
			player.realize();
			player.prefetch();
			player.setLoopCount(loop);
			setLevel();
			player.start();
		}
		catch (Exception e)
		{
			close();
		}
	}

	public static void setVolume(int v)
	{
		// Clamped to 0..100, the range VolumeControl takes; 150 becomes 100.
		volume = Math.max(0, Math.min(100, v));
		if (volume == 0)
		{
			close();
		}
		else if (player == null)
		{
			if (curId != -1) playmusic(curId, curLoop);
		}
		else
		{
			setLevel();
		}
	}

	public static void pauseCurMusic()
	{
		try
		{
			if (player != null) player.stop();
		}
		catch (Exception e)
		{
		}
	}

	public static void playCurMusic()
	{
		try
		{
			if (player != null) player.start();
		}
		catch (Exception e)
		{
		}
	}

	/** Stops and forgets the current music. */
	public static void stopCurMusic()
	{
		close();
		curId = -1;
	}

	static void close()
	{
		if (player != null) player.close();
		player = null;
	}

	static void setLevel()
	{
		try
		{
			VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
			if (vc != null) vc.setLevel(volume);
		}
		catch (Exception e)
		{
		}
	}
}
