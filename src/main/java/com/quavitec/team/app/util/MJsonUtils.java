/*
 * Fills a new instance of a class from a JSONObject by reflection, matching each declared field
 * name to a JSON key and recursing into nested objects and ArrayList elements. getClass and
 * getGenericClass resolve a list field's element class from its generic type. getCommonList maps a
 * "data" array, a given array or JSON text to a list of such instances, and getViewId looks up a
 * view id in R.id by name.
 */
package com.quavitec.team.app.util;

import com.drabevex.quavitec.R;

import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MJsonUtils {
    public static <T> T getJsonBean(Class<T> clazz, JSONObject data) {
        T result = null;
        try {
            // newInstance needs a reachable no-argument constructor; if it fails the outer catch
            // prints the error and null is returned.
            result = clazz.newInstance();
            Field[] fields = clazz.getDeclaredFields();
            // getDeclaredFields covers only this class's own fields, not inherited ones; each
            // field's JSON key is its field name.
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    // Only fields declared exactly as ArrayList take this branch; the element
                    // class comes from the first type argument, so ArrayList<String> reads strings
                    // and ArrayList<Foo> builds one Foo per array object. A missing key or a
                    // non-object element throws JSONException and the whole field is skipped.
                    if (field.getType().equals(ArrayList.class)) {
                        ArrayList<Object> list = new ArrayList<Object>();
                        JSONArray temp = data.getJSONArray(field.getName());
                        for (int i = 0; i < temp.length(); i++) {
                            Class<?> cla = getClass(field.getGenericType(), 0);
                            if (cla.equals(String.class)) {
                                list.add(temp.getString(i));
                            } else {
                                list.add(getJsonBean(cla, temp.getJSONObject(i)));
                            }
                        }
                        field.set(result, list);
                    } else {
                        // An int or Integer field is set here and then also reaches the final else
                        // below; there getJSONObject throws JSONException for a number, the catch
                        // absorbs it, and the value set here stays.
                        if (field.getType().equals(Integer.class) || field.getType().equals(int.class)) {
                            field.set(result, data.getInt(field.getName()));
                        }
                        if (field.getType().equals(Double.class) || field.getType().equals(double.class)) {
                            field.set(result, data.getDouble(field.getName()));
                        } else if (field.getType().equals(String.class)) {
                            field.set(result, data.getString(field.getName()));
                        } else if (field.getType().equals(boolean.class)) {
                            field.set(result, data.getBoolean(field.getName()));
                        } else if (field.getType().equals(float.class)) {
                            field.set(result, (float) data.getDouble(field.getName()));
                        } else {
                            // Any other type, such as long or Boolean, is treated as a nested
                            // object: filled only if the JSON value is an object, otherwise the
                            // field keeps its default.
                            field.set(result, getJsonBean(field.getType(), data.getJSONObject(field.getName())));
                        }
                    }
                    field.setAccessible(false);
                } catch (JSONException e) {
                    field.setAccessible(false);
                }
            }
        } catch (Exception e) {
            // Other exceptions, such as from field.set, end the loop; the object built so far is
            // still returned with later fields left at defaults.
            e.printStackTrace();
        }
        return result;
    }

    private static Class<?> getClass(Type type, int i) {
        // Resolves a Type to a Class: a parameterized type yields its i-th argument, a type
        // variable its first bound, anything else is cast directly.
        if (type instanceof ParameterizedType) {
            // 处理泛型类型
            return getGenericClass((ParameterizedType) type, i);
        } else if (type instanceof TypeVariable) {
            System.out.println("TypeVariable");
            return getClass(((TypeVariable<?>) type).getBounds()[0], 0);
        } else {
            return (Class<?>) type;
        }
    }

    private static Class<?> getGenericClass(ParameterizedType parameterizedType, int i) {
        // A nested generic argument gives its raw class, e.g. List<Foo> gives List; a type
        // variable like <T extends Foo> gives Foo, and an unbounded one gives Object.
        Object genericClass = parameterizedType.getActualTypeArguments()[i];
        if (genericClass instanceof ParameterizedType) { // 处理多级泛型
            genericClass = (Class<?>) ((ParameterizedType) genericClass).getRawType();
        } else if (genericClass instanceof GenericArrayType) { // 处理数组泛型
            genericClass = (Class<?>) ((GenericArrayType) genericClass).getGenericComponentType();
        } else if (genericClass instanceof TypeVariable) {
            genericClass = getClass(((TypeVariable<?>) genericClass).getBounds()[0], 0);
        } else {
            genericClass = (Class<?>) genericClass;
        }
        return (Class<?>) genericClass;
    }

    public static <T> List<T> getCommonList(Class<T> clazz, JSONObject json) throws Exception {
        List<T> list = new ArrayList<T>();
        // Expects the array under "data"; a missing key throws JSONException to the caller.
        // Elements may be null when getJsonBean cannot instantiate the class.
        JSONArray jsonArray = json.getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(MJsonUtils.getJsonBean(clazz, jsonArray.getJSONObject(i)));
        }
        return list;
    }

    public static <T> List<T> getCommonList(Class<T> clazz, JSONArray jsonArray) throws Exception {
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(MJsonUtils.getJsonBean(clazz, jsonArray.getJSONObject(i)));
        }
        return list;
    }

    public static <T> List<T> getCommonList(Class<T> clazz, String s) throws Exception {
        // Parses s first; malformed text throws JSONException to the caller.
        return getCommonList(clazz, new JSONObject(s));
    }

    public static int getViewId(String key) {
        Class<R.id> c = R.id.class;
        int retId = 0;
        try {
            // Looks up the static R.id field named key, e.g. "datepicker" gives R.id.datepicker;
            // an unknown name prints the error and returns 0.
            Field f = c.getDeclaredField(key);

            retId = f.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retId;
    }
}
