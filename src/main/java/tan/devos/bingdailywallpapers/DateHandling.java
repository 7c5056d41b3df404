/*
 * Converts a yyyyMMdd string into a long, localized date, returning null after printing the stack
 * trace when parsing fails.
 */
package tan.devos.bingdailywallpapers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHandling {
    public static String parseToDateEEEEddMMMMyyyy(String toParse) {
        String inputPattern = "yyyyMMdd";
        String outputPattern = "EEEE dd MMMM yyyy";
        // The numeric input is parsed with the US locale, while the output uses the device locale,
        // so 20150220 becomes Friday 20 February 2015 in English.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());

        String str = null;

        try {
            Date date = inputFormat.parse(toParse);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }
}
