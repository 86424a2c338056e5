/*
 * Builds the fixed list of auto-close timeout choices and their localized labels.
 * getTimeoutOptions creates eight options from 10 seconds up to 30 minutes, then -1 last. It marks
 * the option whose value equals the given selection and asks getTimeoutLabel for each label.
 */
package app.flashlight;

import android.content.Context;
import android.content.res.Resources;

import com.fenrario.flashlight.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class TimeoutOptions {
	
	public static List<TimeoutOption> getTimeoutOptions(Context context, long selected) {
		final List<TimeoutOption> result = new ArrayList<>(8);
		// add options
		result.add(new TimeoutOption(selected == 10000, 10000, getTimeoutLabel(context, 10000)));
		result.add(new TimeoutOption(selected == 20000, 20000, getTimeoutLabel(context, 20000)));
		// The minute values are cast to int because getTimeoutLabel takes an int and switches on
		// exact millisecond constants; 30 minutes is 1,800,000, well within int range.
		result.add(new TimeoutOption(selected == TimeUnit.MINUTES.toMillis(1), TimeUnit.MINUTES.toMillis(1), getTimeoutLabel(context, (int)TimeUnit.MINUTES.toMillis(1))));
		result.add(new TimeoutOption(selected == TimeUnit.MINUTES.toMillis(3), TimeUnit.MINUTES.toMillis(3), getTimeoutLabel(context, (int)TimeUnit.MINUTES.toMillis(3))));
		result.add(new TimeoutOption(selected == TimeUnit.MINUTES.toMillis(5), TimeUnit.MINUTES.toMillis(5), getTimeoutLabel(context, (int)TimeUnit.MINUTES.toMillis(5))));
		result.add(new TimeoutOption(selected == TimeUnit.MINUTES.toMillis(10), TimeUnit.MINUTES.toMillis(10), getTimeoutLabel(context, (int)TimeUnit.MINUTES.toMillis(10))));
		result.add(new TimeoutOption(selected == TimeUnit.MINUTES.toMillis(30), TimeUnit.MINUTES.toMillis(30), getTimeoutLabel(context, (int)TimeUnit.MINUTES.toMillis(30))));
		// A selection that matches none of the eight values, such as 15000, leaves every option
		// unselected.
		result.add(new TimeoutOption(selected == -1, -1, getTimeoutLabel(context, -1)));
		return result;
	}
	
	public static String getTimeoutLabel(Context context, int timeout) {
		String result  = "";
		Resources resources = context.getResources();
		// Any timeout not listed in these cases returns the empty string.
		switch (timeout) {
			case -1:
				result = resources.getString(R.string.never);
				break;
			case 10_000:
				result = resources.getString(R.string.seconds, 10);
				break;
			case 20_000:
				result = resources.getString(R.string.seconds, 20);
				break;
			case 60_000:
				// getQuantityString takes the count twice: once to pick the plural form and once
				// as the format argument, so 3 gives the plural form filled in with 3.
				result = resources.getQuantityString(R.plurals.minute, 1, 1);
				break;
			case 180_000:
				result = resources.getQuantityString(R.plurals.minute, 3, 3);
				break;
			case 300_000:
				result = resources.getQuantityString(R.plurals.minute, 5, 5);
				break;
			case 600_000:
				result = resources.getQuantityString(R.plurals.minute, 10, 10);
				break;
			case 1_800_000:
				result = resources.getQuantityString(R.plurals.minute, 30, 30);
				break;
		}
		return result;
	}
	
}
