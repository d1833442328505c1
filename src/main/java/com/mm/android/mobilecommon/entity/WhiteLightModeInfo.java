/*
 * Carries two flags and a light mode name, which the only constructor sets together.
 */
package com.mm.android.mobilecommon.entity;

public class WhiteLightModeInfo extends DataInfo{
    /**
     * These fields are package-private, so code in the same package can change them without going
     * through the setters.
     */
    boolean isSearchLight;
    boolean result;
    String lightMode;

    /**
     * Declaring this constructor removes the implicit no-argument one, so every instance is built
     * with all three values.
     */
    public WhiteLightModeInfo(boolean isSearchLight, boolean result, String lightMode) {
        this.isSearchLight = isSearchLight;
        this.result = result;
        this.lightMode = lightMode;
    }

    public boolean isSearchLight() {
        return isSearchLight;
    }

    public void setSearchLight(boolean searchLight) {
        isSearchLight = searchLight;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getLightMode() {
        return lightMode;
    }

    public void setLightMode(String modeName) {
        this.lightMode = modeName;
    }
}
