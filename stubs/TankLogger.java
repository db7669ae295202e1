// Stand-in for the tank-level logger: writes the last day's levels to the repo file and MariaDB.
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Random;

/**
 * Usage: java -cp 'target/lib/*' stubs/TankLogger.java [--no-db] [REPO_PATH]
 * REPO_PATH defaults to the system property tanklogger.repo, then /home/RO/repo.
 * 1. Writes 1440 records of 12 bytes (long millis, float gallons); slot i is minute i of the
 *    day on a fixed UTC-8 clock. Slots up to the current minute hold today's readings, the rest
 *    yesterday's.
 * 2. Replaces the rows of signals.rosystem (time, tankLevel, pumpCount) with one row per
 *    minute for the last 24 hours. URL from -Dnifplot.jdbc.url, user root, password PASSWORD.
 * Exit status: 0 when both parts succeed (or --no-db), 1 when the database part fails.
 */
public class TankLogger {
	static final long MINUTE = 60000L;
	static final long DAY = 86400000L;
	static final long UTC_MINUS_8 = 28800000L;
	static final int DAY_MINUTES = 1440;

	public static void main(String[] args) throws IOException {
		boolean useDb = true;
		String repo = System.getProperty("tanklogger.repo", "/home/RO/repo");
		for (String arg : args) {
			if (arg.equals("--no-db")) {
				useDb = false;
			} else {
				repo = arg;
			}
		}
		long now = System.currentTimeMillis();
		long midnight = now - (now - UTC_MINUS_8) % DAY;
		long yesterdayMidnight = midnight - DAY;
		int minOfDay = (int) ((now - midnight) / MINUTE);
		// Minute k of the simulation is k minutes after yesterday's midnight.
		int minutes = DAY_MINUTES + minOfDay + 1;
		float[] level = new float[minutes];
		int[] pumpCount = new int[minutes];
		simulate(level, pumpCount);

		writeRepo(new File(repo), now, midnight, yesterdayMidnight, minOfDay, level);
		System.out.println("wrote " + repo);
		if (!useDb) {
			return;
		}
		String url = System.getProperty("nifplot.jdbc.url", "jdbc:mysql://localhost:3306/mysql");
		try {
			int rows = writeDb(url, now, yesterdayMidnight, level, pumpCount);
			System.out.println("inserted " + rows + " rows into signals.rosystem at " + url);
		} catch (SQLException ex) {
			System.err.println("database part failed: " + ex);
			System.exit(1);
		}
	}

	/**
	 * Demand follows the hour of day (peaks morning and evening); below 810 gallons the pump
	 * starts and refills to about 915. pumpCount counts pump starts.
	 */
	static void simulate(float[] level, int[] pumpCount) {
		Random rnd = new Random(42);
		double gallons = 880;
		boolean pumping = false;
		int starts = 0;
		for (int k = 0; k < level.length; k++) {
			double hour = (k % DAY_MINUTES) / 60.0;
			double demand = 0.1 + 0.25 * bump(hour, 7.5) + 0.2 * bump(hour, 19) + 0.04 * rnd.nextDouble();
			if (!pumping && gallons < 810) {
				pumping = true;
				starts++;
			} else if (pumping && gallons > 915) {
				pumping = false;
			}
			gallons += (pumping ? 1.6 : 0) - demand;
			level[k] = (float) gallons;
			pumpCount[k] = starts;
		}
	}

	/** A smooth peak of height 1 at the given hour, about two hours wide. */
	static double bump(double hour, double peak) {
		double d = hour - peak;
		return Math.exp(-d * d / 2);
	}

	static void writeRepo(File file, long now, long midnight, long yesterdayMidnight, int minOfDay,
			float[] level) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.setLength(0);
			for (int i = 0; i < DAY_MINUTES; i++) {
				boolean today = i <= minOfDay;
				long millis = (today ? midnight : yesterdayMidnight) + i * MINUTE + 1000;
				out.writeLong(Math.min(millis, now));
				out.writeFloat(level[today ? DAY_MINUTES + i : i]);
			}
		}
	}

	static int writeDb(String url, long now, long yesterdayMidnight, float[] level, int[] pumpCount)
			throws SQLException {
		try (Connection con = DriverManager.getConnection(url, "root", "PASSWORD")) {
			try (Statement st = con.createStatement()) {
				st.executeUpdate("CREATE DATABASE IF NOT EXISTS signals");
				st.executeUpdate("CREATE TABLE IF NOT EXISTS signals.rosystem ("
						+ "`time` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, "
						+ "tankLevel DOUBLE NOT NULL, pumpCount INT NOT NULL, INDEX (`time`))");
			}
			con.setAutoCommit(false);
			int rows = 0;
			try (Statement st = con.createStatement();
					PreparedStatement insert = con.prepareStatement(
							"INSERT INTO signals.rosystem (`time`, tankLevel, pumpCount) "
							+ "VALUES (FROM_UNIXTIME(?), ?, ?)")) {
				st.executeUpdate("DELETE FROM signals.rosystem");
				for (int k = 0; k < level.length; k++) {
					long millis = yesterdayMidnight + k * MINUTE + 1000;
					if (millis <= now - DAY || millis > now) {
						continue;
					}
					insert.setLong(1, millis / 1000);
					insert.setDouble(2, level[k]);
					insert.setInt(3, pumpCount[k]);
					insert.addBatch();
					rows++;
				}
				insert.executeBatch();
				con.commit();
			} catch (SQLException ex) {
				con.rollback();
				throw ex;
			}
			return rows;
		}
	}
}
