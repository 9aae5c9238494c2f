package org.valtebex.cotton.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.valtebex.cotton.model.GrowthStage;
import org.valtebex.cotton.model.Schedule;

/**
 * Texts shown for values: coordinates, numbers, growth stages and weather sources.
 */
public class DescriptionMethods {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();

    public DescriptionMethods(Context context) {
        this.mContext = context;
    }

    /**
     * "lat, lng", each with AppDelegate's coordinate precision.
     */
    public String setDescriptionCoordinates(Double lat, Double lng) {
        DecimalFormat decimalFormat = new DecimalFormat(appDelegate.getPrecisionFormatCoordinate());
        return decimalFormat.format(lat) + ", " + decimalFormat.format(lng);
    }

    /**
     * Adds the abbreviation to each stage's name, as "name (abbrv)", and returns the stages in a
     * new list.
     */
    public ArrayList<GrowthStage> setDescriptionGrowthStagesName(ArrayList<GrowthStage> stages) {
        ArrayList<GrowthStage> named = new ArrayList<>();
        for (GrowthStage stage : stages) {
            stage.setName(stage.getName() + " (" + stage.getAbbrv() + ")");
            named.add(stage);
        }
        return named;
    }

    /**
     * The first stage with gddFrom <= gdd <= gddTo, or null when there is none or when the stages
     * or gdd are null. The schedule is not needed: gdd is its value.
     */
    public GrowthStage getCurrentStage(Integer gdd, Schedule schedule, ArrayList<GrowthStage> stages) {
        if (gdd == null || stages == null) {
            return null;
        }
        for (GrowthStage stage : stages) {
            if (stage.getGddFrom() <= gdd && gdd <= stage.getGddTo()) {
                return stage;
            }
        }
        return null;
    }

    /**
     * The abbreviation of a weather source id, or AppDelegate's null value text for an unknown
     * id.
     */
    public String getWeatherDataSource(Integer wsourceId) {
        switch (wsourceId == null ? 0 : wsourceId) {
            case 1:
                return "FAWN";
            case 2:
                return "AEMN";
            case 3:
                return "NWS";
            case 4:
                return "Trellis";
            case 5:
                return "Metos";
            case 6:
                return "DarkSky";
            case 7:
                return "Davis";
            case 8:
                return "Mesonet";
            case 9:
                return "OnSet";
            default:
                return appDelegate.getNullValueDescription();
        }
    }

    /**
     * The value written with the given DecimalFormat pattern, or AppDelegate's null value text
     * for null.
     */
    public String setDescriptionDouble(Double value, String pattern) {
        if (value == null) {
            return appDelegate.getNullValueDescription();
        }
        return new DecimalFormat(pattern).format(value);
    }

    /**
     * The device's language code, such as "en".
     */
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
