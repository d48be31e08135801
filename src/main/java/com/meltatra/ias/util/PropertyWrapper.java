package com.meltatra.ias.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the properties read from one properties file: the file that the
 * system property of a given name names, or else a default file in the
 * working folder. Subclasses add typed getters for their own keys.
 */
public class PropertyWrapper {

    /** the file read when the system property is not set */
    private String defaultFile;

    /** the name of the system property that may name another file */
    private String envPropertyName;

    /** the properties last read */
    private Properties properties = new Properties();

    /**
     * Creates the wrapper and reads the file; a missing or unreadable file
     * leaves it empty.
     *
     * @param defaultFile the file read when the system property is not set
     * @param envPropertyName the name of the system property that may name the file
     */
    public PropertyWrapper(String defaultFile, String envPropertyName) {
        this.defaultFile = defaultFile;
        this.envPropertyName = envPropertyName;
        try {
            loadProperties();
        } catch (IOException e) {
            // no file: every getter answers its default
        }
    }

    /**
     * Reads the file again, replacing what was read before.
     *
     * @throws IOException if the file cannot be read
     */
    protected void loadProperties() throws IOException {
        String file = System.getProperty(envPropertyName, defaultFile);
        Properties loaded = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            loaded.load(in);
        } finally {
            in.close();
        }
        properties = loaded;
    }

    /**
     * Returns the value of a property.
     *
     * @param name the property name
     * @return the value, or null when the property is absent
     */
    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    /**
     * Returns the value of a property as an int.
     *
     * @param name the property name
     * @return the value, or 0 when the property is absent or not a number
     */
    public int getIntProperty(String name) {
        return getIntProperty(name, 0);
    }

    /**
     * Returns the value of a property as an int.
     *
     * @param name the property name
     * @param defaultValue the value answered when the property is absent or not a number
     * @return the value
     */
    public int getIntProperty(String name, int defaultValue) {
        String value = getProperty(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns the value of a property as a long.
     *
     * @param name the property name
     * @param defaultValue the value answered when the property is absent or not a number
     * @return the value
     */
    public long getLongProperty(String name, long defaultValue) {
        String value = getProperty(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns the value of a property as a boolean ("true" in any case is true).
     *
     * @param name the property name
     * @param defaultValue the value answered when the property is absent
     * @return the value
     */
    public boolean getBooleanProperty(String name, boolean defaultValue) {
        String value = getProperty(name);
        if (value == null) {
            return defaultValue;
        }
        return Boolean.valueOf(value.trim()).booleanValue();
    }
}
