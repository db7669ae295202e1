/**
 * Pairs a Quality with a performance figure and a ticker; toString prints the performance and the
 * quality maximum.
 */
public class QPoint {
	public double P;
	Quality q;
	public String ticker;
	
	public QPoint(Quality _q, double _performance, String _ticker) {
		q = _q;
		P = _performance;
		ticker = _ticker;
	}
	
	@Override
	public String toString() {
		return "QPoint: " + ticker + ":P=" + Sentiment.pnf.getFormatted(P)
				+ ":Q=" + Sentiment.pnf.getFormatted(q.max);
	}
}
