package com.tg.data.bean;

/**
 * The abilities JSON of a device, as far as the app reads it.
 */
public class DeviceAbilities {
    private Profile profile;

    public Profile getProfile() {
        return profile == null ? new Profile() : profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    /** The hardware profile; lightSens is the light sensor kind ("Black" for the dark one). */
    public static class Profile {
        private String lightSens;

        public String getLightSens() {
            return lightSens;
        }

        public void setLightSens(String lightSens) {
            this.lightSens = lightSens;
        }
    }
}
