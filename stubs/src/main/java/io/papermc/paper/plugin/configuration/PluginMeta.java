// Part of the plain Paper API and server stand-in in stubs/ (see README); not Paper itself.
package io.papermc.paper.plugin.configuration;

/** Stand-in of the Paper API: what plugin.yml says of a plug-in. */
public final class PluginMeta {
    private final String name, version, mainClass;

    public PluginMeta(String name, String version, String mainClass) { this.name = name; this.version = version; this.mainClass = mainClass; }
    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMainClass() { return mainClass; }
}
