/*
 * Starts the same two frames as Backtest.main but keeps its own static references. The Sentiment
 * frame and a Backtest wired to it are built on the event thread, and once invokeAndWait returns,
 * the main thread calls populate to load and plot the data.
 */
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Combo {
	static Sentiment sentiment = null;
	static Backtest backtest = null;
	
	private static void makeGUI() {

		JFrame sentimentFrame = new JFrame("Sentiment");
		sentimentFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		sentiment = new Sentiment();
		sentiment.setOpaque(true);
		sentimentFrame.setContentPane(sentiment);
		sentimentFrame.setSize(1000, 900);
		sentimentFrame.pack();
		sentimentFrame.setVisible(true);
		
		JFrame frame = new JFrame("Backtrace");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		backtest = new Backtest(sentiment);
		backtest.setOpaque(true);
		frame.setContentPane(backtest);
		frame.pack();
		frame.setVisible(true);
	}

	public static void main(String[] args) {

    	try {
    		SwingUtilities.invokeAndWait(new Runnable() {
    			public void run() {
    				makeGUI();
    			}
    		});
	   
    	} catch (Exception ex) {
    		System.err.println(ex.toString());
    		ex.printStackTrace();
    	}
		
		
		backtest.populate();
	}

}
