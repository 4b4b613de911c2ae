/*
 * Entry point for a MIDP app: the constructor builds one GameCanvas with the Display, and startApp
 * makes that canvas current whenever the platform starts or resumes the app.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class moonlight extends MIDlet {
    public static Display display;
    private GameCanvas screen;
	
	protected void pauseApp() {}
	
	public moonlight() {
        // Stored in a static field, so it can be read without a moonlight instance.
        display = Display.getDisplay(this);
        this.screen = new GameCanvas(display, this);
    }
	
    protected void startApp() throws MIDletStateChangeException {
        Display.getDisplay(this).setCurrent(this.screen);
    }
	
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {}
}
