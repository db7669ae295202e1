/**
 * Records one evaluation point of a Stock: the day index, the quality range from min to max, and
 * the base day index, price and OBV that produced max. It also keeps the current price and OBV and
 * the forward performance. biasValue and biasPerf subtract an offset in place, so repeated calls
 * add up; getValue returns max.
 */
public class Quality {
	public int currentIndex;
	public int baseOfMaxIndex;
	public double min;
	public double max;
	public double baseOfMaxPrice;
	public double currentPrice = 0;
	public double perf = 0;
	private boolean perfSet = false;
	public double baseOfMaxOBV;
	public double currentOBV;
	public String ticker = "";
	
	public Quality(int _index, double _min, double _max, int _baseOfMaxIndex,
			double _baseOfMaxPrice, double _currentPrice, 
			double _baseOfMaxOBV, double _currentOBV, double _performance,
			String _ticker) {
		min = _min;
		max = _max;
		currentIndex = _index;
		baseOfMaxIndex = _baseOfMaxIndex;
		baseOfMaxPrice = _baseOfMaxPrice;
		currentPrice = _currentPrice;
		baseOfMaxOBV = _baseOfMaxOBV;
		currentOBV = _currentOBV;
		perf = _performance;
		ticker = _ticker;
	}
	
	public void setPerformance(double _performance) {
		perf = _performance;
		perfSet = true;
	}
	
	@Override
	public String toString() {
		String retv = "";
		return retv;
	}
	
	public double getValue() {
		return max;
	}
	
	public void biasValue(double avg) {
		max -= avg;
		min -= avg;
	}
	
	public double getPerf() {
		return perf;
	}

	public void biasPerf(double bias) {
		perf -= bias;
	}

	public String getTicker() {
		return ticker;
	}

}
