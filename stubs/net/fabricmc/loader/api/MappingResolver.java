package net.fabricmc.loader.api;

/** Stand-in for Fabric Loader: maps class names between namespaces. */
public interface MappingResolver {
    String mapClassName(String namespace, String className);
}
