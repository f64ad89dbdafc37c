package a2z.Mobile.BaseMultiEvent.utils

import android.content.Context
import android.icu.text.SimpleDateFormat
import android.text.format.DateUtils
import java.text.ParseException
import java.util.Locale

/**
 * Dates as the event data writes them (English names, e.g. "Wednesday, 10 June 2026") read into
 * times and shown in the device's own form.
 */
object StringFormatter {

    private const val DAY_PATTERN = "EEEE, dd MMMM yyyy"

    /** The time [text] stands for in [pattern] (ICU letters, e.g. 'c' for the weekday). */
    @JvmStatic
    fun toMillis(text: String, pattern: String): Long = SimpleDateFormat(pattern, Locale.US).parse(text).time

    /** A day label as the device shows a weekday and date; text that is no day label stays as it is. */
    @JvmStatic
    fun format(context: Context?, dayLabel: String): String = try {
        DateUtils.formatDateTime(context, toMillis(dayLabel, DAY_PATTERN),
                DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_ALL)
    } catch (e: ParseException) {
        dayLabel
    }
}
