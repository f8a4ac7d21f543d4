/*
 * Converts between Date values and JSON strings for Gson. It holds two formats built from the same
 * pattern or styles, one in the US locale and one in the device's default locale. Serializing
 * always writes the US format. Deserializing tries the default format, then the US format, then
 * ISO 8601, and converts the result to Date, Timestamp or java.sql.Date to match the requested
 * type. Both formats are used only under a lock on defaultDateFormat, because DateFormat instances
 * are not thread-safe.
 */
package com.branelin.sdk.network.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This type adaptor handles both ISO 8601 dates and the date format used by the native platform's
 * default date format.
 */
final class DefaultDateTypeAdapter
  implements JsonSerializer<Date>, JsonDeserializer<Date> {
    private final DateFormat usDateFormat;
    private final DateFormat defaultDateFormat;

    /**
     * Uses DEFAULT date and time styles for both formats.
     */
    DefaultDateTypeAdapter() {
        this(DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US),
                DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT));
    }

    DefaultDateTypeAdapter(String datePattern) {
        this(new SimpleDateFormat(datePattern, Locale.US), new SimpleDateFormat(datePattern));
    }

    DefaultDateTypeAdapter(int style) {
        this(DateFormat.getDateInstance(style, Locale.US), DateFormat.getDateInstance(style));
    }

    public DefaultDateTypeAdapter(int dateStyle, int timeStyle) {
        this(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US),
        DateFormat.getDateTimeInstance(dateStyle, timeStyle));
        }

    DefaultDateTypeAdapter(DateFormat usDateFormat, DateFormat defaultDateFormat) {
        this.usDateFormat = usDateFormat;
        this.defaultDateFormat = defaultDateFormat;
    }

    @Override public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
        // Only primitives get past this check; objects, arrays and JsonNull elements are rejected
        // before any parsing.
        if (!(json instanceof JsonPrimitive)) {
            throw new JsonParseException("The date should be a string value");
        }
        Date date = parseDate(json);
        // Types are matched exactly, so any Date subclass other than Timestamp and java.sql.Date
        // ends at the IllegalArgumentException below.
        if (typeOfT == Date.class) {
            return date;
        }
        if (typeOfT == Timestamp.class) {
            return new Timestamp(date.getTime());
        }
        if (typeOfT == java.sql.Date.class) {
            return new java.sql.Date(date.getTime());
        }
        throw new IllegalArgumentException(getClass() + " cannot deserialize to " + typeOfT);
    }

    @Override public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // Locks on defaultDateFormat even though usDateFormat does the formatting, so this shares
        // one lock with parseDate and neither format is used by two threads at once.
        synchronized (defaultDateFormat) {
            String dateFormatAsString = usDateFormat.format(src);
            return new JsonPrimitive(dateFormatAsString);
        }
    }

    /**
     * Tries the default format, then the US format, then ISO 8601.
     */
    private Date parseDate(JsonElement json) {
        synchronized (defaultDateFormat) {
            try {
                // A failed attempt here or with the US format is silently dropped; only an ISO
                // 8601 failure is reported, wrapped in JsonSyntaxException with the raw string as
                // its message.
                return defaultDateFormat.parse(json.getAsString());
            } catch (ParseException ignored) {
            }
            try {
                return usDateFormat.parse(json.getAsString());
            } catch (ParseException ignored) {
            }
            try {
                return ISO8601Utils.parse(json.getAsString(), new ParsePosition(0));
            } catch (ParseException e) {
                throw new JsonSyntaxException(json.getAsString(), e);
            }
        }
    }

    /**
     * Names only the class of the default-locale format, giving for example
     * DefaultDateTypeAdapter(SimpleDateFormat).
     */
    @Override public String toString() {
        return DefaultDateTypeAdapter.class.getSimpleName() + '(' + defaultDateFormat.getClass().getSimpleName() + ')';
    }
}
