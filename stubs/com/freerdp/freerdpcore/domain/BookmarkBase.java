// Stand-in for FreeRDP's BookmarkBase: the credentials and screen/advanced settings of a connection.
package com.freerdp.freerdpcore.domain;

public class BookmarkBase {
    private String username;
    private String password;
    private ScreenSettings screenSettings = new ScreenSettings();
    private AdvancedSettings advancedSettings = new AdvancedSettings();

    public static class ScreenSettings {
        private int colors = 16;
        private String resolution;
        private int width;
        private int height;

        public void setColors(int colors) {
            this.colors = colors;
        }

        public int getColors() {
            return colors;
        }

        /**
         * resolution is "WIDTHxHEIGHT", or a name with width and height given apart.
         */
        public void setResolution(String resolution, int width, int height) {
            this.resolution = resolution;
            this.width = width;
            this.height = height;
            String[] wh = resolution != null ? resolution.split("x") : new String[0];
            if (wh.length == 2) {
                try {
                    this.width = Integer.parseInt(wh[0].trim());
                    this.height = Integer.parseInt(wh[1].trim());
                } catch (NumberFormatException ignored) {
                }
            }
        }

        public String getResolution() {
            return resolution;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class AdvancedSettings {
        private int security;

        public void setSecurity(int security) {
            this.security = security;
        }

        public int getSecurity() {
            return security;
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ScreenSettings getScreenSettings() {
        return screenSettings;
    }

    public void setScreenSettings(ScreenSettings screenSettings) {
        this.screenSettings = screenSettings;
    }

    public AdvancedSettings getAdvancedSettings() {
        return advancedSettings;
    }

    public void setAdvancedSettings(AdvancedSettings advancedSettings) {
        this.advancedSettings = advancedSettings;
    }
}
