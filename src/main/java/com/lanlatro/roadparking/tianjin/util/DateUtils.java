/*
 * Parses server date strings by trying fixed patterns in turn, and also serves as a gson
 * deserializer so Date fields in responses go through the same parsing; formatTime writes times
 * back in the first pattern.
 */
package com.lanlatro.roadparking.tianjin.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类，也是 gson 的 Date 解析器。服务器时间为 "yyyy-MM-dd HH:mm:ss" 或 "yyyy/MM/dd HH:mm:ss"
 */
public class DateUtils implements JsonDeserializer<Date> {

    /**
     * Order matters: DateFormat.parse ignores any text after the part it matches, so a date-only
     * pattern tried first would drop the time of day from a full date-time string.
     */
    private static final String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd"};

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseDate(json.getAsString());
    }

    /**
     * 解析日期，无法解析时返回 null
     */
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        for (String pattern : patterns) {
            try {
                // Each attempt creates a new SimpleDateFormat, so no instance is shared between
                // threads.
                return new SimpleDateFormat(pattern).parse(date);
            } catch (ParseException e) {
                // 试下一个格式
            }
        }
        return null;
    }

    /**
     * 解析为毫秒数，无法解析时返回 0
     */
    public static long parseTime(String date) {
        Date d = parseDate(date);
        return d == null ? 0 : d.getTime();
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat(patterns[0]).format(new Date(time));
    }
}
