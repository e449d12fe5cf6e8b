/*
 * Callback of an OKHttpUtils request, parsed into T (a BaseModel of some kind). Callers always
 * write an anonymous subclass, for example new ResultCallback<BaseModel<GameConfig>>() {...};
 * the constructor reads that type argument back from the subclass's generic superclass and keeps
 * it in mType, and OKHttpUtils hands mType to Gson, so the data part is parsed into the right
 * class. A raw subclass (no type argument) falls back to plain BaseModel.
 */
package com.ht.sdk.okhttp;

import com.ht.sdk.net.model.BaseModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public abstract class ResultCallback<T> {

    /**
     * Full generic type of T, such as BaseModel<List<Coupon>>.
     */
    public final Type mType;

    protected ResultCallback() {
        mType = getSuperclassTypeParameter(getClass());
    }

    /**
     * The type argument given to ResultCallback by the class that extends it directly (the
     * anonymous class itself, or a named class between them). BaseModel when there is none or
     * when it is only a type variable, which Gson could not resolve.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Class<?> c = subclass;
        while (c.getSuperclass() != null && c.getSuperclass() != ResultCallback.class) {
            c = c.getSuperclass();
        }
        Type superclass = c.getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
            if (!(type instanceof TypeVariable)) {
                return type;
            }
        }
        return BaseModel.class;
    }

    /**
     * The reply arrived and its code is 200.
     */
    public abstract void httpSuccess(T result);

    /**
     * The request failed (-1001) or the server answered with another code and msg.
     */
    public abstract void httpFail(int code, String msg);
}
