package com.fendaria.screenrecord.utils.ui;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

public class ConverterDate {

    /**
     * Formats the date in the device's date format; a null date gives an empty string.
     */
    public static String DateToString(Date date, Context context) {
        if (date == null) {
            return "";
        }
        return DateFormat.getDateFormat(context).format(date);
    }
}
