/*
 * Shows a 24-hour TimePicker dialog and stores the picked time as a zero-padded "HH:mm" string,
 * which also becomes the summary. The static helpers read the hour and minute back from such a
 * string.
 */
package tan.devos.bingdailywallpapers;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Locale;

/* Preference of a time of day, kept as "HH:mm" */
public class TimePreference extends DialogPreference {
    private String time = "00:00";
    TimePicker picker;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the part before the colon, so "19:05" gives 19; text that is not a number makes
     * parseInt throw.
     */
    public static int getHour(String time) {
        return Integer.parseInt(time.split(":")[0]);
    }

    /**
     * "19:05" gives 5, but a string with no colon throws ArrayIndexOutOfBoundsException.
     */
    public static int getMinute(String time) {
        return Integer.parseInt(time.split(":")[1]);
    }

    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        picker.setIs24HourView(true);
        return picker;
    }

    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Loads the stored time into the picker, so the dialog opens at the current value.
        picker.setCurrentHour(getHour(time));
        picker.setCurrentMinute(getMinute(time));
    }

    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Locale.US keeps ASCII digits whatever the device locale, so getHour and getMinute
            // can parse the result; 19 and 5 become "19:05".
            String picked = String.format(Locale.US, "%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
            // A change listener returning false leaves the old time unsaved and the summary
            // unchanged.
            if (callChangeListener(picked)) {
                time = picked;
                persistString(time);
                setSummary(time);
            }
        }
    }

    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        time = restorePersistedValue ? getPersistedString(time) : (String) defaultValue;
        setSummary(time);
    }
}
