package app.model;

import java.util.ArrayList;

/**
 * Pairs a server config with its list of sections.
 */
public class ConfigGroup {
    public ServerConfig config;
    public ArrayList<ConfigSection> sections;
}
