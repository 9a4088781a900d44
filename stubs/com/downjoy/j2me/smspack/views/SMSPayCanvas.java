/*
 * Stand-in for the billing SDK's pay screen (the real SDK sends a paid SMS; no billing service is
 * reachable here). It shows the pay point's name, info and price and always answers unpaid: any key
 * calls callback(false) and puts the game's screen back on the display.
 */
package com.downjoy.j2me.smspack.views;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class SMSPayCanvas extends Canvas {
	private MIDlet midlet;
	private Displayable back;
	private String name;
	private String info;
	private int price;
	private PayedCallback callback;

	public SMSPayCanvas(MIDlet midlet, Displayable back, String cpID, String gameID, String ppID,
			String eqpID, int price, String name, String info, String phone) {
		this.midlet = midlet;
		this.back = back;
		this.price = price;
		this.name = name;
		this.info = info;
	}

	public void setPayedCallback(PayedCallback callback) {
		this.callback = callback;
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xFFFFFF);
		g.drawString(name, 4, 4, Graphics.TOP | Graphics.LEFT);
		g.drawString(info, 4, 24, Graphics.TOP | Graphics.LEFT);
		g.drawString(price + "", 4, 44, Graphics.TOP | Graphics.LEFT);
	}

	protected void keyPressed(int keyCode) {
		Display.getDisplay(midlet).setCurrent(back);
		if (callback != null) {
			callback.callback(false);
		}
	}
}
