/*
 * Names the allowed values of a section's type and categoriesTemplate settings.
 */
package com.obvizo.v2.data;

public class SettingsConstants {

    public enum ModuleType { LIVE, PODCAST }

    public enum CategoryTemplate { CIRCLEBAND, DROPDOWN }
}
