/*
 * Draws filled rectangles and text onto a render context passed as a plain Object, while text
 * components also get their font styling adjusted on the way through. Each drawing call first
 * makes a direct call if the context is a class_332, then tries a cached reflective Method, then
 * does a reflective lookup. That lookup happens at most once per run for each operation. The four
 * static fields hold this cache, and all callers and context classes share it. Every failure is
 * caught and ignored, so a call that cannot draw simply returns.
 */
package com.galdarel.util;

import com.galdarel.localization.LocalizationManager;

import java.lang.reflect.Method;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

public class CompatRenderer {
    
    /**
     * Once set, this Method is reused for every later context, whatever its class. If invoking it
     * throws, the call falls through to the resolution step, which has already run.
     */
    private static Method cachedFillMethod = null;
    private static boolean fillMethodResolved = false;
    private static Method cachedDrawMethod = null;
    private static boolean drawStringMethodResolved = false;
    
    /**
     * Does nothing for a null context. The five ints and color go unchanged to whichever method is
     * found.
     */
    public static void fill(Object context, int x1, int y1, int x2, int y2, int color) {
        if (context == null) return;
        
        if (context instanceof class_332 gfx) {
            try {
                gfx.method_25294(x1, y1, x2, y2, color);
                return;
            } catch (Throwable ignored) {}
        }
        
        if (cachedFillMethod != null) {
            try {
                cachedFillMethod.invoke(context, x1, y1, x2, y2, color);
                return;
            } catch (Throwable ignored) {}
        }
        
        // Reflective lookup is attempted only once per run
        if (!fillMethodResolved) {
            // The flag is set before resolving, so a lookup that returns null is never retried.
            // After that, a context that fails both earlier paths draws nothing.
            fillMethodResolved = true;
            cachedFillMethod = resolveFillMethod(context.getClass());
            if (cachedFillMethod != null) {
                try {
                    cachedFillMethod.invoke(context, x1, y1, x2, y2, color);
                } catch (Throwable ignored) {}
            }
        }
    }
    
    /**
     * Tries "fill", then "method_25294", then the first public method with five int parameters.
     * Since getMethods has no defined order, that last fallback may pick any matching method.
     */
    private static Method resolveFillMethod(Class<?> clazz) {
        try {
            Method m = clazz.getMethod("fill", int.class, int.class, int.class, int.class, int.class);
            m.setAccessible(true);
            return m;
        } catch (Throwable ignored) {}
        
        try {
            Method m = clazz.getMethod("method_25294", int.class, int.class, int.class, int.class, int.class);
            m.setAccessible(true);
            return m;
        } catch (Throwable ignored) {}
        
        // Fall back to any public method taking five ints
        for (Method m : clazz.getMethods()) {
            if (m.getParameterCount() == 5) {
                Class<?>[] p = m.getParameterTypes();
                if (p[0] == int.class && p[1] == int.class && p[2] == int.class && p[3] == int.class && p[4] == int.class) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Returns null for null input. When hasPersianOrArabic rejects the text and the style's
     * method_27708 equals FARSI_FONT, the component is rebuilt from its flattened string by
     * method_43470. Matching text is kept as is when method_10855 is non-empty; otherwise it is
     * replaced by createConditionalComponent.
     */
    public static class_2561 ensureConditionalFont(class_2561 component) {
        if (component == null) return null;
        String text = component.getString();
        if (!LocalizationManager.hasPersianOrArabic(text)) {
            if (component.method_10866() != null && LocalizationManager.FARSI_FONT.equals(component.method_10866().method_27708())) {
                return class_2561.method_43470(text);
            }
            return component;
        }
        if (!component.method_10855().isEmpty()) {
            return component;
        }
        return LocalizationManager.createConditionalComponent(text);
    }
    
    public static void text(Object context, class_327 font, String text, int x, int y, int color) {
        if (context == null || font == null || text == null) return;
        // The wrapped component is still passed through ensureConditionalFont inside the component
        // overload.
        text(context, font, LocalizationManager.createConditionalComponent(text), x, y, color);
    }
    
    public static void text(Object context, class_327 font, class_2561 component, int x, int y, int color) {
        if (context == null || font == null || component == null) return;
        class_2561 comp = ensureConditionalFont(component);
        
        if (context instanceof class_332 gfx) {
            try {
                gfx.method_51439(font, comp, x, y, color, false);
                return;
            } catch (Throwable ignored) {}
        }
        
        if (cachedDrawMethod != null) {
            try {
                // The argument list is chosen by parameter count. resolveDrawMethod only returns
                // methods with five or six parameters.
                if (cachedDrawMethod.getParameterCount() == 6) {
                    cachedDrawMethod.invoke(context, font, comp, x, y, color, false);
                } else if (cachedDrawMethod.getParameterCount() == 5) {
                    cachedDrawMethod.invoke(context, font, comp, x, y, color);
                }
                return;
            } catch (Throwable ignored) {}
        }
        
        if (!drawStringMethodResolved) {
            drawStringMethodResolved = true;
            cachedDrawMethod = resolveDrawMethod(context.getClass());
            if (cachedDrawMethod != null) {
                try {
                    if (cachedDrawMethod.getParameterCount() == 6) {
                        cachedDrawMethod.invoke(context, font, comp, x, y, color, false);
                    } else if (cachedDrawMethod.getParameterCount() == 5) {
                        cachedDrawMethod.invoke(context, font, comp, x, y, color);
                    }
                } catch (Throwable ignored) {}
            }
        }
    }
    
    /**
     * Looks first for an exact drawString(class_327, class_2561, int, int, int, boolean). Next it
     * looks for a six-parameter method_51433, drawText or drawString ending in int, int, int,
     * boolean. The types of its first two parameters are not checked, so invoke may fail later and
     * be ignored.
     */
    private static Method resolveDrawMethod(Class<?> clazz) {
        try {
            Method m = clazz.getMethod("drawString", class_327.class, class_2561.class, int.class, int.class, int.class, boolean.class);
            m.setAccessible(true);
            return m;
        } catch (Throwable ignored) {}
        
        for (Method m : clazz.getMethods()) {
            if (m.getName().equals("method_51433") || m.getName().equals("drawText") || m.getName().equals("drawString")) {
                Class<?>[] p = m.getParameterTypes();
                if (p.length == 6 && p[2] == int.class && p[3] == int.class && p[4] == int.class && p[5] == boolean.class) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        
        // Fall back to a five-parameter variant without the shadow flag
        for (Method m : clazz.getMethods()) {
            // Any name starting with "method_" is accepted here, so the only test is the shape:
            // five parameters, the last three int.
            if (m.getName().equals("drawString") || m.getName().equals("drawText") || m.getName().startsWith("method_")) {
                Class<?>[] p = m.getParameterTypes();
                if (p.length == 5 && p[2] == int.class && p[3] == int.class && p[4] == int.class) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        
        return null;
    }
}
