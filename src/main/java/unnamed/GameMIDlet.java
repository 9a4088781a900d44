/*
 * Starts the game. The constructor creates the canvas and a thread that repaints it every
 * sleepTime milliseconds until destroyApp drops the thread. startApp shows the canvas and pauseApp
 * passes the pause on to it. quitApp ends the MIDlet, and both download methods call it before
 * opening a platform request built from the device's Term property.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable
{
	/**
	 * Milliseconds slept between repaints; 40 allows at most 25 repaints a second.
	 */
	static short sleepTime = 40;
	static GameMIDlet instance;
	static MyGameCanvas displayable;
	Thread thread;


	public GameMIDlet()
	{
		instance = this;
		displayable = new MyGameCanvas();

		thread = new Thread(this);
		thread.start();

	}

	//呼叫广告
	public void download()
	{
		try
		{
			init();
			quitApp();
			// platformRequest is still called on this object after quitApp has cleared instance.
			platformRequest(
					"http://g.3g.qq.com/g/s?aid=g_cp_adver&brand=" + s[1] + "&series=" + s[0]);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	static String[] s = new String[8];
	char jixing = 0;
	static int gameIndex;

	public void init()
	{
		s[0] = getAppProperty("Term");   //机型
		s[2] = "RES_ID_PLACEHOLDER_0";    //本游戏
		s[3] = "RES_ID_PLACEHOLDER_1";   //諾基亞
		s[4] = "RES_ID_PLACEHOLDER_2";   //摩托羅拉
		s[5] = "RES_ID_PLACEHOLDER_3";   //索愛
		s[6] = "RES_ID_PLACEHOLDER_4";   //三星

		//识别是哪个品牌的
		jixing = s[0].charAt(0);
		if (jixing == 'N')
		{
			s[1] = "Nokia";
		} else if (jixing == 'E' || jixing == 'C' || jixing == 'L' || jixing == 'V')
		{
			s[1] = "Moto";
		} else if (s[0].endsWith("K1"))
		{
			s[1] = "Moto";
		} else if (jixing == 'K' || jixing == 'S')
		{
			s[1] = "Sonyericsson";
		}
	}

	//游戏下载广告
	public void download(int index)
	{
		init();
		try
		{
			quitApp();
			//根据机型区
			platformRequest(
					"http://csg13.3g.qq.com/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId="
							+ s[2 + index] + "&chargeMethod=S&feeType=F" +
							"&brand=" + s[1] +
							"&series=" + s[0]);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void startApp()
	{
		Display.getDisplay(this).setCurrent(displayable);
	}


	public void pauseApp()
	{
		displayable.hideNotify();
	}


	public void destroyApp(boolean unconditional)
	{
		thread = null;
	}

	public static void quitApp()
	{
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	//delta time
	long breakTime = 3000;
	long s_previousTime;

	public void pause()
	{
		// A gap longer than breakTime between ticks, such as 3500 ms, sends showNotify and then
		// hideNotify to the canvas. Normal 40 ms ticks never trigger this.
		if (System.currentTimeMillis() - s_previousTime > breakTime)
		{
			displayable.showNotify();
			displayable.hideNotify();
		}
		s_previousTime = System.currentTimeMillis();
	}

	public void run()
	{
		// The loop ends once destroyApp has dropped the thread.
		while (thread != null)
		{
			try
			{
				// Every exception, including interrupts, is swallowed.
				Thread.sleep(sleepTime);
				displayable.repaint();
				pause();
			} catch (Exception err)
			{
			}
		}
	}
}
