/*
 * Single-instance enum that gathers CPU facts into a JSONObject. Core count and build constants
 * are always included, plus selected lines from /proc/cpuinfo when that file can be read.
 */
package info_get.InfoGetSer;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public enum CPUGetSer {
    INSTANCE;

    /**
     * Core count, ABI and the "Hardware"/"Processor" lines of /proc/cpuinfo when readable.
     */
    public JSONObject getInfo() throws JSONException {
        JSONObject info = new JSONObject();
        // availableProcessors counts the cores available to the VM at this moment.
        info.put("cores", Runtime.getRuntime().availableProcessors());
        info.put("abi", Build.CPU_ABI);
        info.put("hardware", Build.HARDWARE);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are split at the first colon only. A line such as "Hardware\t: X" gives
                // key Hardware and value X, and lines without a colon are skipped.
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                // Only these three keys are kept. When one repeats, as Processor may once per
                // core, put overwrites, so the last line wins. Hardware differs in case from the
                // hardware key above, so both keys appear.
                if (key.equals("Hardware") || key.equals("Processor") || key.equals("model name")) {
                    info.put(key, line.substring(colon + 1).trim());
                }
            }
        } catch (IOException e) {
            // not readable here
        } finally {
            // An unreadable file leaves only the build-derived fields, and the method still
            // returns normally.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return info;
    }
}
