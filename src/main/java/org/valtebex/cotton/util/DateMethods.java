package org.valtebex.cotton.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.valtebex.cotton.model.GrowthStage;

/**
 * Date conversions and date arithmetic.
 */
public class DateMethods {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();

    public DateMethods(Context context) {
        this.mContext = context;
    }

    /**
     * Reads a date written with the given pattern, or returns null when it cannot be read. The
     * ISO pattern is read in UTC, any other in the device's time zone.
     */
    public Date stringToDate(String value, String pattern) {
        try {
            return formatter(pattern).parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes a date with the given pattern, or returns "" for a null date. The ISO pattern is
     * written in UTC, any other in the device's time zone.
     */
    public String dateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return formatter(pattern).format(date);
    }

    /**
     * The given date moved by a number of days; a negative number moves it back.
     */
    public Date datePlusDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * The growth stage that holds the given growing degree days, or null (see DescriptionMethods).
     */
    public GrowthStage getCurrentStage(ArrayList<GrowthStage> stages, Integer gdd) {
        return new DescriptionMethods(mContext).getCurrentStage(gdd, null, stages);
    }

    /**
     * Whole days from the planting date to now; negative when the planting date is later.
     */
    public long getDifferenceDays(Date plantingDate, Date now) {
        return TimeUnit.MILLISECONDS.toDays(now.getTime() - plantingDate.getTime());
    }

    private SimpleDateFormat formatter(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (pattern.equals(appDelegate.getDateFormatISO())) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format;
    }
}
