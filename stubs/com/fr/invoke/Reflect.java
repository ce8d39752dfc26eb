package com.fr.invoke;

/**
 * Stand-in for the designer's Reflect, handing on to jOOR.
 */
public class Reflect {
    private final org.joor.Reflect reflect;

    private Reflect(org.joor.Reflect reflect) {
        this.reflect = reflect;
    }

    public static Reflect on(String className) {
        return new Reflect(org.joor.Reflect.onClass(className));
    }

    public Reflect call(String method, Object... args) {
        return new Reflect(reflect.call(method, args));
    }

    public <T> T get() {
        return reflect.get();
    }
}
