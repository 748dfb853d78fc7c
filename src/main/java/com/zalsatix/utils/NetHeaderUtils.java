/*
 * Converts any object to another type by writing it to JSON with Gson and reading that JSON back
 * as the given type.
 */
package com.zalsatix.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class NetHeaderUtils {

    /**
     * 把一个对象经 Gson 转成另一个类型的对象
     */
    public static Object beanToOtherBean(Object bean, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(bean), type);
    }
}
