package com.prirerix.dict.upgrade;

/**
 * The latest version that the update server offers: its number, its name and what it brings.
 */
public class UpgradeInfo {
    public int versionCode;
    public String version;
    public String content;
}
