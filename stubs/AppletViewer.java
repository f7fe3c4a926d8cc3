// Stand-in for the browser or appletviewer that hosts Transition: it hands the applet its
// <param>s, a frame and its lifecycle, and prints the pages it is asked to show.
import java.applet.*;
import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.net.*;
import java.util.*;

public class AppletViewer implements AppletStub,AppletContext{

	private Map<String,String> params = new HashMap<String,String>();

	public static void main(String[] args){
		open(args);
	}
	// each argument is name=value, as one <param>; width and height size the applet
	static Transition open(String... args){
		AppletViewer v = new AppletViewer();
		for(String a : args){
			String[] p = a.split("=",2);
			v.params.put(p[0],p[1]);
		}
		final Transition app = new Transition();
		app.setStub(v);
		app.setPreferredSize(new Dimension(Integer.parseInt(v.params.get("width")),Integer.parseInt(v.params.get("height"))));
		final Frame f = new Frame("Transition");
		f.add(app);
		f.addWindowListener(new WindowAdapter(){
			public void windowIconified(WindowEvent e){ app.stop(); }
			public void windowDeiconified(WindowEvent e){ app.start(); }
			public void windowClosing(WindowEvent e){
				app.stop();
				app.destroy();
				f.dispose();
			}
		});
		f.pack();
		// init before the frame is shown, as in a browser, so a message it sets is painted
		app.init();
		f.setVisible(true);
		app.start();
		return app;
	}

	public boolean isActive(){ return true; }
	public URL getDocumentBase(){
		try{
			return new File(".").getAbsoluteFile().toURI().toURL();
		}catch(MalformedURLException e){
			return null;
		}
	}
	public URL getCodeBase(){ return getDocumentBase(); }
	public String getParameter(String name){ return params.get(name); }
	public AppletContext getAppletContext(){ return this; }
	public void appletResize(int w,int h){}

	public Image getImage(URL url){ return Toolkit.getDefaultToolkit().getImage(url); }
	public void showDocument(URL url,String target){
		System.out.println("showDocument "+url+" "+target);
	}
	public AudioClip getAudioClip(URL url){ return null; }
	public Applet getApplet(String name){ return null; }
	public Enumeration<Applet> getApplets(){ return null; }
	public void showDocument(URL url){}
	public void showStatus(String status){}
	public void setStream(String key,InputStream stream){}
	public InputStream getStream(String key){ return null; }
	public Iterator<String> getStreamKeys(){ return null; }
}
