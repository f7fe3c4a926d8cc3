/*
 * Opens Transition through AppletViewer.open with name=value parameters and checks what it paints
 * by drawing paint into an offscreen image and comparing the pixels. BASE points at two solid 4x2
 * images, red and green, which are written before any test runs, and a test's own arguments
 * override BASE. The transition runs on its own thread, so await polls a condition every 5 ms for
 * up to 10 seconds. Each applet opened is stopped and its frame disposed after every test.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import org.junit.*;

public class TransitionTest{

	/**
	 * getRGB on a TYPE_INT_RGB image reports alpha as ff, so pixels compare directly against these
	 * opaque values.
	 */
	static final int R = 0xffff0000, G = 0xff00ff00;
	static final String[] BASE = {"width=4","height=2","noi=2","image1=target/r.png","image2=target/g.png","design=2","delay=300","delayimage=500"};
	private java.util.List<Transition> opened = new ArrayList<Transition>();

	@BeforeClass
	public static void images() throws IOException{
		for(int c : new int[]{R,G}){
			BufferedImage b = new BufferedImage(4,2,BufferedImage.TYPE_INT_RGB);
			for(int i=0;i<8;i++){
				// i%4 and i/4 walk all eight pixels row by row; for example, i=5 sets (1,1).
				b.setRGB(i%4,i/4,c);
			}
			ImageIO.write(b,"png",new File(c==R ? "target/r.png" : "target/g.png"));
		}
	}
	// later arguments override the base ones
	private Transition open(String... more){
		Transition app = AppletViewer.open(Stream.concat(Arrays.stream(BASE),Arrays.stream(more)).toArray(String[]::new));
		opened.add(app);
		return app;
	}
	@After
	public void close(){
		for(Transition app : opened){
			app.stop();
			((Frame)app.getParent()).dispose();
		}
	}
	private static int[] shot(Transition app,int w,int h){
		BufferedImage b = new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
		app.paint(b.getGraphics());
		return b.getRGB(0,0,w,h,null,0,w);
	}
	private static boolean shows(Transition app,int... p){
		// A single colour fills all eight pixels; otherwise the eight values are in row-major
		// order.
		return Arrays.equals(shot(app,4,2),p.length==1 ? new int[]{p[0],p[0],p[0],p[0],p[0],p[0],p[0],p[0]} : p);
	}
	private static void await(BooleanSupplier s) throws InterruptedException{
		long end = System.currentTimeMillis()+10000;
		while(!s.getAsBoolean()){
			assertTrue("timed out",System.currentTimeMillis()<end);
			Thread.sleep(5);
		}
	}

	@Test
	public void transition() throws Exception{
		Transition app = open();
		assertTrue(shows(app,R));
		// The two rows of G,R,G,R mean columns 0 and 2 are green while 1 and 3 are still red.
		await(() -> shows(app,G,R,G,R,G,R,G,R));
		await(() -> shows(app,G));
		await(() -> shows(app,R));
	}
	@Test
	public void randomDesign() throws Exception{
		Transition app = open("width=40","design=r","delay=1","delayimage=20");
		await(() -> shows(app,G));
		await(() -> shows(app,R));
	}
	@Test
	public void errors(){
		String[][] cases = {{"noi=x","Value of \"noi\"numerical"},{"design=x","Value of \"design\" can be numerical or \"r\""},
			{"delay=x","Value of \"delay\" is not numerical."},{"delayimage=x","Value of \"delayimage\" is not numerical."},
			{"image2=target/none.png","Failed to load image(s)."}};
		for(String[] c : cases){
			BufferedImage b = new BufferedImage(300,12,BufferedImage.TYPE_INT_RGB);
			Graphics g = b.getGraphics();
			g.setFont(new Font("Arial",Font.BOLD,10));
			g.drawString(c[1],2,10);
			// A bad parameter should leave only its message painted, drawn in bold 10pt Arial at
			// (2,10) on black.
			assertArrayEquals(c[0],b.getRGB(0,0,300,12,null,0,300),shot(open(c[0]),300,12));
		}
	}
	@Test
	public void link(){
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b,true));
		try{
			Transition app = open("link=http://localhost/");
			assertEquals(Cursor.HAND_CURSOR,app.getCursor().getType());
			click(app);
			click(open("link=x"));
			assertEquals(Cursor.DEFAULT_CURSOR,open().getCursor().getType());
		}finally{
			System.setOut(out);
		}
		// The link=x click and the applet without a link print nothing.
		assertEquals("showDocument http://localhost/ _blank\n",b.toString());
	}
	private static void click(Transition app){
		app.dispatchEvent(new MouseEvent(app,MouseEvent.MOUSE_CLICKED,0,0,1,1,1,false));
	}
	@Test
	public void stopAndStart() throws Exception{
		Transition app = open("design=1","delay=1","delayimage=20");
		app.stop();
		// Waits until no thread's stack contains Transition.run, so the frame captured next cannot
		// change behind the stop.
		await(() -> !Thread.getAllStackTraces().values().stream().anyMatch(s -> Arrays.toString(s).contains("Transition.run")));
		int[] still = shot(app,4,2);
		app.start();
		await(() -> !Arrays.equals(shot(app,4,2),still));
	}
}
