package com.galdarel.util;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.MappingResolver;

/**
 * Provides robust discovery of the Screen class and instance checks,
 * resistant to mapping/obfuscation differences and class-loader isolation.
 */
public class ScreenHelper {

	/**
	 * The separate flag lets a failed lookup be cached as null too.
	 */
	private static Class<?> resolvedScreenClass = null;
	private static boolean resolved = false;

	/**
	 * Retrieves the Minecraft Screen class or null if not found.
	 * Resolves using the mapping resolver, clear names, or the intermediary name.
	 */
	public static synchronized Class<?> getScreenClass() {
		// The flag is set before any attempt, so a failed resolution is never retried and every
		// later call returns null.
		if (resolved) return resolvedScreenClass;
		resolved = true;

		// 1. Try resolving via Fabric MappingResolver
		try {
			MappingResolver resolver = FabricLoader.getInstance().getMappingResolver();
			// Maps the intermediary name to whatever namespace is active at runtime.
			String mappedName = resolver.mapClassName("intermediary", "net.minecraft.class_437");
			if (mappedName != null) {
				try {
					resolvedScreenClass = Class.forName(mappedName);
					return resolvedScreenClass;
				} catch (Throwable ignored) {}
			}
		} catch (Throwable ignored) {}

		// 2. Try common class names
		try {
			resolvedScreenClass = Class.forName("net.minecraft.client.gui.screens.Screen");
			return resolvedScreenClass;
		} catch (Throwable ignored) {}

		try {
			resolvedScreenClass = Class.forName("net.minecraft.client.gui.screen.Screen");
			return resolvedScreenClass;
		} catch (Throwable ignored) {}

		// 3. Try intermediary raw class name
		try {
			resolvedScreenClass = Class.forName("net.minecraft.class_437");
			return resolvedScreenClass;
		} catch (Throwable ignored) {}

		return null;
	}

	/**
	 * Safely checks whether the passed object is an instance of Screen.
	 * Checks against the resolved Screen class, then walks the superclass hierarchy
	 * comparing class names, which also works across class loaders.
	 */
	public static boolean isScreenInstance(Object obj) {
		// Null is never a screen.
		if (obj == null) return false;

		Class<?> screenCls = getScreenClass();
		if (screenCls != null && screenCls.isInstance(obj)) {
			return true;
		}

		// Fallback: walk superclass chain and check names (handles ClassLoader mismatches)
		Class<?> curr = obj.getClass();
		// Only the superclass chain is walked, stopping before Object; interfaces are not checked.
		while (curr != null && curr != Object.class) {
			String name = curr.getName();
			// The suffix test also accepts any class named Screen in any package.
			if (name.equals("net.minecraft.client.gui.screens.Screen") ||
			    name.equals("net.minecraft.client.gui.screen.Screen") ||
			    name.equals("net.minecraft.class_437") ||
			    name.endsWith(".Screen")) {
				return true;
			}
			curr = curr.getSuperclass();
		}

		return false;
	}
}
