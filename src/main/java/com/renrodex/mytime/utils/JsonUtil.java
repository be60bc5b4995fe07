package com.renrodex.mytime.utils;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * JSON 工具类
 */
public class JsonUtil {

    /**
     * JSON object text of obj's own fields (static fields excluded, null fields left out). A field
     * whose value is of a class in classes is written as a nested object; other values as text,
     * numbers and booleans as they are.
     */
    public static String simpleObjectToJsonStr(Object obj, List<Class> classes) throws IllegalAccessException {
        if (obj == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Field field : obj.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(obj);
            if (value == null) {
                continue;
            }
            if (!first) {
                sb.append(",");
            }
            first = false;
            sb.append(JSONObject.quote(field.getName())).append(":");
            if (classes != null && classes.contains(value.getClass())) {
                sb.append(simpleObjectToJsonStr(value, classes));
            } else if (value instanceof Number || value instanceof Boolean) {
                sb.append(value);
            } else {
                sb.append(JSONObject.quote(String.valueOf(value)));
            }
        }
        return sb.append("}").toString();
    }
}
