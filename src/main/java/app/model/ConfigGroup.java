/*
 * Plain holder that pairs a ServerConfig with a list of ConfigSection entries, reachable as public
 * fields or through accessors.
 */
package app.model;

import java.util.ArrayList;

public class ConfigGroup {
    public ServerConfig config;
    public ArrayList<ConfigSection> sections;

    public ServerConfig getConfig() { return config; }
    public void setConfig(ServerConfig value) { config = value; }
    public ArrayList<ConfigSection> getSections() { return sections; }
    public void setSections(ArrayList<ConfigSection> value) { sections = value; }
}
